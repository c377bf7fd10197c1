package com.installshield.ui.controls;

public interface ISButton extends ISControl {
    /**
     * Event name for a click. Control events are looked up by this exact string, so renaming the
     * value breaks the match with existing definitions.
     */
    String BUTTON_CLICKED_EVENT = "buttonClicked";

    /**
     * The button's text
     */
    String getText();
    /**
     * Get the value of defaultButton, a property that indicates that
     * this button should be connected to the jdk default button to be activated
     * when the user presses the return key. This functionality has no effect on text
     * controls.
     */
    boolean isDefaultButton();
    /**
     * Set the value of defaultButton, a property that indicates that this button
     * should be connected to the jdk default button to be activated when the user presses
     * the return key. This functionality has no effect on text controls.
     */
    void setDefaultButton(boolean defaultButton);
    /**
     * The button's text
     */
    void setText(String text);
}
