package com.installshield.beans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.Hashtable;

/**
 * Gives the bean information of the installer's beans, read once per class.
 */
public class ISIntrospector {

	private static Hashtable beanInfos = new Hashtable();

	/**
	 * Synchronized, so concurrent callers share one cache. Entries are never removed. A failed
	 * introspection is not cached and is tried again on the next call.
	 */
	public static synchronized BeanInfo getBeanInfo(Class beanClass) throws IntrospectionException {
		BeanInfo info = (BeanInfo) beanInfos.get(beanClass);
		if (info == null) {
			info = Introspector.getBeanInfo(beanClass);
			beanInfos.put(beanClass, info);
		}
		return info;
	}
}
