package com.installshield.ui.controls;

import com.installshield.database.runtime.ISVariable;

/**
 * 
 * This interface represents a proxy for a radio button control, where the
 * actual consumer is responsible for drawing the control, and uses the interface
 * to get, set and check its state.
 *
 */
public interface ISRadioButton extends ISControl {
    
    /**
     * User has selected this radio button.
     */
    String CHECKED_EVENT = "checked";
    
    /**
     * User has unselected this radio button.
     */
    String UNCHECKED_EVENT = "unchecked";
    
    /**
     * Get the radio group that this button belongs to. The value may
     * be resolved at run time.
     */
    String getRadioGroup();
    
    /**
     * Get the text of the radio button.
     */
    String getText();
    
    /**
     * Convenience method. Return the variable that is associated with this 
     * control, or null if there is no association.
     */
    ISVariable getVariable();
    
    /**
     * Get the value of Selected.
     */
    boolean isSelected();
    
    /**
     * Set the radio group that this button belongs to. The value may
     * be resolved at run time.
     */
    void setRadioGroup(String radioGroup);
    
    /**
     * Set the text of the radio button.
     */
    void setText(String text);
    
    /**
     * Pairs with isSelected. CHECKED_EVENT and UNCHECKED_EVENT use the same strings as ISCheckBox,
     * so the event name alone does not show which kind of control raised it.
     */
    void setSelected(boolean selected);
}
