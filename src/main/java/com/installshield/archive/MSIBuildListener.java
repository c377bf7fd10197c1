package com.installshield.archive;

/**
 * Is told when a build into an MSI package starts and finishes, and when the package writing
 * starts and finishes.
 */
public interface MSIBuildListener {

	public void msiBuildFinished(MSIBuildEvent event);

	public void msiBuildStarted(MSIBuildEvent event);

	public void msiWriteFinished(MSIBuildEvent event);

	public void msiWriteStarting(MSIBuildEvent event);
}
