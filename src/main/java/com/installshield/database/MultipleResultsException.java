package com.installshield.database;

/**
 * Thrown when a query that must give exactly one value gives several rows.
 */
public class MultipleResultsException extends QueryResultException {

	public MultipleResultsException(String query) {
		// The message reads "more than one result [query]".
		super(query, "more than one result");
	}
}
