package com.installshield.product;

import com.installshield.util.Log;
import com.installshield.wizard.service.MutableOperationState;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What the product service hands to product actions while it installs or uninstalls: the state
 * of the operation (progress, cancel), the log, and the records that the uninstaller is built
 * from (the directories the install created, the resources to add to the uninstaller archive and
 * those to leave out of it).
 */
public class ProductActionSupport implements Log {

	private MutableOperationState operationState;
	private Log log;
	/**
	 * Kept in the order put and without duplicates.
	 */
	private Vector installedDirectories = new Vector();
	private Hashtable uninstallerResources = new Hashtable();
	private Vector uninstallerResourceExclusions = new Vector();

	public ProductActionSupport(MutableOperationState operationState, Log log) {
		this.operationState = operationState;
		this.log = log;
	}

	/**
	 * Returns the directories that actions created, in the order they were put.
	 */
	public Enumeration getInstalledDirectories() {
		return installedDirectories.elements();
	}

	public MutableOperationState getOperationState() {
		return operationState;
	}

	/**
	 * Returns the resources to put into the uninstaller archive: resource name to file name.
	 */
	public Hashtable getUninstallerResources() {
		// This is the live table, so changes made through it go straight into the records.
		return uninstallerResources;
	}

	/**
	 * Returns the names of the resources to leave out of the uninstaller archive.
	 */
	public Enumeration getUninstallerResourceExclusions() {
		return uninstallerResourceExclusions.elements();
	}

	public void logEvent(Object source, String type, Object message) {
		// Without a log, events are dropped rather than failing the action.
		if (log != null) {
			log.logEvent(source, type, message);
		}
	}

	/**
	 * Records a directory that the install created, so that uninstall can remove it.
	 */
	public void putInstalledDirectory(String directory) {
		// Strings compare by equals, so the same path is recorded once, but two spellings of one
		// directory are kept as two entries.
		if (!installedDirectories.contains(directory)) {
			installedDirectories.addElement(directory);
		}
	}

	/**
	 * Puts a file into the uninstaller archive under the resource name.
	 */
	public void putUninstallerResource(String fileName, String resourceName) {
		// Keyed by resource name, so a later put under the same name replaces the earlier file.
		// Hashtable throws NullPointerException for a null name or file.
		uninstallerResources.put(resourceName, fileName);
	}

	/**
	 * Leaves the resource out of the uninstaller archive.
	 */
	public void putUninstallerResourceExclusion(String resourceName) {
		if (!uninstallerResourceExclusions.contains(resourceName)) {
			uninstallerResourceExclusions.addElement(resourceName);
		}
	}

	public void removeUninstallerResourceExclusion(String resourceName) {
		// The put method keeps no duplicates, so removing the first match removes the name
		// entirely. An absent name changes nothing.
		uninstallerResourceExclusions.removeElement(resourceName);
	}
}
