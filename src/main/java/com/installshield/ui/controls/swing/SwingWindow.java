package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISWindowDef;
import com.installshield.ui.controls.ISWindow;
import com.installshield.util.FontDef;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * A Swing window built from a window definition. Its title and font are those of the definition;
 * setting them changes the definition and the window that shows it.
 */
public abstract class SwingWindow extends SwingContainer implements ISWindow {

	public SwingWindow(Wizard wizard, WizardServices wizardServices, ISDatabaseDef database, ISWindowDef windowDef) {
		super(wizard, wizardServices, database, windowDef);
	}

	public FontDef getFontDef() {
		return getWindowDefinition().getFontDef();
	}

	public String getTitle() {
		return getWindowDefinition().getTitle();
	}

	public ISWindowDef getWindowDefinition() {
		return (ISWindowDef)getContainerDefinition();
	}

	/**
	 * Returns the window the controls were added to, or null before they were.
	 */
	private Window getWindow() {
		Container c = getNativeContainer();
		if (c == null) {
			return null;
		}
		// The native container may be a pane inside the window, so the window is found as its
		// ancestor.
		return (c instanceof Window) ? (Window)c : SwingUtilities.getWindowAncestor(c);
	}

	public void setFontDef(FontDef fontDef) {
		// The definition always takes the font. The Swing container takes it only once controls
		// have been added.
		getWindowDefinition().setFontDef(fontDef);
		Container c = getNativeContainer();
		if (c != null) {
			c.setFont(new Font(fontDef.getName(), fontDef.getStyle(), fontDef.getSize()));
		}
	}

	public void setTitle(String title) {
		// The definition keeps the unresolved title. Only a Frame shows a title, and it shows the
		// resolved text.
		getWindowDefinition().setTitle(title);
		Window w = getWindow();
		if (w instanceof Frame) {
			((Frame)w).setTitle(resolveString(title));
		}
	}
}
