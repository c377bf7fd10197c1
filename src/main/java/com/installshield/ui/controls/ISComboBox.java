package com.installshield.ui.controls;

/**
 * A drop-down list of values of which the user selects one.
 */
public interface ISComboBox extends ISControl {

    /**
     * Get the selected value, as displayed (resolved).
     */
    String getSelectedValue();
}
