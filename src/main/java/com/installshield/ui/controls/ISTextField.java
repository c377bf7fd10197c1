package com.installshield.ui.controls;

import com.installshield.database.runtime.ISVariable;

/**
 * 
 * This interface represents a simple text field control. 
 *
 */
public interface ISTextField extends ISControl {
    
	/**
	 * The same strings as in ISBrowseControl and ISPasswordControl. They match the Swing
	 * KeyListener and DocumentListener method names, so handlers keyed by name work for all three
	 * controls.
	 */
	String KEY_TYPED_EVENT = "keyTyped";
    String INSERT_UPDATE_EVENT = "insertUpdate";
    String CHANGED_UPDATE_EVENT = "changedUpdate";
    String REMOVE_UPDATE_EVENT = "removeUpdate";
    
    /**
     * Get the text of this control. Return
     * the actual text that is presented to the user. This method might be
     * resolved at run time.
     *
     * @return The contents of the text field
     */
    String getText();
    
    /**
     * Get the variable that is bound to this text field. The value of that
     * variable will be displayed in the text field. The value might be 
     * resolved at run time.
     *
     * @return The variable this field is bound to
     */
    ISVariable getVariable();
    
    /**
     * Set the text displayed in this text field.
     */
    void setText(String text);
}
