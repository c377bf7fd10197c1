package com.installshield.ui.controls.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.installshield.database.ConnectionDef;
import com.installshield.database.designtime.ISButtonDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISPanelDef;
import com.installshield.database.designtime.condenser.ISCondenserFeatureControlDef;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SwingContainerTest {
	@TempDir
	File dir;

	/**
	 * A control is made by the Swing class named after its definition's class, in the same
	 * sub-package.
	 */
	@Test
	void controlClassFollowsTheDefinitionClass() throws Exception {
		ISDatabaseDef db = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "db").getPath()));
		ISPanelDef panel = db.createFrame("Frame").createPanel();
		assertEquals(SwingButton.class.getName(), SwingContainer.getControlClassName(panel.createControl(ISButtonDef.class)));
		assertEquals(com.installshield.ui.controls.swing.condenser.SwingCondenserFeatureControl.class.getName(),
			SwingContainer.getControlClassName(panel.createControl(ISCondenserFeatureControlDef.class)));
		db.shutdown();
	}
}
