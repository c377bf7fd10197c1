package com.installshield.util.condition;

/**
 * Thrown for a condition that cannot be evaluated.
 */
public class InvalidConditionException extends Exception {

	/**
	 * The message gives the problem together with the whole condition text.
	 */
	public InvalidConditionException(String message) {
		super(message);
	}
}
