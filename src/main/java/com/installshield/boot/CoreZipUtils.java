package com.installshield.boot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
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
		// Backslashes are turned into '/' first, so every leading separator is removed: "\\a\\b"
		// gives "a/b".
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
			// The source is closed even if the copy fails.
			in.close();
		}
		return new ByteArrayInputStream(data.toByteArray());
	}

	/**
	 * Returns the size of the zip file's entries once they are uncompressed, the sum of their
	 * sizes (an entry of unknown size counts as 0).
	 */
	public static long getUncompressedSize(String fileName) throws IOException {
		ZipFile zip = new ZipFile(fileName);
		try {
			long size = 0;
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				long entrySize = ((ZipEntry) e.nextElement()).getSize();
				// getSize() is -1 when the size is unknown, so only positive sizes are added.
				if (entrySize > 0) {
					size += entrySize;
				}
			}
			return size;
		}
		finally {
			zip.close();
		}
	}

	/**
	 * Returns true if the zip file is empty: of length 0, or without entries. A file that cannot
	 * be read as a zip file is not an empty one.
	 */
	public static boolean isZipEmpty(String fileName) {
		File file = new File(fileName);
		// File.length() is also 0 for a file that does not exist, so a missing file counts as
		// empty.
		if (file.length() == 0) {
			return true;
		}
		ZipFile zip = null;
		try {
			zip = new ZipFile(file);
			return zip.size() == 0;
		}
		catch (IOException e) {
			return false;
		}
		finally {
			if (zip != null) {
				try {
					zip.close();
				}
				catch (IOException e) {
				}
			}
		}
	}
}
