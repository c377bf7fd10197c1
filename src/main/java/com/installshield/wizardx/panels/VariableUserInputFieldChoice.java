package com.installshield.wizardx.panels;

/**
 * A choice of a list field of a VariableUserInputPanel: the text shown, and the value that the
 * field's variable holds when the choice is selected.
 */
public class VariableUserInputFieldChoice {
	private String displayName = "";
	private String value = "";

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * The variable's trimmed values are compared against this value to decide whether the choice
	 * is selected.
	 */
	public String getValue() {
		return value;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
