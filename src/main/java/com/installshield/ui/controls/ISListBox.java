package com.installshield.ui.controls;

import com.installshield.database.runtime.ISVariable;

/**
 * A list of values of which the user selects one.
 */
public interface ISListBox extends ISControl {

    /**
     * The user selected another value. The name matches the definition's event.
     */
    String SELECTION_CHANGED_EVENT = "selectionChanged";

    /**
     * Get the selected value, as displayed (resolved).
     */
    String getSelectedValue();

    /**
     * Get the variable that holds the selected value, or null if there is none.
     */
    ISVariable getSelectedVariable();
}
