package com.installshield.boot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip functions that the boot and archive classes need.
 */
public class CoreZipUtils {

	/**
	 * Turns a resource path into a zip entry name: '/' separators, no leading '/'. For example,
	 * "/wizard.inf" gives "wizard.inf".
	 */
	public static String cleanZipEntry(String name) {
		name = name.replace('\\', '/');
		int start = 0;
		while (start < name.length() && name.charAt(start) == '/') {
			start++;
		}
		return name.substring(start);
	}

	/**
	 * Finishes and closes a zip stream, with its underlying stream.
	 */
	public static void closeZipStream(ZipOutputStream zipOut) throws IOException {
		zipOut.close();
	}

	/**
	 * Reads a stream (such as one of a zip entry) to its end and closes it, and returns a stream
	 * of the same data that stays readable after the zip file is closed.
	 */
	public static InputStream createZipInputStream(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			CoreFileUtils.copy(in, data);
		}
		finally {
			in.close();
		}
		return new ByteArrayInputStream(data.toByteArray());
	}

	/**
	 * Returns true if the zip file is empty: of length 0, or without entries.
	 */
	public static boolean isZipEmpty(String fileName) throws IOException {
		File file = new File(fileName);
		if (file.length() == 0) {
			return true;
		}
		ZipFile zip = new ZipFile(file);
		try {
			return zip.size() == 0;
		}
		finally {
			zip.close();
		}
	}
}
