/*
 * Gives LegacyInstallLocation a bean descriptor with a display name, a category and a details
 * text, plus one property, uid, shown as "Legacy Product UUID". The class is loaded once by name
 * in a static initializer. The descriptor and the property array are created on first request and
 * kept for this instance.
 */
package com.installshield.wizardx.actions;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LegacyInstallLocationBeanInfo
    extends SimpleBeanInfo {
    static Class legacyInstallLocationClass;
    private static final Class beanClass =
                               (legacyInstallLocationClass != null) ?
                               legacyInstallLocationClass :
                               (legacyInstallLocationClass =
                                    classForName(
                                            "com.installshield.wizardx.actions.LegacyInstallLocation"));
    private PropertyDescriptor[] pds = null;
    private BeanDescriptor bd = null;

    /**
     * @param name java.lang.String
     * @return java.lang.Class
     */
    static java.lang.Class classForName(java.lang.String name) {
        try {
            return Class.forName(name);
        } catch(java.lang.ClassNotFoundException exc) {
                throw new java.lang.NoClassDefFoundError(exc.getMessage());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        if(bd == null) {
            // The descriptor is created once per instance, but the display name and values below
            // are set again on every call.
            bd = new BeanDescriptor(
                    (legacyInstallLocationClass != null)
                        ? legacyInstallLocationClass
                        : (legacyInstallLocationClass =
                                classForName(
                                        "com.installshield.wizardx.actions.LegacyInstallLocation")));
        }
        bd.setDisplayName("Legacy Install Location");
        // The category value keeps its single quotes inside the string, as written.
        bd.setValue("categories", "'/Actions'");
        bd.setValue(
                "details",
                "This wizard action resets the target location of the product to be the location " +
                "that was stored in the legacy \"vpd.properties\" file, enabling Universal to locate the " +
                "legacy product so that it can be successfully updated.");

            return bd;
        }

    public PropertyDescriptor[] getPropertyDescriptors() {
        if(pds == null) {
            pds = new PropertyDescriptor[1];

            try {
                pds[0] = new PropertyDescriptor(
                        "uid",
                        beanClass);
                // The display name differs from the property name; the underlying accessors stay
                // getUid and setUid.
                pds[0].setDisplayName("Legacy Product UUID");
            } catch(Exception e) {
                // A missing uid accessor on the action becomes an Error when the descriptors are
                // first requested.
                throw new Error();
            }
        }

        return pds;
    }
}
