package com.installshield.wizard.platform.common.environment;

import java.io.IOException;

/**
 * Keeps environment variables in some persistent place, such as a shell start-up file, and
 * adds values to and removes them from a variable. A variable that the manager does not hold
 * refers to the variable's value at the time it is read, as the echo command string gives it;
 * appending "/opt/bin" with ":" to PATH gives "`echo $PATH`:/opt/bin", and taking it away again
 * leaves the echo command string, which a manager need not keep.
 */
public abstract class GenericEnvironmentVariableManager {

	/**
	 * Adds the value to the end of the variable, after the delimiter.
	 */
	public void appendVariable(String name, String value, String delimiter) {
		String current = getCurrentValue(name);
		// Nothing to join to: no delimiter is added, so "/opt/bin" on an empty value stays
		// "/opt/bin".
		setVariable(name, current.length() == 0 ? value : current + delimiter(delimiter) + value);
	}

	/**
	 * Removes the variable from those the manager holds.
	 */
	public abstract void deleteVariable(String name);

	private static String delimiter(String delimiter) {
		return (delimiter != null ? delimiter : "");
	}

	/**
	 * Returns the text that starts a comment in the place the variables are kept.
	 */
	public abstract String getCommentString();

	private String getCurrentValue(String name) {
		// A variable not held is built on its value when read, so what is added keeps the value
		// the variable already has.
		String value = (variableExists(name) ? getVariable(name) : getEchoCommandString(name));
		return (value != null ? value : "");
	}

	/**
	 * Returns the text that stands for the variable's value when it is read, such as
	 * <code>`echo $NAME`</code>.
	 */
	protected abstract String getEchoCommandString(String name);

	/**
	 * Returns the value the manager holds for the variable, or null.
	 */
	public abstract String getVariable(String name);

	/**
	 * Reads the variables from their persistent place.
	 */
	public void initialize() throws IOException {
		initializeImpl();
	}

	protected abstract void initializeImpl() throws IOException;

	/**
	 * Writes the variables back to their persistent place.
	 */
	public abstract void makeUpdatePersistent() throws IOException;

	/**
	 * Adds the value to the start of the variable, before the delimiter.
	 */
	public void prependVariable(String name, String value, String delimiter) {
		String current = getCurrentValue(name);
		// The mirror of appendVariable: "/opt/bin" with ":" before "a" gives "/opt/bin:a".
		setVariable(name, current.length() == 0 ? value : value + delimiter(delimiter) + current);
	}

	/**
	 * Removes one occurrence of the value with its delimiter from the variable, looking from the
	 * end or from the start. A variable that held only the value is deleted.
	 */
	private void removeValue(String name, String value, String delimiter, boolean fromEnd) {
		// Only variables the manager holds are changed, and an empty value removes nothing.
		if (!variableExists(name) || value == null || value.length() == 0) {
			return;
		}
		String current = getVariable(name);
		String d = delimiter(delimiter);
		String result = null;
		// Holding only the value, the variable goes away entirely instead of being left empty.
		if (current.equals(value)) {
			deleteVariable(name);
			return;
		}
		// Removes the value with the delimiter before it: "`echo $PATH`:/opt/bin" becomes "`echo
		// $PATH`".
		if (fromEnd && current.endsWith(d + value)) {
			result = current.substring(0, current.length() - (d + value).length());
		}
		else if (!fromEnd && current.startsWith(value + d)) {
			result = current.substring((value + d).length());
		}
		else if (d.length() > 0) {
			int i = (fromEnd ? current.lastIndexOf(d + value + d) : current.indexOf(d + value + d));
			if (i != -1) {
				result = current.substring(0, i) + current.substring(i + (d + value).length());
			}
		}
		// When the value is not found the variable stays as it was.
		if (result != null) {
			setVariable(name, result);
		}
	}

	/**
	 * Sets the value the manager holds for the variable.
	 */
	public abstract void setVariable(String name, String value);

	/**
	 * Takes away a value that appendVariable added.
	 */
	public void unAppendVariable(String name, String value, String delimiter) {
		removeValue(name, value, delimiter, true);
	}

	/**
	 * Takes away a value that prependVariable added.
	 */
	public void unPrependVariable(String name, String value, String delimiter) {
		removeValue(name, value, delimiter, false);
	}

	/**
	 * Tells whether the manager holds the variable.
	 */
	public abstract boolean variableExists(String name);
}
