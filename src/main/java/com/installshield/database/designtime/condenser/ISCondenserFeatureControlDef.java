/*
 * Feature control with one integer property, SEQUENCE, which getSequence and setSequence read and
 * write; initControlProperties sets it to CONDENSER_SEQUENCE, 3.
 */
package com.installshield.database.designtime.condenser;

import com.installshield.database.ConnectionDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISFeatureControlDef;

public class ISCondenserFeatureControlDef extends ISFeatureControlDef {
	private static final String SEQUENCE_PROPERTY = "SEQUENCE";
	public static final int CONDENSER_SEQUENCE = 3;
	
	
	public ISCondenserFeatureControlDef(ConnectionDef sqlConn, int controlId) {
		super(sqlConn, controlId);
	}
	
	public int getSequence() {
		return getIntProperty(SEQUENCE_PROPERTY);
	}
	
	/**
	 * A new control starts with sequence 3.
	 */
	protected void initControlProperties(ISDatabaseDef database) {
		setSequence(CONDENSER_SEQUENCE);
	}
	
	public void setSequence(int newSequence) {
		setIntProperty(SEQUENCE_PROPERTY, newSequence);
	}
}
