package com.installshield.util.jvm;

/**
 * A JVM installer that a launcher carries, to install a JVM where it finds none.
 */
public class JVMInstaller extends FileLauncherEntry {

	public static final int TYPE = 7;

	public JVMInstaller(String file) {
		super(file);
	}

	public int getType() {
		return TYPE;
	}
}
