package com.installshield.archive.writers;

import com.installshield.archive.ArchiveTypeInfo;
import com.installshield.archive.index.ArchiveIndexWriter;

import java.io.IOException;

/**
 * Creates the writers of the archives that the build tool and the condensers write.
 */
public class ArchiveWriterFactory {

	/**
	 * Creates the writer of an assembly archive, written to
	 * &lt;outputDir&gt;/&lt;uuid&gt;/&lt;version&gt;/assembly.dat.
	 *
	 * @param includeProductInf whether the assembly carries a product; the assembly archive
	 * itself is the same either way
	 */
	public static AssemblyWriter createAssemblyWriter(String uuid, String version, String name, int installPrecedence,
			int uninstallPrecedence, boolean includeProductInf, String outputDir, String resId, String classPath,
			ArchiveIndexWriter indexWriter, String localeInfo, String platformInfo) throws IOException {
		// includeProductInf is not passed on.
		return new AssemblyWriter(uuid, version, name, installPrecedence, uninstallPrecedence, outputDir, resId, classPath,
				indexWriter, localeInfo, platformInfo);
	}

	/**
	 * Creates the writer of a product's installer; the arguments are those of InstallWriter.
	 */
	public static InstallWriter createInstallWriter(String outputDir, String mediaRootName, String archiveName,
			String externalResourceLocation, String uuid, String version, String name, int installPrecedence,
			int uninstallPrecedence, String engineRes, String databaseRes, String bootstrapRes, String classPath,
			String resId, ArchiveTypeInfo archiveTypeInfo) throws IOException {
		// Arguments are passed on by position; swapping two String arguments of the same type
		// would still compile.
		return new InstallWriter(outputDir, mediaRootName, archiveName, externalResourceLocation, uuid, version, name,
				installPrecedence, uninstallPrecedence, engineRes, databaseRes, bootstrapRes, classPath, resId,
				archiveTypeInfo);
	}

	/**
	 * Creates the writer of a suite's installer; the arguments are those of InstallWriter.
	 */
	public static SuiteInstallWriter createSuiteInstallWriter(String outputDir, String mediaRootName, String archiveName,
			String externalResourceLocation, String uuid, String version, String name, int installPrecedence,
			int uninstallPrecedence, String engineRes, String databaseRes, String bootstrapRes, String classPath,
			String resId, ArchiveTypeInfo archiveTypeInfo) throws IOException {
		// Same argument list and order as createInstallWriter; keep the two in step.
		return new SuiteInstallWriter(outputDir, mediaRootName, archiveName, externalResourceLocation, uuid, version, name,
				installPrecedence, uninstallPrecedence, engineRes, databaseRes, bootstrapRes, classPath, resId,
				archiveTypeInfo);
	}
}
