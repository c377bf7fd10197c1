package com.installshield.archive;

import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreZipUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipEntryResourceReader implements ResourceReader {
	/**
	 * ZipFiles shared across all readers, keyed by canonical path. They stay open until
	 * closeOpenZipFile is called.
	 */
	private static Hashtable openZipFiles = new Hashtable();

	private ZipFile file = null;
	private ZipEntry entry = null;
	private String fileName;
	private String entryName;
	
	/**
	 * @param fileName a String.
	 * @param entryName a String.
	 */
	public ZipEntryResourceReader(String fileName, String entryName) {
		if (fileName == null) {
			throw new IllegalArgumentException("fileName cannot be null");
		}
	
		// The path is canonized so that different spellings of one file share a single cache key.
		this.fileName = CoreFileUtils.canonizePath(fileName);
		
		if (entryName == null) {
			throw new IllegalArgumentException("entryName cannot be null");
		}

		this.entryName = CoreZipUtils.cleanZipEntry(entryName);
	}
	
	
	/**
	 * @param is a java.io.InputStream.
	 */
	public void close(InputStream is) throws IOException {
		is.close();
	}
	
	
	/**
	 * This is a static method to close open zip file(s).
	 *
	 * @param fileName a String.
	 */
	public static void closeOpenZipFile(String fileName) throws IOException {
		// The name is canonized the same way as in the constructor, or the cache lookup would
		// miss.
		fileName = CoreFileUtils.canonizePath(fileName);
	
		ZipFile file = (ZipFile)openZipFiles.get(fileName);
	
		if (file != null) {
			file.close();
			
			openZipFiles.remove(fileName);	
		}
	}
	
	
	/**
	 * @exclude 
	 */
	public Date getDate() {
		return null;
	}
	
	
	public String getId() {
		return fileName + "!/" + entryName;
	}
	
	
	/**
	 * @return an int.
	 */
	public int getSize() throws IOException {
		verifyMembers();
		// Zip sizes are longs and may be -1 when unknown. -1 passes through unchanged.
		return (int)Math.min(entry.getSize(), Integer.MAX_VALUE);
	}
	
	
	/** @exclude */
	public static String getTypeDescription() {
		return "file resources";
	}
	
	
	/**
	 * @return a java.io.InputStream.
	 */
	public InputStream open() throws IOException {
		verifyMembers();
		return file.getInputStream(entry);
	}
	
	
	/**
	 * This method can be used if a specific zip file needs
	 * to be closed after a series of operations is completed.
	 *
	 * @return an java.util.Enumeration.
	 */
	public static Enumeration openZipFileNames() {
		return openZipFiles.keys();
	}
	
	
	private void verifyMembers() throws IOException {
		// Readers that already hold a ZipFile keep using it even after closeOpenZipFile has closed
		// it.
		if (file == null) {
			file = (ZipFile)openZipFiles.get(fileName);
	
			if (file == null) {
				file = new ZipFile(fileName);
	
				openZipFiles.put(fileName, file);
			}
			
			entry = file.getEntry(entryName);
			
			if (entry == null) {
				throw new IOException("entry " + entryName + " does not exist in " + file.getName());
			}
		}
	}
}
