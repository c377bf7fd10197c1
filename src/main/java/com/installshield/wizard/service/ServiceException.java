package com.installshield.wizard.service;

/**
 * Thrown by the wizard services. The error code tells what failed: for example 301 a service that
 * cannot be loaded, 305 an operation that the current platform does not support, 315 a file or
 * I/O error, 316 an operation error, 317 no user interface, 399 any other error.
 */
public class ServiceException extends Exception {

	private int errorCode;

	public ServiceException(int errorCode) {
		this(errorCode, null);
	}

	public ServiceException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public ServiceException(Throwable cause) {
		// cause must not be null; its message becomes this exception's message.
		super(cause.getMessage(), cause);
		// A wrapped ServiceException keeps its own code, so wrapping again keeps what failed; any
		// other cause becomes 399.
		this.errorCode = cause instanceof ServiceException ? ((ServiceException) cause).getErrorCode() : 399;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String toString() {
		String msg = getMessage();
		// The message part is left out when there is no message, giving e.g. "(error code = 301)".
		return getClass().getName() + ": (error code = " + errorCode + (msg != null ? "; message = \"" + msg + "\"" : "") + ")";
	}
}
