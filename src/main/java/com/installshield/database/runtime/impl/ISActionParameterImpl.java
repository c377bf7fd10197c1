/*
 * Pairs an action parameter definition with the run-time database it belongs to.
 */
package com.installshield.database.runtime.impl;

import com.installshield.database.designtime.ISActionParameterDef;
import com.installshield.database.runtime.ISDatabase;

/**
 * Run-time view of a named parameter of an action.
 */
public class ISActionParameterImpl implements ISDatabaseObject {
	private ISDatabase database;
	private ISActionParameterDef parameterDef;

	public ISActionParameterImpl(ISDatabase database, ISActionParameterDef parameterDef) {
		this.database = database;
		this.parameterDef = parameterDef;
	}

	/**
	 * Package-private way for this package to reach the parameter's definition.
	 */
	ISActionParameterDef getActionParameterDefinition() {
		return parameterDef;
	}

	public ISDatabase getISDatabase() {
		return database;
	}
}
