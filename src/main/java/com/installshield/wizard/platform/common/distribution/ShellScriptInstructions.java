package com.installshield.wizard.platform.common.distribution;

import com.installshield.util.jvm.Instructions;

/**
 * The instructions of a Unix shell-script launcher: each step is a line of shell that calls the
 * functions of the launch script (ShellScriptLaunchScript). They end the script, so the
 * launcher's entries that follow them are never read as shell.
 */
public class ShellScriptInstructions extends Instructions {

	public String createElseExpression(String label) {
		return "else" + comment(label);
	}

	public String createEndIfExpression(String label) {
		return "fi" + comment(label);
	}

	public String createFindJVMCommand(String verifyClassPath, String verifyClassName) {
		return "findJVM " + quote(verifyClassPath) + " " + quote(verifyClassName);
	}

	public String createIfExpression(String variable, String value) {
		if (value == null || value.length() == 0) {
			// Without a value the test holds when the variable is set and is not 0.
			return "if [ -n \"$" + variable + "\" ] && [ \"$" + variable + "\" != 0 ]; then";
		}
		// Both sides are quoted, so an empty or unset variable still gives a valid test.
		return "if [ \"$" + variable + "\" = " + quote(value) + " ]; then";
	}

	/**
	 * The launcher's own arguments follow the program's.
	 */
	public String createLaunchCommand(String javaArgs, String programArgs) {
		// "$@" passes each argument of the launcher as one word, spaces included.
		return "launchJVM " + quote(javaArgs) + " " + quote(programArgs) + " \"$@\"";
	}

	public String createSetCommand(String variable, String value) {
		return variable + "=" + quote(value);
	}

	public String createVerifyCommand(String verifyClassPath, String verifyClassName, String jvmEntryIndex) {
		return "verifyJVM " + quote(verifyClassPath) + " " + quote(verifyClassName) + " " + quote(jvmEntryIndex);
	}

	private static String comment(String label) {
		return (label != null && label.length() > 0 ? " # " + label : "");
	}

	/**
	 * Ends the launcher when no step has launched the program.
	 */
	protected String getEnd() {
		return "exit 1\n";
	}

	/**
	 * Returns the text in double quotes, with \, " and ` escaped; shell variables ($name) in it
	 * are expanded when the launcher runs.
	 */
	static String quote(String text) {
		StringBuffer quoted = new StringBuffer("\"");
		// A null text gives "" in quotes.
		for (int i = 0; text != null && i < text.length(); i++) {
			char c = text.charAt(i);
			// $ is not escaped, so variables expand; a"b becomes "a\"b".
			if (c == '\\' || c == '"' || c == '`') {
				quoted.append('\\');
			}
			quoted.append(c);
		}
		return quoted.append('"').toString();
	}
}
