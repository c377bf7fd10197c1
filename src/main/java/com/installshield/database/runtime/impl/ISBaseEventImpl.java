package com.installshield.database.runtime.impl;

import com.installshield.database.designtime.ISActionSequenceDef;
import com.installshield.database.designtime.ISBaseEventDef;
import com.installshield.database.runtime.ISActionSequence;
import com.installshield.database.runtime.ISBaseEvent;
import com.installshield.database.runtime.ISDatabase;

/**
 * Run-time view of an event definition of any kind.
 */
public class ISBaseEventImpl implements ISBaseEvent, ISDatabaseObject {
	private ISDatabase database;
	private ISBaseEventDef eventDef;

	/**
	 * Both arguments are kept as given; getActionSequence reads the definition on each call, so
	 * later changes to it show.
	 */
	public ISBaseEventImpl(ISDatabase database, ISBaseEventDef eventDef) {
		this.database = database;
		this.eventDef = eventDef;
	}

	/**
	 * Each call gives a new view of the event's sequence; the engine and the dispatcher keep the
	 * one they started with.
	 */
	public ISActionSequence getActionSequence() {
		ISActionSequenceDef sequence = eventDef.getActionSequence();
		// A definition without a sequence gives null, which the dispatcher takes as an event with
		// nothing to run.
		return (sequence == null) ? null : new ISActionSequenceImpl(database, sequence);
	}

	/**
	 * Package access; subclasses cast it to their own definition type.
	 */
	ISBaseEventDef getBaseEventDefinition() {
		return eventDef;
	}

	public ISDatabase getISDatabase() {
		return database;
	}
}
