/*
 * Pairs a Java class definition with the run-time database it came from; the package-private
 * accessor lets only this package's views reach the definition.
 */
package com.installshield.database.runtime.impl;

import com.installshield.database.designtime.ISJavaClassDef;
import com.installshield.database.runtime.ISDatabase;

/**
 * Run-time view of a Java class that actions call.
 */
public class ISJavaClassImpl implements ISDatabaseObject {
	private ISDatabase database;
	private ISJavaClassDef classDef;

	public ISJavaClassImpl(ISDatabase database, ISJavaClassDef classDef) {
		this.database = database;
		this.classDef = classDef;
	}

	ISJavaClassDef getJavaClassDefinition() {
		return classDef;
	}

	public ISDatabase getISDatabase() {
		return database;
	}
}
