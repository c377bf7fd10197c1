package com.installshield.archive;

/**
 * Is told when the application archive of a build is started and finished.
 */
public interface ApplicationArchiveListener {

	/**
	 * The info's archive home names the file holding the application archive.
	 */
	public void applicationArchiveFinished(ArchiveBuildInfo info);

	public void applicationArchiveStarted(ArchiveBuildInfo info);
}
