package com.installshield.archive;

import java.io.IOException;

/**
 * Decides which entries of an archive are used, for example when one archive is copied into
 * another.
 */
public interface ArchiveFilter {

	/**
	 * Returns true if the entry is to be used. A filter may also set the entry's writer.
	 */
	public boolean filter(ArchiveEntry entry, ResourceWriterFactory factory) throws IOException;
}
