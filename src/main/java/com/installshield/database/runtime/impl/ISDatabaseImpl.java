/*
 * Answers run-time requests by reading the wrapped design database on every call; nothing is
 * cached, so a change to the definition shows up in the next answer. The four create methods share
 * one helper that creates the variable and then sets its global and persisted flags. Event lookups
 * wrap each matching definition in a new ISEventImpl. The value setters find the variable by name
 * and throw ISDatabaseException when none exists, while the getters return null.
 */
package com.installshield.database.runtime.impl;

import com.installshield.database.DuplicateKeyException;
import com.installshield.database.ISDatabaseException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISEventDef;
import com.installshield.database.designtime.ISVariableDef;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.ISEvent;
import com.installshield.database.runtime.ISVariable;

import java.io.File;
import java.util.Vector;

/**
 * The run-time view of a design database: variables are the design variables themselves, and
 * events come as ISEventImpl, which the EventDispatcher runs.
 */
public class ISDatabaseImpl implements ISDatabase {
	private ISDatabaseDef databaseDef;

	public ISDatabaseImpl(ISDatabaseDef databaseDef) {
		this.databaseDef = databaseDef;
	}

	public ISVariable createGlobalPersistedVariable(String name) throws DuplicateKeyException, IllegalKeyNameException {
		return createVariable(name, true, true);
	}

	public ISVariable createGlobalVariable(String name) throws DuplicateKeyException, IllegalKeyNameException {
		return createVariable(name, true, false);
	}

	public ISVariable createLocalPersistedVariable(String name) throws DuplicateKeyException, IllegalKeyNameException {
		return createVariable(name, false, true);
	}

	public ISVariable createLocalVariable(String name) throws DuplicateKeyException, IllegalKeyNameException {
		return createVariable(name, false, false);
	}

	/**
	 * The definition creates the variable and throws DuplicateKeyException or
	 * IllegalKeyNameException for a bad or taken name; the flags are set only once it exists, and
	 * the definition's own object is returned.
	 */
	private ISVariable createVariable(String name, boolean global, boolean persisted)
			throws DuplicateKeyException, IllegalKeyNameException {
		ISVariableDef variable = databaseDef.createVariable(name);
		variable.setGlobal(global);
		variable.setPersisted(persisted);
		return variable;
	}

	/**
	 * Each call builds new wrappers, so two calls give different objects for the same event; an
	 * empty event list gives an empty array.
	 */
	public ISEvent[] getAllEvents() {
		ISEventDef[] defs = databaseDef.getEvents();
		ISEvent[] events = new ISEvent[defs.length];
		for (int i = 0; i < defs.length; i++) {
			events[i] = new ISEventImpl(this, defs[i]);
		}
		return events;
	}

	public ISDatabaseDef getDatabaseDef() {
		return databaseDef;
	}

	/**
	 * Returns the first event of that name, or null.
	 */
	public ISEvent getEventByName(String name) {
		ISEventDef[] defs = databaseDef.getEvents();
		for (int i = 0; i < defs.length; i++) {
			// The match is exact and case-sensitive, and the first event in definition order wins;
			// a null name matches nothing, so the result is null.
			if (defs[i].getName().equals(name)) {
				return new ISEventImpl(this, defs[i]);
			}
		}
		return null;
	}

	public ISEvent getEventByUUID(String uuid) {
		ISEventDef def = databaseDef.getEventByUUID(uuid);
		return (def == null) ? null : new ISEventImpl(this, def);
	}

	/**
	 * Returns the variables marked global.
	 */
	public ISVariableDef[] getGlobalVariables() {
		ISVariableDef[] all = databaseDef.getVariables();
		// The Vector keeps definition order; with no global variable the result is an empty array,
		// not null.
		Vector selected = new Vector();
		for (int i = 0; i < all.length; i++) {
			if (all[i].isGlobal()) {
				selected.addElement(all[i]);
			}
		}
		return (ISVariableDef[])selected.toArray(new ISVariableDef[selected.size()]);
	}

	/**
	 * Returns the name of the database's files, without folder and extension (for a database
	 * restored from isdb.save, the name it was restored under).
	 */
	public String getJarName() {
		String file = databaseDef.getConnectionDef().getDatabaseFile();
		// Only the last path element is kept: "dist/data/setup" gives "setup". Without a database
		// file the result is null.
		return (file == null) ? null : new File(file).getName();
	}

	/**
	 * Returns the variables marked persisted and not global.
	 */
	public ISVariableDef[] getLocalPersistedVariables() {
		ISVariableDef[] all = databaseDef.getVariables();
		Vector selected = new Vector();
		for (int i = 0; i < all.length; i++) {
			// A variable that is both global and persisted is left out here and appears in
			// getGlobalVariables instead.
			if (all[i].isPersisted() && !all[i].isGlobal()) {
				selected.addElement(all[i]);
			}
		}
		return (ISVariableDef[])selected.toArray(new ISVariableDef[selected.size()]);
	}

	public ISVariable getVariable(String name) {
		return databaseDef.getVariable(name);
	}

	public String getVariableValue(String name) {
		ISVariableDef variable = databaseDef.getVariable(name);
		// An unknown name gives null here, while the setters below throw.
		return (variable == null) ? null : variable.getValue();
	}

	public ISVariableDef[] getVariables() {
		return databaseDef.getVariables();
	}

	/**
	 * Each setVariableValue overload finds the variable through findVariable, so an unknown name
	 * fails in the same way for every value type.
	 */
	public void setVariableValue(String name, int value) throws ISDatabaseException {
		findVariable(name).setValue(value);
	}

	public void setVariableValue(String name, long value) throws ISDatabaseException {
		findVariable(name).setValue(value);
	}

	public void setVariableValue(String name, String value) throws ISDatabaseException {
		findVariable(name).setValue(value);
	}

	public void setVariableValue(String name, boolean value) throws ISDatabaseException {
		findVariable(name).setValue(value);
	}

	/**
	 * Returns the variable of that name.
	 *
	 * @throws ISDatabaseException if there is none
	 */
	private ISVariableDef findVariable(String name) throws ISDatabaseException {
		ISVariableDef variable = databaseDef.getVariable(name);
		if (variable == null) {
			throw new ISDatabaseException("variable not found: " + name);
		}
		return variable;
	}
}
