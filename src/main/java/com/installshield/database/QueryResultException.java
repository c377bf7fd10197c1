package com.installshield.database;

/**
 * Thrown when a query that must give exactly one value gives none or several.
 */
public class QueryResultException extends RuntimeException {

	/**
	 * @param	query		the query
	 * @param	message		what was wrong with its result
	 */
	public QueryResultException(String query, String message) {
		// Example: "no result [SELECT Name FROM Dialog WHERE DialogId=? ]".
		super(message + " [" + query + "]");
	}
}
