package com.installshield.archive;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * Writes one resource as an entry of an archive output stream.
 */
public class ArchiveResourceWriter implements ResourceWriter {
	private ArchiveWriterOutputStream out;
	private ArchiveWriterEntry entry;

	public ArchiveResourceWriter(ArchiveWriterOutputStream out, ArchiveWriterEntry entry) {
		this.out = out;
		this.entry = entry;
	}

	/**
	 * Closes the entry; the archive stream itself stays open.
	 */
	public void close(OutputStream os) throws IOException {
		// The given stream is not used; only the current entry of the archive stream ends.
		out.closeEntry();
	}

	public Date getDate() {
		// Null until the archive stream closes the entry.
		return entry.getDate();
	}

	public boolean isSpannable() {
		return entry.isSpannable();
	}

	public OutputStream open() throws IOException {
		// Each open puts a new entry, so one open and one close go with each write.
		out.putNextEntry(entry);
		return out.open();
	}

	public String toString() {
		return "archive entry " + entry.getId();
	}
}
