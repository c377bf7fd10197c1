package com.installshield.ui.controls;

import com.installshield.database.designtime.ISFrameDef;

/**
 * A container for a wizard, which exists statically.
 * For example, the wizard is a dynamically populated
 * panel.
 *
 */
public interface ISFrame extends ISWindow {
    
    /**
     * Handlers must match these string values. For example, INIT_GUI_EVENT is "initializeUI", not
     * the name of the constant.
     */
    String PRE_CONSOLE_INTERACTION_EVENT = "preConsoleInteraction";
    String POST_CONSOLE_INTERACTION_EVENT = "postConsoleInteraction";
    String INIT_GUI_EVENT = "initializeUI";

    /**
     * Get the background image to be displayed. This value may be resolved
     * at run time.
     *
     * @return the name of the image to display
     */
    String getBackgroundImage();
    
    /**
     * Get the frame definition.
     * 
     * @return the frame definition
     */
    ISFrameDef getFrameDefinition();

    /**
     * Get the contents of the frame.
     *
     * @return the frame contents
     */
    ISFrameInteriorPanel getFrameInterior();
    
    /**
     * Get the name of the icon to use for this window. If no icon is
     * specified, use the default icon. The value may be resolved at run time.
     *
     * @return the icon name
     */
    String getIcon();
    
    /**
     * Get an array of panels contained in this frame.
     *
     * @return the array of panels
     */
    ISPanel[] getPanels();
}
