package com.installshield.util;

/**
 * Thrown when a process cannot be run.
 */
public class ProcessExecException extends Exception {

	public ProcessExecException(String message) {
		super(message);
	}
}
