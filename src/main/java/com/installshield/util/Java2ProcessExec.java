package com.installshield.util;

import java.io.File;
import java.io.IOException;

/**
 * Starts a process in a working directory, which needs the Java 2 API.
 */
public class Java2ProcessExec {

	/**
	 * Starts the command.
	 *
	 * @param cmd the command and its arguments
	 * @param dir the working directory, or null for the current one
	 */
	public Process processExec(String[] cmd, File dir) throws IOException {
		// A null environment lets the process inherit that of this program.
		return Runtime.getRuntime().exec(cmd, null, dir);
	}
}
