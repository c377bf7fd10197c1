/*
 * Describes SetUMaskWizardAction for JavaBeans introspection with a bean descriptor and a single
 * "mask" property. Each is created on first request and then cached in an instance field.
 */
package com.installshield.wizardx.actions;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SetUMaskWizardActionBeanInfo extends SimpleBeanInfo {

    /**
     * Loaded during class initialization; a missing action class surfaces as a
     * NoClassDefFoundError from loadClass.
     */
    private static final Class beanClass = SetUMaskWizardActionBeanInfo.setUMaskWizardActionClass != null ? SetUMaskWizardActionBeanInfo.setUMaskWizardActionClass : (SetUMaskWizardActionBeanInfo.setUMaskWizardActionClass = loadClass("com.installshield.wizardx.actions.SetUMaskWizardAction"));

    private BeanDescriptor bd = null;

    private PropertyDescriptor pds[] = null;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        if (bd == null)
            bd = new BeanDescriptor(beanClass);

        return bd;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        if (pds == null) {
            pds = new PropertyDescriptor[1];
            try {
                // Needs matching mask accessors on the action class; if they are missing, the
                // exception is caught below and rethrown as an Error.
                pds[0] = new PropertyDescriptor("mask", beanClass);
            } catch (Exception e) {
                throw new Error();
            }
        }

        return pds;
    }

    static Class setUMaskWizardActionClass;
}
