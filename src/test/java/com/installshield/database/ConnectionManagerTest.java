package com.installshield.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.util.MainRunner;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionManagerTest {
	@TempDir
	File dir;

	/**
	 * Writes a variable and ends without shutting the database down.
	 */
	public static class Writer {
		public static void main(String[] args) throws Exception {
			new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(args[0])).createVariable("V").setValue("kept");
		}
	}

	@Test
	void changesOutliveAProgramThatEndsWithoutShutdown() throws Exception {
		String file = new File(dir, "db").getPath();
		assertEquals(0, MainRunner.run(null, Writer.class.getName(), file).exitCode);

		ISDatabaseDef db = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(file));
		assertEquals("kept", db.getVariable("V").getValue());
		db.shutdown();
	}
}
