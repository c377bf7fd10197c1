package com.installshield.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds a stream to a temporary file open, and closes it when the temporary files are deleted.
 */
public class TempFileOwner {

	private InputStream stream;

	public TempFileOwner(InputStream stream) {
		this.stream = stream;
	}

	/**
	 * Closes the stream to the temporary file, ignoring any error.
	 */
	public void closeTempFile() {
		// An error on close is dropped so that deleting the temporary files goes on.
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
}
