package com.installshield.util;

/**
 * What a command run through CommandUtils gave: its exit code and the text it wrote to its
 * standard output and standard error.
 */
public class CommandResult {

	private int exitCode;
	private String stdout;
	private String stderr;

	/**
	 * The strings are kept as given; CommandUtils passes the whole text of each stream.
	 */
	public CommandResult(int exitCode, String stdout, String stderr) {
		this.exitCode = exitCode;
		this.stdout = stdout;
		this.stderr = stderr;
	}

	public int getExitCode() {
		return exitCode;
	}

	public String getStderr() {
		return stderr;
	}

	public String getStdout() {
		return stdout;
	}
}
