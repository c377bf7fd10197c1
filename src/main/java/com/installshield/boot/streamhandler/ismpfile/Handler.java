/*
 * Serves ismpfile: URLs: each connection decodes the URL's file part once into a local path and
 * answers from the file system, giving the file's bytes, or an empty stream for a folder.
 */
package com.installshield.boot.streamhandler.ismpfile;

import com.installshield.boot.CoreURLUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The handler of <code>ismpfile:</code> URLs, whose path is a local path that
 * CoreURLUtils.encode encoded. A folder reads as empty.
 */
public class Handler extends URLStreamHandler {

	protected URLConnection openConnection(URL url) throws IOException {
		return new IsmpFileURLConnection(url);
	}

	private static class IsmpFileURLConnection extends URLConnection {
		private File file;

		IsmpFileURLConnection(URL url) {
			super(url);
			file = new File(CoreURLUtils.decode(url.getFile()));
		}

		public void connect() throws IOException {
			// Because getInputStream calls connect first, a missing path surfaces as
			// FileNotFoundException when reading.
			if (!file.exists()) {
				throw new FileNotFoundException(file.getPath());
			}
			connected = true;
		}

		public long getContentLengthLong() {
			// A folder reports 0, which matches the empty stream it gives; a missing path reports
			// -1, meaning unknown.
			return (file.isFile() ? file.length() : (file.exists() ? 0 : -1));
		}

		public InputStream getInputStream() throws IOException {
			connect();
			if (file.isDirectory()) {
				return new ByteArrayInputStream(new byte[0]);
			}
			return new FileInputStream(file);
		}

		public long getLastModified() {
			return file.lastModified();
		}
	}
}
