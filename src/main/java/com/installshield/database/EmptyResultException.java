package com.installshield.database;

/**
 * Thrown when a query that must give exactly one value gives no row.
 */
public class EmptyResultException extends QueryResultException {

	public EmptyResultException(String query) {
		// The message reads "no result [query]".
		super(query, "no result");
	}
}
