package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * The source of one resource that an <code>ArchiveWriter</code> copies into an archive.
 * By convention each implementation also offers a static <code>getTypeDescription()</code>
 * that names the kind of resources it reads.
 */
public interface ResourceReader {

	/**
	 * Closes a stream that <code>open()</code> returned.
	 */
	public void close(InputStream is) throws IOException;

	/**
	 * Returns the date of the resource, or null if it is not known.
	 */
	public Date getDate();

	/**
	 * Returns a string that identifies the resource, such as its URL.
	 */
	public String getId();

	/**
	 * Returns the size of the resource in bytes.
	 */
	public int getSize() throws IOException;

	/**
	 * Opens the resource for reading.
	 */
	public InputStream open() throws IOException;
}
