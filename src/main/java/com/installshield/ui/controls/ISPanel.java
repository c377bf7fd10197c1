package com.installshield.ui.controls;

import com.installshield.database.designtime.ISPanelDef;

/**
 * A panel (page) of a frame: the controls shown in the frame's interior while the panel is the
 * current one.
 */
public interface ISPanel extends ISContainer {

    /**
     * Get the definition of this panel.
     */
    ISPanelDef getPanelDefinition();
}
