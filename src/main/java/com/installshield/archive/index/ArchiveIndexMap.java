/*
 * Hands out one shared index-map reader per source URL and one map writer per destination name.
 * Each is created on first request and cached in a static table until reset. All three methods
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
 * This class provides access to map readers
 * and writers for creating new maps and querying
 * previously created maps.
 */
public class ArchiveIndexMap {
	/**
	 * The well known archive index map file name.
	 */
	public static final String INDEX_NAME = "resource.map";

	private static Hashtable writers = new Hashtable();
	private static Hashtable readers = new Hashtable();

	public static synchronized ArchiveIndexMapReader getReader(URL source) throws IOException {
		// The key is the URL's external form, so two URL objects with equal text share one reader.
		ArchiveIndexMapReader reader = (ArchiveIndexMapReader) readers.get(source.toExternalForm());
		if (reader == null) {
			// The reader reads a local file returned by CoreFileUtils.createTempFile(source), not
			// the URL itself, and the open stream is registered with FileUtils as a temp-file
			// owner.
			FileInputStream indexStream = new FileInputStream(CoreFileUtils.createTempFile(source));
			FileUtils.addTempFileOwner(new TempFileOwner(indexStream));
			reader = new ArchiveIndexMapReader(indexStream);
			readers.put(source.toExternalForm(), reader);
		}
		return(reader);
	}
	
	public static synchronized ArchiveIndexMapWriter getWriter(String destination) throws IOException {
		ArchiveIndexMapWriter writer = (ArchiveIndexMapWriter) writers.get(destination);
		if (writer == null) {
			// Each new writer gets its own fresh temp file to write into; the destination is only
			// recorded by the writer and used as the cache key.
			String storage = CoreFileUtils.createTempFile();
			writer = new ArchiveIndexMapWriter(storage, destination);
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
