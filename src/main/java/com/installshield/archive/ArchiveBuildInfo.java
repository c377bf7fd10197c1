package com.installshield.archive;

import java.io.IOException;

/**
 * Information about the archive that is being built, offered by the archive output streams.
 */
public interface ArchiveBuildInfo {

	/**
	 * Returns the file that holds the application archive while it is written.
	 */
	public String getApplicationArchiveHome();

	/**
	 * Returns the file name of the finished application archive.
	 */
	public String getApplicationArchiveName();

	/**
	 * Returns the size of the application archive in bytes.
	 */
	public long getApplicationArchiveSize() throws IOException;

	/**
	 * Returns the name of the media archive folder, or null if the archive has no media.
	 */
	public String getMediaArchiveName();
}
