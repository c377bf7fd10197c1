package com.installshield.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the MD5 digest of the bytes written to it.
 */
public class MD5 {

	private MessageDigest digest;

	public MD5() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// every Java platform must provide MD5
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Returns the digest of the file's contents.
	 */
	public static byte[] getHashForFile(String fileName) throws IOException {
		MD5 md5 = new MD5();
		FileInputStream in = new FileInputStream(fileName);
		try {
			byte[] buf = new byte[8192];
			int read;
			while ((read = in.read(buf)) != -1) {
				md5.write(buf, 0, read);
			}
		} finally {
			in.close();
		}
		return md5.toHash();
	}

	/**
	 * A hash code taken from the digest of the bytes written so far.
	 */
	public int hashCode() {
		// The first four digest bytes taken big-endian: a digest starting 01 02 03 04 gives
		// 0x01020304.
		byte[] hash = toHash();
		return ((hash[0] & 0xff) << 24) | ((hash[1] & 0xff) << 16) | ((hash[2] & 0xff) << 8)
				| (hash[3] & 0xff);
	}

	/**
	 * Returns the 16-byte digest of the bytes written so far.
	 */
	public byte[] toHash() {
		try {
			// digest() resets the object it is called on, so a copy is finished; more bytes can
			// still be written after this call.
			return ((MessageDigest) digest.clone()).digest();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Returns the bytes as lower-case hexadecimal digits, two per byte.
	 */
	public static String toHex(byte[] bytes) {
		StringBuffer buf = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// & 0xff keeps a negative byte to two digits: (byte)-1 gives "ff", not "ffffffff".
			String hex = Integer.toHexString(bytes[i] & 0xff);
			if (hex.length() == 1) {
				// A byte below 16 gives one digit and is padded: 10 gives "0a".
				buf.append('0');
			}
			buf.append(hex);
		}
		return buf.toString();
	}

	public void write(byte[] bytes) {
		digest.update(bytes);
	}

	/**
	 * Adds len bytes of the array, from off, to the digest.
	 */
	public void write(byte[] bytes, int off, int len) {
		digest.update(bytes, off, len);
	}
}
