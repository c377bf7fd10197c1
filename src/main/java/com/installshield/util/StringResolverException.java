package com.installshield.util;

/**
 * Thrown when a string cannot be resolved.
 */
public class StringResolverException extends Exception {

	/**
	 * The message is the reason, which StringResolverUtil adds to the error it logs.
	 */
	public StringResolverException(String message) {
		super(message);
	}
}
