package com.installshield.event.wizard;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardUI;

/**
 * The context of an event that a wizard action fires (TriggerEventAction): its actions reach
 * the wizard and its services. The action and the UI that fire it are not needed by them.
 */
public class WizardActionContext extends WizardContext {

	/**
	 * The wizard must not be null: WizardContext asks it for its services at once.
	 */
	public WizardActionContext(WizardAction action, Wizard wizard, WizardUI ui) {
		super(wizard);
	}
}
