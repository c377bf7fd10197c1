package com.installshield.database;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps one pool of open connections per database. A connection taken with getConnection goes
 * back into its pool when the caller releases it, so the next caller reuses it instead of
 * opening a new one; close ends every idle connection of a database.
 *
 * HSQLDB keeps the latest changes in memory until the database is shut down or checkpointed, so
 * the databases still open when the program ends are shut down then, and keep what was written.
 */
public class ConnectionManager {
	/**
	 * Idle connections per ConnectionDef, each a Vector of PooledConnection. A database has an
	 * entry from its first connection until it is closed.
	 */
	private static Hashtable pools = new Hashtable();

	static {
		// Runs when the JVM exits. Databases still registered are shut down so that changes held
		// in memory reach their files.
		Runtime.getRuntime().addShutdownHook(new Thread("ConnectionManager shutdown") {
			public void run() {
				shutdownAll();
			}
		});
	}

	/**
	 * Only static members are used; no instances are made.
	 */
	private ConnectionManager() {
	}

	/**
	 * Closes the idle connections of a database and forgets its pool. Connections that are still
	 * taken are closed when they are released.
	 *
	 * @param	connDef		database whose connections to close
	 */
	public static void close(ConnectionDef connDef) {
		Vector idle;
		synchronized (pools) {
			// The pool is taken out under the lock before its connections are closed. A connection
			// released meanwhile finds no pool and is closed, not pooled.
			idle = (Vector)pools.remove(connDef);
		}
		if (idle == null) {
			return;
		}
		for (int i = 0; i < idle.size(); i++) {
			((PooledConnection)idle.elementAt(i)).close();
		}
	}

	/**
	 * Returns an open connection to a database: an idle one from its pool, or a new one.
	 *
	 * @param	connDef		database to connect to
	 * @return	the connection; release it when done
	 * @throws	SQLException	if a new connection cannot be opened
	 */
	public static PooledConnection getConnection(ConnectionDef connDef) throws SQLException {
		synchronized (pools) {
			Vector idle = (Vector)pools.get(connDef);
			if (idle == null) {
				idle = new Vector();
				// The entry is made even when a new connection must be opened. Releasing that
				// connection later then finds a pool to return to.
				pools.put(connDef, idle);
			}
			while (!idle.isEmpty()) {
				// Takes the most recently released connection first.
				PooledConnection pconn = (PooledConnection)idle.remove(idle.size() - 1);
				// A connection that the database closed meanwhile (after a SHUTDOWN, for example)
				// is dropped and the next one tried.
				if (pconn.isOpen()) {
					return pconn;
				}
			}
		}
		// Opened outside the lock, so a slow connect does not hold up other callers.
		return new PooledConnection(connDef, connDef.createConnection());
	}

	/**
	 * Shuts down every database that still has an open connection, through that connection.
	 */
	private static void shutdownAll() {
		ConnectionDef[] open;
		synchronized (pools) {
			open = (ConnectionDef[])pools.keySet().toArray(new ConnectionDef[pools.size()]);
		}
		for (int i = 0; i < open.length; i++) {
			Vector idle = (Vector)pools.get(open[i]);
			// Only a database with an idle connection is shut down here.
			if (idle != null && !idle.isEmpty()) {
				((PooledConnection)idle.lastElement()).shutdownDatabase();
			}
			// After SHUTDOWN the database has ended these connections already; this only discards
			// them and forgets the pool.
			close(open[i]);
		}
	}

	/**
	 * Puts a released connection back into the pool of its database. If the pool was closed since
	 * the connection was taken, or the database closed the connection, it is closed instead.
	 */
	static void release(PooledConnection pconn) {
		synchronized (pools) {
			Vector idle = (Vector)pools.get(pconn.getConnectionDef());
			// A connection the database closed is never put back.
			if (idle != null && pconn.isOpen()) {
				idle.addElement(pconn);
				return;
			}
		}
		pconn.close();
	}
}
