package com.installshield.util.jvm;

/**
 * An executable that a launcher carries; an outer launcher runs the inner launcher it carries as one.
 */
public class ExecutableFile extends FileLauncherEntry {

	/**
	 * Type 6; the numbers of the entry classes must stay distinct.
	 */
	public static final int TYPE = 6;

	public ExecutableFile(String file) {
		super(file);
	}

	public int getType() {
		return TYPE;
	}
}
