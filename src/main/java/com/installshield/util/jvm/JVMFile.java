package com.installshield.util.jvm;

import com.installshield.wizard.service.WizardServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * A JVM file: the description of a Java VM that launchers and the JVM service find and start it
 * by. Each line is "KEY: value"; a value may go on in the lines below that start with a tab.
 * The keys are:
 * <ul>
 * <li>JVM_HOME: the home directory of the JVM, set when it is found
 * <li>JVM_EXE: the java executable, relative to the home (bin/java if not given)
 * <li>PATH_HINT: the directories where a JVM of this kind may be, one per line below the key;
 * a directory may hold the shell's wildcards, such as /usr/lib/jvm/*
 * </ul>
 * Lines that start with '#' are comments. Values may hold $name(...) expressions, which the
 * wizard services resolve.
 */
public class JVMFile extends FileLauncherEntry {

	public static final int TYPE = 4;

	private WizardServices services;

	public JVMFile(String file, WizardServices services) {
		super(file);
		this.services = services;
	}

	/**
	 * Returns the JVM_HOME of the JVM, or null if the file does not exist or has none.
	 */
	public String getHome() {
		String[] home = getValues("JVM_HOME");
		// Only the first value counts; any values on later tab lines are ignored here.
		return (home.length > 0 && home[0].length() > 0 ? home[0] : null);
	}

	public int getType() {
		return TYPE;
	}

	/**
	 * Returns the values of the key: the one on its line, if any, and those on the tab-indented
	 * lines that follow it.
	 */
	private String[] getValues(String key) {
		Vector values = new Vector();
		// A missing file gives no values rather than an error.
		if (getFile() == null || !new File(getFile()).isFile()) {
			return new String[0];
		}
		try {
			BufferedReader in = new BufferedReader(new FileReader(getFile()));
			try {
				boolean inKey = false;
				String line;
				while ((line = in.readLine()) != null) {
					// A tab line belongs to the key above it only while that key matches, and any
					// other line, a comment included, ends the key.
					if (line.startsWith("\t") && inKey) {
						addValue(values, line);
					}
					else {
						// The key must open the line and be followed directly by ':'; "JVM_HOME :"
						// or a leading space does not match.
						inKey = line.startsWith(key + ":");
						if (inKey) {
							// What follows the colon may be empty when the values are on the lines
							// below.
							addValue(values, line.substring(key.length() + 1));
						}
					}
				}
			}
			finally {
				// Closed in finally, so a read error does not leave the file open.
				in.close();
			}
		}
		catch (IOException e) {
			// A read error gives no values at all, not even those read before it.
			return new String[0];
		}
		String[] result = new String[values.size()];
		values.copyInto(result);
		return result;
	}

	private void addValue(Vector values, String value) {
		value = value.trim();
		// Blank values are skipped, and each value is resolved only when there are services.
		if (value.length() > 0) {
			values.addElement(services != null ? services.resolveString(value) : value);
		}
	}
}
