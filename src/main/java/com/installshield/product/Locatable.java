package com.installshield.product;

/**
 * A bean that has an install location of its own; the product tree resolves it against the
 * locations of the beans above it.
 */
public interface Locatable {

	public String getInstallLocation();

	public void setInstallLocation(String installLocation);
}
