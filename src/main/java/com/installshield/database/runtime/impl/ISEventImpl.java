/*
 * Presents a project event's name and UUID by reading the definition that ISBaseEventImpl holds,
 * cast back to ISEventDef.
 */
package com.installshield.database.runtime.impl;

import com.installshield.database.designtime.ISEventDef;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.ISEvent;

/**
 * Run-time view of a project event.
 */
public class ISEventImpl extends ISBaseEventImpl implements ISEvent {

	public ISEventImpl(ISDatabase database, ISEventDef eventDef) {
		super(database, eventDef);
	}

	ISEventDef getEventDefinition() {
		// The constructor accepts only an ISEventDef, and the base class sets its definition only
		// in its constructor, so this cast holds.
		return (ISEventDef)getBaseEventDefinition();
	}

	public String getName() {
		return getEventDefinition().getName();
	}

	public String getUUID() {
		return getEventDefinition().getUUID();
	}
}
