package com.installshield.wizard;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The properties of a wizard's definition. What the build and the loader set on a wizard (its
 * wizard.inf, tree, home, services) is not part of it.
 */
public class WizardBeanInfo extends SimpleBeanInfo {
	private PropertyDescriptor[] pds = null;


	public PropertyDescriptor[] getPropertyDescriptors() {
		// Built on the first call and kept, so later calls return the same array.
		if (pds == null) {
			Class beanClass = Wizard.class;
			try {
				pds = new PropertyDescriptor[] {
					new PropertyDescriptor("id", beanClass),
					new PropertyDescriptor("title", beanClass),
					new PropertyDescriptor("restricted", beanClass),
					new PropertyDescriptor("startTypeResource", beanClass)
				};
			}
			catch (Exception e) {
				// A property that Wizard lacks fails with an unchecked Error rather than giving a
				// shorter list.
				throw new Error(e.toString());
			}
		}
		return pds;
	}
}
