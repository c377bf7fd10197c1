package com.installshield.wizard;

/**
 * A bean that does something when the wizard reaches it, without showing a panel.
 */
public abstract class WizardAction extends WizardBean {

	/**
	 * Abstract here, unlike WizardBean's empty execute, so every action must supply its own work.
	 */
	public abstract void execute(WizardBeanEvent event);
}
