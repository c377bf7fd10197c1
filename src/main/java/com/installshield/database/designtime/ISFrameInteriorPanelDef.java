package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

/**
 * The interior panel of a frame: the Control row of the frame, of this type, whose location,
 * size and colours every panel of the frame takes (see ISPanelDef). ISDatabaseDef.createFrame
 * creates it with the frame.
 */
public class ISFrameInteriorPanelDef extends ISControlDef {

	/**
	 * ISDatabaseDef.createFrame makes the row for this class, storing the class name as the row's
	 * Type.
	 */
	public ISFrameInteriorPanelDef(ConnectionDef connectionDef, int id) {
		super(connectionDef, id);
	}
}
