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
 * actions fail, and the assemblies whose install data it carries.
 */
public class BootInf extends CoreMetaInf {
	private static final String ROOT_UUID = "ROOT_UUID";
	private static final String ROOT_VERSION = "ROOT_VERSION";
	private static final String SPANNED = "SPANNED";
	private static final String PROMPT_FOR_PHASE_RESOLUTION = "PROMPT_FOR_PHASE_RESOLUTION";
	private static final String INSTALL_DATA_COUNT = "INSTALL_DATA_COUNT";
	private static final String INSTALL_DATA = "INSTALL_DATA_";

	private String rootUUID;
	private String rootVersion;
	private boolean spanned;
	// no initializers: read() sets these while the superclass constructor runs
	private boolean promptForPhaseResolution;
	private Vector installDataUUIDs;
	private Vector installDataVersions;

	public BootInf(String rootUUID, String rootVersion, boolean spanned) {
		installDataUUIDs = new Vector();
		installDataVersions = new Vector();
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

	public int getInstallDataCount() {
		return installDataUUIDs.size();
	}

	public String getInstallDataUUID(int i) {
		return (String)installDataUUIDs.elementAt(i);
	}

	public String getInstallDataVersion(int i) {
		return (String)installDataVersions.elementAt(i);
	}

	public boolean getPromptForPhaseResolution() {
		return promptForPhaseResolution;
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
		spanned = "true".equals(data.get(SPANNED));
		promptForPhaseResolution = "true".equals(data.get(PROMPT_FOR_PHASE_RESOLUTION));
		installDataUUIDs = new Vector();
		installDataVersions = new Vector();
		String count = (String)data.get(INSTALL_DATA_COUNT);
		try {
			for (int i = 0; i < Integer.parseInt(count.trim()); i++) {
				addInstallData((String)data.get(INSTALL_DATA + i + "_UUID"), (String)data.get(INSTALL_DATA + i + "_VERSION"));
			}
		}
		catch (RuntimeException e) {
			throw new IOException("invalid boot.inf: " + INSTALL_DATA_COUNT + " is " + count);
		}
	}

	/**
	 * Sets whether the installer prompts the user for phase resolution when actions fail.
	 */
	public void setPromptForPhaseResolution(boolean promptForPhaseResolution) {
		this.promptForPhaseResolution = promptForPhaseResolution;
	}

	public void write(OutputStream out) throws IOException {
		PrintWriter writer = new PrintWriter(out);
		AssemblyInf.writeValue(writer, ROOT_UUID, rootUUID);
		AssemblyInf.writeValue(writer, ROOT_VERSION, rootVersion);
		writer.println(SPANNED + ": " + spanned);
		writer.println(PROMPT_FOR_PHASE_RESOLUTION + ": " + promptForPhaseResolution);
		writer.println(INSTALL_DATA_COUNT + ": " + getInstallDataCount());
		for (int i = 0; i < getInstallDataCount(); i++) {
			writer.println(INSTALL_DATA + i + "_UUID: " + getInstallDataUUID(i));
			writer.println(INSTALL_DATA + i + "_VERSION: " + getInstallDataVersion(i));
		}
		writer.flush();
	}
}
