package com.installshield.util;

/**
 * Fills the arguments of a localized message into its {0}, {1}, ... places.
 */
public class LocalizedFormatter {

	/**
	 * Replaces each {n} in the message with args[n]; a place with no argument stays as it is.
	 */
	public static String format(String message, String[] args) {
		StringBuffer buf = new StringBuffer();
		int pos = 0;
		while (pos < message.length()) {
			char c = message.charAt(pos);
			int close = c == '{' ? message.indexOf('}', pos) : -1;
			// "{}" is left as it is; the place must be a non-negative number below args.length, so
			// "{x}" and "{-1}" stay as text.
			if (close > pos + 1) {
				try {
					int n = Integer.parseInt(message.substring(pos + 1, close));
					if (n >= 0 && n < args.length) {
						// The argument is not scanned again, so "{0}" inside an argument stays as
						// it is.
						buf.append(args[n]);
						pos = close + 1;
						continue;
					}
				} catch (NumberFormatException e) {
				}
			}
			buf.append(c);
			pos++;
		}
		return buf.toString();
	}
}
