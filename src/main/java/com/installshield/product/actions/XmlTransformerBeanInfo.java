/*
 * Describes the five XmlTransformer bean properties to JavaBeans introspection. The bean class is
 * loaded by name into a static field, and the descriptor array is built on the first request and
 * cached for later calls.
 */
package com.installshield.product.actions;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class XmlTransformerBeanInfo extends SimpleBeanInfo {
	
	private PropertyDescriptor[] pds;

	protected static final Class BEAN_CLASS =
			(XmlTransformerBeanInfo.xmlTransformerClass != null) ?
				XmlTransformerBeanInfo.xmlTransformerClass :
				(XmlTransformerBeanInfo.xmlTransformerClass =
					loadClass("com.installshield.product.actions.XmlTransformer"));
	static Class xmlTransformerClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked lookup failure into an Error so that it can leave the static
			// initializer of BEAN_CLASS.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
		
	private PropertyDescriptor createDescriptor(String propertyName)
			throws IntrospectionException {
		return new PropertyDescriptor(propertyName, BEAN_CLASS);
	}

	/**
	 * Each name needs a matching getter and setter on the bean (isBackupXmlFile serves the boolean
	 * property), or PropertyDescriptor throws IntrospectionException.
	 */
	private PropertyDescriptor[] createDescriptors() throws IntrospectionException {
		return new PropertyDescriptor[] {
			createDescriptor("xmlFile"),
			createDescriptor("installXslFile"),
			createDescriptor("backupXmlFile"),
			createDescriptor("uninstallXslFile"),
			createDescriptor("backupFile"),
			};
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		if (pds == null) {
			try {
				pds = createDescriptors();
			}
			catch (Exception ex) {
				// Any failure while building the descriptors surfaces as an Error with no message,
				// and pds stays null.
				throw new Error();
			}
		}
		return pds;
	}
}
