package com.installshield.util.jvm;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The instructions of a launcher: the steps it takes when it starts, such as finding and
 * verifying a JVM and launching the program in it. A subclass writes each step in the language
 * of its launcher; the instructions are the steps added, one to a line, in order.
 */
public abstract class Instructions extends LauncherEntry {

	public static final int TYPE = 1;

	/**
	 * The steps are kept in the order they were added, and they are written out in that order.
	 */
	private Vector instructions = new Vector();

	public Instructions() {
		setName("instructions");
	}

	/**
	 * Adds a step made by one of the create methods.
	 */
	public void add(String instruction) {
		instructions.addElement(instruction);
	}

	public long calculateSize() throws IOException {
		// The size comes from the same text as getInputStream, end included, so the two always
		// agree.
		return getBytes().length;
	}

	/**
	 * Returns a step that takes the branch before the else (or end if) when the variable is set
	 * to the value; with an empty value, when it is set to anything but 0.
	 */
	public abstract String createIfExpression(String variable, String value);

	public abstract String createElseExpression(String label);

	public abstract String createEndIfExpression(String label);

	/**
	 * Returns a step that looks for a JVM through the launcher's JVM files and verifies it with
	 * the verify class (the launcher's own if the class path and class name are empty); it sets
	 * the variable sv when it finds one.
	 */
	public abstract String createFindJVMCommand(String verifyClassPath, String verifyClassName);

	/**
	 * Returns a step that launches the program in the JVM found, with the extra JVM arguments
	 * and program arguments.
	 */
	public abstract String createLaunchCommand(String javaArgs, String programArgs);

	public abstract String createSetCommand(String variable, String value);

	/**
	 * Returns a step that verifies the JVM of the launcher's entry with the given index, with the
	 * verify class (the launcher's own if the class path and class name are empty); it sets the
	 * variable resolvedJVMVerified when the JVM runs it.
	 */
	public abstract String createVerifyCommand(String verifyClassPath, String verifyClassName, String jvmEntryIndex);

	/**
	 * Returns the text of the instructions: each step on its line, then what ends them.
	 */
	protected byte[] getBytes() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < instructions.size(); i++) {
			// Every step, the last one too, ends with '\n', and getEnd follows straight after.
			text.append(instructions.elementAt(i)).append('\n');
		}
		text.append(getEnd());
		// The text is encoded in the default charset of the JVM that writes it.
		return text.toString().getBytes();
	}

	/**
	 * Returns what follows the last step, such as the end of a script.
	 */
	protected abstract String getEnd();

	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(getBytes());
	}

	public int getType() {
		return TYPE;
	}
}
