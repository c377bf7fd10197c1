package com.installshield.database.runtime.impl;

import com.installshield.database.runtime.ISDatabase;

/**
 * A run-time object of the installer database that knows the database it came from, so code that
 * is handed the object (the engine, the fixed actions) can look up other entries there.
 */
public interface ISDatabaseObject {

	/**
	 * Gets the database this object belongs to.
	 */
	public ISDatabase getISDatabase();
}
