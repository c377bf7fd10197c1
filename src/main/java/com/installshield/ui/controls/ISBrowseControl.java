package com.installshield.ui.controls;

import com.installshield.database.runtime.ISVariable;

/**
 * 
 * This interface represents a simple control used to browse for
 * directories and/or files. The look of the component is maintained by
 * the controller.
 *
 */
public interface ISBrowseControl extends ISControl {
    
    /**
     * Prompt for a directory.
     */
    int DIRECTORY_TYPE = 1;
    
    /**
     * Prompt for a file.
     */
    int FILE_TYPE = 2;
    
    /**
     * These strings are the same as in ISTextField and ISPasswordControl, and they match the Swing
     * KeyListener and DocumentListener method names. Handlers that key on the name therefore
     * behave the same for all three controls.
     */
    String KEY_TYPED_EVENT = "keyTyped";
    String INSERT_UPDATE_EVENT = "insertUpdate";
    String CHANGED_UPDATE_EVENT = "changedUpdate";
    String REMOVE_UPDATE_EVENT = "removeUpdate";
    
    /**
     * Get the text on the button to browse for a file
     */
    String getButtonCaption();
    
    /**
     * Get the caption of the control. The caption may not apply to every platform
     */
    String getCaption();
    
    /**
     * Get the default selected file. This value may be resolved at run time.
     */
    String getFile();
    
    /**
     * Get the selected file. This resolves the original file, and will never have
     * a variable in it.
     */
    String getSelectedFile();
    
    /**
     * The type of selection to allow - files or directories. Predefined constants
     * are defined in this interface.
     */
    int getSelectionType();
    
    /**
     * Get the value of showHidden, a property that defines whether or not hidden files
     * will be shown
     */
    boolean getShowHidden();
    
    /**
     * Convenience method. Return the variable that is associated with this 
     * control, or null if there is no association.
     */
    ISVariable getVariable();
    
    /**
     * Set the text that appears on the button to browse for a file
     */
    void setButtonCaption(String buttonCaption);
    
    /**
     * Set the caption that appears near this control. The caption may not apply
     * to every platform.
     */
    void setCaption(String caption);
    
    /**
     * Set the selected file. The default value can have in it variable tokens; it will
     * be resolved at run time.
     */
    void setFile(String file);
    
    /**
     * Expects DIRECTORY_TYPE or FILE_TYPE.
     */
    void setSelectionType(int selectionType);
    
    /**
     * Set the value of showHidden, a property that defines whether or not hidden files
     * will be shown
     */
    void setShowHidden(boolean showHidden);
}
