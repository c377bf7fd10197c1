package com.installshield.util;

import java.io.InputStream;

/**
 * Reads what a process writes to its standard output and standard error streams.
 */
public interface ProcessOutputHandler {

	/**
	 * The process's standard output; CommandUtils reads it to its end.
	 */
	public void processOutputData(InputStream in);

	public void processErrorData(InputStream in);
}
