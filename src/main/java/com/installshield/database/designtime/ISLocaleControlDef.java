/*
 * Models a locale selection control through two boolean properties, auto-select and
 * multiple-select, read and written with the inherited property accessors. A new control starts
 * with auto selection off and multiple selection on; clone copies both flags onto a wrapper over
 * the newly cloned row.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

/**
 * Represents a locale selection control.
 */
public class ISLocaleControlDef extends ISControlDef {

    /**
     * Property keys under which the two flags are stored.
     */
    private static String
        AUTO_SELECT = "AUTO_SELECT",
        MULTIPLE_SELECT = "MULTIPLE_SELECT";

    public ISLocaleControlDef(ConnectionDef databaseConnection, int dialogId) {
        super(databaseConnection, dialogId);
    }

    public Object clone(ISContainerDef newParent) {
        ISControlDef clonedControl = (ISControlDef) super.clone(newParent);
        
        ISLocaleControlDef languageControl =
            new ISLocaleControlDef(getConnectionDef(), clonedControl.getId());

        // The type is set to this object's runtime class name so the cloned row records the same
        // control class.
        languageControl.setType(getClass().getName());

        languageControl.setAutoSelection(getAutoSelection());

        languageControl.setMultipleSelection(getMultipleSelection());

        return languageControl;
    }

    public boolean getAutoSelection() {
        return getBooleanProperty(AUTO_SELECT);
    }

    public boolean getMultipleSelection() {
        return getBooleanProperty(MULTIPLE_SELECT);
    }

    protected void initControlProperties(ISDatabaseDef target) {
        
        setAutoSelection(false);
        setMultipleSelection(true);
    }

    public void setAutoSelection(boolean bAutoSelect) {
        setBooleanProperty(AUTO_SELECT, bAutoSelect);
    }

    public void setMultipleSelection(boolean bMultipleSelect) {
        setBooleanProperty(MULTIPLE_SELECT, bMultipleSelect);
    }
}
