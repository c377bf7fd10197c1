package com.installshield.database;

/**
 * A request to the design database that it refuses, such as a key that is taken or not valid.
 */
public class ISDatabaseException extends Exception {

	public ISDatabaseException(String message) {
		// This exception is checked, unlike ISSqlException, so callers must handle a refused
		// request.
		super(message);
	}
}
