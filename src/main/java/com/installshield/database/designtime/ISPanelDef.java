package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.IllegalKeyNameException;

import java.awt.Dimension;
import java.awt.Point;

/*
 * Represents a user interface page
 */

public class ISPanelDef extends ISContainerDef {
	
	/**
	 * Identifies the event fired from this class.
	 */
	public static final String QUERY_ENTER_EVENT = "queryEnter";
	
	/**
	 * Identifies the event fired from this class.
	 */
	public static final String INIT_UI_EVENT = "initializeUI";
	
	/**
	 * Identifies the event fired from this class.
	 */
	public static final String ENTERED_EVENT = "entered";
	
	/**
	 * Identifies the event fired from this class.
	 */
	public static final String EXITING_EVENT = "exiting";
	 
	/**
	 * Identifies the event fired from this class.
	 */
	public static final String QUERY_EXIT_EVENT = "queryExit";
	
	/**
	 * Identifies the event fired from this class.
	 */
	public static final String EXITED_EVENT = "exited";
	
	/**
	 * Identifies the event fired from this class.
	 */
	public static final String CONSOLE_INTERACTION_EVENT = "consoleInteraction";
	
	/**
	 * Identifies the event fired from this class.
	 */
	public static final String GENERATE_OPTIONS_ENTRIES_EVENT = "generateOptionsEntries";
	 
	/**
	 * Identifies the event fired from this class.
	 */
	public static final String SILENT_EXECUTE_EVENT = "silentExecute";

    private ISFrameDef iuFrame = null;

    public ISPanelDef(ConnectionDef databaseConnection, int rowId, ISFrameDef iuFrame) {
        super(databaseConnection, rowId);

        this.iuFrame = iuFrame;
    }
    public String getBackgroundColor() {
        // Colors, location and size come from the frame interior, not from the Dialog row; all of
        // these throw while no frame is set.
        return iuFrame.getFrameInterior().getBackgroundColor();
    }
    public String getForegroundColor() {
        return iuFrame.getFrameInterior().getForegroundColor();
    }
    public int getHeight() {
        return iuFrame.getFrameInterior().getSize().height;
    }
    public ISFrameDef getIUFrame() {
        return iuFrame;
    }
    /**
     * Returns the internal name of this dialog.
     *
     * @return java.lang.String
     */
    public String getInternalName() {
        String retval = queryString(SQL.GET_INTERNAL_NAME, pack(getId()));

        return retval;
    }

    public Point getLocation() {
        return iuFrame.getFrameInterior().getLocation();
    }
    public Dimension getSize() {
        return iuFrame.getFrameInterior().getSize();
    }
    public int getWidth() {
        return iuFrame.getFrameInterior().getSize().width;
    }
    /**
     * Size comes only from the frame, so this setter and the other size setters store nothing.
     */
    public void setHeight(int newHeight) {
    }
    public void setIUFrame(ISFrameDef newIUFrame) {
        iuFrame = newIUFrame;
    }
    /**
     * Sets the dialog name.
     *
     * @param internalName java.lang.String
     * @exception com.installshield.database.DuplicateKeyException This exception will be thrown if the name is a duplicate.
     * @exception com.installshield.database.IllegalKeyNameException This exception will be thrown if the name is illegal.
     */
    public void setInternalName(String internalName)
            throws DuplicateKeyException, IllegalKeyNameException {
        // check for illegal name
        validate(internalName);

        // check for duplicate names
        int count = queryInt(
                SQL.COUNT_DIALOGS_BY_INTERNAL_NAME,
                pack     (
                        internalName,
                        getId()));
        // The count excludes this dialog, so setting the name a dialog already has is allowed;
        // validation runs before the query, so an illegal name never reaches the database.
        if (count > 0)
            throw new DuplicateKeyException(internalName);

        // set the name
        update(SQL.SET_INTERNAL_NAME, pack(internalName, getId()));
    }

    

    public void setSize(Dimension newSize) {
    }
    public void setWidth(int newWidth) {
    }

    private static class SQL extends ISTableConst
    {
        private static final String
        	GET_INTERNAL_NAME =
            	"SELECT InternalName FROM Dialog WHERE DialogId=? ",
            COUNT_DIALOGS_BY_INTERNAL_NAME =
            	"SELECT COUNT(*) FROM Dialog WHERE InternalName=? " +
            	" AND DialogId<>? ",
            SET_INTERNAL_NAME =
            	"UPDATE Dialog SET InternalName=? " + " WHERE DialogId=? ",
            GET_PANEL_TYPE = "SELECT Class FROM Dialog WHERE DialogId=? ";
    }
}
