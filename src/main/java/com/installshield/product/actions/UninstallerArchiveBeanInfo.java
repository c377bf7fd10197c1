/*
 * Supplies the bean introspector with property descriptors for UninstallerArchive, marking all but
 * two of them hidden from the design-time environment. The descriptor array is built on the first
 * call to getPropertyDescriptors and cached in an instance field. The UninstallerArchive class
 * object is loaded by name through loadClass once and cached in a static field that all instances
 * share.
 */
package com.installshield.product.actions;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Provides descriptions for hidden properties of class UninstallerArchive 
 * to the design-time environment of the InstallShield for Multiplatforms.
 * 
 */
public class UninstallerArchiveBeanInfo extends SimpleBeanInfo
{
	/*
	 * Constructs a new instance of UninstallerArchiveBeanInfo.
	 */
	public UninstallerArchiveBeanInfo()
	{
		super();
	}

	/**
	 * Returns descriptions of hidden properties of class UninstallerArchive to 
	 * the design-time environment of the InstallShield for Multiplatforms.
	 *
	 * @return An array of PropertyDescriptor objects that represents hidden 
	 * properties of the UninstallerArchive. 
	 */
	public PropertyDescriptor[] getPropertyDescriptors() 
	{
		// The array is built only once per instance, and later calls return the same cached array.
		if(pds == null)
		{
			try {
				// There are eleven slots, one for each descriptor filled below, so adding a
				// property means raising this size too.
				pds = new PropertyDescriptor[11];

				// The conditional calls loadClass only while the static cache is still null and
				// stores the result, so every later descriptor reuses the same Class object.
				pds[0] = new PropertyDescriptor("beanId", 
						(uninstallerArchiveClass != null) ? uninstallerArchiveClass : 
						(uninstallerArchiveClass = loadClass("com.installshield.product.actions.UninstallerArchive")));
				pds[0].setHidden(true);

				pds[1] = new PropertyDescriptor("active", 
						(uninstallerArchiveClass != null) ? uninstallerArchiveClass : 
						(uninstallerArchiveClass = loadClass("com.installshield.product.actions.UninstallerArchive")));
				pds[1].setHidden(true);

				// installLocation and archiveName (next) are the only descriptors not marked
				// hidden, so they stay visible at design time.
				pds[2] = new PropertyDescriptor("installLocation", 
						(uninstallerArchiveClass != null) ? uninstallerArchiveClass : 
						(uninstallerArchiveClass = loadClass("com.installshield.product.actions.UninstallerArchive")));

				pds[3] = new PropertyDescriptor("archiveName", 
						(uninstallerArchiveClass != null) ? uninstallerArchiveClass : 
						(uninstallerArchiveClass = loadClass("com.installshield.product.actions.UninstallerArchive")));

				pds[4] = new PropertyDescriptor("resourceExclusions", 
						(uninstallerArchiveClass != null) ? uninstallerArchiveClass : 
						(uninstallerArchiveClass = loadClass("com.installshield.product.actions.UninstallerArchive")));
				pds[4].setHidden(true);

				pds[5] = new PropertyDescriptor("classUpdateExclusions", 
						(uninstallerArchiveClass != null) ? uninstallerArchiveClass : 
						(uninstallerArchiveClass = loadClass("com.installshield.product.actions.UninstallerArchive")));
				pds[5].setHidden(true);

				pds[6] = new PropertyDescriptor("installedFiles", 
						(uninstallerArchiveClass != null) ? uninstallerArchiveClass : 
						(uninstallerArchiveClass = loadClass("com.installshield.product.actions.UninstallerArchive")));
				pds[6].setHidden(true);

				pds[7] = new PropertyDescriptor("resourcesFileName", 
						(uninstallerArchiveClass != null) ? uninstallerArchiveClass : 
						(uninstallerArchiveClass = loadClass("com.installshield.product.actions.UninstallerArchive")));
				pds[7].setHidden(true);

				pds[8] = new PropertyDescriptor("uninstallerWizardId", 
						(uninstallerArchiveClass != null) ? uninstallerArchiveClass : 
						(uninstallerArchiveClass = loadClass("com.installshield.product.actions.UninstallerArchive")));
				pds[8].setHidden(true);

				pds[9] = new PropertyDescriptor("uninstallerWizard", 
						(uninstallerArchiveClass != null) ? uninstallerArchiveClass : 
						(uninstallerArchiveClass = loadClass("com.installshield.product.actions.UninstallerArchive")));
				pds[9].setHidden(true);

				pds[10] = new PropertyDescriptor("uninstallerWizardTree", 
						(uninstallerArchiveClass != null) ? uninstallerArchiveClass : 
						(uninstallerArchiveClass = loadClass("com.installshield.product.actions.UninstallerArchive")));
				pds[10].setHidden(true);
			}
			catch(Exception e) {
				// Any exception here, such as an IntrospectionException for a property name the
				// class does not expose, is rethrown as a new Error carrying no message.
				throw new Error();
			}
		}

		// This is the cached field itself rather than a copy.
		return pds;
	}

	
  	// cached UninstallerArchive class, loaded on first use
	static Class uninstallerArchiveClass;

	/**
	 * A missing class becomes a NoClassDefFoundError carrying the lookup's message, so callers
	 * need not handle a checked exception.
	 */
	static Class loadClass(String name) { try { return Class.forName(name); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }

	/**
	 * This stays null until getPropertyDescriptors first fills it.
	 */
	private PropertyDescriptor[] pds = null;
	

}
