package com.installshield.archive;

/**
 * Is told when a build starts and finishes, and when the archive writing starts and finishes.
 */
public interface BuildListener {

	/**
	 * The listener may remove itself here through event.getSupport().
	 */
	public void buildFinished(BuildEvent event);

	public void buildStarted(BuildEvent event);

	public void writeFinished(BuildEvent event);

	public void writeStarting(BuildEvent event);
}
