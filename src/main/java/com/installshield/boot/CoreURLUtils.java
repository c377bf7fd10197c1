package com.installshield.boot;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Builds and takes apart the URLs of the installer's own protocols:
 * <ul>
 * <li><code>ismpfile:</code> + an encoded local path
 * <li><code>archive:</code> + an encoded archive path + "+" + an encoded resource path, where
 * the archive is a zip (jar) file or a folder
 * </ul>
 * The handlers of both protocols are in com.installshield.boot.streamhandler;
 * registerStreamHandlers() makes them known to java.net.URL, and loading this class calls it.
 */
public class CoreURLUtils {

	/** The package under which java.net.URL finds the protocol handlers. */
	public static final String HANDLER_PACKAGE = "com.installshield.boot.streamhandler";

	private static final String HANDLER_PACKAGES_PROPERTY = "java.protocol.handler.pkgs";

	private static final String HEX = "0123456789ABCDEF";

	static {
		// the installer's URLs are built from encode() or encodeArchiveURLPath(), so the handlers
		// are known before the first one is made
		registerStreamHandlers();
	}

	/**
	 * Decodes a path that encode() encoded: each %XX becomes the byte XX, and the bytes are
	 * read as UTF-8. A '%' not followed by two hex digits is kept as it is.
	 */
	public static String decode(String s) {
		if (s == null || s.indexOf('%') == -1) {
			return s;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length());
		int i = 0;
		while (i < s.length()) {
			if (s.charAt(i) == '%' && i + 2 < s.length()
					&& hexValue(s.charAt(i + 1)) >= 0 && hexValue(s.charAt(i + 2)) >= 0) {
				// For example, "%C3" gives 12 * 16 + 3 = 195, the byte 0xC3.
				bytes.write(hexValue(s.charAt(i + 1)) * 16 + hexValue(s.charAt(i + 2)));
				i += 3;
			}
			else {
				// a run of plain characters, up to the next '%' that may start an escape
				int end = s.indexOf('%', i + 1);
				if (end == -1) {
					end = s.length();
				}
				byte[] b = utf8(s.substring(i, end));
				bytes.write(b, 0, b.length);
				i = end;
			}
		}
		try {
			return bytes.toString("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not reached.
			throw new Error(e.toString());
		}
	}

	/**
	 * Encodes a path for the path part of a URL: letters, digits, '/', '.', '-', '_' and '~'
	 * stay, every other character becomes %XX for each byte of its UTF-8 form. '+' is encoded
	 * too, so that it can separate the parts of an archive URL.
	 */
	public static String encode(String path) {
		StringBuffer buf = new StringBuffer(path.length());
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '/' || c == '.' || c == '-' || c == '_' || c == '~') {
				buf.append(c);
			}
			else {
				// a surrogate pair is encoded as one character
				String ch = String.valueOf(c);
				// A high surrogate that ends the string is encoded by itself.
				if (Character.isHighSurrogate(c) && i + 1 < path.length()) {
					ch = path.substring(i, i + 2);
					i++;
				}
				byte[] b = utf8(ch);
				for (int j = 0; j < b.length; j++) {
					// The mask is needed because bytes are signed: (byte)0xC3 is -61, -61 >> 4 is
					// -4, and -4 & 0xf gives 0xC, so the output is "%C3".
					buf.append('%').append(HEX.charAt((b[j] >> 4) & 0xf)).append(HEX.charAt(b[j] & 0xf));
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Encodes "archivePath+resourcePath" for an archive URL: both parts are encoded, and the
	 * '+' between them stays. The resource path starts with '/', so the parts are split at the
	 * last "+/" (or the last '+' if there is none).
	 */
	public static String encodeArchiveURLPath(String path) {
		// For example, "a+b.jar+/x.inf" splits before "/x.inf" and gives "a%2Bb.jar+/x.inf".
		int sep = path.lastIndexOf("+/");
		if (sep == -1) {
			sep = path.lastIndexOf('+');
		}
		if (sep == -1) {
			return encode(path);
		}
		return encode(path.substring(0, sep)) + "+" + encode(path.substring(sep + 1));
	}

	private static int hexValue(char c) {
		return Character.digit(c, 16);
	}

	/**
	 * Makes the ismpfile: and archive: handlers known to java.net.URL by adding their package
	 * to the java.protocol.handler.pkgs system property. Calling it again does nothing more.
	 */
	public static synchronized void registerStreamHandlers() {
		String pkgs = System.getProperty(HANDLER_PACKAGES_PROPERTY);
		if (pkgs == null || pkgs.trim().length() == 0) {
			// A blank value is replaced rather than added to, so the list never starts with '|'.
			System.setProperty(HANDLER_PACKAGES_PROPERTY, HANDLER_PACKAGE);
		}
		else if (("|" + pkgs + "|").indexOf("|" + HANDLER_PACKAGE + "|") == -1) {
			System.setProperty(HANDLER_PACKAGES_PROPERTY, pkgs + "|" + HANDLER_PACKAGE);
		}
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new Error(e.toString());
		}
	}
}
