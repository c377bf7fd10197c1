package com.installshield.wizard;

import java.util.EventObject;

/**
 * The event that a bean gets while its wizard runs it: the wizard, and through it the UI.
 */
public class WizardBeanEvent extends EventObject {

	public WizardBeanEvent(Wizard wizard) {
		super(wizard);
	}

	public Wizard getWizard() {
		// The constructor accepts only a Wizard, so this cast always holds.
		return (Wizard)getSource();
	}

	/**
	 * The UI that the wizard runs through, or null when it has none.
	 */
	public WizardUI getUserInterface() {
		return getWizard().getUI();
	}
}
