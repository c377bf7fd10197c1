package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;

/**
 * Base of the event definitions (project, control and dialog events). Each maps its event to an
 * Action_Sequence row through a column of its own table, which the subclasses read and write.
 */
public abstract class ISBaseEventDef extends SQLProcessor {

	ISBaseEventDef(ConnectionDef connectionDef) {
		super(connectionDef);
	}

	/**
	 * Creates a new, empty action sequence and makes it the one this event runs. A sequence the
	 * event had before stays in the database but is no longer used by the event.
	 *
	 * @return the new action sequence
	 */
	public ISActionSequenceDef createActionSequence() {
		beginTransaction();
		// The sequence row is inserted before the event points to it, and both happen in one
		// transaction. The event never refers to a missing row.
		int id = newIntId("Action_Sequence", "ActionSequence", 1);
		update(SQL.CREATE_ACTION_SEQUENCE, pack(id));
		setActionSequence(new Integer(id));
		commitTransaction();

		// Built after the commit, over the id just written.
		return new ISActionSequenceDef(getConnectionDef(), new Integer(id));
	}

	/**
	 * Returns the action sequence that is used by this event.
	 *
	 * @return the action sequence, or null if there is none
	 */
	public abstract ISActionSequenceDef getActionSequence();

	/**
	 * Sets the database id of the action sequence for this event.
	 *
	 * @param actionSequence the id, or null for none
	 */
	public abstract void setActionSequence(Integer actionSequence);

	private static class SQL extends ISTableConst {
		private static final String CREATE_ACTION_SEQUENCE = "INSERT INTO Action_Sequence (ActionSequence) VALUES (?)";
	}
}
