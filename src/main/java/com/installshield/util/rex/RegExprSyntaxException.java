package com.installshield.util.rex;

/**
 * Thrown for a regular expression that is not valid.
 */
public class RegExprSyntaxException extends Exception {

	/**
	 * Rex passes the message of the pattern compiler's MalformedPatternException.
	 */
	public RegExprSyntaxException(String message) {
		super(message);
	}
}
