package com.installshield.product.actions;

import com.installshield.product.ProductAction;

/**
 * The product action that settles the JVM with which the uninstaller runs (the JVM of the JVM
 * service with the given id); the uninstaller's launcher starts that JVM.
 */
public class UninstallerJVMResolution extends ProductAction {

	private String jvmId = null;

	public String getJVMId() {
		return jvmId;
	}

	public void setJVMId(String jvmId) {
		this.jvmId = jvmId;
	}
}
