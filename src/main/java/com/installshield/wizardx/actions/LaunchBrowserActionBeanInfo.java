/*
 * Exposes LaunchBrowserAction's launchURL and description properties to JavaBeans introspection.
 * It uses the same pattern as the other BeanInfo classes: the action class is loaded by name in a
 * static initializer, and the descriptor array is built on first request and cached.
 */
package com.installshield.wizardx.actions;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LaunchBrowserActionBeanInfo extends SimpleBeanInfo
{
	/**
	 * The ternary loads the class only while this cache is still null.
	 */
	static Class launchBrowserActionClass;
	private static final Class beanClass = 
	    (launchBrowserActionClass != null) ? launchBrowserActionClass : 
	    (launchBrowserActionClass = classForName("com.installshield.wizardx.actions.LaunchBrowserAction"));
    private PropertyDescriptor[] pds = null;

	/**
	 * @param name java.lang.String
	 * @return java.lang.Class
	 */
	static java.lang.Class classForName(java.lang.String name) {
		try {
			return Class.forName(name);
		} catch (java.lang.ClassNotFoundException exc) {
			throw new java.lang.NoClassDefFoundError(exc.getMessage());
		}
	}

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        if (pds == null)
        {
            pds = new PropertyDescriptor[2];

            try
            {
                pds[0] = new PropertyDescriptor("launchURL", beanClass);
                pds[1] = new PropertyDescriptor("description", beanClass);
            }
            catch (Exception e)
            {
                // A missing getter or setter for either name becomes an Error when the descriptors
                // are first requested.
                throw new Error();
            }
        }

        return pds;
    }
}
