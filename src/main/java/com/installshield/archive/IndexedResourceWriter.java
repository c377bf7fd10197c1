package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;

/**
 * A resource writer together with the archive index record of the resource it writes.
 */
public class IndexedResourceWriter {
	private ResourceWriter writer;
	private ArchiveIndexEntry indexEntry;

	/**
	 * Both are kept as given; null is not checked.
	 */
	public IndexedResourceWriter(ResourceWriter writer, ArchiveIndexEntry indexEntry) {
		this.writer = writer;
		this.indexEntry = indexEntry;
	}

	public ArchiveIndexEntry getArchiveIndexEntry() {
		return indexEntry;
	}

	public ResourceWriter getResourceWriter() {
		return writer;
	}
}
