package com.installshield.util;

/**
 * A condition in the syntax of Windows Installer, kept with a product or feature for the MSI
 * tables. Nothing evaluates it in a Java install.
 */
public class MSICondition {

	/**
	 * Empty until set, so the getter gives null only after setCondition(null).
	 */
	private String condition = "";

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
