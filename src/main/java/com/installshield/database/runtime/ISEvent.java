package com.installshield.database.runtime;

/**
 * A project event: one row of the Event table, known by its UUID and its name.
 */
public interface ISEvent extends ISBaseEvent {

	/**
	 * Gets the name (the description) of this event.
	 */
	public String getName();

	/**
	 * Gets the UUID that identifies this event.
	 */
	public String getUUID();
}
