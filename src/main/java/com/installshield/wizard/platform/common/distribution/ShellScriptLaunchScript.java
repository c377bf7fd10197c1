package com.installshield.wizard.platform.common.distribution;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.jvm.LaunchScript;
import com.installshield.wizard.service.WizardServices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The launch script of a Unix shell-script launcher: the settings of the program as shell
 * variables, then the functions that the instructions call (the resource launchscript.sh).
 */
public class ShellScriptLaunchScript extends LaunchScript {

	/**
	 * The resource of the functions, beside this class.
	 */
	public static final String FUNCTIONS_RESOURCE = "launchscript.sh";

	public long calculateSize() throws IOException {
		// Builds the whole script to count it, so the size is that of what getInputStream
		// delivers.
		return getBytes().length;
	}

	/**
	 * Returns the class path entries with '/' as the separator, without the double quotes that
	 * may enclose an entry (the script quotes the class path as a whole).
	 */
	public String[] createLaunchScriptClassPath(String[] classPath) {
		String[] entries = new String[classPath != null ? classPath.length : 0];
		for (int i = 0; i < entries.length; i++) {
			String entry = classPath[i];
			// Longer than one character, so a lone quote is not stripped down to nothing;
			// "/opt/a.jar" in quotes becomes /opt/a.jar.
			if (entry.length() > 1 && entry.startsWith("\"") && entry.endsWith("\"")) {
				entry = entry.substring(1, entry.length() - 1);
			}
			entries[i] = CoreFileUtils.normalizeFileName(entry, '/');
		}
		return entries;
	}

	/**
	 * Returns a -D option for each system property, resolved through the services.
	 */
	public String[] createLaunchScriptSystemProperties(String[] systemProperties, WizardServices services) {
		Vector options = new Vector();
		for (int i = 0; systemProperties != null && i < systemProperties.length; i++) {
			// Without services the property is used as given; blank results give no option at all.
			String property = (services != null ? services.resolveString(systemProperties[i]) : systemProperties[i]);
			if (property != null && property.trim().length() > 0) {
				options.addElement("-D" + property.trim());
			}
		}
		String[] result = new String[options.size()];
		options.copyInto(result);
		return result;
	}

	private byte[] getBytes() throws IOException {
		StringBuffer settings = new StringBuffer();
		setting(settings, "IS_TITLE", getTitle());
		setting(settings, "IS_MAIN_CLASS", getMainClass());
		setting(settings, "IS_MAIN_CLASS_ARGS", getMainClassArgs());
		// ':' because the script runs on Unix, whose class path separator it is.
		setting(settings, "IS_CLASSPATH", join(getClassPath(), ":"));
		// One string, with the options separated by spaces.
		setting(settings, "IS_SYSTEM_PROPERTIES", join(getSystemProperties(), " "));
		setting(settings, "IS_JAVA_ARGS", getOtherArgs());
		setting(settings, "IS_WORKING_DIR", getAutoSetWorkingDir() ? "1" : "0");
		setting(settings, "IS_CONSOLE", getConsoleVisible() ? "1" : "0");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The settings come before the functions, so the variables are set before the functions
		// are read. Both are written in the platform's default charset.
		bytes.write(settings.toString().getBytes());
		InputStream functions = ShellScriptLaunchScript.class.getResourceAsStream(FUNCTIONS_RESOURCE);
		// getResourceAsStream returns null when the resource is not there.
		if (functions == null) {
			throw new IOException("missing resource " + FUNCTIONS_RESOURCE);
		}
		try {
			CoreFileUtils.copy(functions, bytes);
		}
		finally {
			functions.close();
		}
		return bytes.toByteArray();
	}

	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(getBytes());
	}

	private static String join(String[] values, String separator) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				text.append(separator);
			}
			text.append(values[i]);
		}
		return text.toString();
	}

	private static void setting(StringBuffer settings, String name, String value) {
		settings.append(name).append('=').append(ShellScriptInstructions.quote(value)).append('\n');
	}
}
