package com.installshield.product.wizardbeans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The properties of a setup type sequence: the bean id of its setup type panel and the name of
 * its setup type; those of a sequence (bean id, active, beans) are its superclass's.
 */
public class SetupTypeSequenceBeanInfo extends SimpleBeanInfo {
	/**
	 * Built on first use and kept; the same two descriptors are given each time.
	 */
	private PropertyDescriptor[] pds = null;

	public PropertyDescriptor[] getPropertyDescriptors() {
		if (pds == null) {
			try {
				// Only this class's two properties are listed; QJML's BeanPersistenceDelegate
				// writes the sequence's inherited ones.
				pds = new PropertyDescriptor[] {
					new PropertyDescriptor("setupTypePanel", SetupTypeSequence.class),
					new PropertyDescriptor("setupType", SetupTypeSequence.class)
				};
			}
			catch (IntrospectionException e) {
				// The names must match a getter and setter pair of SetupTypeSequence; otherwise
				// the failure becomes an Error.
				throw new Error(e.toString());
			}
		}
		return pds;
	}
}
