/*
 * Describes ExecWizardAction's editable properties for JavaBeans introspection. The action class
 * is loaded once in a static initializer. getPropertyDescriptors builds thirteen descriptors on
 * its first call and caches them for this instance. Each name must match a getter and setter on
 * the action, so renaming an accessor there means changing its name here.
 */
package com.installshield.wizardx.actions;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ExecWizardActionBeanInfo extends SimpleBeanInfo
{
	/**
	 * Caches the loaded class. The ternary loads it only while this field is still null.
	 */
	static Class execWizardActionClass;
	private static final Class beanClass = 
	    (execWizardActionClass != null) ? execWizardActionClass : 
	    (execWizardActionClass = classForName("com.installshield.wizardx.actions.ExecWizardAction"));
    private BeanDescriptor bd = null;
    private PropertyDescriptor[] pds = null;

	/**
	 * @param name java.lang.String
	 * @return java.lang.Class
	 */
	static java.lang.Class classForName(java.lang.String name) {
		try {
			// A missing class is rethrown as NoClassDefFoundError, which stops this BeanInfo's
			// static initialization.
			return Class.forName(name);
		} catch (java.lang.ClassNotFoundException exc) {
			throw new java.lang.NoClassDefFoundError(exc.getMessage());
		}
	}

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        if (pds == null)
        {
            pds = new PropertyDescriptor[13];

            try
            {
                pds[0] = new PropertyDescriptor("command", beanClass);
                pds[1] = new PropertyDescriptor("arguments", beanClass);
                // The bundleExecutable property is read through isBundleExecutable, since it is a
                // boolean.
                pds[2] = new PropertyDescriptor("bundleExecutable", beanClass);
                // This name and exitCodeVariableId below come from the accessor names, not from
                // the fields outputHandling and exitCodeVarId.
                pds[3] = new PropertyDescriptor("processOutputHandler", beanClass);
                pds[4] = new PropertyDescriptor("stdoutDestination", beanClass);
                pds[5] = new PropertyDescriptor("stderrDestination", beanClass);
                pds[6] = new PropertyDescriptor("waitForCompletion", beanClass);
                pds[7] = new PropertyDescriptor("description", beanClass);
                
                pds[8] = new PropertyDescriptor("exitCodeVariableId", beanClass);
                
                pds[9] = new PropertyDescriptor("stdOutRegexPattern", beanClass);
                pds[10] = new PropertyDescriptor("stdErrRegexPattern", beanClass);
                pds[11] = new PropertyDescriptor("stdOutRegexMatchVarId", beanClass);
                pds[12] = new PropertyDescriptor("stdErrRegexMatchVarId", beanClass);
            }
            catch (Exception e)
            {
                // Any exception here, such as a missing accessor for a listed name, becomes an
                // Error.
                throw new Error();
            }
        }

        return pds;
    }
}
