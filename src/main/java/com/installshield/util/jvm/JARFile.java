package com.installshield.util.jvm;

/**
 * A jar file that a launcher carries, for the class path of the program it launches.
 */
public class JARFile extends FileLauncherEntry {

	public static final int TYPE = 5;

	public JARFile(String file) {
		super(file);
	}

	public int getType() {
		return TYPE;
	}
}
