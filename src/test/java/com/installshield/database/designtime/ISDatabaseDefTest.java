/*
 * Exercises ISDatabaseDef on an HSQLDB design database in a temporary folder. Each test opens it,
 * creates definitions through its factory methods and shuts it down. The first test reopens the
 * same path to prove that variables, localized strings, installation types and action sequences
 * were stored. The other tests cover opening tables that use older column names, refusing
 * duplicate and malformed keys, and keeping action order numbers consecutive after moves.
 */
package com.installshield.database.designtime;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.IllegalKeyNameException;

import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ISDatabaseDefTest {
	@TempDir
	File dir;

	/**
	 * Every call opens the same design path, so a later open sees what an earlier one stored
	 * before it was shut down.
	 */
	private ISDatabaseDef open() {
		return new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "design").getPath()));
	}

	@Test
	void fillsTheDesignDatabaseAndReadsItBackAfterReopening() throws Exception {
		ISDatabaseDef db = open();
		db.createVariable("INSTALL_DIR").setValue("/opt/app");
		ISVariableDef secret = db.createVariable("PASSWORD");
		// With the secret flag set, getValue still returns the plain text, but the stored value
		// that getValueInternal reads differs from it, as asserted after reopening.
		secret.setSecret(true);
		secret.setValue("s3cret");
		// The same key and category hold one value per locale.
		db.createString("Title", "Hello", "MyStrings", Locale.ENGLISH);
		db.createString("Title", "Bonjour", "MyStrings", Locale.FRENCH);
		ISInstallationTypeDef typical = db.createInstallationType("Typical");
		typical.attachFeature("core");
		typical.attachFeature("docs");
		db.createInstallationType("Minimal").attachFeature("core");

		ISEventDef event = db.createEvent("uuid1", "afterInstall");
		ISActionSequenceDef sequence = event.createActionSequence();
		// Parameters are stored by name and type, and the condition 1 = 2 is kept as text.
		ISActionDef set = sequence.addFixedAction(ISActionDef.SET_VARIABLE_FIXED_ACTION);
		set.createStringParameter("Variable Name", "INSTALL_DIR");
		set.createIntegerParameter("Count", 3);
		set.setCondition("1 = 2");
		sequence.addJavaAction("my.Actions", "run", ISActionDef.REFLECTION_INVOCATION_TYPE);

		// Everything created above is read back only after this shutdown and a fresh open.
		db.shutdown();

		db = open();
		assertEquals("/opt/app", db.getVariable("INSTALL_DIR").getValue());
		secret = db.getVariable("PASSWORD");
		assertEquals("s3cret", secret.getValue());
		assertNotEquals("s3cret", secret.getValueInternal());
		assertNull(db.getVariable("MISSING"));
		ISStringDef title = db.getString("Title", "MyStrings");
		assertEquals("Hello", title.getValue(Locale.ENGLISH));
		assertEquals("Bonjour", title.getValue(Locale.FRENCH));
		ISInstallationTypeDef[] types = db.getInstallationTypes();
		// Installation types come back in creation order, and their features come back in the
		// order they were attached.
		assertEquals("Typical", types[0].getName());
		assertArrayEquals(new String[] {"core", "docs"}, types[0].getFeatures());
		assertEquals("Minimal", types[1].getName());

		ISActionDef[] actions = db.getEventByUUID("uuid1").getActionSequence().getActions();
		assertEquals(2, actions.length);
		assertEquals("INSTALL_DIR", actions[0].getStringParameter("Variable Name"));
		assertEquals(3, actions[0].getIntegerParameter("Count"));
		assertEquals("1 = 2", actions[0].getCondition());
		// The Java action comes back as an ISJavaActionDef, so the cast holds.
		ISJavaActionDef java = (ISJavaActionDef)actions[1];
		assertEquals("my.Actions", java.getClassName());
		assertEquals("run", java.getMethodName());
		assertEquals(ISActionDef.REFLECTION_INVOCATION_TYPE, java.getInvocationType());

		db.shutdown();
	}

	@Test
	void opensAnOldDatabaseUnderTheNewColumnNames() {
		ConnectionDef conn = ConnectionDef.createHsqldbConnectionDef(new File(dir, "old").getPath());
		com.installshield.database.SQLProcessor old = new com.installshield.database.SQLProcessor(conn);
		// These tables use the older layout, with the key column named after its table. Opening
		// ISDatabaseDef on them must still find the variable.
		old.update("CREATE TABLE Event (Event VARCHAR(255))");
		old.update("CREATE TABLE Variable (Variable VARCHAR(255), Value VARCHAR(255), Secret CHAR(5), Global CHAR(5), Persisted CHAR(5))");
		old.update("INSERT INTO Variable VALUES (?,?,?,?,?)", new Object[] {"V", "x", "false", "true", "false"});

		ISDatabaseDef db = new ISDatabaseDef(conn);
		// The string true stored in the Global column reads back as isGlobal.
		assertTrue(db.getVariable("V").isGlobal());
		db.shutdown();
	}

	@Test
	void refusesDuplicateAndIllegalKeys() throws Exception {
		ISDatabaseDef db = open();
		db.createVariable("A");
		assertThrows(DuplicateKeyException.class, () -> db.createVariable("A"));
		// A name may not start with a digit or contain a hyphen.
		assertThrows(IllegalKeyNameException.class, () -> db.createVariable("1A"));
		assertThrows(IllegalKeyNameException.class, () -> db.createVariable("a-b"));
		db.createString("Key", "v", "Cat", Locale.ENGLISH);
		// The same key, category and locale is refused, unlike the English and French pair in the
		// first test.
		assertThrows(DuplicateKeyException.class, () -> db.createString("Key", "w", "Cat", Locale.ENGLISH));
		ISVariableDef b = db.createVariable("B");
		// Renaming is checked for duplicates too.
		assertThrows(DuplicateKeyException.class, () -> b.setName("A"));
		db.shutdown();
	}

	@Test
	void movingActionsKeepsEachOrderUnique() {
		ISDatabaseDef db = open();
		ISActionSequenceDef sequence = db.createEvent("u", "e").createActionSequence();
		ISActionDef[] a = new ISActionDef[4];
		for (int i = 0; i < a.length; i++) {
			a[i] = sequence.addFixedAction(ISActionDef.LOG_ACTION);
		}
		// Starting from a0 a1 a2 a3, this move gives a3 a0 a1 a2, and moveLast then gives a3 a1 a2
		// a0. The two moves after that end in the order noted below.
		a[3].moveBefore(a[0]);
		a[0].moveLast();
		a[1].moveBefore(null);
		a[3].moveBefore(a[0]);
		// a1 a2 a3 a0
		ISActionDef[] actions = sequence.getActions();
		int[] expected = {a[1].getActionId(), a[2].getActionId(), a[3].getActionId(), a[0].getActionId()};
		for (int i = 0; i < actions.length; i++) {
			assertEquals(expected[i], actions[i].getActionId());
			// Order numbers run from 1 to 4 with no gap or repeat after the moves.
			assertEquals(i + 1, actions[i].getOrder());
		}
		db.shutdown();
	}
}
