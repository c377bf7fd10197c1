package com.installshield.archive.index;

import com.installshield.util.FileAttributes;

import java.io.IOException;

/**
 * This interface provides read access to the resources in
 * an archive index. Collaborators are responsible translating
 * the values relative to the archive type.
 */
public interface ArchiveIndexAccessor {
	/**
	 * Each method reads one field of the index record numbered by entry; callers translate the
	 * value for the archive type.
	 */
	public FileAttributes getAttributes(int entry) throws IOException;

	public byte[] getExtra(int entry) throws IOException;

	public String getFileName(int entry) throws IOException;

	public long getLastModified(int entry) throws IOException;

	public String getMD5Name(int entry) throws IOException;

	public int getResourceType(int entry) throws IOException;

	public long getSize(int entry) throws IOException;
	
	public int getType(int entry) throws IOException;
}
