package com.installshield.database;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Turns the current row of a query result into one object. TransactionProcessor.query calls it
 * once per row and collects what it returns.
 */
public interface ResultProcessor {
	/**
	 * Reads the current row.
	 *
	 * @param	rs			result set positioned on the row to read
	 * @return	the object made from the row (may be null)
	 */
	public Object process(ResultSet rs) throws SQLException;
}
