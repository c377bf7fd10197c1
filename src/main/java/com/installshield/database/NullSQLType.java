package com.installshield.database;

/**
 * Stands for an SQL NULL of a given type among statement parameters, where a plain null is
 * refused: TransactionProcessor binds it with setNull and its type.
 */
public class NullSQLType {
	private int sqlType;

	/**
	 * @param	sqlType		one of the java.sql.Types codes
	 */
	public NullSQLType(int sqlType) {
		// The code is stored as given. Nothing checks that it is a java.sql.Types code.
		this.sqlType = sqlType;
	}

	/**
	 * Returns the java.sql.Types code of the NULL.
	 */
	public int getFieldType() {
		return sqlType;
	}
}
