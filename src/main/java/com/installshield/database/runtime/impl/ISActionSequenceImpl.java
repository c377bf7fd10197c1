/*
 * Builds run-time actions on demand from a sequence definition. getFirstAction and getNextAction
 * each read the definition's action list again and wrap a fresh object around the chosen entry, so
 * nothing is cached. Two calls for the same action return distinct objects.
 */
package com.installshield.database.runtime.impl;

import com.installshield.database.designtime.ISActionDef;
import com.installshield.database.designtime.ISActionSequenceDef;
import com.installshield.database.designtime.ISJavaActionDef;
import com.installshield.database.runtime.ISAction;
import com.installshield.database.runtime.ISActionSequence;
import com.installshield.database.runtime.ISDatabase;

/**
 * Run-time view of an action sequence: its actions, in their order, as ISActionImpl (or
 * ISJavaActionImpl for Java actions).
 */
public class ISActionSequenceImpl implements ISActionSequence, ISDatabaseObject {
	private ISDatabase database;
	private ISActionSequenceDef sequenceDef;

	public ISActionSequenceImpl(ISDatabase database, ISActionSequenceDef sequenceDef) {
		this.database = database;
		this.sequenceDef = sequenceDef;
	}

	/**
	 * Java action definitions get the Java-specific wrapper so callers can cast to ISJavaAction;
	 * every other kind gets the plain wrapper.
	 */
	private ISAction createAction(ISActionDef def) {
		if (def instanceof ISJavaActionDef) {
			return new ISJavaActionImpl(database, (ISJavaActionDef)def);
		}
		return new ISActionImpl(database, def);
	}

	ISActionSequenceDef getActionSequenceDefinition() {
		return sequenceDef;
	}

	public ISAction getFirstAction() {
		ISActionDef[] actions = sequenceDef.getActions();
		// An empty list gives null, which marks an empty sequence.
		return (actions.length == 0) ? null : createAction(actions[0]);
	}

	public ISDatabase getISDatabase() {
		return database;
	}

	/**
	 * Returns the first action whose order is after the given action's.
	 */
	public ISAction getNextAction(ISAction action) {
		// Steps by order value, not by object identity. It returns the first entry, in list order,
		// whose order is greater than the given one. For example, with orders 1, 3 and 5 listed
		// and an action of order 3, it returns the action of order 5. Given 5, it returns null.
		int order = action.getOrder();
		ISActionDef[] actions = sequenceDef.getActions();
		for (int i = 0; i < actions.length; i++) {
			if (actions[i].getOrder() > order) {
				return createAction(actions[i]);
			}
		}
		return null;
	}
}
