package com.installshield.database;

import java.sql.SQLException;

/**
 * Unchecked wrapper of an SQLException, so the Def classes need no throws clauses. The message
 * starts with the driver's own message (for example HSQLDB's "The database is already in use by
 * another process"), because callers test it; the statement follows in brackets.
 */
public class ISSqlException extends RuntimeException {

	/**
	 * @param	e			the driver's exception
	 * @param	sql			the statement or operation that failed
	 */
	public ISSqlException(SQLException e, String sql) {
		// Example: "Table not found [SELECT ...]". The driver's message stays first, so callers
		// testing its start still match.
		super(e.getMessage() + " [" + sql + "]", e);
	}

	/**
	 * @param	e			the driver's exception
	 */
	public ISSqlException(SQLException e) {
		// Without a statement, the message is the driver's own, unchanged.
		super(e.getMessage(), e);
	}
}
