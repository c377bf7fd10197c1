package com.installshield.wizard.service;

/**
 * Thrown by an operation manager for a key that names no operation it knows.
 */
public class OperationException extends Exception {

	/**
	 * The message is the only detail; no cause is kept.
	 */
	public OperationException(String message) {
		super(message);
	}
}
