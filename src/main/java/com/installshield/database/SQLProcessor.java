package com.installshield.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * Provides a base class for database-specific implementions of SQL support.
 * Derived classes are intended to prevent SQL exceptions from propagating
 * up through the code, particularly exceptions that would have to be caught
 * and ignored.
 */
public class SQLProcessor extends TransactionProcessor {
	/**
	 * SQL query result processor that returns Strings.
	 */
	private static final ResultProcessor STRING_RESULT  = new StringResult();

	/**
	 * SQL query result processor that returns Integers.
	 */
	private static final ResultProcessor INTEGER_RESULT = new IntegerResult();

	/**
	 * SQL query result processor that returns Booleans.
	 */
	private static final ResultProcessor BOOLEAN_RESULT = new BooleanResult();

	/**
	 * Type specific empty array to keep calls to query() from having to
	 * generate one for the cast if no entries were retrieved.
	 */
	private static final String[]  STRING_ARRAY  = new String[0];

	/**
	 * Type specific empty array to keep calls to query() from having to
	 * generate one for the cast if no entries were retrieved.
	 */
	private static final Integer[] INTEGER_ARRAY = new Integer[0];

	/**
	 * Type specific empty array to keep calls to query() from having to
	 * generate one for the cast if no entries were retrieved.
	 */
	private static final Boolean[] BOOLEAN_ARRAY = new Boolean[0];

	/**
	 * Values which can be used when inserting NULL values.
	 */
	private static final Object NULL_STRING  = new NullSQLType(Types.VARCHAR);
	private static final Object NULL_INTEGER = new NullSQLType(Types.INTEGER);
	/**
	 * Booleans are stored as the strings in TRUE and FALSE, so a boolean NULL is bound as a
	 * VARCHAR null, the same as a string NULL.
	 */
	private static final Object NULL_BOOLEAN = NULL_STRING;

	/**
	 * Strings to use as boolean values.
	 */
	private static final String TRUE  = "true";
	/**
	 * BooleanResult looks only at the first character of a stored value, so any text starting with
	 * 't' or 'T' reads back as true and everything else as false.
	 */
	private static final String FALSE = "false";

	/**
	 * Constructor.
	 *
	 * @param	connDef		database definition to connect to
	 */
	public SQLProcessor(ConnectionDef connDef) {
		super(connDef);
	}

	/**
	 * Checks whether the specified key is a valid one, i.e. contains
	 * only alphanumeric characters or underscores and begins with a
	 * letter character.
	 *
	 * @param	key		key to check
	 */
	public boolean isValid(String key) {
		// Rejects null, the empty string and a key whose first character is not a letter.
		// Character.isLetter accepts any Unicode letter, not only ASCII.
		if (      (key == null)
				|| (key.length() == 0)
				|| (!Character.isLetter(key.charAt(0))) ) {
			return false;
		}
		int len = key.length();
		boolean valid = true;
		// Starts at index 1 because the first character was checked above. For example "a_1" is
		// valid, while "a-b" and "_a" are not.
		for (int i = 1; i < len; i++) {
			char ch = key.charAt(i);
			if (!Character.isLetterOrDigit(ch) && (ch != '_')) {
				valid = false;
				break;
			}
		}
		return valid;
	}

	/**
	 * Obtains a numeric identifier from a table column.  The column is assumed to
	 * contain unique ids.  This method will return a new id that's in sequence
	 * from the current largest id.
	 *
	 * @param	table		table to query
	 * @param	column		column containing ids
	 * @param	base		base number to return if there are no entries in the
	 *						table yet
	 * @return	new numeric id
	 */
	public int newIntId(String table, String column, int base) {
		// MAX over an empty column yields one row holding SQL null, which becomes a null Integer,
		// so base is returned. For example, a largest id of 41 gives 42, and an empty table gives
		// base.
		Integer max = queryMaxInteger(table, column);
		return (max == null) ? base : (max.intValue() + 1);
	}

	/**
	 * Obtains a string identifier from a table column.  The column is assumed to
	 * contain unique ids.  This method will return a new id that's in sequence
	 * from the current largest id.
	 *
	 * @param	table		table to query
	 * @param	column		column containing ids
	 * @param	prefix		string prefix that precedes the sequence number
	 *						in each identifier
	 * @return	new identifier
	 */
	public String newStringId(String table, String column, String prefix) {
		// The column and table names are placed directly in the SQL text; only the LIKE pattern is
		// bound as a parameter.
		StringBuffer q = new StringBuffer("SELECT ");
		q.append(column).append(" FROM ").append(table);
		q.append(" WHERE ").append(column).append(" LIKE ").append('?');

		// The pattern is the prefix followed by '%'. For example, prefix "ID" gives "ID%", which
		// matches "ID7", "ID12" and "IDX".
		Vector ids = query(q.toString(),
				pack(new StringBuffer
					(prefix).append('%').toString()), STRING_RESULT);

		// The sequence number starts right after the prefix.
		int index = prefix.length();
		int max = 0;
		for (int i = 0; i < ids.size(); i++) {
			String str = (String)ids.elementAt(i);
			str = str.substring(index);

			// A suffix that is not an integer, such as the "X" left from "IDX", is skipped and
			// does not affect max.
			try {
				int value = Integer.parseInt(str);
				if (value > max) {
					max = value;
				}
			}
			catch (NumberFormatException e) {
			}
		}
		// Numbers are compared as integers, not as text. For example, ids "ID9" and "ID12" give 13
		// and the result "ID13". When no suffix parses, max stays 0 and the result is "ID1".
		max++;

		return new StringBuffer(prefix).append(max).toString();
	}

	/**
	 * Each pack overload wraps its arguments in order, so array index i binds to statement
	 * parameter i + 1. The wrap calls turn a null String or Integer into a typed NULL marker,
	 * because buildStatement rejects raw null entries.
	 */
	protected Object[] pack(int value) {
		return new Object[] { wrap(value) };
	}

	protected Object[] pack(int value0, int value1) {
		return new Object[] { wrap(value0), wrap(value1) };
	}

	protected Object[] pack(int value0, int value1, int value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(int value0, int value1, int value2, String value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2),
			wrap(value3) };
	}

	protected Object[] pack(int value0, int value1, int value2,
			String value3, String value4) {

		return new Object[] { wrap(value0), wrap(value1),
			wrap(value2), wrap(value3), wrap(value4) };
	}

	protected Object[] pack(int value0, int value1, String value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(int value0, String value1) {
		return new Object[] { wrap(value0), wrap(value1) };
	}

	protected Object[] pack(int value0, String value1, int value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(int value0, String value1, int value2,
			String value3, String value4, String value5) {

		return new Object[] { wrap(value0), wrap(value1),
			wrap(value2), wrap(value3), wrap(value4),
			wrap(value5) };
	}

	protected Object[] pack(int value0, String value1, int value2,
			String value3, String value4, String value5,
			String value6) {

		return new Object[] { wrap(value0), wrap(value1),
			wrap(value2), wrap(value3), wrap(value4),
			wrap(value5), wrap(value6) };
	}

	protected Object[] pack(int value0, String value1, int value2,
			String value3, String value4, String value5,
			String value6, String value7) {

		return new Object[] { wrap(value0), wrap(value1),
			wrap(value2), wrap(value3), wrap(value4),
			wrap(value5), wrap(value6), wrap(value7) };
	}

	protected Object[] pack(int value0, String value1, Object value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(int value0, String value1, Object value2, String value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3) };
	}

	protected Object[] pack(int value0, String value1, String value2, int value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3) };
	}

	protected Object[] pack(int value0, String value1, String value2,
			int value3, String value4, int value5, String value6,
			String value7, String value8) {

		return new Object[] {
				wrap(value0), wrap(value1), wrap(value2), wrap(value3),
				wrap(value4), wrap(value5), wrap(value6), wrap(value7),
				wrap(value8) };
	}

	protected Object[] pack(int value0, String value1, String value2,
							int value3, String value4, int value5,
							String value6, String value7, String value8,
							String value9) {

		return new Object[] {
				wrap(value0), wrap(value1), wrap(value2), wrap(value3),
				wrap(value4), wrap(value5), wrap(value6), wrap(value7),
				wrap(value8), wrap(value9) };
	}

	protected Object[] pack(int value0, String value1, String value2,
			int value3, String value4, int value5,
			boolean value6, String value7, boolean value8,
			String value9, String value10, String value11,
			String value12, String value13, String value14) {

		return new Object[] {
				wrap(value0), wrap(value1), wrap(value2), wrap(value3),
				wrap(value4), wrap(value5), wrap(value6), wrap(value7),
				wrap(value8), wrap(value9), wrap(value10), wrap(value11),
				wrap(value12), wrap(value13), wrap(value14) };
	}

	protected Object[] pack(int value0, String value1, String value2,
			int value3, String value4, int value5,
			boolean value6, String value7, boolean value8,
			String value9, String value10, String value11,
			String value12, String value13, String value14, boolean value15) {

		return new Object[] {
				wrap(value0), wrap(value1), wrap(value2), wrap(value3),
				wrap(value4), wrap(value5), wrap(value6), wrap(value7),
				wrap(value8), wrap(value9), wrap(value10), wrap(value11),
				wrap(value12), wrap(value13), wrap(value14), wrap(value15) };
	}

	protected Object[] pack(int value0, String value1, String value2, String value3, String value4) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3), wrap(value4) };
	}

	protected Object[] pack(int value0, String value1, String value2, String value3, boolean value4) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3), wrap(value4) };
	}

	protected Object[] pack(Integer value) {
		return new Object[] { wrap(value) };
	}

	protected Object[] pack(Integer value0, int value1) {
		return new Object[] { wrap(value0), wrap(value1) };
	}

	protected Object[] pack(Integer value0, int value1, int value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(Integer value0, int value1, String value2, String value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3) };
	}

	protected Object[] pack(Integer value0, Integer value1, String value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(Integer value0, Integer value1, String value2, String value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3) };
	}

	protected Object[] pack(Integer value0, String value1) {
		return new Object[] { wrap(value0), wrap(value1) };
	}

	protected Object[] pack(Integer value0, String value1, int value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(Integer value0, String value1, String value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(Object value0) {
		return new Object[] { wrap(value0) };
	}

	protected Object[] pack(Object value0, int value1, String value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(String value) {
		return new Object[] { wrap(value) };
	}

	protected Object[] pack(String value0, int value1) {
		return new Object[] { wrap(value0), wrap(value1) };
	}

	protected Object[] pack(String value0, int value1, int value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(String value0, int value1, int value2, int value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3) };
	}

	protected Object[] pack(String value0, int value1, String value2,
			String value3, String value4, String value5, int value6) {

		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3),
			wrap(value4), wrap(value5), wrap(value6) };
	}

	protected Object[] pack(String value0, String value1) {
		return new Object[] { wrap(value0), wrap(value1) };
	}

	protected Object[] pack(String value0, String value1, int value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(String value0, String value1, int value2, String value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3) };
	}

	protected Object[] pack(String value0, String value1, Integer value2, String value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3) };
	}

	protected Object[] pack(String value0, String value1, String value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(String value0, String value1, String value2, int value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3) };
	}

	protected Object[] pack(String value0, String value1, String value2, String value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3) };
	}

	protected Object[] pack(String value0, String value1, String value2, String value3, int value4) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3), wrap(value4) };
	}

	protected Object[] pack(String value0, String value1, String value2, boolean value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3) };
	}

	protected Object[] pack(String value0, String value1, boolean value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(String value0, String value1, boolean value2, int value3, String value4) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3), wrap(value4) };
	}

	protected Object[] pack(String value0, String value1, boolean value2, String value3) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2), wrap(value3) };
	}

	protected Object[] pack(String value0, boolean value1) {
		return new Object[] { wrap(value0), wrap(value1) };
	}

	protected Object[] pack(boolean value) {
		return new Object[] { wrap(value) };
	}

	protected Object[] pack(boolean value0, int value1) {
		return new Object[] { wrap(value0), wrap(value1) };
	}

	protected Object[] pack(boolean value0, int value1, String value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(boolean value0, String value1) {
		return new Object[] { wrap(value0), wrap(value1) };
	}

	protected Object[] pack(boolean value0, String value1, int value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(boolean value0, String value1, String value2) {
		return new Object[] { wrap(value0), wrap(value1), wrap(value2) };
	}

	protected Object[] pack(boolean value0, boolean value1) {
		return new Object[] { wrap(value0), wrap(value1) };
	}

	/**
	 * Executes a query and returns a single result as a boolean value.
	 * If there are no results or more than one result, an exception
	 * will be thrown.  If multiple values are desired, use queryBooleans().
	 *
	 * @param	select		SQL query to execute
	 * @param	params		optional parameters for the query
	 * @return	result value
	 */
	public boolean queryBoolean(String select, Object[] params) {
		// Both an empty result and a result of more than one row throw. A row holding SQL null
		// would come back as a null entry here.
		Boolean[] values = queryBooleans(select, params);
		if (values.length == 0) {
			throw new EmptyResultException(select);
		}
		if (values.length != 1) {
			throw new MultipleResultsException(select);
		}
		return (values[0] != null) && values[0].booleanValue();
	}

	/**
	 * Executes a query and returns the results as boolean values.
	 *
	 * @param	select		SQL query to execute
	 * @param	params		optional parameters for the query
	 * @return	array of resulting values (SQL nulls if iterpreted as null
	 *			entries in the returned array)
	 */
	public Boolean[] queryBooleans(String select, Object[] params) {
		Vector data = query(select, params, BOOLEAN_RESULT);
		// Passing a typed array makes toArray return a Boolean[], so the cast holds. When there
		// are no rows, the shared empty array itself is returned.
		return (Boolean[])data.toArray(BOOLEAN_ARRAY);
	}

	/**
	 * Executes a query and returns a single result as an integer value.
	 * If there are no results or more than one result, an exception
	 * will be thrown.  If multiple values are desired, use queryIntegers().
	 *
	 * @param	select		SQL query to execute
	 * @param	params		optional parameters for the query
	 * @return	result value (SQL null is interpreted as a Java -1)
	 */
	public int queryInt(String select, Object[] params) {
		// SQL null is reported as -1, so a stored -1 cannot be told apart from NULL.
		int retValue = -1;

		Integer[] values = queryIntegers(select, params);
		if (values.length == 0) {
			throw new EmptyResultException(select);
		}
		if (values.length != 1) {
			throw new MultipleResultsException(select);
		}
		if (values[0] != null) {
			retValue = values[0].intValue();
		}

		return retValue;
	}

	/**
	 * Executes a query and returns the first result as an Integer object.
	 * If multiple values are desired, use queryIntegers().
	 *
	 * @param	select		SQL query to execute
	 * @param	params		optional parameters for the query
	 * @return	result value, or null if no value was obtained
	 */
	public Integer queryInteger(String select, Object[] params) {
		// Never throws on multiple rows; only the first row is used. Both an empty result and an
		// SQL null in the first row give null.
		Integer[] values = queryIntegers(select, params);
		return (values.length == 0) ? null : values[0];
	}

	/**
	 * Executes a query and returns the results as integer objects.
	 *
	 * @param	select		SQL query to execute
	 * @param	params		optional parameters for the query
	 * @return	array of resulting integer values (SQL nulls if iterpreted as
	 *			null entries in the returned array)
	 */
	public Integer[] queryIntegers(String select, Object[] params) {
		Vector data = query(select, params, INTEGER_RESULT);
		// A row holding SQL null becomes a null entry in this array.
		return (Integer[])data.toArray(INTEGER_ARRAY);
	}

	/**
	 * Queries a table for its maximum integer value.
	 *
	 * @param	table		table to query
	 * @param	column		column to find largest value in
	 * @return				largest value in the specified table.  If there were
	 *						no values in the column, this will return null.
	 */
	public Integer queryMaxInteger(String table, String column) {
		StringBuffer query = new StringBuffer("SELECT MAX(");
		query.append(column).append(") FROM ").append(table);
		return queryInteger(query.toString(), null);
	}

	/**
	 * Executes a query and returns a single result as a String object.
	 * If there is more than one result, an exception will be thrown.
	 * If multiple values are desired, use queryStrings().
	 *
	 * @param	select		SQL query to execute
	 * @param	params		optional parameters for the query
	 * @return	result value, or null if no value was obtained
	 */
	public String queryString(String select, Object[] params) {
		// Unlike queryInt, an empty result returns null instead of throwing, and an SQL null value
		// also comes back as null.
		String[] values = queryStrings(select, params);
		if (values.length == 0) {
			return null;
		}
		if (values.length != 1) {
			throw new MultipleResultsException(select);
		}
		return values[0];
	}

	/**
	 * Executes a query and returns the results as String objects.
	 *
	 * @param	select		SQL query to execute
	 * @param	params		optional parameters for the query
	 * @return	array of resulting String values (SQL nulls if iterpreted as
	 *			null entries in the returned array)
	 */
	public String[] queryStrings(String select, Object[] params) {
		Vector data = query(select, params, STRING_RESULT);
		return (String[])data.toArray(STRING_ARRAY);
	}

	/**
	 * Validates a key name, throwing an exception if it is invalid.
	 *
	 * @param	key			key to validate
	 * @throws	IllegalKeyNameException
	 *						thrown if the key isn't valid
	 */
	public void validate(String key) throws IllegalKeyNameException {
		if (!isValid(key)) {
			throw new IllegalKeyNameException(key);
		}
	}

	/**
	 * Wraps primitive types with their corresponding classes, so they can be
	 * passed into the methods that take Object[] arrays as their
	 * parameters.
	 *
	 * @param	value		primitive value to wrap
	 * @return				wrapped value
	 */
	protected Integer wrap(int value) {
		// Boxing lets setObject bind the value as an integer parameter.
		return new Integer(value);
	}

	/**
	 * Wraps boolean objects for use when inserting them into the table.  NULL
	 * values can be inserted as well.  In this case the passed value should
	 * be null.
	 *
	 * @param	value		value to wrap
	 * @return				wrapped value
	 */
	protected Object wrap(Boolean value) {
		// A null Boolean becomes a VARCHAR NULL; otherwise the value is stored as the string TRUE
		// or FALSE.
		return (value == null) ? NULL_BOOLEAN
				: (value.booleanValue() ? TRUE : FALSE);
	}

	/**
	 * Wraps integer objects for use when inserting them into the table.
	 * Integer objects can be used as-is.  NULL values can be inserted as well.
	 * In this case the passed value should be null.
	 *
	 * @param	value		value to wrap
	 * @return				wrapped value
	 */
	protected Object wrap(Integer value) {
		// A non-null Integer is passed through unchanged; only null is replaced, by an
		// INTEGER-typed NULL marker.
		return (value == null) ? NULL_INTEGER : value;
	}

	/**
	 * Wraps the generic Object type by dispatching to the wrapper for its
	 * actual type.  If the type of the value is not supported, an
	 * IllegalArgumentException will be thrown.
	 *
	 * @param	value		value to wrap
	 * @return				wrapped value
	 * @throws	IllegalArgumentException
	 *						value is known to not be supported
	 */
	protected Object wrap(Object value) {
		// Dispatches on the runtime type so each value gets the same conversion as its typed
		// overload. Any type other than String, Integer or Boolean is refused.
		if (value instanceof String) {
			return wrap((String)value);
		}
		if (value instanceof Integer) {
			return wrap((Integer)value);
		}
		if (value instanceof Boolean) {
			return wrap((Boolean)value);
		}

		throw new IllegalArgumentException(
				new StringBuffer("Cannot wrap ")
				.append(value.getClass().getName()).toString());
	}

	/**
	 * Wraps String objects for use when inserting them into the table.  NULL
	 * values can be inserted as well.  In this case the passed value should
	 * be null.
	 *
	 * @param	value		value to wrap
	 * @return				wrapped value
	 */
	protected Object wrap(String value) {
		// A non-null String is passed through unchanged; null becomes a VARCHAR-typed NULL marker.
		return (value == null) ? NULL_STRING : value;
	}

	/**
	 * Wraps primitive boolean values for use when inserting them into the
	 * table.
	 *
	 * @param	value		value to wrap
	 * @return				wrapped value
	 */
	protected Object wrap(boolean value) {
		return value ? TRUE : FALSE;
	}

	/**
	 * Processes SQL integer results.
	 */
	private static class IntegerResult implements ResultProcessor {
		/**
		 * Gets a single integer value from a result set.
		 *
		 * @param	rs			result set to process
		 * @return				result of the processing (expected to be an
		 *						Integer object; if SQL null was extracted, the
		 *						result should be null)
		 */
		public Object process(ResultSet rs) throws SQLException {
			Object retValue = null;
			// getInt returns 0 for SQL null, so wasNull is needed to tell a real 0 apart from
			// NULL.
			int value = rs.getInt(1);
			boolean read = !rs.wasNull();
			if (read) {
				retValue = new Integer(value);
			}
			return retValue;
		}
	}

	/**
	 * Processes SQL string results.
	 */
	private static class StringResult implements ResultProcessor {
		/**
		 * Gets a single string value from a result set.
		 *
		 * @param	rs			result set to process
		 * @return				result of the processing (expected to be a
		 *						String object)
		 */
		public Object process(ResultSet rs) throws SQLException {
			Object retValue = rs.getString(1);
			return retValue;
		}
	}

	/**
	 * Processes SQL boolean results.
	 */
	private static class BooleanResult implements ResultProcessor {
		/**
		 * Gets a single boolean value from a result set.
		 *
		 * @param	rs			result set to process
		 * @return				result of the processing (expected to be a
		 *						Boolean object)
		 */
		public Object process(ResultSet rs) throws SQLException {
			Boolean retValue = null;
			String value = rs.getString(1);
			// charAt is reached only after wasNull has ruled out SQL null.
			boolean read = !rs.wasNull();
			if (read) {
				char ch = value.charAt(0);
				retValue = ( (ch == 't') 
					|| (ch == 'T') ) ? Boolean.TRUE : Boolean.FALSE;
			}
			return retValue;
		}
	}
}
