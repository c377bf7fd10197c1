/*
 * Wraps a plain JPanel as a non-focusable container control whose font comes from the control
 * definition. createControl builds the panel; initControl and refreshExtendedProperties both
 * reapply the definition's font, a null layout and an etched border, so the panel must exist
 * before either runs.
 */
package com.installshield.ui.controls.swing;

import com.installshield.ui.controls.ISFrameInteriorPanel;
import com.installshield.util.FontDef;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SwingFrameInteriorPanel extends DefaultSwingControl implements ISFrameInteriorPanel {
	
	JPanel interiorPanel = null;
	
	private void createBaseControl(){
		interiorPanel = new JPanel();
	}

    protected void createControl() {
        createBaseControl();
    }

    public Object getNativeComponent() {
        return interiorPanel ;
        }

    protected void initControl() {
        super.initControl();
		refreshFromControlDefinition();    	
    }

    public boolean isFocusable(){
		return false;    	
    }
    
    public void refreshExtendedProperties() {
		refreshFromControlDefinition();    	
    }
    
    private void refreshFromControlDefinition() {
		FontDef fd = getControlDefinition().getFontDef();
    	Font f = new java.awt.Font(fd.getName(), fd.getStyle(), fd.getSize());
    	interiorPanel.setFont(f);
    	// A null layout means child components keep whatever bounds they are given instead of
    	// being arranged by the panel.
    	interiorPanel.setLayout(null);
    	interiorPanel.setBorder(BorderFactory.createEtchedBorder());
	
	}
}
