package com.installshield.util;

/**
 * Thrown when a tree or a key refuses an operation, for example adding a bean where it may not go
 * or comparing keys of different objects.
 */
public class OperationRejectedException extends Exception {

	public OperationRejectedException(String message) {
		super(message);
	}
}
