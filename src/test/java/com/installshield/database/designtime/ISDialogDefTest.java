/*
 * Builds a frame with one panel that holds a button and a check box, saves it by shutting the
 * design database down, and reopens it to read the dialog back. It checks the values that were set
 * and the Java action tied to the button's click event. It also checks the defaults a new control
 * gets: visible, enabled, the Dialog font, and a check box variable named after the control id.
 */
package com.installshield.database.designtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ISDialogDefTest {
	@TempDir
	File dir;

	private ISDatabaseDef open() {
		return new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "design").getPath()));
	}

	@Test
	void fillsADialogAndReadsItBackAfterReopening() throws Exception {
		ISDatabaseDef db = open();
		ISFrameDef frame = db.createFrame("MainFrame");
		// Colors set on the frame interior are read back below as the colors of the frame's first
		// panel.
		frame.getFrameInterior().setBackgroundColor("white");
		frame.getFrameInterior().setForegroundColor("blue");
		ISPanelDef panel = frame.createPanel();
		ISButtonDef button = (ISButtonDef)panel.createControl(ISButtonDef.class);
		button.setText("Next");
		button.createControlEvent(ISButtonDef.BUTTON_CLICKED_EVENT);
		// The event created on the line above is fetched here to attach a Java action to it. After
		// reopening, getEventMethodName returns that action's method.
		db.getControlEvent(button, ISButtonDef.BUTTON_CLICKED_EVENT).createActionSequence()
			.addJavaAction("my.Actions", "next", ISActionDef.DISPATCH_INVOCATION_TYPE);
		ISCheckBoxDef box = (ISCheckBoxDef)panel.createControl(ISCheckBoxDef.class);
		box.setSelected(true);
		assertThrows(DuplicateKeyException.class, () -> db.createFrame("MainFrame"));
		db.shutdown();

		ISDatabaseDef again = open();
		frame = again.getFrames()[0];
		assertEquals("MainFrame", frame.getName());
		panel = frame.getPanels()[0];
		assertEquals("white", panel.getBackgroundColor());
		assertEquals("blue", panel.getForegroundColor());
		ISControlDef[] controls = panel.getControls();
		assertEquals(2, controls.length);
		assertEquals("Next", controls[0].getText());
		assertEquals("next", controls[0].getEventMethodName(ISButtonDef.BUTTON_CLICKED_EVENT));
		assertTrue(controls[1].getVisible() && controls[1].getEnabled());
		assertTrue(((ISCheckBoxDef)controls[1]).isSelected());
		// The check box got a variable without one being set, named Variable_CheckBox followed by
		// its control id.
		assertEquals("Variable_CheckBox" + controls[1].getId(), ((ISCheckBoxDef)controls[1]).getVariable().getName());
		assertEquals("Dialog", controls[0].getFontDef().getName());
		again.shutdown();
	}
}
