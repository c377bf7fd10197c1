package com.installshield.product.actions;

import com.installshield.exception.UnexpectedException;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Lists the bean properties of the <b>Files</b> action: its source files and how they are
 * stored, where and with which owner they install, and the replace rules. The index range and
 * size of the built files are kept but hidden: the build sets them, and install reads them.
 */
public class FilesBeanInfo extends SimpleBeanInfo {

	private PropertyDescriptor[] pds = null;

	public PropertyDescriptor[] getPropertyDescriptors() {
		// The descriptors are built on the first call, and that same array is returned afterwards.
		if (pds == null) {
			try {
				pds = new PropertyDescriptor[] {
					new PropertyDescriptor("files", Files.class),
					new PropertyDescriptor("installLocation", Files.class),
					new PropertyDescriptor("storedAs", Files.class),
					new PropertyDescriptor("externalResourceLocation", Files.class),
					new PropertyDescriptor("externalResourceMediaId", Files.class),
					new PropertyDescriptor("replaceType", Files.class),
					new PropertyDescriptor("useJARVersion", Files.class),
					new PropertyDescriptor("owner", Files.class),
					new PropertyDescriptor("group", Files.class),
					new PropertyDescriptor("logToVPD", Files.class),
					new PropertyDescriptor("archiveIndexEntry", Files.class),
					new PropertyDescriptor("totalBytes", Files.class)
				};
				// Indexes 10 and 11 are archiveIndexEntry and totalBytes; adding or moving an
				// entry before them must move these indexes too.
				pds[10].setHidden(true);
				pds[11].setHidden(true);
			}
			catch (IntrospectionException e) {
				// Thrown when Files lacks the accessors for a listed property, which is a build
				// error, so it is rethrown unchecked.
				throw new UnexpectedException(e);
			}
		}
		return pds;
	}
}
