package com.installshield.product.actions;

import com.installshield.exception.UnexpectedException;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Provides bean information about the <b>UninstallerLauncher</b> action: the arguments and class
 * path of the uninstaller's launcher; the name of the file installed is kept but hidden.
 */
public class UninstallerLauncherBeanInfo extends SimpleBeanInfo {

	private PropertyDescriptor[] pds = null;

	/**
	 * Built once, on the first call; later calls return the same array, so a change a caller makes
	 * to it shows in every later call.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		if (pds == null) {
			try {
				pds = new PropertyDescriptor[] {
					new PropertyDescriptor("wizardArguments", UninstallerLauncher.class),
					new PropertyDescriptor("javaArguments", UninstallerLauncher.class),
					new PropertyDescriptor("additionalClassPaths", UninstallerLauncher.class),
					new PropertyDescriptor("systemProperties", UninstallerLauncher.class),
					new PropertyDescriptor("installedFileName", UninstallerLauncher.class)
				};
				// Index 4 is installedFileName; reordering the array above must keep this index on
				// it.
				pds[4].setHidden(true);
			}
			catch (IntrospectionException e) {
				// Wrapped because getPropertyDescriptors cannot throw a checked exception; pds
				// stays null, so the next call tries again.
				throw new UnexpectedException(e);
			}
		}
		return pds;
	}
}
