package com.installshield.boot;

import java.io.File;

/**
 * The setup cache: the place where an installer's start has put the installer's files when it
 * runs from a copy of them rather than from its media. The start registers it; without one, the
 * installer runs from where it is, and child wizards are found beside it.
 */
public class SetupCache {

	private static SetupCache setupCache = null;

	private String externalHome;

	/**
	 * @param externalHome the folder that child wizards and external resources are found in:
	 * that of the installer's media
	 */
	public SetupCache(String externalHome) {
		this.externalHome = externalHome;
	}

	/**
	 * Returns the setup cache that the start registered, or null if the installer runs from its
	 * media.
	 */
	public static SetupCache getSetupCache() {
		return setupCache;
	}

	public String getExternalHome() {
		return externalHome;
	}

	/**
	 * Returns the file of an assembly's install data below the external home, e.g.
	 * "&lt;home&gt;/install/&lt;uuid&gt;/&lt;version&gt;/assembly.dat".
	 */
	public String getInstallDataFileName(String uuid, String version) {
		return CoreFileUtils.createFileName(externalHome,
				new BootResourceCache("install").getRelInstallDataFilePath(uuid, version));
	}

	public boolean isInstallDataAvailable(String uuid, String version) {
		return new File(getInstallDataFileName(uuid, version)).isFile();
	}

	public static void setSetupCache(SetupCache cache) {
		setupCache = cache;
	}
}
