package com.installshield.archive;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * The target of one resource in an archive.
 */
public interface ResourceWriter {

	/**
	 * Closes a stream that <code>open()</code> returned, which ends the resource.
	 */
	public void close(OutputStream os) throws IOException;

	/**
	 * Returns the date of the written resource, or null if it is not known (yet).
	 */
	public Date getDate();

	/**
	 * Returns true if the resource may be split over several media; such resources are written
	 * after the fixed part of the archive is finished.
	 */
	public boolean isSpannable();

	/**
	 * Starts the resource and returns the stream to write its data to.
	 */
	public OutputStream open() throws IOException;
}
