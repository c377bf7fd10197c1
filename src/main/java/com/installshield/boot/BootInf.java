package com.installshield.boot;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Dictionary;
import java.util.Vector;

/**
 * The boot.inf of an installer: its root assembly (uuid and version), whether its assemblies'
 * resources are spanned over media, whether the installer prompts for phase resolution when
 * actions fail, the assemblies whose install data it carries, and the library and engine
 * extension jars that it carries whole (by their paths relative to the installer's root), which
 * its start puts on the class path.
 */
public class BootInf extends CoreMetaInf {
	private static final String ROOT_UUID = "ROOT_UUID";
	private static final String ROOT_VERSION = "ROOT_VERSION";
	private static final String SPANNED = "SPANNED";
	private static final String PROMPT_FOR_PHASE_RESOLUTION = "PROMPT_FOR_PHASE_RESOLUTION";
	private static final String INSTALL_DATA_COUNT = "INSTALL_DATA_COUNT";
	private static final String INSTALL_DATA = "INSTALL_DATA_";
	private static final String LIBRARY_JAR_COUNT = "LIBRARY_JAR_COUNT";
	private static final String LIBRARY_JAR = "LIBRARY_JAR_";
	private static final String EXTENSION_JAR_COUNT = "EXTENSION_JAR_COUNT";
	private static final String EXTENSION_JAR = "EXTENSION_JAR_";

	private String rootUUID;
	private String rootVersion;
	private boolean spanned;
	private boolean promptForPhaseResolution;
	// no initializers: read() sets these while the superclass constructor runs
	private Vector installDataUUIDs;
	private Vector installDataVersions;
	private Vector libraryJars;
	private Vector extensionJars;

	/**
	 * The vectors are created here because the fields have no initializers.
	 */
	public BootInf(String rootUUID, String rootVersion, boolean spanned) {
		installDataUUIDs = new Vector();
		installDataVersions = new Vector();
		libraryJars = new Vector();
		extensionJars = new Vector();
		this.rootUUID = rootUUID;
		this.rootVersion = rootVersion;
		this.spanned = spanned;
	}

	public BootInf(InputStream in) throws IOException {
		super(in);
	}

	/**
	 * Records that the installer carries the install data of the assembly of the given uuid and
	 * version.
	 */
	public void addInstallData(String uuid, String version) {
		installDataUUIDs.addElement(uuid);
		installDataVersions.addElement(version);
	}

	/**
	 * Records an engine extension jar that the installer carries, by its path relative to the
	 * installer's root.
	 */
	public void addExtensionJar(String relativePath) {
		extensionJars.addElement(relativePath);
	}

	/**
	 * Records a library jar that the installer carries, by its path relative to the installer's
	 * root.
	 */
	public void addLibraryJar(String relativePath) {
		libraryJars.addElement(relativePath);
	}

	public int getExtensionJarCount() {
		return extensionJars.size();
	}

	public int getInstallDataCount() {
		return installDataUUIDs.size();
	}

	public String getInstallDataUUID(int i) {
		return (String)installDataUUIDs.elementAt(i);
	}

	public String getInstallDataVersion(int i) {
		return (String)installDataVersions.elementAt(i);
	}

	public int getLibraryJarCount() {
		return libraryJars.size();
	}

	public String getRelativeExtensionJar(int i) {
		return (String)extensionJars.elementAt(i);
	}

	public String getRelativeLibraryJar(int i) {
		return (String)libraryJars.elementAt(i);
	}

	public String getRootUUID() {
		return rootUUID;
	}

	public String getRootVersion() {
		return rootVersion;
	}

	public boolean isSpanned() {
		return spanned;
	}

	public void read(Dictionary data) throws IOException {
		rootUUID = (String)data.get(ROOT_UUID);
		rootVersion = (String)data.get(ROOT_VERSION);
		// Only the exact value "true" sets spanned; a missing or other value gives false.
		spanned = "true".equals(data.get(SPANNED));
		installDataUUIDs = new Vector();
		installDataVersions = new Vector();
		// The install data count is required. A missing count throws NullPointerException in the
		// loop, which is turned into the IOException below.
		String count = (String)data.get(INSTALL_DATA_COUNT);
		try {
			// The count is parsed on every pass. Any runtime error in the loop, including a
			// non-string value, becomes the same IOException.
			for (int i = 0; i < Integer.parseInt(count.trim()); i++) {
				addInstallData((String)data.get(INSTALL_DATA + i + "_UUID"), (String)data.get(INSTALL_DATA + i + "_VERSION"));
			}
		}
		catch (RuntimeException e) {
			throw new IOException("invalid boot.inf: " + INSTALL_DATA_COUNT + " is " + count);
		}
		// The jar lists are optional, unlike the install data.
		libraryJars = readJars(data, LIBRARY_JAR_COUNT, LIBRARY_JAR);
		extensionJars = readJars(data, EXTENSION_JAR_COUNT, EXTENSION_JAR);
	}

	/**
	 * Reads a list of jars; a boot.inf without its count has none.
	 */
	private static Vector readJars(Dictionary data, String countKey, String key) throws IOException {
		Vector jars = new Vector();
		String count = (String)data.get(countKey);
		// A missing count means no jars. A listed jar that is missing is an error:
		// LIBRARY_JAR_COUNT: 2 needs LIBRARY_JAR_0 and LIBRARY_JAR_1.
		if (count != null) {
			try {
				for (int i = 0; i < Integer.parseInt(count.trim()); i++) {
					String jar = (String)data.get(key + i);
					if (jar == null) {
						throw new IOException("invalid boot.inf: no " + key + i);
					}
					jars.addElement(jar);
				}
			}
			catch (NumberFormatException e) {
				throw new IOException("invalid boot.inf: " + countKey + " is " + count);
			}
		}
		return jars;
	}

	/**
	 * Sets whether the installer prompts the user for phase resolution when actions fail.
	 */
	public void setPromptForPhaseResolution(boolean promptForPhaseResolution) {
		this.promptForPhaseResolution = promptForPhaseResolution;
	}

	public void write(OutputStream out) throws IOException {
		PrintWriter writer = new PrintWriter(out);
		// The root lines are left out when they are null. The counts below are always written,
		// even when they are zero.
		AssemblyInf.writeValue(writer, ROOT_UUID, rootUUID);
		AssemblyInf.writeValue(writer, ROOT_VERSION, rootVersion);
		writer.println(SPANNED + ": " + spanned);
		writer.println(PROMPT_FOR_PHASE_RESOLUTION + ": " + promptForPhaseResolution);
		writer.println(INSTALL_DATA_COUNT + ": " + getInstallDataCount());
		for (int i = 0; i < getInstallDataCount(); i++) {
			writer.println(INSTALL_DATA + i + "_UUID: " + getInstallDataUUID(i));
			writer.println(INSTALL_DATA + i + "_VERSION: " + getInstallDataVersion(i));
		}
		writer.println(LIBRARY_JAR_COUNT + ": " + getLibraryJarCount());
		for (int i = 0; i < getLibraryJarCount(); i++) {
			writer.println(LIBRARY_JAR + i + ": " + getRelativeLibraryJar(i));
		}
		writer.println(EXTENSION_JAR_COUNT + ": " + getExtensionJarCount());
		for (int i = 0; i < getExtensionJarCount(); i++) {
			writer.println(EXTENSION_JAR + i + ": " + getRelativeExtensionJar(i));
		}
		// The writer is flushed but not closed, so the caller's stream stays open.
		writer.flush();
	}
}
