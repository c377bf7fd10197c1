/*
 * Stores the settings of a progress control (colors, detail wrapping, progress visibility, color
 * override and cancel button name) as named properties through the inherited string and boolean
 * property accessors. initControlProperties seeds defaults, and clone copies each setting onto a
 * new control.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

public class ISStandardProgressDef extends ISProgressDef {
    private static final String DEFAULT_PROGRESS_BG_COLOR = "SystemColor.window";
    private static final String DEFAULT_PROGRESS_FG_COLOR = "SystemColor.activeCaption";
    /**
     * These keys name the stored properties; renaming one makes getters miss values already saved
     * under the old key.
     */
    private static final String BACKGROUND_COLOR = "BG_COLOR";
    private static final String FOREGROUND_COLOR = "FG_COLOR";
    private static final String WRAP_DETAIL = "WRAP_DETAIL";
    private static final String OVERRIDE_COLORS = "OVERRIDE_COLORS";
    private static final String SHOW_PROGRESS = "SHOW_PROGRESS";
    private static final String CANCEL_BUTTON_NAME = "CANCEL_BUTTON_NAME";
    
    public ISStandardProgressDef(ConnectionDef c, int id) {
        super(c,id);
    }
    
    /**
     * super.clone creates the base control under newParent; a new wrapper is then built on its id,
     * and each setting is copied by getter/setter pairs, with the type recorded as this runtime
     * class name.
     */
    public Object clone(ISContainerDef newParent) {
        ISControlDef newControlBase = (ISControlDef)super.clone(newParent);

        ISStandardProgressDef clone = new ISStandardProgressDef(getConnectionDef(), newControlBase.getId());

        clone.setOverrideSwingColors(getOverrideSwingColors());
        clone.setProgressBackground(getProgressBackground());
        clone.setProgressForeground(getProgressForeground());
        clone.setWrapDetail(getWrapDetail());
        clone.setShowProgress(getShowProgress());
        clone.setCancelButtonName(getCancelButtonName());
        clone.setType(getClass().getName());

        return clone;
    }
	    
    /**
     * Any exception from the lookup is swallowed, so a missing or unreadable property yields
     * "cancel" rather than failing.
     */
    public String getCancelButtonName() {

        String btnName = null;
        try {

            btnName = getStringProperty(CANCEL_BUTTON_NAME);

        } catch (Exception ex) {}
        
        if (btnName == null) {

            btnName = "cancel";
        }

        return btnName;
    }
	
    public boolean getOverrideSwingColors() {
        return getBooleanProperty(OVERRIDE_COLORS);
    }
    
    public String getProgressBackground() {
        return getStringProperty(BACKGROUND_COLOR);
    }
    
    public String getProgressForeground() {
        return getStringProperty(FOREGROUND_COLOR);
    }

    public boolean getShowProgress() {
        return getBooleanProperty(SHOW_PROGRESS);
    }

    public boolean getWrapDetail() {
        return getBooleanProperty(WRAP_DETAIL);
    }
    
    /**
     * The cancel button name is not seeded here; getCancelButtonName supplies "cancel" until it is
     * set.
     */
    protected void initControlProperties(ISDatabaseDef db) {
        setProgressBackground(DEFAULT_PROGRESS_BG_COLOR);
        setProgressForeground(DEFAULT_PROGRESS_FG_COLOR);
        setWrapDetail(false);
        setShowProgress(true);
        setOverrideSwingColors(false);
    }
	    
    public void setCancelButtonName(String btnName) {

        setStringProperty(CANCEL_BUTTON_NAME, btnName);
    }
	
    public void setOverrideSwingColors(boolean b) {
        setBooleanProperty(OVERRIDE_COLORS, b);
    }
    
    public void setProgressBackground(String s) {
        setStringProperty(BACKGROUND_COLOR, s);
    }
    
    public void setProgressForeground(String s) {
        setStringProperty(FOREGROUND_COLOR, s);
    }

    public void setShowProgress(boolean b) {
        setBooleanProperty(SHOW_PROGRESS, b);
    }

    public void setWrapDetail(boolean b) {
        setBooleanProperty(WRAP_DETAIL, b);
    }
}
