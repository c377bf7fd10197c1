/*
 * Checks that a design database saved by ISBackup restores into a new HSQLDB location that the
 * runtime ISDatabaseImpl can read and write. It also checks that a value changed at runtime is
 * still there when the restored files are opened again as a design database. A second test checks
 * that SQLProcessor keeps the driver's own message on an SQL error.
 */
package com.installshield.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.impl.ISDatabaseImpl;

import java.io.File;
import java.io.FileInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ISBackupTest {
	@TempDir
	File dir;

	@Test
	void savedDatabaseOpensAgainAsTheRuntimeDatabase() throws Exception {
		ISDatabaseDef design = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "design").getPath()));
		design.createVariable("INSTALL_DIR").setValue("/opt/app");
		design.createEvent("4a7b", "onInstall").createActionSequence();
		File save = new File(dir, "isdb.save");
		// The save is taken before shutdown, while the design database is still open.
		new ISBackup(design.getConnectionDef()).save(save.getPath());
		design.shutdown();

		ConnectionDef restored = ISBackup.restore(new FileInputStream(save), new File(dir, "run/isdb").getPath());
		ISDatabase db = new ISDatabaseImpl(new ISDatabaseDef(restored));
		assertEquals("/opt/app", db.getVariable("INSTALL_DIR").getValue());
		assertEquals("4a7b", db.getEventByName("onInstall").getUUID());
		assertEquals("onInstall", db.getEventByUUID("4a7b").getName());
		assertNull(db.getEventByUUID("none"));
		db.setVariableValue("INSTALL_DIR", "/usr/local/app");
		assertEquals("/usr/local/app", db.getVariableValue("INSTALL_DIR"));
		// Setting a variable that was never defined throws an exception instead of creating the
		// variable.
		assertThrows(ISDatabaseException.class, () -> db.setVariableValue("NONE", "x"));
		db.getDatabaseDef().shutdown();

		// Reopening the restored path after shutdown shows that the runtime change was stored
		// there.
		ISDatabaseDef again = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "run/isdb").getPath()));
		assertEquals("/usr/local/app", again.getVariable("INSTALL_DIR").getValue());
		again.shutdown();
	}

	@Test
	void sqlErrorsKeepTheDriversMessage() {
		SQLProcessor processor = new SQLProcessor(ConnectionDef.createHsqldbConnectionDef(new File(dir, "x").getPath()));
		ISSqlException e = assertThrows(ISSqlException.class, () -> processor.query("SELECT * FROM Nothing"));
		// The message begins with the driver's text and ends with the failing SQL in square
		// brackets.
		assertTrue(e.getMessage().startsWith("Table not found"), e.getMessage());
		assertTrue(e.getMessage().endsWith("[SELECT * FROM Nothing]"));
	}
}
