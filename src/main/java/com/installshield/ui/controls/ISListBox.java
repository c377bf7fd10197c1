package com.installshield.ui.controls;

/**
 * A list of values of which the user selects one.
 */
public interface ISListBox extends ISControl {

    /**
     * Get the selected value, as displayed (resolved).
     */
    String getSelectedValue();
}
