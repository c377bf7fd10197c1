package com.installshield.product.service.registry;

import com.installshield.database.runtime.ISVariable;

/**
 * A variable that the registry keeps in memory and saves in the VPD when it is finalized
 * (see PureJavaRegistryServiceImpl): its name, value, description and whether it is secret.
 */
abstract class RegistryVariableDef implements ISVariable {

	private String name;
	/**
	 * Null until set; a null value is saved as it is and is never encrypted.
	 */
	private String value = null;
	private String description = null;
	private boolean secret = false;

	RegistryVariableDef(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Any value other than "true" (ignoring case), null included, gives false.
	 */
	public boolean getValueAsBoolean() {
		// For example, "TRUE" and "True" give true, while "yes" and "1" give false.
		return Boolean.valueOf(value).booleanValue();
	}

	public boolean isSecret() {
		return secret;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * A secret variable is kept encrypted in the VPD.
	 */
	public void setSecret(boolean secret) {
		this.secret = secret;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Stored as "true" or "false", which getValueAsBoolean reads back.
	 */
	public void setValue(boolean value) {
		setValue(value ? "true" : "false");
	}
}
