/*
 * Keeps a feature control's sequence setting as an integer control property. The setting is
 * INSTALL_SEQUENCE on initialization and is copied when the control is cloned.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

/**
 * This object represents a feature control.
 */
public class ISFeatureControlDef extends ISControlDef {

	/** The install sequence.  */
	public final static int INSTALL_SEQUENCE = 1;
	/** The uninstall sequence.  */
	public final static int UNINSTALL_SEQUENCE = 2;

	private static final String SEQUENCE_PROPERTY = "SEQUENCE";

/**
 * ISFeatureControlDef constructor.
 */
public ISFeatureControlDef(ConnectionDef con, int id) {
	super(con, id);
}

    public Object clone(ISContainerDef container){
        ISFeatureControlDef retValue = null;
        ISControlDef thisControl = (ISControlDef)super.clone(container);
		
        retValue = new ISFeatureControlDef(getConnectionDef(), thisControl.getId());
        retValue.setType(this.getClass().getName());
		// The copy gets its own stored sequence under its new id, matching this control's current
		// one.
		retValue.setSequence(getSequence());
       
        return retValue;
	}

	public int getSequence() {
		return( getIntProperty(SEQUENCE_PROPERTY) );
	}
	/**
	 * Method performs initialization of control specific properties
	 * @param isdbd com.installshield.database.designtime.ISDatabaseDef
	 */
	protected void initControlProperties(ISDatabaseDef isdbd) {
		// New feature controls default to the install sequence until setSequence changes it.
		setSequence( INSTALL_SEQUENCE );
	}
	public void setSequence(int seq) {
		setIntProperty(SEQUENCE_PROPERTY, seq);
	}
}
