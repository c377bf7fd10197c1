package com.installshield.database;

/**
 * Thrown when a key does not start with a letter or holds characters other than letters, digits
 * and underscores.
 */
public class IllegalKeyNameException extends ISDatabaseException {

	public IllegalKeyNameException(String key) {
		// Example: "illegal key name: 1abc" for a key starting with a digit.
		super("illegal key name: " + key);
	}
}
