package com.installshield.util;

import com.installshield.boot.CoreFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Log functions for code that has no wizard services at hand.
 */
public class LogUtils {

	// writes each event to the standard error stream, as "type: source: message"
	private static final Log log = new Log() {
		public void logEvent(Object source, String type, Object message) {
			// A Class source logs its own name, for static code with no instance; a null source
			// logs an empty name.
			String src = source instanceof Class ? ((Class) source).getName()
					: source != null ? source.getClass().getName() : "";
			System.err.println(type + ": " + src + ": " + message);
			// Stack traces are printed only when the is.debug system property is set, to any
			// value.
			if (message instanceof Throwable && System.getProperty("is.debug") != null) {
				((Throwable) message).printStackTrace();
			}
		}
	};

	/**
	 * Copies the contents of one log file to another.
	 *
	 * @param source the log to copy; nothing is copied if it does not exist
	 * @param dest the file to write
	 * @param append true to add to the end of dest rather than replace it
	 */
	public static void copyLogContents(String source, String dest, boolean append)
			throws IOException {
		if (source == null || !new File(source).isFile()) {
			return;
		}
		// Opened before the try: if opening fails, nothing is left open.
		FileInputStream in = new FileInputStream(source);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dest, append);
			CoreFileUtils.copy(in, out);
		} finally {
			CoreFileUtils.close(in);
			CoreFileUtils.close(out);
		}
	}

	/**
	 * Returns the log of the current program.
	 */
	public static Log getLog() {
		return log;
	}
}
