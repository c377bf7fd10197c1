/*
 * Describes the bean properties of GenericSoftwareObject for JavaBeans introspection, so that a
 * builder tool can list, label and group them. The class object is loaded by name on first need
 * and then kept in a static field. getPropertyDescriptors builds a fresh array of twenty-four
 * descriptors on every call and marks most of them as expert or hidden. Descriptors are adjusted
 * by their position in the list, so the order in which they are added must stay in step with the
 * indexes used afterwards.
 */
package com.installshield.product;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Vector;

public class LegacyGenericSoftwareObjectBeanInfo extends SimpleBeanInfo {
	/**
	 * Cache for the described class. It is null until the first descriptor is built, and every
	 * later conditional expression in getPropertyDescriptors reuses it.
	 */
	static Class genericSoftwareObjectClass;
	/**
	 * Resolves a class by its fully qualified name through Class.forName. It turns the checked
	 * ClassNotFoundException into NoClassDefFoundError so the call can sit inside an expression,
	 * and the error keeps only the exception's message.
	 */
	static Class loadClass(String classname) {
		try {
			return Class.forName(classname);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// This stays null only when building fails, and in that case the method throws instead of
		// returning.
		PropertyDescriptor[] returnVal = null;
		try {
			// The initial capacity of 20 is below the 24 descriptors added, so the Vector grows
			// once. Capacity affects only allocation, not the result.
			Vector properties = new Vector(20);
			// Each two-argument constructor looks in the class for a getter named get or is plus
			// the capitalized property name, and a setter named set plus that name. It throws
			// IntrospectionException when either is missing. The conditional loads and caches the
			// class only on the first call.
			properties.addElement(new PropertyDescriptor("localizedDisplayName", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(0)).setExpert(true);

			// name and installLocation are the only two descriptors left neither expert nor
			// hidden.
			properties.addElement(new PropertyDescriptor("name", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N

			properties.addElement(new PropertyDescriptor("description", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(2)).setExpert(true);

			properties.addElement(new PropertyDescriptor("installLocation", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N

			properties.addElement(new PropertyDescriptor("replaceOption", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(4)).setExpert(true);

			properties.addElement(new PropertyDescriptor("removeOption", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(5)).setExpert(true);

			properties.addElement(new PropertyDescriptor("installFailureOption", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(6)).setExpert(true);

			properties.addElement(new PropertyDescriptor("key", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(7)).setExpert(true);

			properties.addElement(new PropertyDescriptor("publiclyShareable", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(8)).setExpert(true);

			properties.addElement(new PropertyDescriptor("required", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(9)).setExpert(true);

			properties.addElement(new PropertyDescriptor("productNumber", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(10)).setExpert(true);

			// This descriptor is at index 11 because it is the twelfth one added. Inserting or
			// removing an earlier descriptor would shift it and put the expert flag and the
			// Company Name label on the wrong property.
			properties.addElement(new PropertyDescriptor("vendor", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(11)).setExpert(true);
			((PropertyDescriptor) properties.elementAt(11)).setDisplayName("Company Name"); // NOI18N

			properties.addElement(new PropertyDescriptor("vendorWebsite", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(12)).setExpert(true);
			((PropertyDescriptor) properties.elementAt(12)).setDisplayName("Company Website"); // NOI18N

			// This one is hidden as well as expert, so a tool that honours the hidden flag does
			// not show it even in expert mode.
			properties.addElement(new PropertyDescriptor("compatibleVersions", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(13)).setExpert(true);
			((PropertyDescriptor) properties.elementAt(13)).setHidden(true);

			properties.addElement(new PropertyDescriptor("sources", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(14)).setExpert(true);
			((PropertyDescriptor) properties.elementAt(14)).setHidden(true);

			properties.addElement(new PropertyDescriptor("locale", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(15)).setExpert(true);

			// From here through index 22, descriptors are marked hidden only, not expert.
			properties.addElement(new PropertyDescriptor("uninstaller", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(16)).setHidden(true);

			properties.addElement(new PropertyDescriptor("activeForUninstall", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(17)).setHidden(true);

			properties.addElement(new PropertyDescriptor("installStatus", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(18)).setHidden(true);

			properties.addElement(new PropertyDescriptor("dateBuilt", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(19)).setHidden(true);

			// The four-argument constructor names getAbsoluteInstallLocation as the reader and
			// null as the writer. This makes the property read-only and skips the search for a
			// setter.
			properties.addElement(new PropertyDescriptor("absoluteInstallLocation", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")), "getAbsoluteInstallLocation", null)); // NOI18N
			((PropertyDescriptor) properties.elementAt(20)).setHidden(true);

			properties.addElement(new PropertyDescriptor("replaceFailureOption", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(21)).setHidden(true);

			properties.addElement(new PropertyDescriptor("conditionOperator", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(22)).setHidden(true);

			// conditionSet is the last descriptor, at index 23, and is relabelled Conditions while
			// staying visible to expert users.
			properties.addElement(new PropertyDescriptor("conditionSet", genericSoftwareObjectClass != null ? genericSoftwareObjectClass : (genericSoftwareObjectClass = loadClass("com.installshield.product.GenericSoftwareObject")))); // NOI18N
			((PropertyDescriptor) properties.elementAt(23)).setDisplayName("Conditions"); // NOI18N
			((PropertyDescriptor) properties.elementAt(23)).setExpert(true);

			// Copies the Vector into a typed array sized to its exact element count, which is
			// twenty-four here.
			returnVal = new PropertyDescriptor[properties.size()];
			properties.copyInto(returnVal);
		} catch(Exception e) {
			// Any Exception while building descriptors, such as an IntrospectionException from a
			// missing accessor, is rethrown as an unchecked Error with no message, so callers
			// never receive a partial array.
			throw new Error();
		}

		return returnVal;
	}

}
