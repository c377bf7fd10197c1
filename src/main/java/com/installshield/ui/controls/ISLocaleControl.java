package com.installshield.ui.controls;

import java.util.Locale;

/**
 * This is a control that allows multiple selection of
 * locales. Behavior and appearance are defined by implementers.
 *
 */
public interface ISLocaleControl {
    
    /**
     * Get the value of autoSelect, a property that checks the first
     * available field for a VM locale.
     */
    boolean getAutoSelect();
    
    /**
     * The actual locales selected, as Java locales.
     *
     * @return the selected Java locales
     */
    Locale[] getSelectedLocales();
    
    /**
     * Are multiple locales allowed to be chosen? This attribute
     * might be resolvable at run time.
     */
    boolean isMultipleSelection();
    
    /**
     * Set the value of autoSelect, a property that checks the first
     * available field for a VM locale.
     */
    void setAutoSelect(boolean autoSelect);
    
    /**
     * Are multiple locales allowed to be chosen? This attribute
     * might be resolvable at run time.
     */
    void setMultipleSelection(boolean multipleSelection);
}
