package com.installshield.boot.streamhandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * A plain OutputStream over a DeflaterOutputStream whose deflater is shared: closing it
 * finishes the deflated data and closes the target, and leaves the deflater for its owner to
 * reset and use again.
 */
public class DeflaterOutputStreamWrapper extends OutputStream {
	private DeflaterOutputStream out;

	public DeflaterOutputStreamWrapper(DeflaterOutputStream out) {
		this.out = out;
	}

	/**
	 * Finishes the deflated data and closes the target stream. The shared deflater is not ended,
	 * so its owner can still reset and reuse it.
	 */
	public void close() throws IOException {
		out.close();
	}

	public void flush() throws IOException {
		out.flush();
	}

	/**
	 * Passes the whole array on in one call, rather than OutputStream's default of one write per
	 * byte.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	public void write(int b) throws IOException {
		out.write(b);
	}
}
