package com.installshield.wizard.platform.unix;

import java.io.File;

/**
 * What the Unix implementors of the services share: whether the system is a Unix system, and
 * its platform ID.
 */
public class UnixPlatform {

	/**
	 * The compatibility that the Unix implementors report on a Unix system; it is above that of
	 * the pure Java implementors (1), so the services definition that lists both gets the Unix
	 * one here.
	 */
	public static final int UNIX_COMPATIBILITY = 2;

	/**
	 * Returns the platform ID: the lower-case name of the operating system without spaces and
	 * punctuation, such as "linux", "sunos", "aix", "hpux" or "macosx".
	 */
	public static String getPlatformId() {
		// Characters that are not letters or digits are dropped, so "Mac OS X" gives "macosx" and
		// "HP-UX" gives "hpux". Without the property the ID is "".
		String name = System.getProperty("os.name", "").toLowerCase();
		StringBuffer id = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			if (Character.isLetterOrDigit(name.charAt(i))) {
				id.append(name.charAt(i));
			}
		}
		return id.toString();
	}

	/**
	 * Returns UNIX_COMPATIBILITY on a Unix system, 0 elsewhere.
	 */
	public static int getSystemCompatibility() {
		return (isUnix() ? UNIX_COMPATIBILITY : 0);
	}

	/**
	 * Tells whether the system is a Unix system: '/' separates files and the system is neither
	 * Windows nor OS/400.
	 */
	private static boolean isUnix() {
		String name = System.getProperty("os.name", "");
		// All three conditions must hold; a system with '/' as separator that reports Windows or
		// OS/400 is not a Unix system.
		return File.separatorChar == '/' && !name.startsWith("Windows") && !name.equals("OS/400");
	}
}
