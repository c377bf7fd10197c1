package com.installshield.archive;

/**
 * One entry of an archive that an <code>ArchiveReader</code> lists: its name in the archive,
 * the reader of its data and, once a filter has set it, the writer it is copied to.
 */
public class ArchiveEntry {
	private String name;
	private ResourceReader reader;
	/**
	 * Null until a filter calls setWriter, so users of the entry must allow for null.
	 */
	private ResourceWriter writer = null;

	/**
	 * The name and reader stay fixed; only the writer changes.
	 */
	public ArchiveEntry(String name, ResourceReader reader) {
		this.name = name;
		this.reader = reader;
	}

	public String getName() {
		return name;
	}

	public ResourceReader getReader() {
		return reader;
	}

	public ResourceWriter getWriter() {
		return writer;
	}

	public void setWriter(ResourceWriter writer) {
		this.writer = writer;
	}
}
