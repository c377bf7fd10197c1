/*
 * Reads a resource named by a URL. The file and ismpfile protocols are handled as local paths, and
 * other protocols through a URLConnection. Size and date are fetched lazily by verifyURLData and
 * then cached. hashCode is fixed at construction from an MD5 of the URL text.
 */
package com.installshield.archive;

import com.installshield.boot.CoreURLUtils;
import com.installshield.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class URLResourceReader implements ResourceReader {
	private URL url;
	private int size = -1;
	private long date = -1;
	private int hashCode;
	
	public URLResourceReader(String urlSpec) throws MalformedURLException {
		this(new URL(urlSpec));
	}
	
	
	public URLResourceReader(URL theURL) {
		url = theURL;
		createHash(url.toExternalForm());
	}

	
	public void close(InputStream is) throws IOException {
		is.close();
	}
	
	private void createHash(String urlSpec) {
		MD5 md5 = new MD5();
	
		md5.write(urlSpec.getBytes());
	
		hashCode = md5.hashCode();
	}
	
	/**
	 * Any failure, such as a missing file, gives null rather than an exception.
	 */
	public Date getDate() {
		try {
			verifyURLData();
			
			if (date >= 0) {
				return new Date(date);	
			}
		}
		catch(Exception e) {
		}
		
		return null;
	}
	
	
	public String getId() {
		return url.toExternalForm();
	}
	
	
	public int getSize() throws IOException {
		verifyURLData();
		return size;
	}
	
	
	/** @exclude */
	public static String getTypeDescription() {
		return "file resources";
	}
	
	
	public int hashCode() {
		return hashCode;
	}
	
	
	public InputStream open() throws IOException {
		// A local file URL of size 0 gets an empty stream without the URL being opened. getSize
		// may throw FileNotFoundException before that.
		if (getSize() <= 0 && url.getProtocol().equals("file")) {
			return new ByteArrayInputStream(new byte[0]);
		}

		return url.openStream();
	}
	
	
	public String toString() {
		return "URLResourceReader for " + url.toExternalForm();
	}
	
	private void verifyURLData() throws IOException {
		// A size of -1 marks data not yet fetched, so after a successful lookup it is not
		// repeated.
		if (size == -1) {
			String protocol = url.getProtocol();

			if (protocol.equals("file") || protocol.equals("ismpfile")) {
				String fileName = null;

				if (protocol.equals("ismpfile")) {
					// An ismpfile path is stored encoded by CoreURLUtils and must be decoded
					// first, while a plain file URL path is used as it is.
					fileName = CoreURLUtils.decode(url.getFile());
				}
				else {
					fileName = url.getFile();
				}

				File file = new File(fileName);
				
				if (!file.exists()) {
					throw new FileNotFoundException("The system cannot find the file specified: " + fileName);
				}

				date = file.lastModified();
				size = (int)file.length();
			}
			else {
				URLConnection conn = url.openConnection();
			
				conn.connect();

				// getContentLength gives -1 when the length is unknown, and that is stored as 0.
				size = Math.max(0, conn.getContentLength());
				date = conn.getDate();
			}
		}
	}
}
