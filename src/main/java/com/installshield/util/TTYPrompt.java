/*
 * Holds a console prompt's text, default and help text, plus optional integer bounds kept as
 * Integer objects so that null means a bound was never set; the shorter constructors pass null for
 * the missing arguments to the three-argument one.
 */
package com.installshield.util;

/**
 * A prompt that TTYDisplay shows on the console: its text, and the default value, help text and
 * range of legal integer values that the answer is checked against.
 */
public class TTYPrompt {

	private String text;
	private String defaultValue;
	private String helpText;
	/**
	 * Null until setMinLegalValue is called, so a bound deliberately set to Integer.MIN_VALUE
	 * still counts as set in hasMinLegalValue.
	 */
	private Integer minLegalValue;
	private Integer maxLegalValue;

	public TTYPrompt(String text) {
		this(text, null, null);
	}

	public TTYPrompt(String text, String defaultValue) {
		this(text, defaultValue, null);
	}

	public TTYPrompt(String text, String defaultValue, String helpText) {
		this.text = text;
		this.defaultValue = defaultValue;
		this.helpText = helpText;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDescription() {
		return null;
	}

	public String getHelpText() {
		return helpText;
	}

	public boolean getIgnoreCase() {
		return false;
	}

	public int getIndent() {
		return 0;
	}

	public int getMaxLegalValue() {
		// With no bound set this gives Integer.MAX_VALUE, so every int passes; after only
		// setMinLegalValue(1), the range is 1 to Integer.MAX_VALUE.
		return maxLegalValue != null ? maxLegalValue.intValue() : Integer.MAX_VALUE;
	}

	public int getMinLegalValue() {
		return minLegalValue != null ? minLegalValue.intValue() : Integer.MIN_VALUE;
	}

	public String getOptionDescription(int index) {
		return "";
	}

	public String[] getOptions() {
		return new String[0];
	}

	public boolean getPromptForOptionIndex() {
		return false;
	}

	public String getText() {
		return text;
	}

	public boolean hasDefaultValue() {
		// An empty string still counts as a default here, while hasHelpText needs at least one
		// character.
		return defaultValue != null;
	}

	public boolean hasDescription() {
		return false;
	}

	public boolean hasHelpText() {
		return helpText != null && helpText.length() > 0;
	}

	public boolean hasLegalOptions() {
		return false;
	}

	public boolean hasMaxLegalValue() {
		return maxLegalValue != null;
	}

	public boolean hasMinLegalValue() {
		return minLegalValue != null;
	}

	public boolean hasMinMaxValues() {
		return minLegalValue != null || maxLegalValue != null;
	}

	public void setDefaultValue(int value) {
		// Stored as decimal text, e.g. 5 becomes "5", like the string passed to the constructors.
		defaultValue = String.valueOf(value);
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public void setMaxLegalValue(int value) {
		maxLegalValue = new Integer(value);
	}

	public void setMinLegalValue(int value) {
		minLegalValue = new Integer(value);
	}
}
