/*
 * Control that stores an optional sequence id as the string property "SequenceId", read by
 * getSequenceId and written by setSequenceId.
 */
package com.installshield.database.designtime.condenser;

import com.installshield.database.ConnectionDef;
import com.installshield.database.QueryResultException;
import com.installshield.database.designtime.ISControlDef;

public class ISCondenserProductControlDef extends ISControlDef {

	private static final String SEQUENCE_ID = "SequenceId";
	

	public ISCondenserProductControlDef(ConnectionDef connectionDef, int controlId) {
		super(connectionDef, controlId);
	}


	public String getSequenceId() {
		// Stays null if the property lookup throws QueryResultException, so callers get null
		// instead of an exception.
		String value = null;
		try {
			value = getStringProperty(SEQUENCE_ID);
		}
		catch (QueryResultException e) {
			// leave as null
		}

		return value;
	}
	public void setSequenceId(String ID) {
		setStringProperty(SEQUENCE_ID, ID);
	}
}
