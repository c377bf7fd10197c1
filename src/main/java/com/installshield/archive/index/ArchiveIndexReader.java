package com.installshield.archive.index;

import com.installshield.util.FileAttributes;
import com.installshield.util.MD5;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an archive index that ArchiveIndexWriter wrote. The whole index is read when the reader
 * is created; the stream is left open for its owner to close.
 */
public class ArchiveIndexReader implements ArchiveIndexAccessor {
	private ArchiveIndexEntry[] entries;

	public ArchiveIndexReader(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		int count = data.readInt();
		// A negative count would otherwise fail at the array allocation with a less clear error.
		if (count < 0) {
			throw new IOException("invalid archive index");
		}
		entries = new ArchiveIndexEntry[count];
		for (int i = 0; i < count; i++) {
			// A stream that ends early makes readFully throw EOFException.
			byte[] record = new byte[data.readInt()];
			data.readFully(record);
			// A record's number is its position in the file, which is the number the writer gave
			// it.
			entries[i] = ArchiveIndexEntry.read(i, record);
		}
	}

	public FileAttributes getAttributes(int entry) throws IOException {
		return getEntry(entry).attributes;
	}

	/**
	 * Reading past the last record throws, which is how callers find the end of the index.
	 */
	private ArchiveIndexEntry getEntry(int entry) throws IOException {
		// Both negative numbers and numbers past the count throw.
		if (entry < 0 || entry >= entries.length) {
			throw new IOException("archive index has no entry " + entry);
		}
		return entries[entry];
	}

	public byte[] getExtra(int entry) throws IOException {
		return getEntry(entry).extra;
	}

	public String getFileName(int entry) throws IOException {
		return getEntry(entry).fileName;
	}

	public long getLastModified(int entry) throws IOException {
		return getEntry(entry).lastModified;
	}

	/**
	 * Returns the hex digest that an MD5 indexed resource is stored under, or null for a
	 * resource without a digest.
	 */
	public String getMD5Name(int entry) throws IOException {
		byte[] digest = getEntry(entry).digest;
		return (digest != null ? MD5.toHex(digest) : null);
	}

	public int getResourceType(int entry) throws IOException {
		return getEntry(entry).resourceType;
	}

	public long getSize(int entry) throws IOException {
		return getEntry(entry).size;
	}

	/**
	 * Returns the external folder of the resource, or null if it is not external.
	 */
	public String getSource(int entry) throws IOException {
		return getEntry(entry).source;
	}

	public int getEndMediaNumber(int entry) throws IOException {
		return getEntry(entry).endMediaNumber;
	}

	/**
	 * 1 when the record was never given media.
	 */
	public int getStartMediaNumber(int entry) throws IOException {
		return getEntry(entry).startMediaNumber;
	}

	public int getType(int entry) throws IOException {
		return getEntry(entry).type;
	}
}
