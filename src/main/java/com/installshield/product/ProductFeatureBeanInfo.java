/*
 * Describes nine bean properties of ProductFeature for JavaBeans introspection. The descriptor
 * array is built on the first getPropertyDescriptors call and returned unchanged afterwards.
 * classForName loads the feature class once into a static field. Each descriptor then receives its
 * expert, hidden and display name settings.
 */
package com.installshield.product;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ProductFeatureBeanInfo extends SimpleBeanInfo {
    private PropertyDescriptor pds[] = null;
    /**
     * Loaded on first use, then shared by all instances and descriptors.
     */
    static Class productFeatureClass;

    public PropertyDescriptor[] getPropertyDescriptors() {
        if (pds == null)
            try {
                // The size must equal the nine slots filled below, or the array ends with nulls or
                // the build overflows it.
                pds = new PropertyDescriptor[9];
                // visible carries no flag, so it is the only property here shown in a default,
                // non-expert view; its reader resolves to isVisible, which is tried before
                // getVisible.
                pds[0] = new PropertyDescriptor("visible", (productFeatureClass != null ? productFeatureClass : (productFeatureClass = classForName("com.installshield.product.ProductFeature"))));
                // The leading lowercase m is capitalized during lookup, giving
                // getMSIInstallLocationOverride and setMSIInstallLocationOverride on
                // ProductFeature.
                pds[1] = new PropertyDescriptor("mSIInstallLocationOverride", (productFeatureClass != null ? productFeatureClass : (productFeatureClass = classForName("com.installshield.product.ProductFeature"))));
                pds[1].setExpert(true);
                pds[1].setDisplayName("Install Location Override");
                pds[2] = new PropertyDescriptor("mSIRemoteInstallationOption", (productFeatureClass != null ? productFeatureClass : (productFeatureClass = classForName("com.installshield.product.ProductFeature"))));
                pds[2].setExpert(true);
                pds[2].setDisplayName("Remote Installation");
                pds[3] = new PropertyDescriptor("mSIExpanded", (productFeatureClass != null ? productFeatureClass : (productFeatureClass = classForName("com.installshield.product.ProductFeature"))));
                pds[3].setExpert(true);
                pds[3].setDisplayName("Expanded");
                pds[4] = new PropertyDescriptor("mSIDisallowAbsent", (productFeatureClass != null ? productFeatureClass : (productFeatureClass = classForName("com.installshield.product.ProductFeature"))));
                pds[4].setExpert(true);
                pds[4].setDisplayName("Disallow Absent");
                // Resolves to getMSIConditionSet and setMSIConditionSet, both of which
                // ProductFeature declares.
                pds[5] = new PropertyDescriptor("mSIConditionSet", (productFeatureClass != null ? productFeatureClass : (productFeatureClass = classForName("com.installshield.product.ProductFeature"))));
                pds[5].setExpert(true);
                pds[5].setDisplayName("Conditions");
                pds[6] = new PropertyDescriptor("mSIAdvertiseOption", (productFeatureClass != null ? productFeatureClass : (productFeatureClass = classForName("com.installshield.product.ProductFeature"))));
                pds[6].setExpert(true);
                pds[6].setDisplayName("Advertise");
                pds[7] = new PropertyDescriptor("enabled", (productFeatureClass != null ? productFeatureClass : (productFeatureClass = classForName("com.installshield.product.ProductFeature"))));
                // enabled and installable stay in the array but are hidden from editors that honor
                // isHidden.
                pds[7].setHidden(true);
                pds[8] = new PropertyDescriptor("installable", (productFeatureClass != null ? productFeatureClass : (productFeatureClass = classForName("com.installshield.product.ProductFeature"))));
                pds[8].setHidden(true);
            }
            catch (IntrospectionException ex) {
                // Wraps the checked IntrospectionException raised by a missing accessor in an
                // unchecked Error without a message.
                throw new Error();
            }
        return pds;
    }

    /**
     * Converts a ClassNotFoundException into a NoClassDefFoundError carrying its message, so the
     * lookup needs no throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
