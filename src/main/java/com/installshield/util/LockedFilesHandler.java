package com.installshield.util;

/**
 * Takes care of files that could not be deleted because they were still in use.
 */
public interface LockedFilesHandler {

	/**
	 * Called with the files that could not be deleted.
	 */
	public void deleteLockedFiles(String[] files);
}
