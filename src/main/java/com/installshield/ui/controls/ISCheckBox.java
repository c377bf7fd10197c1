package com.installshield.ui.controls;

import com.installshield.database.runtime.ISVariable;

/**
 * 
 * This interface represents a proxy for a check box control.
 * The actual consumer of this interface is responsible for the 
 * look of the control, and uses the interface to get and set values
 * and to check its state.
 *
 */
public interface ISCheckBox extends ISControl {
    
    /**
     * User has selected the check box.
     */
    String CHECKED_EVENT = "checked";
    
    /**
     * User has unselected the check box.
     */
    String UNCHECKED_EVENT = "unchecked";
    
    /**
     * Get the text for the label.
     *
     * @return the text of the label
     */
    String getText();
    
    /**
     * Return the variable that is associated with this 
     * control, or null if there is no association.
     *
     * @return the variable associated with this control
     */
    ISVariable getVariable();
    
    /**
     * Get the selection state of the button.
     *
     * @return true if the button is selected
     */
    boolean isSelected();
    
    /**
     * Set the selection state of the button.
     *
     * @param selected the selection state of the button
     */
    void setSelected(boolean selected);
    
    /**
     * Set the text for this control.
     *
     * @param text the text of the label
     */
    void setText(String text);
}
