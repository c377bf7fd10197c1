package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;

/**
 * The console form of a panel: consoleInteraction prints what the panel shows and asks for its
 * values on the TTYDisplay. This one prints the panel's description; a panel's console
 * implementation ("&lt;Panel&gt;ConsoleImpl") extends it and asks for the panel's values.
 */
public class DefaultConsoleWizardPanelImpl implements WizardPanelImpl {
	private WizardPanel panel;

	/**
	 * Puts nothing; a subclass puts what its console form needs.
	 */
	public void build(WizardBuilderSupport support) {
	}

	/**
	 * Prints the panel on the display and asks for its values. This one prints the resolved
	 * description.
	 */
	protected void consoleInteraction(TTYDisplay display) {
		// Needs setPanel to have been called.
		String description = resolveString(panel.getDescription());
		// A blank description prints nothing, not even the empty line.
		if (description != null && description.trim().length() > 0) {
			display.printLine(description);
			display.printLine();
		}
	}

	/**
	 * Called by ConsoleWizardUI when the user arrives at the panel; initialize runs only on the
	 * first showing, and exiting runs on leaving by any choice but Cancel.
	 */
	public void entering(WizardBeanEvent event) {
	}

	public void exiting(WizardBeanEvent event) {
	}

	public WizardPanel getPanel() {
		return panel;
	}

	public void initialize(WizardBeanEvent event) {
	}

	protected String resolveString(String s) {
		return panel.resolveString(s);
	}

	public void setPanel(WizardPanel panel) {
		this.panel = panel;
	}
}
