/*
 * Describes the bean properties of LegacyUninstallWizardAction for JavaBeans introspection. The
 * action class is resolved once by name into a static field. getPropertyDescriptors builds three
 * descriptors on its first call and returns that same cached array on later calls.
 */
package com.installshield.wizardx.actions;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LegacyUninstallWizardActionBeanInfo extends SimpleBeanInfo {

    /**
     * Resolved when this class initializes; if the action class cannot be found, loadClass turns
     * the ClassNotFoundException into a NoClassDefFoundError, so initialization of this class
     * fails.
     */
    private static final Class beanClass = LegacyUninstallWizardActionBeanInfo.legacyUninstallWizardActionClass != null ? LegacyUninstallWizardActionBeanInfo.legacyUninstallWizardActionClass : (LegacyUninstallWizardActionBeanInfo.legacyUninstallWizardActionClass = loadClass("com.installshield.wizardx.actions.LegacyUninstallWizardAction"));

    private PropertyDescriptor pds[] = null;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        if (pds == null) {
            pds = new PropertyDescriptor[3];
            try {
                pds[0] = new PropertyDescriptor("launcherName", beanClass);
                pds[1] = new PropertyDescriptor("responseFile", beanClass);
                pds[1].setDisplayName("Options File");
                pds[2] = new PropertyDescriptor("uid", beanClass);
                // Only the display name changes; the descriptor is still bound to the "uid"
                // accessors of the action class.
                pds[2].setDisplayName("Legacy Product UUID");
            } catch (Exception e) {
                throw new Error();
            }
        }

        return pds;
    }

    static Class legacyUninstallWizardActionClass;
}
