package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.IllegalKeyNameException;

/**
 * This object represents a browse control.
 */
public class ISBrowseControlDef extends ISControlDef {

	/** The data type for directory selections.  */
	public final static int DIRECTORY_TYPE = 1;
	/** The data type for file selections.  */
	public final static int FILE_TYPE = 2;


	/**
	 * Each key names a row in the control's property store, so renaming one orphans values already
	 * saved under the old name.
	 */
	static final String CAPTION_PROPERTY = "BROWSE_CAPTION";
	static final String BUTTON_CAPTION_PROPERTY = "BUTTON_CAPTION";
	static final String SHOW_HIDDEN_PROPERTY = "SHOW_HIDDEN";
	static final String SELECTION_TYPE_PROPERTY = "SELECTION_TYPE";
	static final String SET_AS_INSTALL_DESTINATION_PROPERTY = "SET_AS_INSTALL_DESTINATION";

	/** Called when a key is typed and released in the text field. */
	public static final String KEY_TYPED_EVENT = "keyTyped";
	/** Called when text is entered in the text field. */
	public static final String INSERT_UPDATE_EVENT = "insertUpdate";
	/** Called when text is modified in the text field. */
	public static final String CHANGED_UPDATE_EVENT = "changedUpdate";
	/** Called when text is deleted in the text field. */
	public static final String REMOVE_UPDATE_EVENT = "removeUpdate";


/**
 * ISBrowseControlDef constructor.
 * @param con com.installshield.database.ConnectionDef
 * @param id int
 */
public ISBrowseControlDef(ConnectionDef con, int id) {
	super(con, id);
}

    /**
     * Copies only caption, button caption, hidden-file visibility, variable and selection type
     * onto a new control with the id the superclass clone produced. Unlike the other controls
     * here, this one never calls setType on the copy.
     */
    public Object clone(ISContainerDef container){
        ISControlDef thisControl = (ISControlDef)super.clone(container);
		ISBrowseControlDef retValue = new ISBrowseControlDef(getConnectionDef(), thisControl.getId());

		retValue.setCaption(getCaption());
        retValue.setButtonCaption(getButtonCaption());
        retValue.setShowHidden(getShowHidden());
        // The copy is bound to the same variable object rather than a new one, so both controls
        // read and write one file value.
        retValue.setVariable(getVariable());
	    retValue.setSelectionType(getSelectionType());

        return retValue;
	}

/**
 * Returns the text on the browse button.
 * @return String - The text on the browse button.
 */
public String getButtonCaption() {
	return(super.getStringProperty(BUTTON_CAPTION_PROPERTY));
}
/**
 * Returns the dialog title for the directory or file chooser.
 * @return String - A dialog title for the directory or file chooser.
 */
public String getCaption() {
	return(super.getStringProperty(CAPTION_PROPERTY));
}
/**
 * Returns the name of the file or directory associated with this browse control.
 * @return String - The name of the file or directory associated with this browse control.
 */
public String getFile() {
	// With no variable bound the file is reported as null instead of throwing.
	ISVariableDef var = getVariable();
	if (var == null)
		 return(null);
	else
		 return(var.getValue());
}
/**
 * Returns the selection type for this browse control.
 * @return int - The selection type for this browse control.
 */
public int getSelectionType() {
	return(super.getIntProperty(SELECTION_TYPE_PROPERTY));
}
/**
 * Returns the state of hidden files visibility.
 * @return boolean - The state of hidden files visibility.
 */
public boolean getShowHidden() {
	return(super.getBooleanProperty(SHOW_HIDDEN_PROPERTY));
}
/**
 * Returns the variable associated with this browse control.
 * @return com.installshield.database.designtime.ISVariableDef - The variable associated with this browse control.
 */
public ISVariableDef getVariable() {
	// The browse control's variable is stored under the "SelectionType" slot, the same slot
	// setVariable writes; both strings must match.
	return(super.getVariableByType("SelectionType"));
}
/**
 * Method performs initialization of control specific properties
 * @param isdbd com.installshield.database.designtime.ISDatabaseDef
 */
protected void initControlProperties(ISDatabaseDef isdbd) {
	// Defaults make a directory chooser with hidden files not shown.
	this.setCaption("Select Directory");
	this.setButtonCaption("Browse");
    this.setShowHidden(false);
    this.setSelectionType(DIRECTORY_TYPE);

	ISVariableDef var = null;
	try {
	    // The variable name is tied to the control id, so a control recreated with the same id
	    // reuses the existing variable instead of creating a second one.
	    var = isdbd.getVariable("Variable_Destination"+getId());
        if (var != null)
			this.setVariable(var);
		else {
			// If creation fails with a duplicate or illegal name, the trace is printed and the
			// control is left with no variable, so getFile returns null and setFile does nothing.
			var = isdbd.createVariable("Variable_Destination"+getId());
			this.setVariable(var);
		}
    } catch (DuplicateKeyException e) {
	    e.printStackTrace();
	} catch (IllegalKeyNameException e) {
	    e.printStackTrace();
	}
}
/**
 * Sets the file browse button's caption.
 * @param caption java.lang.String - The text on the browse button.
 */
public void setButtonCaption(String caption) {
	super.setStringProperty(BUTTON_CAPTION_PROPERTY, caption);
}
/**
 * Sets the dialog title for the directory or file chooser.
 * @param caption java.lang.String - The dialog title for the directory or file chooser.
 */
public void setCaption(String caption) {
	super.setStringProperty(CAPTION_PROPERTY, caption);
}
/**
 * Sets the name of the file or directory associated with this browse control.
 * @param val java.lang.String - The name of the file or directory associated with this browse control.
 */
public void setFile(String val) {
	
	ISVariableDef var = getVariable();

	// With no variable bound the value is silently dropped.
	if (var != null)
		var.setValue(val);
	
}
/**
 * Sets the selection type for this browse control.
 * @param selectionType int - The selection type for this browse control.
 */
public void setSelectionType(int selectionType) {
	super.setIntProperty(SELECTION_TYPE_PROPERTY, selectionType);
}
/**
 * Sets the state of hidden files visibility.
 * @param showHidden boolean - The state of hidden file visibility.
 */
public void setShowHidden(boolean showHidden) {
	super.setBooleanProperty(SHOW_HIDDEN_PROPERTY, showHidden);
}
/**
 * Sets the variable associated with this browse control.  
 * @param var com.installshield.database.designtime.ISVariableDef - The variable associated with this browse control.
 */
public void setVariable(ISVariableDef var) {
	super.setVariable(var, "SelectionType");
}
}
