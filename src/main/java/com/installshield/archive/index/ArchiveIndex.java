/*
 * Hands out one shared index reader per source URL and one index writer per destination name. Each
 * is created on first request and cached in a static table until reset. All three methods
 * synchronize on the class, so concurrent callers asking with the same key get the same object.
 */
package com.installshield.archive.index;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.FileUtils;
import com.installshield.util.TempFileOwner;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

/**
 * This class provides access to archive index readers
 * and writers for creating new indexes and querying
 * previously created indexes.
 */
public class ArchiveIndex {
	/**
	 * The well known archive index file name.
	 */
	public static final String INDEX_NAME = "index";

	/**
	 * Keyed by the destination string given to getWriter; the cache for readers below is keyed by
	 * URL text.
	 */
	private static Hashtable writers = new Hashtable();
	private static Hashtable readers = new Hashtable();

	public static synchronized ArchiveIndexReader getReader(URL source) throws IOException {
		// The key is the URL's external form, so two URL objects with equal text share one reader.
		ArchiveIndexReader reader = (ArchiveIndexReader) readers.get(source.toExternalForm());
		if (reader == null) {
			// The reader reads a local file returned by CoreFileUtils.createTempFile(source), not
			// the URL itself, and its open stream is registered with FileUtils as a temp-file
			// owner.
			FileInputStream indexStream = new FileInputStream(CoreFileUtils.createTempFile(source));
			FileUtils.addTempFileOwner(new TempFileOwner(indexStream));
			reader = new ArchiveIndexReader(indexStream);
			readers.put(source.toExternalForm(), reader);
		}
		return(reader);
	}
	
	public static synchronized ArchiveIndexWriter getWriter(String destination) throws IOException {
		ArchiveIndexWriter writer = (ArchiveIndexWriter) writers.get(destination);
		if (writer == null) {
			String storage = CoreFileUtils.createTempFile();
			writer = new ArchiveIndexWriter(storage, destination);
			writers.put(destination, writer);
		}
		return(writer);
	}
	
	/**
	 * Only drops the cached objects without closing them, so later calls build fresh readers and
	 * writers.
	 */
	public static synchronized void reset() {
		writers.clear();
		readers.clear();
	}
}
