package com.installshield.util.jvm;

/**
 * A record of a launcher's index: the type of an entry, its length and offset in the launcher,
 * its name, and for a compressed entry the number and size of the files in it.
 */
public class IndexEntry {

	public int fileType;
	public int byteLength;
	public int offset;
	public String fileNameOnly;
	public boolean isCompressed;
	public int decompressedFileCount;
	public int decompressedSize;

	public IndexEntry(int fileType, int byteLength, int offset, String fileNameOnly, boolean isCompressed, int decompressedFileCount, int decompressedSize) {
		this.fileType = fileType;
		this.byteLength = byteLength;
		this.offset = offset;
		// A null name is stored as empty, so the index never holds null.
		this.fileNameOnly = (fileNameOnly != null ? fileNameOnly : "");
		this.isCompressed = isCompressed;
		this.decompressedFileCount = decompressedFileCount;
		this.decompressedSize = decompressedSize;
	}
}
