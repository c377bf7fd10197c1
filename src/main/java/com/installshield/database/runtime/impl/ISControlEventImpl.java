package com.installshield.database.runtime.impl;

import com.installshield.database.designtime.ISControlEventDef;
import com.installshield.database.runtime.ISDatabase;

/**
 * Run-time view of the event of a control, which the control dispatches when the user acts on
 * it.
 */
public class ISControlEventImpl extends ISBaseEventImpl {

	/**
	 * Only a control event definition is accepted here, so the base definition is always one.
	 */
	public ISControlEventImpl(ISDatabase database, ISControlEventDef eventDef) {
		super(database, eventDef);
	}
}
