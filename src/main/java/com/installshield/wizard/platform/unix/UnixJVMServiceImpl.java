package com.installshield.wizard.platform.unix;

import com.installshield.boot.CoreFileUtils;
import com.installshield.wizard.platform.common.jvmservice.AbstractJVMServiceImpl;

/**
 * The JVM service implementor of Unix systems. It runs the Unix launcher (launcher.sh) with the
 * launcher input that AbstractJVMServiceImpl writes, and verifies the JVMs it finds with the
 * class Verify.
 */
public class UnixJVMServiceImpl extends AbstractJVMServiceImpl {

	/**
	 * The service resource of the launcher.
	 */
	public static final String LAUNCHER = "com/installshield/wizard/platform/common/distribution/launcher.sh";

	/**
	 * The service resource of the verify class, in no package.
	 */
	public static final String VERIFY_CLASS = "Verify.class";

	public String getPlatformId() {
		return UnixPlatform.getPlatformId();
	}

	protected String getPlatformLauncherResource() {
		return LAUNCHER;
	}

	public int getSystemCompatibility() {
		return UnixPlatform.getSystemCompatibility();
	}

	/**
	 * Returns the class resource Verify.class; it is copied into a temporary directory of its
	 * own, which is then the class path of the class.
	 */
	protected String getVerifyClassResource() {
		return VERIFY_CLASS;
	}

	/**
	 * Returns the directory of the copied verify class.
	 */
	protected String getVerifyClasspath() {
		// The superclass gives the path of the copied Verify.class. The class is in no package, so
		// its class path is the folder that holds it. Null stays null.
		String verifyClass = super.getVerifyClasspath();
		return (verifyClass != null ? CoreFileUtils.getParent(verifyClass) : null);
	}
}
