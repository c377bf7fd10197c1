package com.installshield.util;

/**
 * The user's answer to a UserInputRequest.
 */
public class UserInputResponse {

	private Object response;

	/**
	 * The answer is held as given, and null stays null.
	 */
	public UserInputResponse(Object response) {
		this.response = response;
	}

	public Object getResponse() {
		return response;
	}
}
