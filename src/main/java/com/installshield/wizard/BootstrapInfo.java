package com.installshield.wizard;

import com.installshield.boot.BootInf;

/**
 * What the installer's start found out about the installer: the archive (jar or folder) that it
 * runs from, and the archive's boot.inf.
 */
public class BootstrapInfo {
	private String archive;
	private BootInf bootInf;

	public BootstrapInfo(String archive, BootInf bootInf) {
		this.archive = archive;
		this.bootInf = bootInf;
	}

	public String getArchive() {
		return archive;
	}

	/**
	 * The boot.inf of the archive, or null if it has none.
	 */
	public BootInf getBootInf() {
		return bootInf;
	}
}
