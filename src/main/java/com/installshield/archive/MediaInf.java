package com.installshield.archive;

import com.installshield.boot.CoreMetaInf;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Dictionary;

/**
 * The media.inf at the root of each media folder, which tells which media of the archive it
 * is: one line "MEDIA_NUMBER: n".
 */
public class MediaInf extends CoreMetaInf {
	private static final String MEDIA_NUMBER = "MEDIA_NUMBER";

	private int mediaNumber;

	public MediaInf(int mediaNumber) {
		this.mediaNumber = mediaNumber;
	}

	public int getMediaNumber() {
		return mediaNumber;
	}

	public void read(Dictionary data) throws IOException {
		String value = (String)data.get(MEDIA_NUMBER);
		try {
			// Trim lets surrounding spaces pass. A missing key (null) or a non-number both end up
			// as the IOException, which then shows "null" or the bad value.
			mediaNumber = Integer.parseInt(value.trim());
		}
		catch (RuntimeException e) {
			throw new IOException("invalid media.inf: " + MEDIA_NUMBER + " is " + value);
		}
	}

	public void write(OutputStream out) throws IOException {
		// Flushed but not closed, so the caller's stream stays open.
		PrintWriter writer = new PrintWriter(out);
		writer.println(MEDIA_NUMBER + ": " + mediaNumber);
		writer.flush();
	}
}
