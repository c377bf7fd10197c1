package com.installshield.event.wizard;

import com.installshield.event.ISContext;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardUI;

/**
 * The context of an event that a wizard action fires (TriggerEventAction): its actions reach
 * the action, the wizard, its services and the UI it runs through.
 */
public class WizardActionContext extends ISContext {
	private WizardAction action;
	private Wizard wizard;
	private WizardUI ui;

	public WizardActionContext(WizardAction action, Wizard wizard, WizardUI ui) {
		super(wizard.getServices());
		this.action = action;
		this.wizard = wizard;
		this.ui = ui;
	}

	public Wizard getWizard() {
		return wizard;
	}

	public WizardAction getWizardAction() {
		return action;
	}

	/**
	 * The UI of the wizard, or null in a run without one.
	 */
	public WizardUI getWizardUI() {
		return ui;
	}
}
