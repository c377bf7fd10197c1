package com.installshield.archive;

/**
 * Thrown when a resource reader or writer factory is asked for a resource type it does not
 * know.
 */
public class UnknownResourceTypeException extends Exception {

	/**
	 * For example, type "foo" gives "unknown resource type: foo".
	 */
	public UnknownResourceTypeException(String typeName) {
		super("unknown resource type: " + typeName);
	}
}
