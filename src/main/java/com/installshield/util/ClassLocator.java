package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * Finds classes and resources in a class path of folders and archives that is kept in memory.
 */
public class ClassLocator {

	/**
	 * Class path entries in search order, each held once.
	 */
	private Vector classPath = new Vector();

	// entry names of each archive on the class path, read once
	private Hashtable archiveEntries = new Hashtable();

	public void clearClassPath() {
		// The archive listings are dropped too, so an archive added again is read afresh.
		classPath.removeAllElements();
		archiveEntries.clear();
	}

	/**
	 * Returns the location of the class, in the form that findClassResource gives.
	 */
	public String findClass(String className) {
		return findClassResource(className.replace('.', '/') + ".class");
	}

	/**
	 * Returns the location of the resource (a path such as "a/b/C.class") in the first class path
	 * entry that holds it: "archive!/entry" for an archive, or the path of the file. Null if no
	 * entry holds it.
	 */
	public String findClassResource(String resourceName) {
		for (int i = 0; i < classPath.size(); i++) {
			// The first entry that holds the resource wins, so the order of putClassPath calls
			// decides which copy is found.
			String loc = findClassResource(resourceName, (String) classPath.elementAt(i));
			if (loc != null) {
				return loc;
			}
		}
		return null;
	}

	/**
	 * Returns the location of the resource in the given class path entry only, or null.
	 */
	public String findClassResource(String resourceName, String classPathEntry) {
		File entry = new File(classPathEntry);
		if (entry.isDirectory()) {
			// Resource names use '/' whatever the platform; a folder lookup needs the platform
			// separator.
			File f = new File(entry, resourceName.replace('/', File.separatorChar));
			return f.isFile() ? f.getAbsolutePath() : null;
		}
		// Archive entry names are matched exactly, with '/' separators and case counting.
		if (entry.isFile() && getArchiveEntries(entry).contains(resourceName)) {
			return entry.getAbsolutePath() + "!/" + resourceName;
		}
		return null;
	}

	/**
	 * Adds the entries of a class path (separated by the path separator) to the end of the class
	 * path.
	 */
	public void putClassPath(String path) {
		if (path == null) {
			return;
		}
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String p = st.nextToken();
			// An entry already on the class path keeps its place; it is not moved to the end.
			if (!classPath.contains(p)) {
				classPath.addElement(p);
			}
		}
	}

	/**
	 * Removes the entries of a class path.
	 */
	public void removeClassPath(String path) {
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String p = st.nextToken();
			classPath.removeElement(p);
			archiveEntries.remove(p);
		}
	}

	private Vector getArchiveEntries(File archive) {
		// Keyed by the entry's path; a listing is read only once per path.
		Vector names = (Vector) archiveEntries.get(archive.getPath());
		if (names == null) {
			names = new Vector();
			try {
				ZipFile zip = new ZipFile(archive);
				try {
					java.util.Enumeration e = zip.entries();
					while (e.hasMoreElements()) {
						names.addElement(((java.util.zip.ZipEntry) e.nextElement()).getName());
					}
				} finally {
					zip.close();
				}
			} catch (IOException e) {
				// not an archive: it holds nothing
			}
			// An unreadable file is kept with an empty listing too, so it is not opened on every
			// lookup.
			archiveEntries.put(archive.getPath(), names);
		}
		return names;
	}
}
