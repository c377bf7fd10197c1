/*
 * Describes the bean properties of Product for JavaBeans introspection. The first call to
 * getPropertyDescriptors builds an array of 23 descriptors, and later calls return that same
 * array. classForName loads the bean class once into a static field that every instance shares.
 * Each descriptor binds a property name to accessor methods on Product, or on
 * GenericSoftwareObject for locale. It then marks the property as expert, hidden, grouped or
 * renamed for a property editor.
 */
package com.installshield.product;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ProductBeanInfo extends SimpleBeanInfo {
    /**
     * Cache of descriptors, null until the first getPropertyDescriptors call fills it.
     */
    private PropertyDescriptor pds[] = null;
    /**
     * Class objects loaded on first use through classForName and reused by every later descriptor,
     * in this and any other instance.
     */
    static Class productClass, genericSoftwareObjectClass;

    /**
     * Returns the cached array, filling it on the first call; the array size must match the number
     * of slots assigned below, since a larger size leaves trailing null entries and a smaller one
     * throws ArrayIndexOutOfBoundsException.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
	if (pds == null)
	    try {
		pds = new PropertyDescriptor[23];  // change Array size when adding new fields
		// The two-argument PropertyDescriptor capitalizes the name and looks up accessors on the
		// class, so "patch" resolves to isPatch, or else getPatch, plus setPatch on Product; if a
		// reader or writer is absent it throws IntrospectionException.
		pds[0] = new PropertyDescriptor("patch", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[0].setExpert(true);
		pds[1] = new PropertyDescriptor("visible", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[2] = new PropertyDescriptor("installPrecedence", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[2].setExpert(true);
		pds[3] = new PropertyDescriptor("uninstallPrecedence", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[3].setExpert(true);
		pds[4] = new PropertyDescriptor("onInstallingMethod", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		// "table.group" is a named attribute that editors read back through getValue; all six
		// event method properties share the group "Events".
		pds[4].setValue("table.group", "Events");
		pds[5] = new PropertyDescriptor("onInstalledMethod", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[5].setValue("table.group", "Events");
		pds[6] = new PropertyDescriptor("onReplacingMethod", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[6].setValue("table.group", "Events");
		pds[7] = new PropertyDescriptor("onReplacedMethod", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[7].setValue("table.group", "Events");
		pds[8] = new PropertyDescriptor("onUninstallingMethod", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[8].setValue("table.group", "Events");
		pds[9] = new PropertyDescriptor("onUninstalledMethod", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[9].setValue("table.group", "Events");
		// This is the only property bound to GenericSoftwareObject, so its accessors are looked up
		// on that class rather than on Product.
		pds[10] = new PropertyDescriptor("locale", (genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = classForName("com.installshield.product.GenericSoftwareObject"))));
		pds[10].setValue("table.group", "Locale Properties");
		// Capitalizing the first letter turns "mSIProductCodeOverride" into
		// getMSIProductCodeOverride and setMSIProductCodeOverride, which is why the name starts
		// with a lowercase m; the display name replaces that raw name in an editor.
		pds[11] = new PropertyDescriptor("mSIProductCodeOverride", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[11].setExpert(true);
		pds[11].setDisplayName("Product Code Override");
		pds[12] = new PropertyDescriptor("mSIVersionOverride", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[12].setExpert(true);
		pds[12].setDisplayName("Version Override");
		pds[13] = new PropertyDescriptor("mSIUpgradeCode", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[13].setExpert(true);
		pds[13].setDisplayName("Upgrade Code");
		pds[14] = new PropertyDescriptor("mSIReadMe", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[14].setExpert(true);
		pds[14].setDisplayName("Read Me");
		pds[15] = new PropertyDescriptor("mSIInstallLocationOverride", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[15].setExpert(true);
		pds[15].setDisplayName("Install Location Override");
		pds[16] = new PropertyDescriptor("mSIInstallConditionSet", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[16].setExpert(true);
		pds[16].setDisplayName("Install Conditions");
		pds[17] = new PropertyDescriptor("onInstallingEventName", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		// The six event name properties stay in the array but are hidden, so tools that honor
		// isHidden leave them out of the editor.
		pds[17].setHidden(true);
		pds[18] = new PropertyDescriptor("onInstalledEventName", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[18].setHidden(true);
		pds[19] = new PropertyDescriptor("onReplacingEventName", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[19].setHidden(true);
		pds[20] = new PropertyDescriptor("onReplacedEventName", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[20].setHidden(true);
		pds[21] = new PropertyDescriptor("onUninstallingEventName", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[21].setHidden(true);
		pds[22] = new PropertyDescriptor("onUninstalledEventName", (productClass != null ? productClass : (productClass = classForName("com.installshield.product.Product"))));
		pds[22].setHidden(true);
	    } catch (IntrospectionException ex) {
		// Turns the checked IntrospectionException into an unchecked Error with no message, so
		// callers need no throws clause.
		throw new Error();
	    }
	return pds;
    }

    /**
     * Loads a class by name with Class.forName and rethrows a ClassNotFoundException as a
     * NoClassDefFoundError carrying the same message, which keeps the failure unchecked.
     */
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }
}
