package com.installshield.boot;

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

	public static void setSetupCache(SetupCache cache) {
		setupCache = cache;
	}
}
