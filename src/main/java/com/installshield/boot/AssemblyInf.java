/*
 * Holds the fields of an assembly.inf and turns them into and out of "KEY: value" lines. The value
 * constructor builds a new one, while the stream constructor hands the data to CoreMetaInf, during
 * whose construction read(Dictionary) fills the fields. createAssemblyInf finds assembly.inf in a
 * folder or zip archive and feeds it to that stream constructor. Dependencies live in two parallel
 * vectors, one entry per dependency, and write() emits them after the fixed keys in the order
 * read() expects.
 */
package com.installshield.boot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Dictionary;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The assembly.inf at the root of an assembly archive: the assembly's uuid, version, name,
 * install and uninstall precedence, locale and platform information, and the assemblies
 * (uuid and version) it depends on.
 */
public class AssemblyInf extends CoreMetaInf {
	public static final String NAME = "assembly.inf";

	private static final String UUID = "UUID";
	private static final String VERSION = "VERSION";
	private static final String ASSEMBLY_NAME = "NAME";
	private static final String INSTALL_PRECEDENCE = "INSTALL_PRECEDENCE";
	private static final String UNINSTALL_PRECEDENCE = "UNINSTALL_PRECEDENCE";
	private static final String LOCALE = "LOCALE";
	private static final String PLATFORMS = "PLATFORMS";
	private static final String DEPENDENCY_COUNT = "DEPENDENCY_COUNT";
	private static final String DEPENDENCY = "DEPENDENCY_";

	private String uuid;
	private String version;
	private String name;
	private int installPrecedence;
	private int uninstallPrecedence;
	private String locale;
	private String platforms;
	// no initializers: read() sets these while the superclass constructor runs
	private Vector dependencyUUIDs;
	private Vector dependencyVersions;

	public AssemblyInf(String uuid, String version, String name, int installPrecedence, int uninstallPrecedence, String locale, String platforms) {
		// The fields have no initializers, so this constructor must create the vectors; without
		// them addDependency would throw a NullPointerException.
		dependencyUUIDs = new Vector();
		dependencyVersions = new Vector();
		this.uuid = uuid;
		this.version = version;
		this.name = name;
		this.installPrecedence = installPrecedence;
		this.uninstallPrecedence = uninstallPrecedence;
		this.locale = locale;
		this.platforms = platforms;
	}

	public AssemblyInf(InputStream in) throws IOException {
		super(in);
	}

	/**
	 * Records that the assembly depends on the assembly of the given uuid and version.
	 */
	public void addDependency(String uuid, String version) {
		// Both vectors grow together, so index i of each names the same dependency, which the
		// paired getters rely on.
		dependencyUUIDs.addElement(uuid);
		dependencyVersions.addElement(version);
	}

	/**
	 * Reads the assembly.inf of an assembly archive, a zip file or a folder.
	 */
	public static AssemblyInf createAssemblyInf(String assemblyFileName) throws IOException {
		File file = new File(assemblyFileName);
		if (file.isDirectory()) {
			InputStream in = new FileInputStream(new File(file, NAME));
			// The finally closes the file stream whether the parse succeeds or throws.
			try {
				return new AssemblyInf(in);
			}
			finally {
				in.close();
			}
		}
		ZipFile zip = new ZipFile(file);
		try {
			ZipEntry entry = zip.getEntry(NAME);
			// An archive without assembly.inf at its root is reported as missing instead of being
			// parsed.
			if (entry == null) {
				throw new FileNotFoundException("cannot find " + NAME + " in " + assemblyFileName);
			}
			// The entry is parsed completely inside the try, since the finally closes the zip and
			// with it the entry's stream.
			return new AssemblyInf(CoreZipUtils.createZipInputStream(zip.getInputStream(entry)));
		}
		finally {
			zip.close();
		}
	}

	public String getAssemblyName() {
		return name;
	}

	public String getAssemblyUUID() {
		return uuid;
	}

	public String getAssemblyVersion() {
		return version;
	}

	public int getDependencyCount() {
		return dependencyUUIDs.size();
	}

	public String getDependencyUUID(int i) {
		return (String)dependencyUUIDs.elementAt(i);
	}

	public String getDependencyVersion(int i) {
		return (String)dependencyVersions.elementAt(i);
	}

	public int getInstallPrecedence() {
		return installPrecedence;
	}

	public String getLocale() {
		return locale;
	}

	public String getPlatforms() {
		return platforms;
	}

	public int getUninstallPrecedence() {
		return uninstallPrecedence;
	}

	/**
	 * A missing key gives null, whose trim() throws; that and a bad number both become an
	 * IOException, e.g. "invalid assembly.inf: INSTALL_PRECEDENCE is null". Surrounding spaces are
	 * allowed, so " 5 " reads as 5.
	 */
	private static int parseInt(Dictionary data, String key) throws IOException {
		String value = (String)data.get(key);
		try {
			return Integer.parseInt(value.trim());
		}
		catch (RuntimeException e) {
			throw new IOException("invalid " + NAME + ": " + key + " is " + value);
		}
	}

	public void read(Dictionary data) throws IOException {
		uuid = (String)data.get(UUID);
		version = (String)data.get(VERSION);
		// Only UUID and VERSION are required here; name, locale and platforms stay null when
		// absent.
		if (uuid == null || version == null) {
			throw new IOException("invalid " + NAME + ": no " + UUID + " or " + VERSION);
		}
		name = (String)data.get(ASSEMBLY_NAME);
		installPrecedence = parseInt(data, INSTALL_PRECEDENCE);
		uninstallPrecedence = parseInt(data, UNINSTALL_PRECEDENCE);
		locale = (String)data.get(LOCALE);
		platforms = (String)data.get(PLATFORMS);
		// Fresh vectors make read() replace any earlier dependencies instead of appending to them.
		dependencyUUIDs = new Vector();
		dependencyVersions = new Vector();
		// With a count of 2, the keys DEPENDENCY_0_UUID, DEPENDENCY_0_VERSION, DEPENDENCY_1_UUID
		// and DEPENDENCY_1_VERSION are read; a missing one is stored as null without error.
		int count = parseInt(data, DEPENDENCY_COUNT);
		for (int i = 0; i < count; i++) {
			addDependency((String)data.get(DEPENDENCY + i + "_UUID"), (String)data.get(DEPENDENCY + i + "_VERSION"));
		}
	}

	public void write(OutputStream out) throws IOException {
		PrintWriter writer = new PrintWriter(out);
		// UUID and VERSION are printed even when null, as "UUID: null", while the optional values
		// below are left out when unset.
		writer.println(UUID + ": " + uuid);
		writer.println(VERSION + ": " + version);
		writeValue(writer, ASSEMBLY_NAME, name);
		writer.println(INSTALL_PRECEDENCE + ": " + installPrecedence);
		writer.println(UNINSTALL_PRECEDENCE + ": " + uninstallPrecedence);
		writeValue(writer, LOCALE, locale);
		writeValue(writer, PLATFORMS, platforms);
		writer.println(DEPENDENCY_COUNT + ": " + getDependencyCount());
		for (int i = 0; i < getDependencyCount(); i++) {
			writer.println(DEPENDENCY + i + "_UUID: " + getDependencyUUID(i));
			writer.println(DEPENDENCY + i + "_VERSION: " + getDependencyVersion(i));
		}
		// The PrintWriter buffers, so flushing is needed for the text to reach out; the stream is
		// not closed, as the caller owns it.
		writer.flush();
	}

	/**
	 * Writes a line for a value that is set; an unset value has no line.
	 */
	static void writeValue(PrintWriter writer, String key, String value) {
		if (value != null) {
			writer.println(key + ": " + value);
		}
	}
}
