package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * The stream an archive is written through. Each resource is written as an entry: put it,
 * write its data, close it. The fixed resources are finished before the spannable ones are
 * written, and <code>finish()</code> adds the archive index before the stream is closed.
 */
public interface ArchiveWriterOutputStream {

	public void addApplicationArchiveListener(ApplicationArchiveListener listener);

	/**
	 * The mediaNumber names the media folder that holds the external file.
	 */
	public ArchiveIndexEntry addExternalFileToArchiveIndex(URL source, int indexFlags, String name, FileAttributes attributes, long lastModified, String resourceLocation, byte[] extra, int mediaNumber) throws IOException;

	public ArchiveIndexEntry addIndexedFileToArchiveIndex(URL source, int indexFlags, String name, FileAttributes attributes, long lastModified, byte[] extra) throws IOException;

	/**
	 * Normal resources are indexed by name alone, with no source, flags or attributes.
	 */
	public ArchiveIndexEntry addNormalFileToArchiveIndex(String name) throws IOException;

	public void close() throws IOException;

	/**
	 * Ends the entry that putNextEntry started; each put needs one close.
	 */
	public void closeEntry() throws IOException;

	public void finish() throws IOException;

	/**
	 * Must come before any spannable entry is put.
	 */
	public void finishFixedResources() throws IOException;

	public int getCurrentArchiveIndexOffset() throws IOException;

	/**
	 * Returns the stream that the data of the current entry is written to.
	 */
	public OutputStream open();

	public void putNextEntry(ArchiveWriterEntry entry) throws IOException;

	public void removeApplicationArchiveListener(ApplicationArchiveListener listener);
}
