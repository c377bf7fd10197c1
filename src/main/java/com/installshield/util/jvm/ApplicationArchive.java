package com.installshield.util.jvm;

/**
 * The application archive that a launcher carries as its last entry.
 */
public class ApplicationArchive extends FileLauncherEntry {

	/**
	 * Type 8 in the launcher; each entry class has its own number, from 1 to 8.
	 */
	public static final int TYPE = 8;

	public ApplicationArchive(String file) {
		super(file);
	}

	public int getType() {
		return TYPE;
	}
}
