package com.installshield.exception;

/**
 * Base of the unchecked exceptions of the installer. It keeps the exception that caused it.
 */
public class ISRuntimeException extends RuntimeException {

	/**
	 * The message is the cause's toString, or null without a cause.
	 */
	public ISRuntimeException(Throwable cause) {
		super(cause);
	}
}
