package com.installshield.util;

import com.installshield.qjml.PropertyAccessible;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This object stores attributes of files and directories. It serves a similar
 * purpose to <code>java.io.File</code>. However, this class also allows
 * access to extended attributes used by different file systems.
 */
public class FileAttributes implements
		PropertyAccessible,
		Cloneable {
	private int attributes = 0;
	private Hashtable extendedAttributes = null;

	/**
	 * Shares the value 0x1 with OWNER_READABLE, so the two cannot be told apart in one mask.
	 */
	public static final int OS2 = 0x1;

	public static final int OWNER_READABLE = 0x1;
	public static final int OWNER_WRITEABLE = 0x2;
	public static final int OWNER_EXECUTABLE = 0x4;
	public static final int OWNER_FULL_ACCESS = OWNER_READABLE
			| OWNER_WRITEABLE | OWNER_EXECUTABLE;

	public static final int GROUP_READABLE = 0x8;
	public static final int GROUP_WRITEABLE = 0x10;
	public static final int GROUP_EXECUTABLE = 0x20;
	public static final int GROUP_FULL_ACCESS = GROUP_READABLE
			| GROUP_WRITEABLE | GROUP_EXECUTABLE;

	public static final int WORLD_READABLE = 0x40;
	public static final int WORLD_WRITEABLE = 0x80;
	public static final int WORLD_EXECUTABLE = 0x100;
	public static final int WORLD_FULL_ACCESS = WORLD_READABLE
			| WORLD_WRITEABLE | WORLD_EXECUTABLE;

	public static final int FULL_ACCESS = OWNER_FULL_ACCESS
			| GROUP_FULL_ACCESS | WORLD_FULL_ACCESS;

	public static final int HIDDEN = 0x200;
	public static final int ARCHIVE = 0x400;
	public static final int SYSTEM = 0x800;
	public static final int DIRECTORY = 0x1000;

	public Object clone() {
		FileAttributes clone = new FileAttributes();
		clone.attributes = this.attributes;
		// The extended table is copied, so setExtended on the clone leaves the original alone.
		clone.extendedAttributes = this.extendedAttributes != null ? (Hashtable)this.extendedAttributes.clone() : null;
		return (clone);
	}

	/**
	 * Gets the boolean value of an attribute.
	 * 
	 * @param attribute
	 *            int
	 */
	public boolean getAttributeState(int attribute) {
		// True only when every bit of the argument is set, so a composite such as
		// OWNER_FULL_ACCESS needs all three bits.
		return ((attributes & attribute) == attribute);
	}

	/**
	 * Returns all attributes for the file. This is an int bitmask of the values
	 * set for each attribute.
	 * 
	 * @return int
	 */
	public int getAttributes() {
		return attributes;
	}

	/**
	 * Gets the value of an alternative file attribute extension.
	 * 
	 * @param type
	 *            short
	 */
	public byte[] getExtended(short type) {
		byte[] b = null;
		if (extendedAttributes != null) {
			Short s = new Short(type);
			b = (byte[]) extendedAttributes.get(s);
		}
		return (b);
	}

	/**
	 * Reads the attributes.
	 * 
	 * @param in
	 *            java.io.InputStream
	 */
	public void read(InputStream in) throws IOException {
		DataInputStream d = new DataInputStream(in);
		// Wire layout, matching write: int mask, int entry count, then for each entry a short
		// type, an int length and that many bytes.
		this.setAttributes(d.readInt());

		int count = d.readInt();
		for (int i = 0; i < count; i++) {
			short type = d.readShort();
			// The length is taken from the stream as given; a negative length throws
			// NegativeArraySizeException.
			byte[] value = new byte[d.readInt()];
			for (int j = 0; j < value.length; j++) {
				value[j] = d.readByte();
			}
			this.setExtended(type, value);
		}
	}

	/**
	 * Sets the value of an attribute.
	 * 
	 * @param attribute
	 *            int
	 * @param state
	 *            boolean
	 */
	public void setAttributeState(int attribute, boolean state) {
		if (state)
			attributes |= attribute;
		else
			attributes &= (~attribute);
	}

	/**
	 * Sets all attributes for the file. This is an int bitmask of the values to
	 * set for each attribute.
	 * 
	 * @param att
	 *            int
	 */
	public void setAttributes(int att) {
		attributes = att;
	}

	/**
	 * Sets the value of an alternative file attribute extension for the file.
	 * The methods <code>getAttributes()</code> and
	 * <code>setAttributes(int)</code> do not interact with these extension
	 * fields.
	 * 
	 * @param type
	 *            short
	 * @param p
	 *            byte[]
	 */
	public void setExtended(short type, byte[] p) {
		if (extendedAttributes == null) {
			extendedAttributes = new Hashtable();
		}
		Short s = new Short(type);
		extendedAttributes.put(s, p);
	}

	/**
	 * Gets the String version of the attributes.
	 */
	public String toString() {
		String owner = new String((getAttributeState(OWNER_READABLE) ? "r" : "")
				+ (getAttributeState(OWNER_WRITEABLE) ? "w" : "")
				+ (getAttributeState(OWNER_EXECUTABLE) ? "x" : ""));
		String group = new String((getAttributeState(GROUP_READABLE) ? "r" : "")
				+ (getAttributeState(GROUP_WRITEABLE) ? "w" : "")
				+ (getAttributeState(GROUP_EXECUTABLE) ? "x" : ""));
		String world = new String((getAttributeState(WORLD_READABLE) ? "r" : "")
				+ (getAttributeState(WORLD_WRITEABLE) ? "w" : "")
				+ (getAttributeState(WORLD_EXECUTABLE) ? "x" : ""));
		String hidden = new String(getAttributeState(HIDDEN) ? " hidden" : "");
		String archive = new String(getAttributeState(ARCHIVE) ? " archive"
				: "");
		String system = new String(getAttributeState(SYSTEM) ? " system" : "");

		return new String("owner (" + owner + ")  group (" + group
				+ ")  world (" + world + ")" + hidden + archive + system);
	}

	/**
	 * Writes the attributes to a stream.
	 * 
	 * @param out
	 *            java.io.OutputStream
	 */
	public void write(OutputStream out) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(attributes);

		// Entries are written in Hashtable key order, so the byte order between entries can vary;
		// read accepts any order.
		int count = (extendedAttributes == null) ? 0 : (extendedAttributes
				.size());
		d.writeInt(count);

		if (count > 0) {
			Enumeration elements = extendedAttributes.keys();
			while (elements.hasMoreElements()) {
				Short s = (Short) elements.nextElement();
				d.writeShort(s.shortValue());
				byte[] value = (byte[]) extendedAttributes.get(s);
				d.writeInt(value.length);
				for (int i = 0; i < value.length; i++) {
					d.writeByte(value[i]);
				}
			}
		}
		d.flush();
	}
}
