package com.installshield.wizard;

/**
 * The user interface of a panel in one UI (Swing, AWT or console). Its class is named after the
 * panel's class with the UI's suffix, e.g. DestinationPanelConsoleImpl, and has a public
 * no-argument constructor.
 */
public interface WizardPanelImpl extends WizardBuilder {

	/**
	 * Gives the implementation its panel; called once, after it is created.
	 */
	public void setPanel(WizardPanel panel);

	/**
	 * Returns the panel given to setPanel; WizardPanel sets it right after it creates the
	 * implementation, before build or before returning it.
	 */
	public WizardPanel getPanel();

	/**
	 * Called once, before the panel is first shown.
	 */
	public void initialize(WizardBeanEvent event);

	/**
	 * Called each time the panel is shown.
	 */
	public void entering(WizardBeanEvent event);

	/**
	 * Called when the user leaves the panel with Next or Back; the implementation puts what the
	 * user entered into the panel.
	 */
	public void exiting(WizardBeanEvent event);
}
