package com.installshield.archive;

import java.util.Date;
import java.util.Hashtable;

/**
 * Remembers which reader was written by which writer, with the dates both had then, so that a
 * later build can skip the resources that have not changed.
 */
public class ArchiveWriterRecord {
	/**
	 * Keyed by the reader and writer objects, so matching depends on their equals and hashCode.
	 */
	private Hashtable writers = new Hashtable();
	private Hashtable readerDates = new Hashtable();
	private Hashtable writerDates = new Hashtable();

	/**
	 * Returns the date the reader had when it was recorded, or null.
	 */
	public synchronized Date getDate(ResourceReader reader) {
		return (Date)readerDates.get(reader);
	}

	/**
	 * Returns the date the writer had when it was recorded, or null.
	 */
	public synchronized Date getDate(ResourceWriter writer) {
		return (Date)writerDates.get(writer);
	}

	/**
	 * Returns true if the reader was last recorded as written by the writer.
	 */
	public synchronized boolean readerWrittenBy(ResourceReader reader, ResourceWriter writer) {
		// The writer must not be null. An unrecorded reader gives null, which no writer equals, so
		// the result is false.
		return writer.equals(writers.get(reader));
	}

	/**
	 * Records that the reader was written by the writer, with the dates both have now. A
	 * missing date is recorded as missing.
	 */
	public synchronized void record(ResourceReader reader, ResourceWriter writer) {
		// Hashtable takes no null keys, so neither the reader nor the writer may be null.
		writers.put(reader, writer);
		// A Hashtable takes no null values. A missing date removes the old one, so no stale date
		// remains.
		put(readerDates, reader, reader.getDate());
		put(writerDates, writer, writer.getDate());
	}

	private static void put(Hashtable table, Object key, Date date) {
		if (date != null) {
			table.put(key, date);
		}
		else {
			table.remove(key);
		}
	}
}
