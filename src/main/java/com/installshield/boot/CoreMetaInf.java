package com.installshield.boot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Properties;

/**
 * An information file of the installer, made of "NAME: value" (or "NAME=value") lines. A
 * subclass reads its values from the parsed lines and writes them back out.
 */
public abstract class CoreMetaInf {

	public CoreMetaInf() {
	}

	/**
	 * Reads the information from the stream.
	 */
	public CoreMetaInf(InputStream in) throws IOException {
		// This constructor leaves the stream open for its caller to close; the URL constructor
		// closes the stream it opened itself.
		read(getData(in));
	}

	/**
	 * Reads the information from the URL.
	 */
	public CoreMetaInf(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			read(getData(in));
		} finally {
			in.close();
		}
	}

	/**
	 * Parses the lines of the stream into names and values.
	 */
	protected Dictionary getData(InputStream in) throws IOException {
		Properties data = new Properties();
		// Properties.load takes both "NAME: value" and "NAME=value" lines and reads the stream as
		// ISO 8859-1; if a name appears twice, the last value wins.
		data.load(in);
		return data;
	}

	/**
	 * Returns the information as a stream, in the form that write gives.
	 */
	public InputStream getInputStream() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out);
		// The whole written form is held in memory.
		return new ByteArrayInputStream(out.toByteArray());
	}

	public abstract void read(Dictionary data) throws IOException;

	public abstract void write(OutputStream out) throws IOException;
}
