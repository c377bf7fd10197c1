package com.installshield.exception;

/**
 * Thrown where a checked exception can only come from a programming error, for example a
 * duplicate key for a name that was just made unique.
 */
public class UnexpectedException extends ISRuntimeException {

	public UnexpectedException(Throwable cause) {
		super(cause);
	}

	/**
	 * Reports an exception that the caller does not expect and cannot handle, and goes on.
	 */
	public static void report(Throwable t) {
		// Prints to standard error only; nothing is thrown, so the caller goes on.
		System.err.println("unexpected exception: " + t);
		t.printStackTrace();
	}
}
