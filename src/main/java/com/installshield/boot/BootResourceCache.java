package com.installshield.boot;

/**
 * The layout of the boot resources that an installer carries, relative to the installer's
 * root: below the boot resource folder, the install data of each assembly (its archive and its
 * resource map) lies in a folder named by the assembly's uuid and version.
 */
public class BootResourceCache {
	public static final String INSTALL_DATA_NAME = "assembly.dat";
	public static final String RESOURCE_MAP_NAME = "resource.map";

	private String relPath;

	/**
	 * @param relPath the boot resource folder, such as "install"
	 */
	public BootResourceCache(String relPath) {
		this.relPath = relPath;
	}

	private String getRelAssemblyPath(String uuid, String version) {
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
		return getRelAssemblyPath(uuid, version) + RESOURCE_MAP_NAME;
	}
}
