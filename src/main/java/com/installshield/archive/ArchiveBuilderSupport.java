package com.installshield.archive;

/**
 * The support that a build hands to the objects that put their parts into an archive. The
 * wizard, service and product builder supports extend it; build listeners register with it.
 */
public interface ArchiveBuilderSupport {

	/**
	 * Listeners get BuildEvents whose getSupport returns this support, so a listener can remove
	 * itself.
	 */
	public void addBuildListener(BuildListener listener);

	public void removeBuildListener(BuildListener listener);
}
