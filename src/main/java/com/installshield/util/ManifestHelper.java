package com.installshield.util;

import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads the manifests of JAR files. Files loads it by name, so that it runs where java.util.jar
 * is missing.
 */
public class ManifestHelper {

	/**
	 * Returns the Implementation-Version of the JAR file's main manifest section, or null if the
	 * file is no JAR file or its manifest gives no version.
	 */
	public static String getMainImplementationVersion(String fileName) {
		JarFile jar = null;
		try {
			jar = new JarFile(fileName);
			Manifest manifest = jar.getManifest();
			return manifest != null ? manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION) : null;
		}
		catch (IOException e) {
			// Any read failure, a missing or damaged file included, gives null.
			return null;
		}
		finally {
			// Closed whether or not the read worked; a failure to close is ignored, since the
			// value is already read.
			if (jar != null) {
				try {
					jar.close();
				}
				catch (IOException e) {
				}
			}
		}
	}
}
