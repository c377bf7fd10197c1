package com.installshield.wizard.platform.unix;

import com.installshield.wizard.platform.common.launcher.AbstractLauncherExtra;

/**
 * The launcher extra of Unix systems: a launcher written here is a shell script, the Unix
 * launcher (launcher.sh) with its launch script, that finds and verifies a JVM as the JVM
 * service does and starts the program's main class with it.
 */
public class UnixLauncherExtra extends AbstractLauncherExtra {

	/**
	 * Uses the same launcher and verify class resources as UnixJVMServiceImpl, so a launcher
	 * written here checks JVMs the same way.
	 */
	public UnixLauncherExtra() {
		setPlatformLauncherResource(UnixJVMServiceImpl.LAUNCHER);
		setVerifyClassResource(UnixJVMServiceImpl.VERIFY_CLASS);
	}

	public String getPlatformId() {
		return UnixPlatform.getPlatformId();
	}
}
