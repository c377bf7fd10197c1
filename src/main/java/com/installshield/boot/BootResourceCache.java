package com.installshield.boot;

/**
 * The layout of the boot resources that an installer carries, relative to the installer's
 * root. The boot resource folder holds the installer's boot.inf and, in a folder named by
 * each assembly's uuid and version, the assembly's install data (its archive and its
 * resource map).
 */
public class BootResourceCache {
	public static final String BOOT_INF_NAME = "boot.inf";
	public static final String INSTALL_DATA_NAME = "assembly.dat";
	public static final String RESOURCE_MAP_NAME = "resource.map";

	/**
	 * This has no trailing separator; the paths below add '/' themselves.
	 */
	private String relPath;

	/**
	 * @param relPath the boot resource folder, such as "install"
	 */
	public BootResourceCache(String relPath) {
		this.relPath = relPath;
	}

	/**
	 * Returns the path of the installer's boot.inf, e.g. "install/boot.inf".
	 */
	public String getRelBootInfFilePath() {
		return relPath + "/" + BOOT_INF_NAME;
	}

	private String getRelAssemblyPath(String uuid, String version) {
		// There is a trailing '/', so a file name is appended directly:
		// "install/<uuid>/<version>/".
		return relPath + "/" + uuid + "/" + version + "/";
	}

	/**
	 * Returns the path of an assembly's archive, e.g. "install/&lt;uuid&gt;/&lt;version&gt;/assembly.dat".
	 */
	public String getRelInstallDataFilePath(String uuid, String version) {
		return getRelAssemblyPath(uuid, version) + INSTALL_DATA_NAME;
	}

	/**
	 * Returns the path of the map from an assembly's index records to the installer's.
	 */
	public String getRelResourceMapFilePath(String uuid, String version) {
		// This is in the same folder as the install data, for example
		// "install/<uuid>/<version>/resource.map".
		return getRelAssemblyPath(uuid, version) + RESOURCE_MAP_NAME;
	}
}
