package com.installshield.util;

import com.installshield.boot.CoreFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class provides file/directory-related utility functions.
 */
public class FileUtils extends CoreFileUtils {

	//
	// Temp file owners are responsible for closing streams to temp files.
	//
	private static Vector tempFileOwners = new Vector();

	private static LockedFilesHandler lockedFilesHandler = null;

	/**
	 * Add a TempFileOwner. Such "owners" are responsible for closing files that are held open,
	 * which prevents deletion of temporary files when they are no longer in use.
	 */
	public static void addTempFileOwner(TempFileOwner owner) {
		tempFileOwners.addElement(owner);
	}

	/**
	 * Removes all TempFileOwner instances from an internal collection. Such
	 * owners are responsible for closing files that are held open, which
	 * prevents deletion of temporary files when they a no longer in use.
	 */
	public static void clearTempFileOwners() {
		tempFileOwners.removeAllElements();
	}

	/**
	 * Compares two byte arrays for equality. Same as b1.equals(), except for
	 * arrays.
	 */
	public static boolean compareBytes(byte[] b1, byte[] b2) {
		if (b1.length != b2.length) {
			return (false);
		}

		for (int i = 0; i < b1.length; i++) {
			if (b1[i] != b2[i]) {
				return (false);
			}
		}

		return (true);
	}

	/**
	 * Compares two file/directory names. This method takes the case sensitivity
	 * of the file system into account.
	 */
	public static boolean compareFileNames(String p1, String p2) {
		if ((p1 != null) && (p2 != null)) {
			if (isFileSystemCaseSensitive()) {
				return (p1.equals(p2));
			} else {
				return (p1.equalsIgnoreCase(p2));
			}
		} else {
			return (false);
		}
	}

	/**
	 * Decodes a byte array from the given ASCII string.
	 * 
	 * @param s
	 *            the String to decode
	 * @return the decoded bytes
	 * @throws IOException
	 *             if there was an error decoding the bytes
	 */
	public static synchronized byte[] decodeBytes(String s) throws IOException {
		// convert to bytes
		byte[] bytes = new byte[s.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) s.charAt(i);
		}

		return (decodeBytes(bytes));
	}

	/**
	 * Decodes a byte array from the given ASCII string.
	 * 
	 * @param in
	 *            the String to decode
	 * @return the decoded bytes
	 * @throws IOException
	 *             if there was an error decoding the bytes
	 */
	public static synchronized byte[] decodeBytes(byte[] in) throws IOException {
		if (in == null) {
			throw new IllegalArgumentException("in cannot be null");
		}

		// The first 8 characters form a length header; anything shorter cannot hold it.
		if (in.length < 8) {
			throw new IOException("bytes cannot be decoded");
		}

		// the first six characters encode the length
		byte[] lenb = new byte[6];
		lenb[0] =
				(byte) (((((int) in[0] - 32) & 0x3f) << 2) | (((((int) in[1]) - 32) & 0x3f) >> 4));
		lenb[1] =
				(byte) (((((int) in[1] - 32) & 0x3f) << 4) | (((((int) in[2]) - 32) & 0x3f) >> 2));
		lenb[2] =
				(byte) (((((int) in[2] - 32) & 0x3f) << 6) | ((((int) in[3]) - 32) & 0x3f));
		lenb[3] =
				(byte) (((((int) in[4] - 32) & 0x3f) << 2) | (((((int) in[5]) - 32) & 0x3f) >> 4));

		// Big-endian: the four header bytes form the decoded length, e.g. bytes 00 00 01 02 give
		// 258.
		int len = ((0xff & (int) lenb[0]) << 24) | ((0xff & (int) lenb[1]) << 16)
				| ((0xff & (int) lenb[2]) << 8) | (0xff & (int) lenb[3]);
		// A set top bit makes the length negative, which would otherwise fail at the array
		// allocation.
		if (len < 0) {
			throw new IOException("bytes cannot be decoded");
		}

		byte[] bytes = new byte[len];
		int binpos = 8;
		for (int i = 0; i < len;) {
			byte[] encb = new byte[4];

			// read four bytes to decode
			for (int pos = 0; pos < encb.length; pos++, binpos++) {
				// Input that runs out is padded with zeros, so a short body yields garbage bytes
				// instead of an exception.
				encb[pos] = binpos < in.length ? in[binpos] : (byte) 0;
			}

			// each group of four characters yields up to three bytes
			bytes[i++] =
					(byte) (((((int) encb[0] - 32) & 0x3f) << 2) | (((((int) encb[1]) - 32) & 0x3f) >> 4));

			if (i < len) {
				bytes[i++] =
						(byte) (((((int) encb[1] - 32) & 0x3f) << 4) | (((((int) encb[2]) - 32) & 0x3f) >> 2));

				if (i < len) {
					bytes[i++] =
							(byte) (((((int) encb[2] - 32) & 0x3f) << 6) | ((((int) encb[3]) - 32) & 0x3f));
				}
			}
		}

		return (bytes);
	}

	/**
	 * Deletes all files in the specified directory and then deletes the
	 * specified directory.
	 */
	public static boolean deleteDirectory(String directory) {
		File d = new File(directory);

		// A symbolic link is deleted itself, not the directory that it points to.
		if (d.isDirectory() && !Files.isSymbolicLink(d.toPath())) {
			String[] children = d.list();
			for (int i = 0; children != null && i < children.length; i++) {
				String child =
						createFileName(directory, children[i]);
				File fc = new File(child);
				if (fc.isFile()) {
					// Delete failures of children are ignored; the final delete of the directory
					// itself reports the overall result.
					fc.delete();
				} else if (fc.isDirectory()) {
					deleteDirectory(child);
				}
			}
		}

		return (d.delete());
	}

	/**
	 * This method attempts to delete all unnecessary temp files created by the
	 * product. If a delete fails, the fully-qualified name of the failed file
	 * is added to a vector. The "failure" may be due to a previous delete of a
	 * parent file/directory, or the method might have attempted to delete a
	 * file that is now being used. Directories are deleted repeatedly until no
	 * further directory can be deleted. If no locked files handler is set, the
	 * failed file names are returned in a String array; otherwise they are
	 * passed to the handler and an empty array is returned.
	 */
	public static String[] deleteTempFiles() {
		// close streams for files that are now finished but which the owners
		// haven't yet closed
		Enumeration owners = tempFileOwners();
		// Owners must close their streams first, or open temp files cannot be deleted on some
		// platforms.
		while (owners.hasMoreElements()) {
			TempFileOwner owner = (TempFileOwner) owners.nextElement();
			owner.closeTempFile();
		}

		Enumeration e = null;
		Vector directories = new Vector();
		Vector failedFiles = new Vector();
		e = tempFiles();
		while (e.hasMoreElements()) {
			String fileName = (String) e.nextElement();
			File f = new File(fileName);
			if (f.isFile()) {
				if (!f.delete()) {
					failedFiles.addElement(f.getAbsolutePath());
				}
			} else if (f.isDirectory()) {
				directories.addElement(fileName);
			}
		}

		int deleted;
		do {
			deleted = 0;
			// After each success the scan restarts from index 0, because removeElementAt shifts
			// the indexes. The loop repeats until a full pass deletes nothing, so nested temp
			// directories are removed once their contents are gone.
			for (int i = 0; deleted == 0 && i < directories.size(); i++) {
				if (deleteDirectory((String) directories.elementAt(i))) {
					directories.removeElementAt(i);
					deleted = 1;
				}
			}
		} while (deleted != 0);
		for (int i = 0; i < directories.size(); i++) {
			failedFiles.addElement(directories.elementAt(i));
		}
		Vector unhandledFiles = new Vector();
		if (lockedFilesHandler != null) {
			// give the installer a chance to do something about the failed deletes
			String[] failed = new String[failedFiles.size()];
			failedFiles.copyInto(failed);
			// With a handler set, the failed names go only to it and the returned array is empty.
			lockedFilesHandler.deleteLockedFiles(failed);
		} else {
			// just report the failed files
			for (int i = 0; i < failedFiles.size(); i++) {
				unhandledFiles.addElement((String) failedFiles.elementAt(i));
			}
		}

		// if temp files were deleted, then any references to archives
		// created in the temp directory prior to the delete are now invalid;
		// make it so that a new temp directory is created
		resetCurrentTempDir();

		String[] s = new String[unhandledFiles.size()];
		unhandledFiles.copyInto(s);
		return (s);
	}

	/**
	 * Formats the given size to reflect the most appropriate unit of
	 * measurement (KB or MB). Sizes above 0 but below one kilobyte are
	 * displayed as one kilobyte.
	 * 
	 * @param size
	 *            a value in bytes to be formatted
	 */
	public static String formatSizeAsBytes(long size) {
		String b =
				LocalizedStringResolver.resolve(
						"com.installshield.wizard.i18n.WizardResources", "MB");
		String k =
				LocalizedStringResolver.resolve(
						"com.installshield.wizard.i18n.WizardResources", "KB");
		double tmpsize = size;
		double bytes = 1024 * 1024;
		double kilobyte = 1024.0;
		Object unit = null;
		double unitsize = 0.0;

		// Exactly 1048576 bytes still counts as KB: 1024 KB.
		if (size > bytes) {
			unitsize = tmpsize / bytes;
			unit = b;
		} else {
			unitsize = tmpsize / kilobyte;
			// A size of 0 shows "0 KB"; for example 100 bytes shows "1 KB" and 1536 bytes "1.5
			// KB".
			if (unitsize < 1.0 && unitsize > 0.0) {
				// always display > 0.0 as 1.0
				unitsize = 1.0;
			}
			unit = k;
		}

		String pattern = "{0, number, #0.#} {1}";
		return MessageFormat.format(pattern, new Object[] {
				new Double(unitsize), unit });
	}

	/**
	 * Gets the current handler for locked files.
	 */
	public static LockedFilesHandler getLockedFilesHandler() {
		return lockedFilesHandler;
	}

	/**
	 * Get the name portion of the file referenced by this path.
	 */
	public static String getName(String path) {
		File f = new File(CoreFileUtils.normalizeFileName(path));
		return (f.getName());
	}

	private static void getPartitionMatches(String canpath,
			String[] partitionPaths, Vector matches) {
		boolean caseSensitive = isFileSystemCaseSensitive();

		for (int i = 0; i < partitionPaths.length; i++) {
			boolean match = false;

			if (caseSensitive) {
				if (canpath.startsWith(partitionPaths[i])) {
					match = true;
				}
			} else {
				if (canpath.toUpperCase().startsWith(
						partitionPaths[i].toUpperCase())) {
					match = true;
				}
			}

			if (match) {
				matches.addElement(new Integer(i));
			}
		}
	}

	/**
	 * Returns the partition name (root directory) of the given path.
	 */
	public static String getPartitionName(String path, String[] partitionPaths) {
		return (getPartitionName(path, partitionPaths, ""));
	}

	/**
	 * Returns the partition name (root directory) of the given path. If
	 * partition cannot be determined, then the default value is used.
	 */
	public static String getPartitionName(String path, String[] partitionPaths,
			String defaultValue) {
		String targetName = null;
		String canpath;

		// get canonical path of the target path so that periods (".") do not get
		// in the way
		try {
			canpath = (new File(path)).getCanonicalPath();
		} catch (Exception ex) {
			canpath = path;

			if (System.getProperty("is.debug") != null) {
				System.out.println("FileUtils.getPartitionName(): "
						+ "Problem converting path to canonical form: " + path);
				ex.printStackTrace();
			}
		}

		// Cloned so that adding separators does not change the caller's array; the returned root
		// still comes from the original, unmodified entries.
		String[] ppaths = partitionPaths.clone();
		for (int i = 0; i < ppaths.length; i++) {
			// need to make sure that each partition directory has a "/" at the end
			ppaths[i] =
					appendSeparator(ppaths[i]).replace(File.separatorChar, '/');
		}

		//
		// loop over list of partitions on system and attempt to find the
		// one that "contains" the target installation path;
		// note that some system partition paths may not have the trailing
		// slash, so first we'll test with the path, then test using a trailing
		// path separator
		//
		canpath = canpath.replace(File.separatorChar, '/');

		// first, make a list of potential root directories
		Vector matches = new Vector();
		getPartitionMatches(canpath, ppaths, matches);

		// second, try again -- this time put trailing slash (i.e. REALLY test
		// the directory)
		String testpath =
				appendSeparator(canpath).replace(File.separatorChar, '/');
		// Adds to the same list, so one index may appear twice; this does no harm because only the
		// longest root is kept.
		getPartitionMatches(testpath, ppaths, matches);

		//
		// Search through the matches and pick the longest matching root;
		// without matches, fall back to the path itself or the default value
		//
		if (matches.size() != 0 || defaultValue.equals("")) {
			String matchedRoot = canpath;
			int longestRootLength = 0;
			int i;
			for (i = 0; i < matches.size(); i++) {
				String root =
						partitionPaths[((Integer) matches.elementAt(i)).intValue()];
				if (root.length() > longestRootLength) {
					matchedRoot = root;
					longestRootLength = root.length();
				}
			}

			targetName = matchedRoot;
		} else {
			targetName = defaultValue;
		}

		return (targetName);
	}

	/**
	 * This is used from a shell, e.g. to get the temp dir for the current
	 * installer.
	 */
	public static void main(String[] argv) {
		if (argv.length != 0) {
			for (int i = 0; i < argv.length; i++) {
				// One bad option ends the JVM with status -1, after any earlier "-temp" output has
				// been printed.
				if (argv[i].equals("-temp")) {
					System.out.println(getTempDir());
				} else {
					// error
					System.err.println("Unknown option: " + argv[i]);
					System.exit(-1);
				}
			}
		} else {
			System.err.println("use: FileUtils [options]");
			System.err.println("\noptions:\n");
			System.err
					.println("   -temp : prints the temporary directory for the current JVM");
		}
	}

	/**
	 * Reads and returns all bytes from the given InputStream;
	 */
	public static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CoreFileUtils.copy(in, out);
		out.flush();

		return (out.toByteArray());
	}

	/**
	 * Returns the contents of the file as a String using the given encoding. If
	 * there is no file at the specified location, or the file cannot be read
	 * or the encoding is not supported, null is returned.
	 * 
	 * @param filename
	 *            the file to open
	 * @param encoding
	 *            the encoding used to convert the text, or null if no encoding
	 *            is to be used
	 * @return the text found in the file as a String
	 */
	public static String readTextFromFile(String filename, String encoding) {
		String text = null;

		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		try {
			if ((new File(filename)).exists()) {
				fis = new FileInputStream(filename);
				baos = new ByteArrayOutputStream();

				// read the entire file
				CoreFileUtils.copy(fis, baos);

				// A blank or null encoding falls back to the platform default; an unsupported
				// encoding is an IOException, so null is returned.
				if ((encoding != null) && (encoding.trim().length() > 0)) {
					text = new String(baos.toByteArray(), encoding);
				} else {
					text = new String(baos.toByteArray());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// close as much as possible
			CoreFileUtils.close(fis);
			CoreFileUtils.close(baos);
		}

		return (text);
	}

	/**
	 * Remove a TempFileOwner instance from an internal collection.
	 */
	public static void removeTempFileOwner(TempFileOwner owner) {
		tempFileOwners.removeElement(owner);
	}

	/**
	 * Removes the terminal path separator (/ or \) from the given path and
	 * returns it; the input path is unmodified by this method. The path
	 * separator removed will always match that of the JVM, i.e. only / for Unix
	 * and / and \ for Windows.
	 */
	public static String removeTerminalSeparator(String path) {
		String s = path;
		// Precedence groups this as (length>0 && endsWith "/") || endsWith separator.
		while (s.length() > 0 && ((s.endsWith("/"))) ||
				(s.endsWith(File.separator))) {
			s = s.substring(0, s.length() - 1);
		}

		return (s);
	}

	/**
	 * Sets the current handler for locked files. It cannot be reset once set.
	 */
	public static void setLockedFilesHandler(LockedFilesHandler handler) {
		// The first handler set stays in place; later calls are ignored, with a note only when
		// is.debug is set.
		if (lockedFilesHandler == null) {
			lockedFilesHandler = handler;
		} else {
			if (System.getProperty("is.debug") != null) {
				System.out.println("locked file handler already set");
			}
		}
	}

	/**
	 * Gets the currect set of TempFileOwner instances (may be empty).
	 */
	public static Enumeration tempFileOwners() {
		return (tempFileOwners.elements());
	}

	/**
	 * Returns an enumeration over the fully-qualified file names of all the
	 * temporary files created by the current JVM.
	 */
	public static Enumeration tempFiles() {
		return (CoreFileUtils.getTempFiles().elements());
	}
}
