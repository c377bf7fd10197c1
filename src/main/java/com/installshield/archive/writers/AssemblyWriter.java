package com.installshield.archive.writers;

import com.installshield.archive.ArchiveResourceWriterFactory;
import com.installshield.archive.ArchiveWriter;
import com.installshield.archive.ArchiveWriterZipOutputStream;
import com.installshield.archive.ResourceReaderFactory;
import com.installshield.archive.StandardResourceReaderFactory;
import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.boot.AssemblyInf;
import com.installshield.boot.BootResourceCache;
import com.installshield.boot.CoreFileUtils;

import java.io.IOException;

/**
 * Writes an assembly archive: a zip file at
 * &lt;output folder&gt;/&lt;uuid&gt;/&lt;version&gt;/assembly.dat that holds the assembly's
 * resources under its resource ID, its archive index, and its assembly.inf.
 */
public class AssemblyWriter extends ArchiveWriter {
	private AssemblyInf assemblyInf;
	private String archiveFileName;
	private AssemblyOutputStream archiveOut;
	private ResourceReaderFactory readerFactory;

	public AssemblyWriter(String uuid, String version, String name, int installPrecedence, int uninstallPrecedence, String outputDir, String resId, String classPath, ArchiveIndexWriter indexWriter, String localeInfo, String platformInfo) throws IOException {
		assemblyInf = new AssemblyInf(uuid, version, name, installPrecedence, uninstallPrecedence, localeInfo, platformInfo);

		// For example, output folder "out", uuid "u1" and version "1.0" give folder out/u1/1.0,
		// which holds the data file.
		String folder = CoreFileUtils.createFileName(CoreFileUtils.createFileName(outputDir, uuid), version);
		archiveFileName = CoreFileUtils.createFileName(folder, BootResourceCache.INSTALL_DATA_NAME);
		archiveOut = new AssemblyOutputStream(folder, BootResourceCache.INSTALL_DATA_NAME, indexWriter);
		readerFactory = new StandardResourceReaderFactory(classPath);
		// Must come after archiveOut and readerFactory are made, since both are passed in.
		initialize(readerFactory, new ArchiveResourceWriterFactory(archiveOut, resId));
	}

	/**
	 * Records that the assembly (the dependent, this writer's assembly) depends on the assembly
	 * of the given uuid and version.
	 */
	public void addAssemblyDependency(String uuid, String version, String dependentUUID) {
		// Only the assembly this writer writes can gain dependencies.
		if (!assemblyInf.getAssemblyUUID().equals(dependentUUID)) {
			throw new IllegalArgumentException("assembly " + dependentUUID + " is not written by this writer (" + assemblyInf.getAssemblyUUID() + ")");
		}
		assemblyInf.addDependency(uuid, version);
	}

	public AssemblyInf getAssemblyInf() {
		return assemblyInf;
	}

	/**
	 * Returns the file the assembly archive is written to.
	 */
	public String getArchiveFileName() {
		return archiveFileName;
	}

	/**
	 * Adds the assembly.inf, writes the resources, then finishes the archive with its index and
	 * closes it. Errors are logged.
	 */
	public void write() {
		try {
			// Put before super.write(), so assembly.inf is part of the archive with the other
			// resources.
			putClassResource(assemblyInf.getInputStream(), AssemblyInf.NAME);
		}
		catch (IOException e) {
			logEvent("err", "could not add " + AssemblyInf.NAME + ": " + e.getMessage());
			// Returns without writing the resources or finishing the archive.
			return;
		}
		super.write();
		try {
			// Finished before it is closed. If finish or close fails, the reader factory is not
			// closed.
			archiveOut.finish();
			archiveOut.close();
			// Closed after the archive, since super.write() reads resources through it.
			readerFactory.close();
		}
		catch (IOException e) {
			logEvent("err", e.getMessage());
		}
	}

	/**
	 * The single zip file of the assembly, without media folder or media.inf.
	 */
	private static class AssemblyOutputStream extends ArchiveWriterZipOutputStream {

		AssemblyOutputStream(String folder, String fileName, ArchiveIndexWriter indexWriter) {
			super(folder, "disk", fileName, "", indexWriter);
		}

		public String getApplicationArchiveName() {
			// The application archive is the single zip file, its root folder joined with its
			// name.
			return CoreFileUtils.createFileName(getArchiveRootFolder(), getArchiveName());
		}

		/**
		 * An assembly has no media folders, so no media.inf is needed.
		 */
		protected boolean requireMediaInfs() {
			return false;
		}
	}
}
