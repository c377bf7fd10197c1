package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.wizard.service.system.SystemUtilService;

/**
 * The part of an environment variable update that depends on the platform: whether the variable
 * is changed for the user who installs or for all users (the levels of the system utility
 * service, SystemUtilService.USER_LEVEL_ENVIRONMENT_VARIABLE and SYSTEM_LEVEL_..., 2 and 1). An
 * EnvironmentVariableUpdate keeps one extra per platform in its extended properties and changes
 * the variable only on the platforms it has an extra for.
 */
public abstract class EnvironmentVariableUpdateExtra implements PropertyAccessible {

	/**
	 * The default is the user level (2), so without setLevel only the installing user's variable
	 * changes.
	 */
	private int level = SystemUtilService.USER_LEVEL_ENVIRONMENT_VARIABLE;

	/**
	 * Returns the level at which the variable is changed.
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Returns the id of the platform this extra is for.
	 */
	public abstract String getPlatformId();

	public void setLevel(int level) {
		this.level = level;
	}
}
