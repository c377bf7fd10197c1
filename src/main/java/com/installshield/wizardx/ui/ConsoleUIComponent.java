package com.installshield.wizardx.ui;

/**
 * A component that can show itself on the console, e.g. in a console wizard panel.
 */
public interface ConsoleUIComponent {

	/**
	 * Shows the component on the console and takes the user's answers.
	 */
	public void consoleInteraction();
}
