package com.installshield.ui.controls;

import com.installshield.database.designtime.ISPanelDef;

import java.awt.Point;

/**
 * A panel (page) of a frame: the controls shown in the frame's interior while the panel is the
 * current one.
 */
public interface ISPanel extends ISContainer {

    /**
     * Get the frame this panel is shown in.
     */
    ISFrame getISFrame();

    /**
     * Get the location of the panel in its frame.
     */
    Point getLocation();

    /**
     * Get the definition of this panel.
     */
    ISPanelDef getPanelDefinition();
}
