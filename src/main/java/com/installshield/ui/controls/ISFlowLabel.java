package com.installshield.ui.controls;

/**
 * setLabelFor takes a control name rather than a reference, which matches the name lookups on
 * ISContainer.
 */
public interface ISFlowLabel extends ISControl {

    /**
     * Get the text that will be presented to the user.
     */
    String getText();

    /**
     * Set the name of the control that this label is for.
     */
    void setLabelFor(String controlName);

    /**
     * Set the text that will be presented to the user.
     */
    void setText(String text);

}
