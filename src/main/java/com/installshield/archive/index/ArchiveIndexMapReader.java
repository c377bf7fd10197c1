package com.installshield.archive.index;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.InflaterInputStream;

/**
 * Reads a resource map that ArchiveIndexMapWriter wrote: the packet size, the packet count,
 * then each packet as a length and its deflated data (a count, then pairs of entry number and
 * mapped entry number). The whole map is read when the reader is created.
 */
public class ArchiveIndexMapReader {
	private Hashtable map = new Hashtable();

	public ArchiveIndexMapReader(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		// Only the writer needs the packet size; it is skipped here.
		data.readInt(); // packet size
		int packets = data.readInt();
		for (int p = 0; p < packets; p++) {
			// Each packet is deflated on its own, so each one gets its own inflater.
			byte[] packet = new byte[data.readInt()];
			data.readFully(packet);
			DataInputStream entries = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(packet)));
			int count = entries.readInt();
			for (int i = 0; i < count; i++) {
				int entryNumber = entries.readInt();
				int mappedEntryNumber = entries.readInt();
				// A later pair for the same entry number replaces an earlier one.
				map.put(new Integer(entryNumber), new Integer(mappedEntryNumber));
			}
			entries.close();
		}
	}

	/**
	 * Returns the number that the assembly's index record was given in the installer's index.
	 */
	public int getMappedEntryNumber(int entryNumber) throws IOException {
		Integer mapped = (Integer)map.get(new Integer(entryNumber));
		// Throws rather than returning a marker value, since any int could be a real number.
		if (mapped == null) {
			throw new IOException("resource map has no entry " + entryNumber);
		}
		return mapped.intValue();
	}
}
