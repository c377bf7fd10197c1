package com.installshield.event.wizard;

import com.installshield.event.ISContext;
import com.installshield.wizard.Wizard;

/**
 * The context of an event that the wizard itself fires: its actions reach the wizard and its
 * services.
 */
public class WizardContext extends ISContext {
	private Wizard wizard;

	public WizardContext(Wizard wizard) {
		// A null wizard fails here, before anything is stored.
		super(wizard.getServices());
		this.wizard = wizard;
	}

	public Wizard getWizard() {
		return wizard;
	}
}
