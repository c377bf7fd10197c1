package com.installshield.ui.controls;

/**
 * This represents Password control.  This control
 * is used for password entry.
 */
public interface ISPasswordControl extends ISControl {

    /**
     * The same strings as in ISTextField and ISBrowseControl, so a handler keyed on the name
     * serves all three controls.
     */
    String KEY_TYPED_EVENT = "keyTyped";
    String INSERT_UPDATE_EVENT = "insertUpdate";
    String CHANGED_UPDATE_EVENT = "changedUpdate";
    String REMOVE_UPDATE_EVENT = "removeUpdate";

    /**
     * Get the text of this control
     * 
     * @return The control's text
     */
    String getText();

    /**
     * @return Is this a valid password?
     */
    boolean isPasswordValid();

    /**
     * Set the text of this control
     * 
     * @param text the control's text
     */
    void setText(String text);

}
