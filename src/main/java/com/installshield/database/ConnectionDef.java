package com.installshield.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Describes a database to connect to: the JDBC driver, the URL and the account. Connections are
 * not opened here directly by the Def classes; they come from the ConnectionManager pool, which
 * asks this definition to open a new one when the pool is empty.
 *
 * Two definitions with the same driver, URL and user are equal, so every Def built over the same
 * database file compares equal whichever definition object it holds.
 */
public class ConnectionDef {
	/**
	 * Driver class of HSQLDB 1.8, the engine of the design database and the registry.
	 */
	private static final String HSQLDB_DRIVER = "org.hsqldb.jdbcDriver";

	/**
	 * URL prefix of an HSQLDB database kept in files; the database file path follows it.
	 */
	private static final String HSQLDB_FILE_URL = "jdbc:hsqldb:file:";

	private String driver;
	private String url;
	private String user;
	private String password;

	/**
	 * Path of the database files without their extension, or null when the database does not live
	 * in files.
	 */
	private String databaseFile;

	/**
	 * Constructor.
	 *
	 * @param	driver		JDBC driver class name
	 * @param	url			JDBC URL of the database
	 * @param	user		account to connect as
	 * @param	password	password of the account
	 */
	public ConnectionDef(String driver, String url, String user, String password) {
		// The url must not be null because equals, hashCode and toString use it without a null
		// check.
		if (url == null) {
			throw new IllegalArgumentException("null url");
		}
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/**
	 * Creates the definition of an HSQLDB database kept in files. The database is made of
	 * <code>dbFile</code>.script and .properties (and .log while it is open); it is created when
	 * the first connection is opened if those files are not there yet.
	 *
	 * @param	dbFile		path of the database files, without extension
	 * @return	the connection definition
	 */
	public static ConnectionDef createHsqldbConnectionDef(String dbFile) {
		// Every file definition uses the same account. Two definitions over the same file path
		// therefore compare equal.
		ConnectionDef def = new ConnectionDef(HSQLDB_DRIVER, HSQLDB_FILE_URL + dbFile, "sa", "");
		// Only this factory sets databaseFile. Definitions made with the public constructor keep
		// null, and ISBackup refuses them.
		def.databaseFile = dbFile;
		return def;
	}

	/**
	 * Opens a new connection to the database. Only the pool calls this; everybody else takes
	 * connections from ConnectionManager.
	 */
	Connection createConnection() throws SQLException {
		// With a null driver, nothing is loaded, and DriverManager must already know a driver for
		// the URL.
		if (driver != null) {
			try {
				// Loading a JDBC driver class registers it with DriverManager.
				Class.forName(driver);
			}
			catch (ClassNotFoundException e) {
				throw new SQLException("JDBC driver not found: " + driver);
			}
		}
		return DriverManager.getConnection(url, user, password);
	}

	/**
	 * Equality uses url and user only. ConnectionManager keys its pools by definition, so equal
	 * definitions share one pool.
	 */
	public boolean equals(Object obj) {
		// An instance of a subclass is never equal to a plain ConnectionDef.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ConnectionDef other = (ConnectionDef)obj;
		return url.equals(other.url)
			&& (user == null ? other.user == null : user.equals(other.user));
	}

	/**
	 * Writes everything the database holds in memory to its files (HSQLDB CHECKPOINT), so the
	 * files alone hold the whole database afterwards.
	 *
	 * @throws	ISSqlException	if the statement fails
	 */
	public void flush() {
		execute("CHECKPOINT");
	}

	/**
	 * Returns the path of the database files, without extension, or null if the database is not
	 * kept in files.
	 */
	public String getDatabaseFile() {
		return databaseFile;
	}

	/**
	 * Uses url alone, so definitions that equals finds equal always hash alike.
	 */
	public int hashCode() {
		return url.hashCode();
	}

	/**
	 * Shuts the database down (HSQLDB SHUTDOWN): its files are written and closed, and every
	 * connection to it ends. The next connection opens it again. Callers close the pool of this
	 * definition first (TransactionProcessor.shutdown does).
	 *
	 * @throws	ISSqlException	if the statement fails
	 */
	public void shutdown() {
		execute("SHUTDOWN");
	}

	public String toString() {
		return url;
	}

	/**
	 * Runs one statement on a connection of its own, which is closed afterwards.
	 */
	private void execute(String sql) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			// Opens a connection of its own outside the pool. After SHUTDOWN that connection is
			// dead anyway.
			conn = createConnection();
			stmt = conn.prepareStatement(sql);
			stmt.execute();
		}
		catch (SQLException e) {
			throw new ISSqlException(e, sql);
		}
		finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			}
			catch (SQLException e) {
				// the statement ran; a failed close changes nothing
			}
		}
	}
}
