package com.installshield.archive;

import java.util.Date;

/**
 * One entry that an archive output stream writes. The entry type says where it goes:
 * <ul>
 * <li>0 an external resource, a file of its own in a media folder
 * <li>1 an entry of the application archive
 * <li>2 a normal (named) resource
 * <li>3 an MD5 indexed resource, stored deflated; the only kind that may span media
 * </ul>
 */
public class ArchiveWriterEntry {
	private int entryType;
	private String id;
	private String indexRef;
	private Date date = null;
	/**
	 * Media are numbered from 1.
	 */
	private int mediaNumber = 1;
	/**
	 * -1 means the entry has no archive index record.
	 */
	private int archiveIndex = -1;

	/**
	 * The entry type is not checked. Values outside 0 to 3 are kept, and they are not spannable.
	 */
	public ArchiveWriterEntry(int entryType, String id) {
		// The entry gets no index reference: null.
		this(entryType, id, null);
	}

	/**
	 * @param indexRef the reference of the entry's archive index record, as
	 * ArchiveResourceWriterFactory.getIndexRef gives it
	 */
	public ArchiveWriterEntry(int entryType, String id, String indexRef) {
		this.entryType = entryType;
		this.id = id;
		this.indexRef = indexRef;
	}

	/**
	 * Returns the number of the entry's archive index record, or -1 if it has none.
	 */
	public int getArchiveIndex() {
		return archiveIndex;
	}

	/**
	 * Returns the date of the written entry; the stream sets it when the entry is closed.
	 */
	public Date getDate() {
		return date;
	}

	public int getEntryType() {
		return entryType;
	}

	public String getId() {
		return id;
	}

	public String getIndexRef() {
		return indexRef;
	}

	/**
	 * Returns the media the entry is written to; 1 unless set.
	 */
	public int getMediaNumber() {
		return mediaNumber;
	}

	/**
	 * Only MD5 indexed entries, type 3, may span media.
	 */
	public boolean isSpannable() {
		return entryType == 3;
	}

	public void setArchiveIndex(int archiveIndex) {
		this.archiveIndex = archiveIndex;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setMediaNumber(int mediaNumber) {
		this.mediaNumber = mediaNumber;
	}
}
