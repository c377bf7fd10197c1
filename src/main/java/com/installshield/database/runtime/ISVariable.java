package com.installshield.database.runtime;

/**
 * A variable of the installer database, as actions and controls read and set it at run time.
 */
public interface ISVariable {

	/**
	 * Gets the value of this variable (decrypted, for a secret variable).
	 *
	 * @return the value, or null if none is set
	 */
	public String getValue();

	/**
	 * Gets the value as a boolean: true only for "true", in any case.
	 */
	public boolean getValueAsBoolean();

	/**
	 * Sets the value of this variable (encrypted, for a secret variable).
	 *
	 * @param value the new value
	 */
	public void setValue(String value);

	/**
	 * Sets the value to "true" or "false".
	 *
	 * @param value the new value
	 */
	public void setValue(boolean value);

	/**
	 * Sets the description of this variable.
	 */
	public void setDescription(String description);

	/**
	 * Sets whether the value is secret (kept encrypted).
	 */
	public void setSecret(boolean secret);
}
