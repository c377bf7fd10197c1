package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.jvm.Instructions;
import com.installshield.util.jvm.LaunchScript;
import com.installshield.util.jvm.LauncherWriter;

/**
 * The part of a launcher that depends on the platform: a Launcher keeps one extra per platform
 * in its extended properties and uses the one of the running platform to write the launcher
 * file (its writer, launch script and instructions). The file name and the launcher's display
 * settings are set per platform.
 */
public abstract class LauncherExtra implements PropertyAccessible {

	/**
	 * Null until set for this platform.
	 */
	private String fileName = null;
	/**
	 * Null when the platform launches without a native launcher.
	 */
	private String platformLauncherResource = null;
	private String verifyClassResource = null;
	/**
	 * 0 by default, so the launcher shows no window time unless this is set.
	 */
	private int launcherUIDisplayTime = 0;
	private boolean showConsole = false;

	/**
	 * Returns the form that a system property of the installer takes in the launch script, with
	 * its default value.
	 */
	protected abstract String addISMPSystemPropertyMacro(String prop, String defValue);

	/**
	 * Adds to the instructions the steps that find, verify and launch the JVM.
	 */
	protected abstract void configureInstructions(Instructions instructions, int cacheMode, int numVMs);

	/**
	 * This method, createLaunchScript and createLauncherWriter supply the platform's objects,
	 * which the Launcher uses together to write its file.
	 */
	public abstract Instructions createInstructions();

	public abstract LaunchScript createLaunchScript();

	public abstract LauncherWriter createLauncherWriter();

	/**
	 * Returns the name of the launcher file on this platform.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns how long, in seconds, the launcher shows its window.
	 */
	public int getLauncherUIDisplayTime() {
		return launcherUIDisplayTime;
	}

	/**
	 * Returns the id of the platform this extra is for.
	 */
	public abstract String getPlatformId();

	/**
	 * Returns the resource of the platform's native launcher, if it uses one.
	 */
	public String getPlatformLauncherResource() {
		return platformLauncherResource;
	}

	public boolean getShowConsole() {
		return showConsole;
	}

	/**
	 * Returns the resource of the class with which the launcher verifies a JVM.
	 */
	public String getVerifyClassResource() {
		return verifyClassResource;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setLauncherUIDisplayTime(int launcherUIDisplayTime) {
		this.launcherUIDisplayTime = launcherUIDisplayTime;
	}

	public void setPlatformLauncherResource(String platformLauncherResource) {
		this.platformLauncherResource = platformLauncherResource;
	}

	public void setShowConsole(boolean showConsole) {
		this.showConsole = showConsole;
	}

	public void setVerifyClassResource(String verifyClassResource) {
		this.verifyClassResource = verifyClassResource;
	}
}
