package com.installshield.archive;

import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreURLUtils;
import com.installshield.boot.CoreZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
* Provides the ability to read archive entries using one
* or more archive search paths.
**/

public class ArchiveReader {
    private String archiveHome;
    private String openedZipFileName = null;

    public ArchiveReader(String archiveName) throws FileNotFoundException {
	this(archiveName, null);
    }

    /*
	constructor to create ISM reader for IS archives like jar or zip.
	@param archive name
	@param search  path to find the archive
    */
    public ArchiveReader(String archiveName, String searchPath) throws FileNotFoundException {
	// The name is canonized first. If no such file exists, the search path is tried.
	if (archiveName == null) {
	    throw new IllegalArgumentException("archiveName cannot be null");
	}
	archiveName = CoreFileUtils.canonizePath(archiveName);
	File archiveFile = new File(archiveName);
	if (archiveFile.exists()) {
	    archiveHome = archiveFile.getAbsolutePath();
	} else {
	    archiveHome = null;
	    if (searchPath != null) {
		// Entries are separated by File.pathSeparator. A candidate matches only if it is a file
		// whose bare name equals archiveName, and the first match wins.
		StringTokenizer st = new StringTokenizer(searchPath, File.pathSeparator);
		while (st.hasMoreTokens() && archiveHome == null) {
		    File f = new File(CoreFileUtils.normalizeFileName(st.nextToken()));
		    if (f.isFile() && f.getName().equals(archiveName)) {
			archiveHome = f.getAbsolutePath();
		    }
		}
	    }
	    if (archiveHome == null) {
		// Thrown when neither the direct path nor any search path entry matches.
		throw new FileNotFoundException("cannot find archive " + archiveName + " in " + searchPath);
	    }
	}
    }

    private void addFileEntries(File resourceRoot, int prefixLen, Vector entries, ArchiveFilter filter, ResourceWriterFactory factory) throws IOException {
	String[] files = resourceRoot.list();
	for (int i = 0; i < files.length; i++) {
	    File F = new File(resourceRoot, files[i]);

	    // if file is actually a dir return it also as a resource
	    if (F.isDirectory()) {
		// Children are added before their directory, so a directory follows its contents in the
		// list.
		addFileEntries(F, prefixLen, entries, filter, factory);
	    }

	    // it's either a file or a dir, process it
	    if (F.isFile() || F.isDirectory()) {
		// get the absolute name, with a trailing separator for directories
		String name = format(F);
		// The entry name is the absolute path minus prefixLen characters, e.g. "/a/b/c.txt" with
		// root "/a/b" (prefix 5) gives "c.txt". Directories keep a trailing separator.
		ArchiveEntry entry = new ArchiveEntry(name.substring(prefixLen), new URLResourceReader(new URL("ismpfile", "", -1, CoreURLUtils.encode(name))));
		// see if this entry should be filtered in, and if so, add to list
		if (filter.filter(entry, factory)) {
		    entries.addElement(entry);
		}
	    }
	}
    }

    public void close() throws IOException {
	if (openedZipFileName != null) {
	    ZipEntryResourceReader.closeOpenZipFile(openedZipFileName);
	    openedZipFileName = null;
	}
    }

    public Enumeration entries(ArchiveFilter filter, ResourceWriterFactory factory) throws IOException {
	java.util.Vector entries = new java.util.Vector();

	File archive = new File(archiveHome);
	if (archive.isFile()) {
	    // An empty zip yields no entries, and no name is recorded for close().
	    if (!CoreZipUtils.isZipEmpty(archiveHome)) {
		// open zip file
		ZipFile zipFile = new ZipFile(archive);
		// Recorded so close() can release the zip that ZipEntryResourceReader keeps under this
		// name.
		openedZipFileName = archiveHome;

		// go through entries
		ZipEntry zipEntry;
		for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
		    zipEntry = (ZipEntry)e.nextElement();
		    ArchiveEntry entry = new ArchiveEntry(zipEntry.getName(), new ZipEntryResourceReader(zipFile.getName(), zipEntry.getName()));
		    if (filter.filter(entry, factory)) {
			entries.addElement(entry);
		    }
		}
		// Each reader holds only the zip name and entry name, so this handle is closed once
		// listing is done.
		zipFile.close();
	    }
	} else if (archive.isDirectory()) {
	    // --- file-system based search path (directory)
	    // get directory and set 'prefix size of the absolute filnames to be stripped away'
	    String dirPath = archive.getAbsolutePath();
	    int ix = dirPath.length();
	    // Adds one more character so the separator after the root is stripped too.
	    if (!dirPath.endsWith("/") && !dirPath.endsWith(File.separator)) {
		ix++;
	    }
	    // add all the entries
	    addFileEntries(archive, ix, entries, filter, factory);
	}
	// Returns an empty enumeration when archiveHome is neither a file nor a directory.
	return entries.elements();
    }

    /*
	format file as path terminated with separators for directories
	so that they can readily be used to perform ".endsWith(...)"
	checks
    */
    private String format(File F) {
	String name = F.getAbsolutePath();
	if (F.isDirectory() && !name.endsWith("/") && !name.endsWith(File.separator)) {
	    return name + File.separator;
	}
	return name;
    }

}
