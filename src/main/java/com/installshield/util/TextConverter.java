package com.installshield.util;

/**
 * Turns text of one form into another, e.g. HTML into the plain text that a console shows.
 */
public interface TextConverter {

	/**
	 * Returns the converted text; what form goes in depends on the implementation.
	 */
	public String convertText(String text);
}
