package com.installshield.product.actions;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Provides descriptions for properties of class UnixSymbolicLink to the 
 * design-time Visual Assembly Builder, GUI Builder, and InstallShield for 
 * Multiplatforms.
 *
 */
public class UnixSymbolicLinkBeanInfo extends SimpleBeanInfo
{	
	/*
	 * Constructs a new instance of UnixSymbolicLinkBeanInfo.
	 */	
	public UnixSymbolicLinkBeanInfo()
	{
		super();
	}

	/**
	 * Returns properties of class UnixSymbolicLink to the design-time 
	 * environment of the InstallShield for Multiplatforms.
	 *
	 * @return An array of PropertyDescriptor objects that represents 
	 * properties of the UnixSymbolicLink.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() 
	{
		if(pds == null)
		{
			// The array is assigned before the descriptors are filled in, so if an exception is
			// thrown, the partly filled array stays cached.
			pds = new PropertyDescriptor[3];
			try {
				pds[0] = new PropertyDescriptor("linkName", beanClass);
				pds[1] = new PropertyDescriptor("target", beanClass);
				pds[2] = new PropertyDescriptor("forceLink", beanClass);
			}
			catch(IntrospectionException e) {
				throw new Error();
			}
		}

		return pds;
	}

	static Class loadClass(String name) { try { return Class.forName(name); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }

	// cached UnixSymbolicLink class, loaded on first use
	static Class unixSymbolicLinkClass;

	/**
	 * The class is loaded once, during static initialization, so a missing class makes this
	 * BeanInfo fail to load at all.
	 */
	private static final Class beanClass = (unixSymbolicLinkClass != null) ? unixSymbolicLinkClass : (unixSymbolicLinkClass = loadClass("com.installshield.product.actions.UnixSymbolicLink"));
		PropertyDescriptor[] pds = null;
			
}
