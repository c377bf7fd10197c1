/*
 * Control with one boolean property, AUTO_SELECT, which starts false and is read and written
 * through the auto-selection accessors. clone copies the control under a new container and carries
 * the flag over.
 */
package com.installshield.database.designtime.condenser;

import com.installshield.database.ConnectionDef;
import com.installshield.database.designtime.ISContainerDef;
import com.installshield.database.designtime.ISControlDef;
import com.installshield.database.designtime.ISDatabaseDef;

public class ISPlatformControlDef extends ISControlDef {

	private static String AUTO_SELECT = "AUTO_SELECT"; // autoselection property

	
	public ISPlatformControlDef(ConnectionDef sqlConn, int controlId) {
		super(sqlConn, controlId);
	}


	public Object clone(ISContainerDef parent) {
		// The superclass creates the copy; its id is then wrapped in a new instance of this class,
		// the type is set to this class name, and the auto-select flag is copied across.
		ISControlDef clonedDef = (ISControlDef)super.clone(parent);
		ISPlatformControlDef cloned = new ISPlatformControlDef(getConnectionDef(), clonedDef.getId());
		cloned.setType(getClass().getName());
		cloned.setAutoSelection(getAutoSelection());
		return cloned;
	}


	public boolean getAutoSelection() {
		return getBooleanProperty(AUTO_SELECT);
	}


	protected void initControlProperties(ISDatabaseDef database) {
		// New controls start with auto-selection off.
		setAutoSelection(false);
	}


	public void setAutoSelection(boolean on) {
		setBooleanProperty(AUTO_SELECT, on);
	}

}
