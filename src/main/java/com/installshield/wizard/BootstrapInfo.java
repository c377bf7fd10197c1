package com.installshield.wizard;

import com.installshield.boot.BootInf;

/**
 * What the installer's start found out about the installer: the boot.inf of the archive that it
 * runs from.
 */
public class BootstrapInfo {
	private BootInf bootInf;

	/**
	 * A null boot.inf is kept as it is.
	 */
	public BootstrapInfo(BootInf bootInf) {
		this.bootInf = bootInf;
	}

	/**
	 * The boot.inf of the archive, or null if it has none.
	 */
	public BootInf getBootInf() {
		return bootInf;
	}
}
