package com.installshield.archive.index;

import com.installshield.util.FileAttributes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One record of an archive index. The resource type says how the resource is stored:
 * 0 normal (under the resource root at its name), 1 MD5 indexed (under the resource root's md5
 * folder at the hex digest of its data), 2 external (a file of its own on a media).
 */
public class ArchiveIndexEntry {
	/**
	 * The position of the record in the index; it is not stored in the record, and read() takes it
	 * from the caller.
	 */
	public int entryNumber;
	public int resourceType;
	/** The index flags the caller gave, such as the file type of the resource. */
	public int type;
	public String fileName;
	public FileAttributes attributes;
	public long lastModified;
	/** The size of the resource data in bytes; 0 for normal resources, whose data is not seen. */
	public long size;
	/** The MD5 digest of the resource data; null for normal resources. */
	public byte[] digest;
	/** Data the caller keeps with the resource, such as a JAR version. */
	public byte[] extra;
	/** For external resources, the folder of the resource on its media. */
	public String source;
	/**
	 * 1 unless the resource is external or its media are set once it is written.
	 */
	public int startMediaNumber = 1;
	public int endMediaNumber = 1;

	ArchiveIndexEntry(int entryNumber, int resourceType, String fileName) {
		this.entryNumber = entryNumber;
		this.resourceType = resourceType;
		this.fileName = fileName;
	}

	/**
	 * Fields are read in exactly the order toRecord() writes them; a change to one needs the same
	 * change to the other.
	 */
	static ArchiveIndexEntry read(int entryNumber, byte[] record) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
		int resourceType = in.readInt();
		ArchiveIndexEntry entry = new ArchiveIndexEntry(entryNumber, resourceType, in.readUTF());
		entry.type = in.readInt();
		entry.lastModified = in.readLong();
		entry.size = in.readLong();
		// A flag says whether attributes follow.
		if (in.readBoolean()) {
			entry.attributes = new FileAttributes();
			entry.attributes.read(in);
		}
		entry.digest = readBytes(in);
		entry.extra = readBytes(in);
		entry.source = in.readBoolean() ? in.readUTF() : null;
		entry.startMediaNumber = in.readInt();
		entry.endMediaNumber = in.readInt();
		return entry;
	}

	/**
	 * The writer stores -1 for null; any negative length reads as null. Length 0 gives an empty
	 * array, not null.
	 */
	private static byte[] readBytes(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len < 0) {
			return null;
		}
		byte[] b = new byte[len];
		in.readFully(b);
		return b;
	}

	/**
	 * Returns the record as the index stores it.
	 */
	byte[] toRecord() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(resourceType);
		// writeUTF allows at most 65535 encoded bytes; a longer name throws here.
		out.writeUTF(fileName);
		out.writeInt(type);
		out.writeLong(lastModified);
		out.writeLong(size);
		out.writeBoolean(attributes != null);
		if (attributes != null) {
			attributes.write(out);
		}
		writeBytes(out, digest);
		writeBytes(out, extra);
		out.writeBoolean(source != null);
		if (source != null) {
			out.writeUTF(source);
		}
		out.writeInt(startMediaNumber);
		out.writeInt(endMediaNumber);
		out.flush();
		return bytes.toByteArray();
	}

	private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		if (b == null) {
			out.writeInt(-1);
		}
		else {
			out.writeInt(b.length);
			out.write(b);
		}
	}
}
