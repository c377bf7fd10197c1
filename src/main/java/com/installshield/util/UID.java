package com.installshield.util;

import java.util.UUID;

/**
 * Creates unique identifiers.
 */
public class UID {

	/**
	 * Returns a new unique identifier of 32 hexadecimal digits, which is also a valid part of a
	 * resource or database name.
	 */
	public static String createUIDAsString() {
		String s = UUID.randomUUID().toString();
		StringBuffer buf = new StringBuffer(32);
		// Dropping the four hyphens of the UUID leaves 32 hex digits, and upper case turns a-f
		// into A-F.
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != '-') {
				buf.append(s.charAt(i));
			}
		}
		return buf.toString().toUpperCase();
	}
}
