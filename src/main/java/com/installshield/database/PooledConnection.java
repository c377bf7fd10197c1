package com.installshield.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A connection taken from the ConnectionManager pool. It offers the calls TransactionProcessor
 * makes on a connection; release hands it back to the pool instead of closing it.
 */
public class PooledConnection {
	private ConnectionDef connDef;
	private Connection connection;

	/**
	 * Only ConnectionManager makes these, each over a connection opened by its definition.
	 */
	PooledConnection(ConnectionDef connDef, Connection connection) {
		this.connDef = connDef;
		this.connection = connection;
	}

	/**
	 * Closes the underlying connection for good.
	 */
	void close() {
		try {
			// Used only for connections leaving the pool for good. A failed close is ignored
			// because the connection is dropped either way.
			connection.close();
		}
		catch (SQLException e) {
			// nothing more can be done with this connection
		}
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	ConnectionDef getConnectionDef() {
		return connDef;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return connection.getMetaData();
	}

	/**
	 * False once the connection was closed, by close or by the database.
	 */
	boolean isOpen() {
		try {
			// isClosed is also true after a database SHUTDOWN, so the pool drops such connections
			// instead of handing them out.
			return !connection.isClosed();
		}
		catch (SQLException e) {
			return false;
		}
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return connection.prepareStatement(sql);
	}

	/**
	 * Hands the connection back to its pool. It must not be used by the caller afterwards.
	 */
	public void release() {
		// Another caller may receive this same object next, so the old holder must not touch it
		// again.
		ConnectionManager.release(this);
	}

	public void rollback() throws SQLException {
		connection.rollback();
	}

	/**
	 * Shuts the database of this connection down (HSQLDB SHUTDOWN), which writes it to its files
	 * and ends all its connections. A failure is ignored: the database is then closed already.
	 */
	void shutdownDatabase() {
		try {
			// Called by the shutdown hook on an idle pooled connection, so no new connection is
			// needed.
			PreparedStatement stmt = connection.prepareStatement("SHUTDOWN");
			stmt.execute();
			stmt.close();
		}
		catch (SQLException e) {
			// nothing left to shut down
		}
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}
}
