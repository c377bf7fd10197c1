package com.installshield.event.ui;

import com.installshield.event.wizard.WizardContext;
import com.installshield.ui.controls.ISPanel;
import com.installshield.wizard.Wizard;

/**
 * The context of an event of a dialog (a panel of the design database): its actions reach the
 * wizard.
 */
public class ISDialogContext extends WizardContext {

	/**
	 * Events of a dialog reach the wizard and its services like the wizard's own events.
	 */
	public ISDialogContext(Wizard wizard, ISPanel panel) {
		super(wizard);
	}
}
