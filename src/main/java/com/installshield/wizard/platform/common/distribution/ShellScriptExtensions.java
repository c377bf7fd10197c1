package com.installshield.wizard.platform.common.distribution;

/**
 * Shell code that Unix launchers run before their file index: the check for the tools they
 * need, and the temporary directory they expand their entries into.
 */
public class ShellScriptExtensions {

	/**
	 * Returns the code that sets IS_temp to a new temporary directory (under TMPDIR, or /tmp),
	 * removed when the launcher ends; the launcher's entries are expanded into it.
	 */
	public static String getPartitionExpansionScript() {
		// $$ (the shell's process id) makes the name unique per run. mkdir fails if the directory
		// already exists, and the launcher then ends. Trap 0 removes it on every exit.
		return "IS_temp=${TMPDIR:-/tmp}/launcher.$$\n"
			+ "mkdir -m 700 \"$IS_temp\" || exit 1\n"
			+ "trap 'rm -rf \"$IS_temp\"' 0\n";
	}

	/**
	 * Returns the code that ends the launcher with a message when a tool it needs is missing.
	 */
	public static String getPreLaunchCondition() {
		// command -v finds each tool the same way the launcher will run it.
		return "for tool in awk cut dd head; do\n"
			+ "\tif ! command -v $tool > /dev/null 2>&1; then\n"
			+ "\t\techo \"The launcher needs $tool, which is not on the PATH.\" >&2\n"
			+ "\t\texit 1\n"
			+ "\tfi\n"
			+ "done\n";
	}
}
