package com.installshield.archive.writers;

import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ArchiveFilter;
import com.installshield.archive.ArchiveResourceWriterFactory;
import com.installshield.archive.ArchiveTypeInfo;
import com.installshield.archive.ArchiveWriter;
import com.installshield.archive.ArchiveWriterDirOutputStream;
import com.installshield.archive.ArchiveWriterOutputStream;
import com.installshield.archive.ArchiveWriterSpanOutputStream;
import com.installshield.archive.ArchiveWriterZipOutputStream;
import com.installshield.archive.ResourceReaderFactory;
import com.installshield.archive.ResourceWriterFactory;
import com.installshield.archive.StandardResourceReaderFactory;
import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.boot.AssemblyInf;
import com.installshield.boot.BootInf;
import com.installshield.boot.BootResourceCache;
import com.installshield.boot.CoreFileUtils;
import com.installshield.util.FileAttributes;
import com.installshield.util.LogListener;
import com.installshield.util.MD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Writes an installer archive. The archive type picks the output: a zip (jar) file or a
 * folder at &lt;output folder&gt;/&lt;media root&gt;1/&lt;archive name&gt;, or media folders
 * &lt;media root&gt;1..N of the custom or CD-ROM size, where the indexed resources go to the
 * media archive folder of each media.
 * <p>
 * Besides what is put, the installer carries its boot resources below the boot resource
 * folder ("install"): the install data of its root assembly (an assembly archive with the
 * root's uuid, version, name, precedences and dependencies) and of the assemblies added to it,
 * and its boot.inf. The root's assembly.inf is also at the installer's root, since the
 * installer itself holds the root's wizard, resources and index. The engine, database and
 * bootstrap resources, when given, are each a jar file or folder, or a list of them separated by
 * the path separator, whose entries are copied into the installer. Library and engine extension
 * jars (putLibrary, putEngineExtension) are carried whole, in the folders "lib" and "ext", and
 * named in the boot.inf.
 * <p>
 * The installer holds each entry once: an entry of an archive that is put (putArchive, and the
 * engine, database and bootstrap resources) is left out if an entry of its name was put before,
 * and so are the archive's boot resources (the boot resource folder and assembly.inf), which
 * the installer writes itself.
 */
public abstract class BaseInstallWriter extends ArchiveWriter {
	/** The folder of each media that the media resources are written to. */
	public static final String MEDIA_ARCHIVE_NAME = "media";

	/**
	 * Entries of a put archive under this folder are left out, since the installer writes its own
	 * boot resources here.
	 */
	private static final String BOOT_RESOURCE_FOLDER = "install";
	private static final String LIBRARY_FOLDER = "lib";
	private static final String EXTENSION_FOLDER = "ext";

	private ArchiveTypeInfo archiveTypeInfo;
	private ArchiveWriterOutputStream archiveOut;
	private ResourceReaderFactory readerFactory;
	/**
	 * Engine, database and bootstrap resources, in that order; each is null or a list of archives
	 * separated by the path separator.
	 */
	private String[] bootArchives;
	private BootInf bootInf;
	private AssemblyWriter assemblyWriter;
	private String rootUUID;
	private String rootVersion;
	private String resId;
	/**
	 * The names of the entries put so far.
	 */
	private Hashtable putNames = new Hashtable();

	protected BaseInstallWriter(String outputDir, String mediaRootName, String archiveName, String externalResourceLocation,
			String uuid, String version, String name, int installPrecedence, int uninstallPrecedence,
			String engineRes, String databaseRes, String bootstrapRes, String classPath, String resId,
			ArchiveTypeInfo archiveTypeInfo) throws IOException {

		this.archiveTypeInfo = archiveTypeInfo;
		this.rootUUID = uuid;
		this.rootVersion = version;
		this.resId = resId;
		// This order is kept by putBootResources, so when an entry name is in more than one of
		// these archives, the copy from the earlier archive wins.
		this.bootArchives = new String[] { engineRes, databaseRes, bootstrapRes };

		ArchiveIndexWriter indexWriter = ArchiveIndex.getWriter(resId + "/" + ArchiveIndex.INDEX_NAME);
		switch (archiveTypeInfo.getArchiveType()) {
			case ArchiveTypeInfo.ZIP:
				archiveOut = new ArchiveWriterZipOutputStream(outputDir, mediaRootName, archiveName, externalResourceLocation, indexWriter);
				break;
			case ArchiveTypeInfo.DIRECTORY:
				archiveOut = new ArchiveWriterDirOutputStream(outputDir, mediaRootName, archiveName, externalResourceLocation, indexWriter);
				break;
			default:
				// Every type other than zip and folder is a media type and needs positive sizes. A
				// zero or negative media or block size throws here, before any output is created.
				if (archiveTypeInfo.getMediaSize() <= 0 || archiveTypeInfo.getBlockSize() <= 0) {
					throw new IOException("media size and block size must be given for media archives");
				}
				archiveOut = new ArchiveWriterSpanOutputStream(outputDir, mediaRootName, archiveName, externalResourceLocation,
						MEDIA_ARCHIVE_NAME, indexWriter, archiveTypeInfo.getMediaSize(), archiveTypeInfo.getBlockSize());
		}
		readerFactory = new StandardResourceReaderFactory(classPath);
		// This must follow the creation of archiveOut, because the resource writer factory is
		// built on it.
		initialize(readerFactory, new ArchiveResourceWriterFactory(archiveOut, resId));

		// The spanned flag comes from archiveTypeInfo, so that field must already be set.
		bootInf = new BootInf(uuid, version, getSpanAssemblies());

		// the root assembly has no resources of its own, so its index stays empty
		ArchiveIndexWriter rootIndex = new ArchiveIndexWriter(CoreFileUtils.createTempFile(), resId + "/" + ArchiveIndex.INDEX_NAME);
		assemblyWriter = new AssemblyWriter(uuid, version, name, installPrecedence, uninstallPrecedence,
				CoreFileUtils.createTempDir(), resId, classPath, rootIndex, null, null);
		// Only errors and warnings of the root assembly's writer reach this writer's log; other
		// events are dropped.
		assemblyWriter.addLogListener(new LogListener() {
			public void eventLogged(Object source, String type, Object message) {
				if (type.equals("err") || type.equals("wrn")) {
					logEvent(type, message);
				}
			}
		});
	}

	/**
	 * Returns the writer of the root assembly.
	 */
	public AssemblyWriter getAssemblyWriter() {
		return assemblyWriter;
	}

	public BootInf getBootInf() {
		return bootInf;
	}

	/**
	 * Returns true if the resources of added assemblies are spread over the media with the
	 * installer's own (media archives); otherwise an assembly is carried as it is.
	 */
	public boolean getSpanAssemblies() {
		return archiveTypeInfo.isMedia();
	}

	/**
	 * Puts the boot resources: the engine, database and bootstrap archives, the root assembly's
	 * install data and the boot.inf.
	 */
	private void putBootResources() throws IOException {
		// what was put is there already (see putArchive)
		ArchiveFilter all = new ArchiveFilter() {
			public boolean filter(ArchiveEntry entry, ResourceWriterFactory factory) {
				return true;
			}
		};
		// Each boot resource may name several archives, for example "a.jar;b" on Windows. The
		// filter takes every entry, but putArchive still leaves out names put before and the
		// archives' own boot resources.
		for (int i = 0; i < bootArchives.length; i++) {
			if (bootArchives[i] != null) {
				for (StringTokenizer st = new StringTokenizer(bootArchives[i], File.pathSeparator); st.hasMoreTokens(); ) {
					putArchive(st.nextToken(), all);
				}
			}
		}

		BootResourceCache cache = new BootResourceCache(BOOT_RESOURCE_FOLDER);
		// The root assembly is written first, so that its archive file exists when it is put.
		assemblyWriter.write();
		putInstallerResource(assemblyWriter.getArchiveFileName(), cache.getRelInstallDataFilePath(rootUUID, rootVersion));
		// This must come before the boot.inf is put below, or the boot.inf would not name the
		// root's install data.
		bootInf.addInstallData(rootUUID, rootVersion);

		// The installer's own assembly.inf; putArchive leaves out any assembly.inf of a put
		// archive, so this one is the only one.
		putInstallerResource(assemblyWriter.getAssemblyInf().getInputStream(), AssemblyInf.NAME);
		// The boot.inf is put last, so it records the install data, library jars and extension
		// jars added before it.
		putInstallerResource(bootInf.getInputStream(), cache.getRelBootInfFilePath());
	}

	/**
	 * Puts the entries of the archive that the filter takes, but for those of names put before
	 * and the archive's boot resources.
	 */
	public void putArchive(final String name, final ArchiveFilter filter) throws IOException {
		super.putArchive(name, new ArchiveFilter() {
			public boolean filter(ArchiveEntry entry, ResourceWriterFactory factory) throws IOException {
				// Backslashes become '/', so that names with either separator match each other and
				// the boot resource folder prefix.
				String entryName = entry.getName().replace('\\', '/');
				// The caller's filter is asked last, so it is never called for an entry that is
				// already left out.
				if (putNames.containsKey(entryName) || entryName.startsWith(BOOT_RESOURCE_FOLDER + "/") || entryName.equals(AssemblyInf.NAME)
						|| !filter.filter(entry, factory)) {
					return false;
				}
				// Only the key is checked; the value records the archive the entry came from.
				putNames.put(entryName, name);
				return true;
			}
		});
	}

	public void putClass(String className) throws IOException {
		super.putClass(className);
		// The class is recorded by its entry path, for example "a.b.C" as "a/b/C.class". An entry
		// of that path in a later archive is then left out.
		putNames.put(className.replace('.', '/') + ".class", className);
	}

	public void putClassResource(String resourceName) throws IOException {
		super.putClassResource(resourceName);
		putNames.put(resourceName, resourceName);
	}

	public void putClassResource(InputStream is, String targetName) throws IOException {
		super.putClassResource(is, targetName);
		putNames.put(targetName, targetName);
	}

	public void putClassResource(String source, String target) throws IOException {
		super.putClassResource(source, target);
		putNames.put(target, source);
	}

	/**
	 * Puts an engine extension jar whole into the installer, which names it in its boot.inf.
	 */
	public void putEngineExtension(String jarFile) throws IOException {
		// Only the file name is kept, for example "/x/y/e.jar" becomes "ext/e.jar", so two jars
		// with the same file name share one path.
		String relativePath = EXTENSION_FOLDER + "/" + new File(jarFile).getName();
		putInstallerResource(jarFile, relativePath);
		bootInf.addExtensionJar(relativePath);
	}

	public ArchiveIndexEntry putIndexedResource(URL url, int index, String indexName, FileAttributes attr, long size, byte[] bytes) throws IOException {
		ArchiveIndexEntry entry = super.putIndexedResource(url, index, indexName, attr, size, bytes);
		// The resource is recorded by its content: resId + "/md5/" + the hex digest. An archive
		// entry at that path is then left out, and identical content always gives the same key.
		putNames.put(resId + "/md5/" + MD5.toHex(entry.digest), indexName);
		return entry;
	}

	/**
	 * Puts a library jar whole into the installer, which names it in its boot.inf.
	 */
	public void putLibrary(String jarFile) throws IOException {
		String relativePath = LIBRARY_FOLDER + "/" + new File(jarFile).getName();
		putInstallerResource(jarFile, relativePath);
		bootInf.addLibraryJar(relativePath);
	}

	public ArchiveIndexEntry putNormalResource(URL source, String target) throws IOException {
		// This is recorded before the resource is written, under the wizard's resource id.
		putNames.put(resId + "/" + target, target);
		return super.putNormalResource(source, target);
	}

	/**
	 * Puts the stream as a resource of the wizard; a second resource of the same name is left
	 * out.
	 */
	public void putResource(InputStream is, String targetName) throws IOException {
		// A repeated target name is skipped, and the stream of the skipped put is not read.
		if (!putNames.containsKey(resId + "/" + targetName)) {
			putNames.put(resId + "/" + targetName, targetName);
			super.putResource(is, targetName);
		}
	}

	/**
	 * Puts the data of the stream at the given path of the installer.
	 */
	public void putInstallerResource(InputStream is, String target) throws IOException {
		// This goes through putClassResource, so the path is recorded in putNames and the same
		// name in a later put archive is left out.
		putClassResource(is, target);
	}

	/**
	 * Puts the file at the given path of the installer.
	 */
	public void putInstallerResource(String source, String target) throws IOException {
		putClassResource(source, target);
	}

	/**
	 * Adds the boot resources, writes everything that was put, then finishes the archive with
	 * its index and closes it. Errors are logged.
	 */
	public void write() {
		try {
			// Boot resources are added only here, so that every library, extension and install
			// data added before write is in the boot.inf. A failure is logged, and the rest is
			// still written.
			putBootResources();
		}
		catch (IOException e) {
			logEvent("err", "could not add the boot resources: " + e.getMessage());
		}
		// This runs even when the boot resources failed.
		super.write();
		try {
			// The archive is finished before it is closed. The reader factory is closed only after
			// the archive.
			archiveOut.finish();
			archiveOut.close();
			readerFactory.close();
		}
		catch (IOException e) {
			logEvent("err", e.getMessage());
		}
	}
}
