package com.installshield.boot.streamhandler.archive;

import com.installshield.boot.CoreURLUtils;
import com.installshield.boot.CoreZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The handler of <code>archive:</code> URLs: the path is an encoded archive path, '+', and an
 * encoded resource path (see CoreURLUtils.encodeArchiveURLPath). The archive is a zip (jar)
 * file or a folder; the resource is an entry of the zip or a file below the folder.
 */
public class Handler extends URLStreamHandler {

	protected URLConnection openConnection(URL url) throws IOException {
		String path = url.getFile();
		// encode turns every '+' inside the parts into %2B, so the first raw '+' is the separator.
		// Decoding happens only after the split, so that a decoded '+' is not taken for the
		// separator.
		int sep = path.indexOf('+');
		if (sep == -1) {
			throw new MalformedURLException("no resource in archive URL " + url);
		}
		return new ArchiveURLConnection(url, new File(CoreURLUtils.decode(path.substring(0, sep))), CoreURLUtils.decode(path.substring(sep + 1)));
	}

	private static class ArchiveURLConnection extends URLConnection {
		private File archive;
		private String resource;

		ArchiveURLConnection(URL url, File archive, String resource) {
			super(url);
			this.archive = archive;
			this.resource = resource;
		}

		public void connect() throws IOException {
			// Nothing is checked here; a missing archive or resource shows up only in
			// getInputStream().
			connected = true;
		}

		/**
		 * Opens the resource; it is a FileNotFoundException if the archive or the resource is
		 * not there. A zip file stays open until the returned stream is closed.
		 */
		public InputStream getInputStream() throws IOException {
			connect();
			if (archive.isFile()) {
				// The zip file stays open after this method returns; the returned stream's close()
				// closes it.
				final ZipFile zip = new ZipFile(archive);
				ZipEntry entry = zip.getEntry(CoreZipUtils.cleanZipEntry(resource));
				if (entry == null || entry.isDirectory()) {
					// Closed before throwing, so that no zip file is left open.
					zip.close();
					throw new FileNotFoundException(resource + " in " + archive);
				}
				return new FilterInputStream(zip.getInputStream(entry)) {
					public void close() throws IOException {
						try {
							super.close();
						}
						finally {
							// The zip file is closed even if closing the entry stream fails.
							zip.close();
						}
					}
				};
			}
			else if (archive.isDirectory()) {
				// Uses the same name rule as a zip entry, so the resource is looked up below the
				// folder.
				File file = new File(archive, CoreZipUtils.cleanZipEntry(resource));
				if (!file.isFile()) {
					throw new FileNotFoundException(resource + " in " + archive);
				}
				return new FileInputStream(file);
			}
			// The archive is neither a file nor a folder.
			throw new FileNotFoundException(archive.getPath());
		}
	}
}
