package com.installshield.database.runtime;

/**
 * Something that can be triggered at run time: a project event, or an event of a control or a
 * dialog. Triggering it runs its action sequence.
 */
public interface ISBaseEvent {

	/**
	 * Gets the action sequence this event runs.
	 *
	 * @return the action sequence, or null if the event has none
	 */
	public ISActionSequence getActionSequence();
}
