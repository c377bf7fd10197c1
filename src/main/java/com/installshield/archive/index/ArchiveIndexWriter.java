package com.installshield.archive.index;

import com.installshield.archive.ArchiveResourceWriterFactory;
import com.installshield.util.FileAttributes;
import com.installshield.util.MD5;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Collects the records of an archive index while the archive is built, and writes the index
 * to its temp file on close(); the archive stream then copies that file into the archive under
 * the index name.
 * <p>
 * The index file holds an int count, then each record as an int length followed by the record
 * (see ArchiveIndexEntry).
 */
public class ArchiveIndexWriter {
	private String tempIndexName;
	private String indexName;
	private Vector entries = new Vector();
	/**
	 * Once true, no record can be added or changed, since the file is already written.
	 */
	private boolean closed = false;

	/**
	 * @param tempIndexName the file the finished index is written to
	 * @param indexName the name of the index in the archive
	 */
	public ArchiveIndexWriter(String tempIndexName, String indexName) {
		this.tempIndexName = tempIndexName;
		this.indexName = indexName;
	}

	private synchronized ArchiveIndexEntry addEntry(int resourceType, String name) throws IOException {
		if (closed) {
			throw new IOException("archive index " + indexName + " is closed");
		}
		// The number is the position in the list; records are never removed, so numbers stay as
		// given and match the order the reader assigns.
		ArchiveIndexEntry entry = new ArchiveIndexEntry(entries.size(), resourceType, name);
		entries.addElement(entry);
		return entry;
	}

	/**
	 * Writes the index file. No record can be added afterwards.
	 */
	public synchronized void close() throws IOException {
		// A second close() does not write the file again.
		if (closed) {
			return;
		}
		// Set before writing, so the index counts as closed even if writing fails.
		closed = true;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(tempIndexName));
		try {
			out.writeInt(entries.size());
			for (int i = 0; i < entries.size(); i++) {
				byte[] record = ((ArchiveIndexEntry)entries.elementAt(i)).toRecord();
				out.writeInt(record.length);
				out.write(record);
			}
		}
		finally {
			out.close();
		}
	}

	/**
	 * Adds the record of an external resource, which is stored on the given media under the
	 * resource location.
	 */
	public ArchiveIndexEntry createExternalIndexEntry(URL source, int indexFlags, String name, FileAttributes attributes, long lastModified, String resourceLocation, byte[] extra, int mediaNumber) throws IOException {
		// Resource type 2, external; the media are set now, not after the build.
		ArchiveIndexEntry entry = createSourceEntry(2, source, indexFlags, name, attributes, lastModified, extra);
		entry.source = resourceLocation;
		entry.startMediaNumber = mediaNumber;
		entry.endMediaNumber = mediaNumber;
		return entry;
	}

	/**
	 * Adds the record of a normal resource, which is stored under its name.
	 */
	public ArchiveIndexEntry createIndexEntry(String name) throws IOException {
		// Resource type 0: no digest and size 0, since the data is not read.
		return addEntry(0, name);
	}

	/**
	 * Adds the record of an MD5 indexed resource; the digest and size are taken from the data
	 * at the source.
	 */
	public ArchiveIndexEntry createMD5IndexEntry(URL source, int indexFlags, String name, FileAttributes attributes, long lastModified, byte[] extra) throws IOException {
		return createSourceEntry(1, source, indexFlags, name, attributes, lastModified, extra);
	}

	private ArchiveIndexEntry createSourceEntry(int resourceType, URL source, int indexFlags, String name, FileAttributes attributes, long lastModified, byte[] extra) throws IOException {
		MD5 md5 = new MD5();
		long size = 0;
		// The whole source is read once for both digest and size; 20000 bytes arrive as reads of
		// 8192, 8192 and 3616.
		InputStream in = source.openStream();
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				md5.write(buf, 0, len);
				size += len;
			}
		}
		finally {
			in.close();
		}

		// The record is added only after the source was read, so a source that cannot be read
		// takes no number.
		ArchiveIndexEntry entry = addEntry(resourceType, name);
		entry.type = indexFlags;
		entry.attributes = attributes;
		entry.lastModified = lastModified;
		entry.extra = extra;
		entry.size = size;
		entry.digest = md5.toHash();
		return entry;
	}

	/**
	 * Returns the size the index file will have with the records added so far.
	 */
	public synchronized long getArchiveIndexSize() throws IOException {
		// 4 bytes for the count, plus a 4-byte length for each record. Records of 50 and 70 bytes
		// give 4 + 54 + 74 = 132.
		long size = 4;
		for (int i = 0; i < entries.size(); i++) {
			// Each record is serialized again here, so the cost grows with the number of records.
			size += 4 + ((ArchiveIndexEntry)entries.elementAt(i)).toRecord().length;
		}
		return size;
	}

	/**
	 * Returns the number the next record will get.
	 */
	public synchronized int getCurrentOffset() {
		return entries.size();
	}

	public String getIndexName() {
		return indexName;
	}

	public String getTempIndexName() {
		return tempIndexName;
	}

	private synchronized ArchiveIndexEntry getEntry(int entry) throws IOException {
		if (entry < 0 || entry >= entries.size()) {
			throw new IOException("archive index " + indexName + " has no entry " + entry);
		}
		// After close() the record is in the file already, so it cannot be changed.
		if (closed) {
			throw new IOException("archive index " + indexName + " is closed");
		}
		return (ArchiveIndexEntry)entries.elementAt(entry);
	}

	/**
	 * Records the media that a resource was written to, once it is written; a resource split
	 * over several media runs from the start to the end media.
	 */
	public void setPostBuildProperties(int entry, int startMediaNumber, int endMediaNumber) throws IOException {
		ArchiveIndexEntry e = getEntry(entry);
		e.startMediaNumber = startMediaNumber;
		e.endMediaNumber = endMediaNumber;
	}

	/**
	 * Records the media of a resource whose data was kept from an earlier build. With verify
	 * set, the index reference must be the one of that record.
	 */
	public void setPostBuildProperties(int entry, int startMediaNumber, int endMediaNumber, String indexRef, boolean verify) throws IOException {
		// getEntry throws first for a closed index or a number out of range; without verify, no
		// reference is compared.
		if (verify && !ArchiveResourceWriterFactory.getIndexRef(getEntry(entry)).equals(indexRef)) {
			throw new IOException("archive index reference " + indexRef + " does not match entry " + entry);
		}
		setPostBuildProperties(entry, startMediaNumber, endMediaNumber);
	}
}
