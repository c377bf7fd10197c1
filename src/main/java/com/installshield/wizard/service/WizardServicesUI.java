package com.installshield.wizard.service;

import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;

/**
 * The user interface that the wizard services ask when a service needs an answer or has a
 * message for the user (Swing, console or silent).
 */
public interface WizardServicesUI {

	/**
	 * Shows the request and returns the user's answer.
	 */
	public UserInputResponse userInputRequested(UserInputRequest request) throws ServiceException;
}
