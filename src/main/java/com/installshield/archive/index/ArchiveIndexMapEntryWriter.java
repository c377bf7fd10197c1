/*
 * Collects index-map entries in memory and groups them into fixed-size packets, each deflated on
 * its own with the owning writer's shared Deflater. addEntry may be called any number of times,
 * and write comes last. It flushes the partial packet, then emits the packet size, the packet
 * count and each packet prefixed by its length.
 */
package com.installshield.archive.index;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

class ArchiveIndexMapEntryWriter {
	private Vector compressed;
	private Vector currentEntries;
	private int nextToken;
	private int packetSize;
	private ArchiveIndexMapWriter writer;

	ArchiveIndexMapEntryWriter(int packetSize, ArchiveIndexMapWriter writer) {
		this.writer = writer;
		this.packetSize = packetSize;
		// Room for about 20000 entries' worth of packets, for example 20 packets at the default
		// size of 1000; a packetSize of 0 would throw ArithmeticException here.
		compressed = new Vector(20000/packetSize);
		currentEntries = new Vector(packetSize);
		nextToken = 1;
	}
	
	ArchiveIndexMapEntryWriter(ArchiveIndexMapWriter writer) {
		this(1000, writer);
	}
	
	synchronized void addEntry(ArchiveIndexMapEntry entry) throws IOException {
		currentEntries.addElement(entry);
		// Compressing as soon as the vector fills keeps it from ever growing past packetSize,
		// which is the capacity write expects.
		if (currentEntries.size() == currentEntries.capacity()) {
			compressCurrent();
		}
	}
	
	private void compressCurrent() throws IOException {
		// just short circuit if nothing has been added to the
		// current collection.
		if (currentEntries.size() <= 0) {
			return;
		}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream(8*currentEntries.size());

		// The deflater is shared with the writer's per-record storage, so it is reset to begin a
		// fresh stream for this packet.
		writer.resetDeflater();
		DeflaterOutputStream zipOut = new DeflaterOutputStream(out, writer.getDeflater());
		DataOutputStream dataOut = new DataOutputStream(zipOut);
		int size = currentEntries.size();
		// Packet layout before compression: the entry count, then one entryNumber and
		// mappedEntryNumber pair per entry.
		dataOut.writeInt(size);

		for (int x = 0; x < size; x++) {
			ArchiveIndexMapEntry entry = (ArchiveIndexMapEntry)
											 currentEntries.elementAt(x);
			dataOut.writeInt(entry.entryNumber);
			dataOut.writeInt(entry.mappedEntryNumber);
		}
		
		dataOut.flush();
		
		// finish writes the deflate trailer without closing the byte buffer, so toByteArray
		// returns a complete stream.
		zipOut.finish();
		
		byte[] data = out.toByteArray();
		compressed.addElement(data);
		
		// clear the current vector for the next round of
		// entries.
		currentEntries.removeAllElements();
	}
	
	void write(OutputStream out) throws IOException {
		// compress the last set of entries if necessary.
		compressCurrent();
		if (currentEntries.capacity() != packetSize) {
			throw new Error();
		}
	
		DataOutputStream dataOut = new DataOutputStream(out);
		dataOut.writeInt(packetSize);
		int size = compressed.size();
		dataOut.writeInt(size);
		for(int x = 0; x < size; x++) {
			byte[] packet = (byte[]) compressed.elementAt(x);
			dataOut.writeInt(packet.length);
			dataOut.write(packet);
		}
		dataOut.flush();
	}
}
