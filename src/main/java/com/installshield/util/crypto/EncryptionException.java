package com.installshield.util.crypto;

import com.installshield.exception.ISRuntimeException;

/**
 * Wraps the exception raised by a failing crypto step in StringEncrypter.
 */
public class EncryptionException extends ISRuntimeException {

	/**
	 * @param cause the underlying cause
	 */
	public EncryptionException(Throwable cause) {
		super(cause);
	}
}
