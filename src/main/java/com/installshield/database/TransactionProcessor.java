package com.installshield.database;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Provides a base class for supporting SQL queries and updates, as well as
 * transactions.
 *
 * Two types of connections are supported -- transaction connections and
 * non-transaction connections.  
 *
 * For the non-transaction, a new connection is opened for the operation
 * and closed when the operation is finished.
 *
 * For transactions, instances of this class must be created locally, as
 * they are associated with the life of a new connection.  This connection 
 * will be open from the time the beginTransaction() is called until the time 
 * the transaction is committed or rolled back.  When the transaction is over, 
 * the connection will be returned back into the pool.  To prevent SQL 
 * exceptions from reaching the caller, errors are caught and converted to new 
 * ISSqlExceptions.  ALWAYS call commitTransaction() or rollbackTransaction() 
 * to ensure the connection is released back into the pool.
 *
 * Operations performed within a transaction will use the connection obtained
 * in the call to begin transaction.
 */
public class TransactionProcessor {
	/**
	 * SQL query result processor that retrieves data values from
	 * the rows within a result set.
	 */
	private static final ResultProcessor DATA_RESULT = new DataResult();

	/**
	 * Connection this processor will use for queries and updates.
	 */
	private PooledConnection connection = null;

	/**
	 * Set whenever the processor is executing within the context of a
	 * transaction.
	 */
	private boolean transaction = false;

	/**
	 * Database to connect to for SQL operations.
	 */
	private ConnectionDef connDef;

	/**
	 * Constructor.
	 *
	 * @param	connDef		database definition to connect to
	 */
	public TransactionProcessor(ConnectionDef connDef) {
		// Each instance holds at most one connection and a transaction flag, so one instance must
		// not be used for two transactions at once.
		if (connDef == null) {
			throw new IllegalArgumentException("null connDef");
		}
		this.connDef = connDef;
	}

	/**
	 * Begins a transaction.
	 * @throws ISSqlException If the transaction cannot begin.
	 */
	public void beginTransaction() {
		try {
			connect();
			// Auto-commit is turned off before the flag is set. If this fails, endTransaction
			// below releases the connection that connect just obtained.
			connection.setAutoCommit(false);
			transaction = true;
		}
		catch (SQLException e) {
			endTransaction();
			throw new ISSqlException(e, "begin transaction");
		}
	}

	/**
	 * Build the PreparedStatement from statement and params.
	 *
	 * @param stmt PreparedStatement to fill with params.
	 * @param params Parameters for the supplied statement.
	 */
	private void buildStatement(PreparedStatement stmt, Object[] params) {
		if (params == null) {
			return;
		}

		for (int i = 0; i < params.length; i++) {
			Object value = params[i];

			// make sure the value is supplied
			if (value == null) {
				// A null entry is refused. SQL NULL has to be passed as a NullSQLType, which the
				// wrap methods produce.
				throw new IllegalArgumentException(
						new StringBuffer("value ").append(i).toString());
			}

			try {
				// check for a NULL type SQL value
				if (value instanceof NullSQLType) {
					// JDBC parameter indices are 1-based, while the array is 0-based.
					stmt.setNull((i + 1), ((NullSQLType)value).getFieldType());
				}
				else {
					stmt.setObject((i + 1), value);
				}
			}
			catch (SQLException e) {
				// A binding failure surfaces as IllegalArgumentException, not SQLException. The
				// SQLException catch in query and update therefore does not run for it, but their
				// finally block still does.
				throw new IllegalArgumentException(
						new StringBuffer("value ").append(i).append(':')
							.append(e.getMessage()).toString());
			}
		}
	}

	/**
	 * Checks if there is a valid transaction to work with.
	 * @throws IllegalStateException Thrown if a connection isn't opened, or
	 * 					if no transaction is currently active.
	 */
	private void checkTransaction() {
		if (connection == null) {
			throw new IllegalStateException("no connection");
		}
		if (!transaction) {
			throw new IllegalStateException("no transaction");
		}
	}

	/**
	 * Cleans up a transaction.
	 */
	private void cleanup() {
		// Outside a transaction there is nothing to roll back; disconnect releases the connection
		// instead.
		if (!transaction) {
			return;
		}
		try {
			// Rolls back all work done so far in the transaction, because a failed statement ends
			// the whole transaction.
			connection.rollback();
		}
		catch (SQLException e) {
			// ignore, we just want to cleanup the connection
		}
		endTransaction();
	}

	/**
	 * Closes a result set.  Returns immediately if a null result instance is
	 * passed in.
	 *
	 * @param	rs			result set to close
	 */
	protected void close(ResultSet rs) {
		if (rs == null) {
			return;
		}

		try {
			rs.close();
		}
		catch (SQLException e) {
			// do nothing
		}
	}

	/**
	 * Closes a statement.  Returns immediately if a null statement instance is
	 * passed in.
	 *
	 * @param	stmt		statement to close
	 */
	protected void close(Statement stmt) {
		if (stmt == null) {
			return;
		}

		try {
			stmt.close();
		}
		catch (SQLException e) {
			// do nothing
		}
	}

	/**
	 * Closes the connection associated with this transaction processor.
	 */
	private void closeConnection() {
		// The field is cleared before release, so a second call, for example from finalize after a
		// commit, does not release the connection twice.
		PooledConnection pconn = connection;
		connection = null;

		if (pconn != null) {
			pconn.release();
		}
	}

	/**
	 * Commits a transaction.  If somehow the transaction wasn't ended, it will 
	 * be terminated so the connection can be returned.
	 * @throws ISSqlException If the transaction cannot be committed.
	 */
	public void commitTransaction() {
		try {
			checkTransaction();
			// The finally block ends the transaction and returns the connection even when commit
			// fails or checkTransaction throws.
			connection.commit();
		}
		catch (SQLException e) {
			throw new ISSqlException(e, "commit transaction");
		}
		finally {
			endTransaction();
		}
	}

	/**
	 * Opens a connection if one isn't opened already.  The connection is
	 * then available for use.
	 */
	private void connect() throws SQLException {
		// Inside a transaction this reuses the transaction's connection, so all statements share
		// it.
		if (connection == null) {
			connection = ConnectionManager.getConnection(connDef);
		}
	}

	/**
	 * Closes down a connection if it was opened and not yet closed.
	 */
	private void disconnect() {
		// Inside a transaction the connection stays open until commit or rollback.
		if (!transaction && (connection != null)) {
			closeConnection();
		}
	}

	/**
	 * Ends a transaction, reenabling auto-commit and returning the connection
	 * back into the pool.
	 */
	private void endTransaction() {
		// The flag is cleared first, so later disconnect and cleanup calls treat this instance as
		// outside a transaction.
		transaction = false;
		if (connection == null) {
			return;
		}

		try {
			// Auto-commit is restored before the connection goes back to the pool, so the next
			// user does not inherit manual-commit mode.
			connection.setAutoCommit(true);
		}
		catch (SQLException e) {
			// ignore
		}
		closeConnection();
	}

	/**
	 * Does a best effort to return the connection into the pool if it wasn't
	 * already.
	 */
	protected void finalize() {
		closeConnection();
	}

	/**
	 * Flushes the information on this database.
	 */
	protected void flush() {
		connDef.flush();
	}

	/**
	 * Returns the connection definition for this database.
	 *
	 * @return		the connection definition
	 */
	protected ConnectionDef getConnectionDef() {
		return connDef;
	}

	/**
	 * Gets metadata information for the database.
	 *
	 * @return				metadata instance for the database.
	 * @exception ISSqlException  thrown if the metadata couldn't be retrieved
	 */
	protected DatabaseMetaData getMetaData() {
		DatabaseMetaData metadata = null;
		try {
			connect();

			metadata = connection.getMetaData();
			// Outside a transaction the connection is released as soon as the metadata object has
			// been obtained.
			disconnect();
		}
		catch (SQLException e) {
			throw new ISSqlException(e, "get metadata");
		}

		return metadata;
	}

	/**
	 * Handles executing a query.  The returned vector will be filled in
	 * with the entries processed from the returned data by the passed in
	 * processor.
	 *
	 * @param	select		SQL query to execute
	 * @param	params		optional parameters for the query
	 * @param	proc		result processor for the returned data
	 */
	private Vector handleQuery(String select, Object[] params, ResultProcessor proc)
			throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(select);
			buildStatement(stmt, params);
			rs = stmt.executeQuery();

			Vector result = new Vector();
			while (rs.next()) {
				// Adds one entry per row, in row order. The processor may return null, so entries
				// can be null.
				result.addElement(proc.process(rs));
			}
			return result;
		}
		finally {
			// The result set is closed before its statement, on both success and failure.
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Handles executing an update.  The modified rows are returned as the
	 * method's return value.
	 */
	private int handleUpdate(String update, Object[] params)
			throws SQLException {
		int value = 0;
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(update);
			buildStatement(stmt, params);
			value = stmt.executeUpdate();
		}
		finally {
			close(stmt);
		}
		return value;
	}

	/**
	 * Executes a query and puts the SQL data values into a list representing
	 * each row and the data values within that row for a result.  This is a
	 * wrapper for calling query() with a DataResult result processor and a 
	 * null params argument.
	 *
	 * @param	select		SQL query to execute
	 * @return	vector containing the result of the query (each entry in the
	 *			vector is an Object[])
	 */
	public Vector query(String select) {
		return query(select, DATA_RESULT);
	}

	/**
	 * Executes a query and puts the SQL data values into a list representing
	 * each row and the data values within that row for a result.  This is a
	 * wrapper for calling query() with null params.
	 *
	 * @param	select		SQL query to execute
	 * @param	proc		result processor for the rows
	 * @return	vector containing the result of the query
	 */
	public Vector query(String select, ResultProcessor proc) {
		return query(select, null, proc);
	}

	/**
	 * Executes a query and puts the SQL data values into a list representing
	 * each row and the data values within that row for a result.  This is a
	 * wrapper for calling query() with a DataResult result processor.
	 *
	 * @param	select		SQL query to execute
	 * @param	params		parameters to the SQL query
	 * @return	vector containing the result of the query (each entry in the
	 *			vector is an Object[])
	 */
	public Vector query(String select, Object[] params) {
		return query(select, params, DATA_RESULT);
	}

	/**
	 * Performs a query.  If this is called within a transaction, then the
	 * query will be performed using the connection opened as
	 * part of the transaction and this statement will not commit the
	 * transaction.  It is the caller's responsibility to commit or
	 * rollback the transaction.  If this query is called from outside
	 * of a transaction, the transaction open/close is handled automatically
	 * within the query.
	 *
	 * @param	select		SQL query to execute
	 * @param	params		optional parameters for the query
	 * @param	proc		result processor for rows to insert into the
	 * 						result set
	 * @return	list containing all of the Objects returned by the row results
	 *			of the query
	 */
	public Vector query(String select, Object[] params, ResultProcessor proc) {
		Vector result = null;
		try {
			connect();
			result = handleQuery(select, params, proc);
		}
		catch (SQLException e) {
			// Inside a transaction, a failed query rolls back and ends the transaction, so the
			// caller must not commit afterwards.
			cleanup();
			throw new ISSqlException(e, select);
		}
		finally {
			// After cleanup the flag is false and the connection is already released, so this has
			// nothing left to do.
			disconnect();
		}
		return result;
	}

	/**
	 * Rolls back a transaction.
	 * @throws ISSqlException Thrown if the transaction can't be rolled back.
	 */
	public void rollbackTransaction() {
		try {
			checkTransaction();
			connection.rollback();
		}
		catch (SQLException e) {
			throw new ISSqlException(e, "rollback transaction");
		}
		finally {
			endTransaction();
		}
	}

	/**
	 * Shuts down this processor.
	 */
	protected void shutdown() {
		ConnectionManager.close(connDef);
		connDef.shutdown();
	}

	/**
	 * Checks whether a table exists within the database.
	 *
	 * @param	table		table name to check for
	 * @return	<code>true</code> if the table exists,
	 *			<code>false</code> if it doesn't
	 */
	public boolean tableExists(String table) {
		ResultSet rs = null;
		boolean ret = false;
		try {
			connect();
			DatabaseMetaData metadata = connection.getMetaData();
			// table names are looked up in upper case
			rs = metadata.getTables(null, null, table.toUpperCase(), null);
			// True when at least one table matches the name.
			ret = rs.next();
		}
		catch (SQLException e) {
			throw new ISSqlException(e);
		}
		finally {
			close(rs);
			disconnect();
		}

		return ret;
	}

	/**
	 * Performs an update.  If this is called within a transaction, then the
	 * update will be performed using the connection opened as
	 * part of the transaction, and this statement will not commit the
	 * transaction.  It is the caller's responsibility to commit or
	 * rollback the transaction.  If this update is called from outside
	 * of a transaction, the transaction open/close is handled automatically
	 * within the update.
	 *
	 * @param	update		SQL update to execute
	 * @return				modified rows
	 */
	public int update(String update) {
		return update(update, null);
	}

	/**
	 * Performs an update.  If this is called within a transaction, then the
	 * update will be performed using the connection opened as
	 * part of the transaction, and this statement will not commit the
	 * transaction.  It is the caller's responsibility to commit or
	 * rollback the transaction.  If this update is called from outside
	 * of a transaction, the transaction open/close is handled automatically
	 * within the update.
	 *
	 * @param	update		SQL update to execute
	 * @param	params		parameter entries to fill in
	 * @return				modified rows
	 */
	public int update(String update, Object[] params) {
		int result = 0;
		try {
			connect();
			result = handleUpdate(update, params);
		}
		catch (SQLException e) {
			// As in query, a failed update inside a transaction rolls back everything and ends the
			// transaction.
			cleanup();
			throw new ISSqlException(e, update);
		}
		finally {
			disconnect();
		}
		return result;
	}

	/**
	 * Processes SQL data results.
	 */
	private static class DataResult implements ResultProcessor {
		/**
		 * Gets data values from a query result.  The returned Object[] is the
		 * row in which the data values were obtained.  Each entry in that
		 * array represents an individual data value.
		 *
		 * @param	rs			result set to process
		 * @return				an Object[] for the row
		 */
		public Object process(ResultSet rs) throws SQLException {
			ResultSetMetaData metadata = rs.getMetaData();

			// create output row
			int width = metadata.getColumnCount();
			Object[] row = new Object[width];
			// i indexes the 0-based output row, and col is the 1-based JDBC column.
			for (int i = 0, col = 1; i < width; i++, col++) {
				Object value = rs.getObject(col);

				// check for SQL null
				if (value == null) {
					// SQL null is replaced by a typed NULL marker, so a row can be passed back as
					// statement parameters without tripping the null check in buildStatement.
					value = new NullSQLType(metadata.getColumnType(col));
				}

				row[i] = value;
			}
			return row;
		}
	}
}
