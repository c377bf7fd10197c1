package com.installshield.wizard.platform.unix;

import com.installshield.product.actions.EnvironmentVariableUpdateExtra;

/**
 * The environment variable update extra of Unix systems: the variable is changed in the shell
 * start-up files of the user or of all users, as the Unix system utility service keeps them.
 */
public class UnixEnvironmentVariableUpdateExtra extends EnvironmentVariableUpdateExtra {

	/**
	 * Reports the same platform ID as the Unix service implementors, taken from UnixPlatform.
	 */
	public String getPlatformId() {
		return UnixPlatform.getPlatformId();
	}
}
