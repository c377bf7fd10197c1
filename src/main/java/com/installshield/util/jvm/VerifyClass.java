package com.installshield.util.jvm;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The class that a launcher runs in a JVM it has found, to check that the JVM can run the
 * program. It is the class file Verify (in no package): it exits with 0 in a JVM that can load
 * it.
 */
public class VerifyClass extends LauncherEntry {

	public static final int TYPE = 2;

	private URL classResource = null;

	public VerifyClass() {
		setName("Verify.class");
	}

	public long calculateSize() throws IOException {
		// Each call to getInputStream opens a new stream, so the size and the content come from
		// separate reads of the resource.
		return LauncherWriter.getInputStreamSize(getInputStream());
	}

	public URL getClassResource() {
		return classResource;
	}

	public InputStream getInputStream() throws IOException {
		// With no resource set, both the size and the content fail with IOException.
		if (classResource == null) {
			throw new IOException("no verify class resource");
		}
		return classResource.openStream();
	}

	public int getType() {
		return TYPE;
	}

	public void setClassResource(URL url) {
		classResource = url;
	}
}
