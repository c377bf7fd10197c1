package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

/**
 * The part of a Files action that depends on the platform: a platform's own file versions (as
 * its executables and libraries carry them), which the replace rules by version compare before
 * they fall back to JAR versions and dates. A Files action keeps one extra per platform in its
 * extended properties and uses the one of the running platform.
 */
public abstract class FilesExtra implements PropertyAccessible {

	/**
	 * True by default; when false, the replace rules by version do not compare platform versions.
	 */
	private boolean versionCheckingEnabled = true;

	/**
	 * Compares the platform versions of two files.
	 *
	 * @return 1 if the source is newer than the destination, -1 if older, 0 if the same
	 * @exception ServiceException if the files carry no platform version
	 */
	public abstract int compareFileVersions(String source, String destination, WizardServices services) throws ServiceException;

	/**
	 * Returns the id of the platform this extra is for.
	 */
	public abstract String getPlatformId();

	/**
	 * Returns whether the replace rules by version compare the platform versions of files.
	 */
	public boolean isVersionCheckingEnabled() {
		return versionCheckingEnabled;
	}

	public void setVersionCheckingEnabled(boolean versionCheckingEnabled) {
		this.versionCheckingEnabled = versionCheckingEnabled;
	}
}
