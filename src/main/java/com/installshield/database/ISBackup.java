package com.installshield.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves an HSQLDB file database into one file and opens such a file again. The saved file is the
 * database's script (the statements that rebuild every table and row), written by a CHECKPOINT;
 * the design tables are memory tables, so the script is the whole database. The build tool packs
 * the saved design database into the archive as isdb.save, and the installer opens it with
 * restore.
 */
public class ISBackup {
	/**
	 * Extension of the file in which HSQLDB keeps a database's script.
	 */
	private static final String SCRIPT_EXTENSION = ".script";

	/**
	 * Other files HSQLDB keeps beside the script; a database to restore must not have them.
	 */
	private static final String[] OTHER_EXTENSIONS = {".properties", ".log", ".data", ".backup"};

	private ConnectionDef connDef;

	/**
	 * @param	connDef		the database to save; it must be an HSQLDB file database
	 */
	public ISBackup(ConnectionDef connDef) {
		// Only definitions from createHsqldbConnectionDef have a database file, so others are
		// refused here rather than at save.
		if (connDef.getDatabaseFile() == null) {
			throw new IllegalArgumentException("not a file database: " + connDef);
		}
		this.connDef = connDef;
	}

	/**
	 * Opens a saved database: the saved script becomes the script of a new database at
	 * <code>dbFile</code> (whose old files, if any, are deleted), which is then opened with the
	 * returned definition. Changes made there do not touch the saved file.
	 *
	 * @param	save		the saved database, as written by save
	 * @param	dbFile		path of the new database files, without extension
	 * @return	the definition of the new database
	 */
	public static ConnectionDef restore(InputStream save, String dbFile) throws IOException {
		// Leftover files of an older database at this path would be opened together with the new
		// script. A file that cannot be deleted stops the restore before the script is written.
		for (int i = 0; i < OTHER_EXTENSIONS.length; i++) {
			File old = new File(dbFile + OTHER_EXTENSIONS[i]);
			if (old.exists() && !old.delete()) {
				throw new IOException("cannot delete " + old);
			}
		}
		File script = new File(dbFile + SCRIPT_EXTENSION);
		if (script.getParentFile() != null) {
			// The mkdirs result is ignored. A failure shows up as the FileOutputStream exception.
			script.getParentFile().mkdirs();
		}
		// copy closes both streams, the caller's save stream included.
		copy(save, new FileOutputStream(script));
		return ConnectionDef.createHsqldbConnectionDef(dbFile);
	}

	/**
	 * Saves the database into one file. The database stays open.
	 *
	 * @param	fileName	file to write; an existing file is replaced
	 * @throws	IOException		if the script cannot be copied
	 * @throws	ISSqlException	if the database cannot be checkpointed
	 */
	public void save(String fileName) throws IOException {
		// The CHECKPOINT must come first. Without it, recent changes would be missing from the
		// .script file that is copied.
		connDef.flush();
		File script = new File(connDef.getDatabaseFile() + SCRIPT_EXTENSION);
		// FileOutputStream truncates an existing file, so it is replaced.
		copy(new FileInputStream(script), new FileOutputStream(fileName));
	}

	/**
	 * Copies a stream into another and closes both.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
		finally {
			// Both streams are closed even when reading or writing fails.
			in.close();
			out.close();
		}
	}
}
