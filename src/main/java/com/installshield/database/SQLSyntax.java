package com.installshield.database;

/**
 * Base of the classes that hold a database's table and column names and its SQL statements
 * (ISTableConst and the SQL classes nested in each Def). It holds no members of its own; the
 * statements are written out in full where they are used.
 */
public class SQLSyntax {

	/**
	 * The constructor is protected, so only subclasses are ever made.
	 */
	protected SQLSyntax() {
	}
}
