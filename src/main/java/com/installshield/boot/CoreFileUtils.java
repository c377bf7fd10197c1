package com.installshield.boot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * File and directory functions that the boot classes need, and the registry of the temporary
 * files that the current JVM creates.
 */
public class CoreFileUtils {

	/**
	 * The line separator of the current platform.
	 */
	public static final String systemLF = System.getProperty("line.separator");

	private static final int BUFFER_SIZE = 8192;

	// fully-qualified names of the temporary files and directories created by this JVM
	private static Vector tempFiles = new Vector();

	// the directory in which the temporary files of this JVM are currently created
	private static File currentTempDir = null;

	/**
	 * Appended to each name, so two names made in the same millisecond still differ. It only
	 * grows.
	 */
	private static int tempCount = 0;

	/**
	 * This stays null until the first check; the result is then kept for the life of the JVM.
	 */
	private static Boolean caseSensitive = null;

	/**
	 * Appends the file separator to the path unless it already ends with one.
	 */
	public static String appendSeparator(String path) {
		return appendSeparator(path, File.separator);
	}

	/**
	 * Appends the given separator to the path unless it already ends with '/' or with the given
	 * separator.
	 */
	public static String appendSeparator(String path, String separator) {
		// A trailing '/' counts as a separator on every platform, so "C:\a/" is returned
		// unchanged.
		if (path.endsWith(separator) || path.endsWith("/")) {
			return path;
		}
		return path + separator;
	}

	/**
	 * Returns the absolute form of the path, with "." and ".." segments resolved and the
	 * separators of the current platform. Symbolic links are not followed.
	 */
	public static String canonizePath(String path) {
		if (path == null) {
			return null;
		}
		String abs = new File(normalizeFileName(path)).getAbsolutePath();
		// A leading double separator marks a UNC path. The tokenizer drops it, so one extra
		// separator is added back below: "\\srv\share" stays "\\srv\share".
		boolean unc = abs.startsWith(File.separator + File.separator);
		Vector parts = new Vector();
		StringTokenizer st = new StringTokenizer(abs, File.separator);
		String prefix = "";
		// A Windows drive such as "C:" is kept as a prefix, so ".." can never remove it.
		if (File.separatorChar == '\\' && abs.length() > 1 && abs.charAt(1) == ':') {
			prefix = st.nextToken();
		}
		while (st.hasMoreTokens()) {
			String part = st.nextToken();
			if (part.equals(".")) {
				continue;
			} else if (part.equals("..")) {
				// ".." at the root is dropped, so "/a/../.." gives "/".
				if (!parts.isEmpty()) {
					parts.removeElementAt(parts.size() - 1);
				}
			} else {
				parts.addElement(part);
			}
		}
		StringBuffer buf = new StringBuffer(prefix);
		if (unc) {
			buf.append(File.separator);
		}
		for (int i = 0; i < parts.size(); i++) {
			buf.append(File.separator).append(parts.elementAt(i));
		}
		// Nothing follows the prefix, so the result is the root, "/" or "C:\".
		if (buf.length() == prefix.length()) {
			buf.append(File.separator);
		}
		return buf.toString();
	}

	/**
	 * Removes the name from the registry of temporary files; the file itself is left alone.
	 */
	public static void clearTempFile(String name) {
		tempFiles.removeElement(name);
	}

	/**
	 * Closes the stream, ignoring any error.
	 */
	public static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Closes the stream, ignoring any error.
	 */
	public static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Compares two paths after putting them in canonical form, with the case sensitivity of the
	 * file system.
	 */
	public static boolean comparePaths(String p1, String p2) {
		if (p1 == null || p2 == null) {
			// Two nulls are equal; a single null never equals a path.
			return p1 == p2;
		}
		String c1 = canonizePath(p1);
		String c2 = canonizePath(p2);
		return isFileSystemCaseSensitive() ? c1.equals(c2) : c1.equalsIgnoreCase(c2);
	}

	/**
	 * Copies all bytes from the input to the output stream; neither is closed.
	 *
	 * @return the number of bytes copied
	 */
	public static int copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		int total = 0;
		int read;
		while ((read = in.read(buf)) != -1) {
			out.write(buf, 0, read);
			total += read;
		}
		return total;
	}

	/**
	 * Copies at most <code>max</code> bytes from the input to the output stream, reading
	 * <code>bufferSize</code> bytes at a time.
	 *
	 * @return the number of bytes copied, or -1 if the input was already at its end
	 */
	public static long copy(int bufferSize, InputStream in, OutputStream out, long max)
			throws IOException {
		byte[] buf = new byte[bufferSize];
		long total = 0;
		while (total < max) {
			// No more than what is left is read. For example, max 10000 with an 8192 buffer reads
			// 8192 bytes, then 1808. The cast is exact because the value never exceeds the buffer
			// length.
			int read = in.read(buf, 0, (int) Math.min(buf.length, max - total));
			if (read == -1) {
				// -1 only when nothing was copied; a short input returns the bytes it had.
				return total == 0 ? -1 : total;
			}
			out.write(buf, 0, read);
			total += read;
		}
		return total;
	}

	/**
	 * Creates the directory and any missing parent.
	 *
	 * @return the directories that were created, outermost first
	 */
	public static String[] createDirs(File dir) throws IOException {
		Vector created = new Vector();
		File d = dir.getAbsoluteFile();
		// This walks up to the first ancestor that exists, collecting the missing directories
		// outermost first.
		while (d != null && !d.exists()) {
			created.insertElementAt(d.getAbsolutePath(), 0);
			d = d.getParentFile();
		}
		for (int i = 0; i < created.size(); i++) {
			File f = new File((String) created.elementAt(i));
			// A failed mkdir is still fine if the directory exists now, for example when it was
			// made at the same time elsewhere.
			if (!f.mkdir() && !f.isDirectory()) {
				throw new IOException("could not create directory " + f);
			}
		}
		String[] s = new String[created.size()];
		created.copyInto(s);
		return s;
	}

	/**
	 * Joins a directory and a name with one file separator.
	 */
	public static String createFileName(String dir, String name) {
		// A null or empty directory returns the name unchanged, leading separators included.
		if (dir == null || dir.length() == 0) {
			return name;
		}
		// Leading separators are stripped, so ("a", "/b") gives "a" + separator + "b" and never a
		// double separator.
		while (name.startsWith("/") || name.startsWith(File.separator)) {
			name = name.substring(1);
		}
		return appendSeparator(dir) + name;
	}

	/**
	 * Creates a new, empty temporary directory.
	 *
	 * @return its fully-qualified name
	 */
	public static String createTempDir() throws IOException {
		File dir = new File(getCurrentTempDir(), createTempFileName());
		if (!dir.mkdirs()) {
			throw new IOException("could not create temporary directory " + dir);
		}
		return register(dir);
	}

	/**
	 * Creates a new, empty temporary file.
	 *
	 * @return its fully-qualified name
	 */
	public static String createTempFile() throws IOException {
		File f = new File(getCurrentTempDir(), createTempFileName());
		new FileOutputStream(f).close();
		return register(f);
	}

	/**
	 * Copies the contents of the URL into a new temporary file.
	 *
	 * @return its fully-qualified name
	 */
	public static String createTempFile(URL url) throws IOException {
		String name = createTempFile();
		copy(url.openStream(), new File(name));
		return name;
	}

	/**
	 * Copies the contents of the URL into a new temporary file that has the given name, in a
	 * temporary directory of its own.
	 *
	 * @return its fully-qualified name
	 */
	public static String createTempFile(URL url, String name) throws IOException {
		// Both the new directory and the file are registered.
		File f = new File(createTempDir(), name);
		copy(url.openStream(), f);
		return register(f);
	}

	/**
	 * Returns a file name that is not yet in use in the current temporary directory.
	 */
	public static synchronized String createTempFileName() {
		String name;
		do {
			// For example, millis 1295 is "zz" in base 36, so with a count of 0 the name is
			// "tmpzz0".
			name = "tmp" + Long.toString(System.currentTimeMillis(), 36) + (tempCount++);
		} while (currentTempDir != null && new File(currentTempDir, name).exists());
		return name;
	}

	/**
	 * Deletes a temporary file or directory (with its contents) and removes it from the registry.
	 */
	public static void deleteTempFile(String name) {
		deleteAll(new File(name));
		// The name is removed from the registry even when the delete fails.
		clearTempFile(name);
	}

	/**
	 * Returns the parent of the path, or null if it has none.
	 */
	public static String getParent(String path) {
		return new File(normalizeFileName(path)).getParent();
	}

	/**
	 * Returns the temporary directory of the current JVM.
	 */
	public static String getTempDir() {
		return new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
	}

	/**
	 * Returns the fully-qualified names of the temporary files and directories created so far.
	 */
	public static Vector getTempFiles() {
		// This is the registry itself, not a copy, so changes to it change the registry.
		return tempFiles;
	}

	/**
	 * Tells whether the path is absolute on the current platform.
	 */
	public static boolean isAbsolute(String path) {
		return new File(normalizeFileName(path)).isAbsolute();
	}

	/**
	 * Tells whether the file system distinguishes names that differ only in case.
	 */
	public static synchronized boolean isFileSystemCaseSensitive() {
		if (caseSensitive == null) {
			// File.equals follows the platform's rule for case, not a test of the actual file
			// system.
			caseSensitive = new Boolean(!new File("a").equals(new File("A")));
		}
		return caseSensitive.booleanValue();
	}

	/**
	 * Replaces both kinds of separator with the separator of the current platform.
	 */
	public static String normalizeFileName(String name) {
		return normalizeFileName(name, File.separatorChar);
	}

	/**
	 * Replaces both kinds of separator with the given one.
	 */
	public static String normalizeFileName(String name, char separator) {
		if (name == null) {
			return null;
		}
		return name.replace('/', separator).replace('\\', separator);
	}

	/**
	 * Makes the next temporary file go to a new temporary directory.
	 */
	public static synchronized void resetCurrentTempDir() {
		currentTempDir = null;
	}

	/**
	 * Copies all bytes of the input into the file and closes the input.
	 */
	public static void copy(InputStream in, File f) throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(f);
			copy(in, out);
		} finally {
			// The input is closed even when the copy fails.
			close(in);
			close(out);
		}
	}

	private static void deleteAll(File f) {
		// a symbolic link is deleted itself, not the directory that it points to
		File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteAll(children[i]);
		}
		// A failed delete is ignored.
		f.delete();
	}

	private static synchronized File getCurrentTempDir() throws IOException {
		// A new directory is also made when the current one was removed. It is "setup" plus a
		// fresh name under java.io.tmpdir, and it is registered itself.
		if (currentTempDir == null || !currentTempDir.isDirectory()) {
			File dir = new File(getTempDir(), "setup" + createTempFileName());
			if (!dir.mkdirs()) {
				throw new IOException("could not create temporary directory " + dir);
			}
			register(dir);
			currentTempDir = dir;
		}
		return currentTempDir;
	}

	private static String register(File f) {
		String name = f.getAbsolutePath();
		tempFiles.addElement(name);
		return name;
	}
}
