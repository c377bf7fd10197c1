package com.installshield.util;

/**
 * A question put to the user through the wizard's user interface: a title, a prompt, the kind of
 * message, the answers to choose from and the default answer.
 */
public class UserInputRequest {

	private String title;
	private String prompt;
	/**
	 * Only the constructor sets the type; with the empty constructor it stays 0.
	 */
	private int type;
	private Object[] responseOptions;
	private Object defaultResponse;

	/**
	 * Leaves every field null, and the type 0, for the setters to fill.
	 */
	public UserInputRequest() {
	}

	public UserInputRequest(String title, String prompt, int type, Object[] responseOptions,
			Object defaultResponse) {
		this.title = title;
		this.prompt = prompt;
		this.type = type;
		this.responseOptions = responseOptions;
		this.defaultResponse = defaultResponse;
	}

	public Object getDefaultResponse() {
		return defaultResponse;
	}

	public String getPrompt() {
		return prompt;
	}

	/**
	 * The array is handed out as held, not copied.
	 */
	public Object[] getResponseOptions() {
		return responseOptions;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setDefaultResponse(Object defaultResponse) {
		this.defaultResponse = defaultResponse;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setResponseOptions(Object[] responseOptions) {
		this.responseOptions = responseOptions;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
