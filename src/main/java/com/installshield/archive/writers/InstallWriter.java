package com.installshield.archive.writers;

import com.installshield.archive.ArchiveTypeInfo;

import java.io.IOException;

/**
 * Writes the installer archive of a product, the one that the build tool writes for a product
 * build.
 */
public class InstallWriter extends AbstractInstallWriter {

	/**
	 * @param outputDir the folder that the media folders are written to
	 * @param mediaRootName the name of the media folders, numbered from 1
	 * @param archiveName the name of the archive (file or folder) in the first media folder
	 * @param externalResourceLocation the folder of the external resources on the media
	 * @param uuid the uuid of the root assembly
	 * @param version its version
	 * @param name its name
	 * @param installPrecedence its install precedence
	 * @param uninstallPrecedence its uninstall precedence
	 * @param engineRes the engine archive copied into the installer, or null
	 * @param databaseRes the database archive copied into the installer, or null
	 * @param bootstrapRes the bootstrap archive copied into the installer, or null
	 * @param classPath where the classes that are put are looked up
	 * @param resId the resource id of the wizard
	 * @param archiveTypeInfo the archive type (zip, folder, media)
	 */
	public InstallWriter(String outputDir, String mediaRootName, String archiveName, String externalResourceLocation,
			String uuid, String version, String name, int installPrecedence, int uninstallPrecedence,
			String engineRes, String databaseRes, String bootstrapRes, String classPath, String resId,
			ArchiveTypeInfo archiveTypeInfo) throws IOException {
		// Every argument is passed on unchanged and in order, so this class adds nothing to its
		// superclass.
		super(outputDir, mediaRootName, archiveName, externalResourceLocation, uuid, version, name, installPrecedence,
				uninstallPrecedence, engineRes, databaseRes, bootstrapRes, classPath, resId, archiveTypeInfo);
	}
}
