package com.installshield.archive;

/**
 * The kind of archive a build writes: 1 a single zip (jar) file, 2 a directory, 3 custom media
 * of a given media and block size, 4 CD-ROM media.
 */
public class ArchiveTypeInfo {
	public static final int ZIP = 1;
	public static final int DIRECTORY = 2;
	public static final int CUSTOM = 3;
	public static final int CDROM = 4;

	/** The capacity of a CD-ROM (650 MB) and its sector size. */
	public static final long CDROM_MEDIA_SIZE = 650L * 1024 * 1024;
	public static final long CDROM_BLOCK_SIZE = 2048;

	private int archiveType;
	private long mediaSize = 0;
	private long blockSize = 0;

	/**
	 * A zip archive.
	 */
	public ArchiveTypeInfo() {
		this(ZIP);
	}

	/**
	 * The given archive type; CD-ROM media get the CD-ROM media and block sizes.
	 */
	public ArchiveTypeInfo(int archiveType) {
		// Only 1 to 4 are accepted; any other value throws.
		if (archiveType < ZIP || archiveType > CDROM) {
			throw new IllegalArgumentException("invalid archive type: " + archiveType);
		}
		this.archiveType = archiveType;
		// Only CD-ROM gets sizes preset. CUSTOM starts at 0 for both until the setters are called.
		if (archiveType == CDROM) {
			mediaSize = CDROM_MEDIA_SIZE;
			blockSize = CDROM_BLOCK_SIZE;
		}
	}

	public int getArchiveType() {
		return archiveType;
	}

	public long getBlockSize() {
		return blockSize;
	}

	public long getMediaSize() {
		return mediaSize;
	}

	/**
	 * Returns true for the media types, whose resources are spread over media folders.
	 */
	public boolean isMedia() {
		return archiveType == CUSTOM || archiveType == CDROM;
	}

	/**
	 * The setters check nothing and may also change the CD-ROM sizes.
	 */
	public void setBlockSize(long blockSize) {
		this.blockSize = blockSize;
	}

	public void setMediaSize(long mediaSize) {
		this.mediaSize = mediaSize;
	}
}
