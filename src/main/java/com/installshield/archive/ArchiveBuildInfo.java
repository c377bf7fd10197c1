package com.installshield.archive;

/**
 * Information about the archive that is being built, offered by the archive output streams.
 */
public interface ArchiveBuildInfo {

	/**
	 * Returns the file that holds the application archive while it is written.
	 */
	public String getApplicationArchiveHome();
}
