/*
 * Builds an index map in two stages. Each createEntry call deflates one entry pair into its own
 * length-prefixed record in a random-access temp file. close reads those records back in order and
 * regroups them into packets through ArchiveIndexMapEntryWriter. It writes the result to the file
 * named by tempIndexName, then ends the deflater, closes both files, sets them to null and deletes
 * the temp data file.
 */
package com.installshield.archive.index;

import com.installshield.boot.CoreFileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class ArchiveIndexMapWriter {
	/**
	 * Starting buffer size for one record: two 4-byte ints before compression.
	 */
	private static final int INDEX_OVERHEAD = 8;
	
	private FileOutputStream indexOut;
	private Deflater def = null;
	private String tempIndexName;
	private String indexName;
	private String tempName;
	private RandomAccessFile raFile;
	/**
	 * Temp file position after the last stored record; getArchiveIndexSize returns it only when
	 * reading the file length fails.
	 */
	private long fileSize = 0; 
	/**
	 * Count of entries created so far, which is also the position the next record takes in the
	 * temp file.
	 */
	private int currentOffset = 0;
	
	public ArchiveIndexMapWriter(String tempIndexName, String indexName) throws IOException {
		this.indexName = indexName;
		this.tempIndexName = tempIndexName;
		// The output file named tempIndexName is opened, and so created, at construction.
		initIndexOutputStream(tempIndexName);
		initTempStorage();
	}
	
	public void close() throws IOException {
		ArchiveIndexMapEntryWriter writer = 
			new ArchiveIndexMapEntryWriter(this);

		try {
			// Must come before the output is written: the entry writer only holds packets after
			// every temp record has been added to it.
			finalizeEntries(writer);
			writer.write(getIndexOutputStream());
		} finally {
			// These run even if reading or writing fails, so the deflater and both files are
			// always released.
			closeDeflater();
			closeIndexOutputStream();
			closeTempStorage();
		}
	}
	
	private void closeDeflater() {
		if (def != null) {
			def.end();
		}	
		def = null;
	}
	
	private void closeIndexOutputStream() throws IOException {
		indexOut.close();
		indexOut = null;
	}
	
	private void closeTempStorage() throws IOException {
		raFile.close();
		raFile = null;
		
		try {
			// try and delete the temp data file we used for this index.
			File f = new File(tempName);
			// The temp-file registration is cleared only when deletion succeeded; any exception
			// here is ignored so close can finish.
			if (f.delete()) {
				CoreFileUtils.clearTempFile(tempName);
			}
		}
		catch (Exception e) {
		}	
	}
	
	public ArchiveIndexMapEntry createEntry(int entryNumber) throws IOException {
		// The n-th entry created is stored as record n in the temp file, and currentOffset is
		// paired with the caller's entry number.
		ArchiveIndexMapEntry entry = new ArchiveIndexMapEntry(currentOffset, entryNumber);
		storeEntry(entry);
		currentOffset++;
		return(entry);
	}
	
	private void finalizeEntries(ArchiveIndexMapEntryWriter writer) throws IOException {
		RandomAccessFile raFile = getTempStorage();
		
		raFile.seek(0);
		
		int offset = 0;
		
		// Records are read in sequence: each is a 4-byte length followed by that many deflated
		// bytes, so a length of 12 means the next 12 bytes are one entry.
		while (raFile.getFilePointer() < raFile.length()) {
			int recordSize = raFile.readInt();
			byte[] packet = new byte[recordSize];
			raFile.read(packet);
			ArchiveIndexMapEntry entry = loadEntry(packet, offset);
			writer.addEntry(entry);
			// offset counts records read so far, so loadEntry can check each record's stored
			// number against its position.
			offset++;
		}
	}
	
	public long getArchiveIndexSize() {
		try {
			return(raFile.length());
		}
		catch (IOException e) {
			return(fileSize);
		}
	}
	
	public int getCurrentOffset() {
		return(currentOffset);
	}
	
	/**
	 * Created on first use and reused for every record and packet; after closeDeflater ends it,
	 * the next call makes a new one.
	 */
	protected Deflater getDeflater () {
		if (def == null) {
			def = new Deflater();
		}
		return(def);
	}
	
	public String getIndexName() {
		return(indexName);
	}
	
	private OutputStream getIndexOutputStream() {
		return(indexOut);
	}
	
	public String getTempIndexName() {
		return(tempIndexName);
	}
	
	private RandomAccessFile getTempStorage() {
		return(raFile);
	}

	private void initIndexOutputStream(String name) throws IOException {
		indexOut = new FileOutputStream(name);
	}
	
	private void initTempStorage() throws IOException {
		tempName = CoreFileUtils.createTempFile();
		raFile = new RandomAccessFile(tempName, "rw");
	}
	
	private ArchiveIndexMapEntry loadEntry(byte[] current, int entryNumber) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(current);
		InflaterInputStream zis = new InflaterInputStream(bais);
		DataInputStream dis = new DataInputStream(zis);
		int offset = dis.readInt();
		// A record whose first int is not its position (0 for the first, 1 for the second and so
		// on) makes the whole close fail.
		if (offset != entryNumber) {
			throw new IOException("index number did not match entry number.");
		}
		int mappedOffset = dis.readInt();
		dis.close();
		return(new ArchiveIndexMapEntry(offset, mappedOffset));
	}
	
	protected void resetDeflater () {
		if (def != null) {
			try {
				def.reset();
			}
			catch (Exception e) {
				// If reset fails the deflater is ended and dropped, so the next getDeflater call
				// builds a new one.
				closeDeflater();
			}
		}
	}
	
	private void storeEntry(ArchiveIndexMapEntry entry) throws IOException {
		RandomAccessFile storage = getTempStorage();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(INDEX_OVERHEAD);
		// Each record is its own deflate stream, so the shared deflater must start fresh.
		resetDeflater();
		DeflaterOutputStream zipOut = new DeflaterOutputStream(baos, getDeflater());
		DataOutputStream dos = new DataOutputStream(zipOut);
		dos.writeInt(entry.entryNumber);
		dos.writeInt(entry.mappedEntryNumber);
		dos.flush();
		// finish completes the stream so loadEntry can inflate the record from these bytes alone.
		zipOut.finish();
		dos.close();
		baos.flush();
		// The length prefix lets finalizeEntries read back exactly one record's bytes.
		storage.writeInt(baos.size());
		storage.write(baos.toByteArray());
		baos.close();
		fileSize = storage.getFilePointer();
	}
}
