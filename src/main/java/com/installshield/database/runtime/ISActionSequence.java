package com.installshield.database.runtime;

/**
 * The ordered actions that an event runs. The engine walks them with getFirstAction and
 * getNextAction, and notifies this object when the sequence is done, so a caller waiting on it
 * wakes up.
 */
public interface ISActionSequence {

	/**
	 * Gets the first action of the sequence.
	 *
	 * @return the first action, or null if the sequence is empty
	 */
	public ISAction getFirstAction();

	/**
	 * Gets the action that follows the given one.
	 *
	 * @param action an action of this sequence
	 * @return the next action, or null if <i>action</i> is the last
	 */
	public ISAction getNextAction(ISAction action);
}
