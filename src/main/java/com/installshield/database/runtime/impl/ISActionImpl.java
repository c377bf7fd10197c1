/*
 * Wraps an action definition for run-time callers. Each getter forwards to the definition at the
 * moment it is called, so a change to the definition shows in the next read. The database handle
 * is only stored, to be returned by getISDatabase.
 */
package com.installshield.database.runtime.impl;

import com.installshield.database.designtime.ISActionDef;
import com.installshield.database.runtime.ISAction;
import com.installshield.database.runtime.ISDatabase;

/**
 * Run-time view of an action; every value is read from its definition.
 */
public class ISActionImpl implements ISAction, ISDatabaseObject {
	private ISDatabase database;
	private ISActionDef actionDef;

	/**
	 * Both arguments are stored unchecked; a null definition makes every forwarding getter throw
	 * NullPointerException.
	 */
	public ISActionImpl(ISDatabase database, ISActionDef actionDef) {
		this.database = database;
		this.actionDef = actionDef;
	}

	/**
	 * Package-private, so other run-time classes of this package can reach the definition behind
	 * the run-time object.
	 */
	ISActionDef getActionDefinition() {
		return actionDef;
	}

	public int getActionKey() {
		return actionDef.getActionKey();
	}

	public int getActionType() {
		return actionDef.getActionType();
	}

	public boolean getBooleanParameter(String parameterName) {
		return actionDef.getBooleanParameter(parameterName);
	}

	public String getCondition() {
		return actionDef.getCondition();
	}

	public int getIntegerParameter(String parameterName) {
		return actionDef.getIntegerParameter(parameterName);
	}

	public ISDatabase getISDatabase() {
		return database;
	}

	public int getOrder() {
		return actionDef.getOrder();
	}

	public String getParam1() {
		return actionDef.getParam1();
	}

	public String getParam2() {
		return actionDef.getParam2();
	}

	public String[] getParameterNames() {
		return actionDef.getParameterNames();
	}

	public String getParameterType(String parameterName) {
		return actionDef.getParameterType(parameterName);
	}

	public String getStringParameter(String parameterName) {
		return actionDef.getStringParameter(parameterName);
	}

	/**
	 * Uses the definition's text, so the run-time action prints the same as its definition.
	 */
	public String toString() {
		return actionDef.toString();
	}
}
