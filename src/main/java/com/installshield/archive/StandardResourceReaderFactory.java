package com.installshield.archive;

import com.installshield.boot.CoreFileUtils;
import com.installshield.qjml.QJML;
import com.installshield.util.ClassLocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The resource readers of a build: URLs, streams, definitions, and class path resources found
 * on the build's class path.
 */
public class StandardResourceReaderFactory implements ResourceReaderFactory {
	/**
	 * Split on File.pathSeparator when packages are listed; "" gives no entries.
	 */
	private String classPath;
	private ClassLocator classLocator = new ClassLocator();
	/**
	 * Every ArchiveReader that archiveEntries created; close() closes them all and then forgets
	 * them.
	 */
	private Vector archiveReaders = new Vector();

	/**
	 * @param classPath the class path that classes and class path resources are found on; ""
	 * for none
	 */
	public StandardResourceReaderFactory(String classPath) {
		this.classPath = classPath;
		classLocator.putClassPath(classPath);
	}

	/**
	 * Names always use "/", whatever the platform separator is. listFiles returns null for a
	 * folder that is not there, so that case adds nothing.
	 */
	private static void addPackageFiles(File folder, String prefix, boolean recursive, Vector names) {
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile()) {
				names.addElement(prefix + files[i].getName());
			}
			else if (recursive && files[i].isDirectory()) {
				addPackageFiles(files[i], prefix + files[i].getName() + "/", recursive, names);
			}
		}
	}

	/**
	 * The archive is looked up as a path first, then by its name on the class path.
	 */
	public Enumeration archiveEntries(String archiveName, ArchiveFilter filter, ResourceWriterFactory factory) throws IOException {
		// The reader is kept before entries() runs, so close() still closes it if entries()
		// throws.
		ArchiveReader reader = new ArchiveReader(archiveName, classPath);
		archiveReaders.addElement(reader);
		return reader.entries(filter, factory);
	}

	public void close() throws IOException {
		// Keeps closing the other readers after a failure; only the last failure is thrown.
		IOException failure = null;
		for (int i = 0; i < archiveReaders.size(); i++) {
			try {
				((ArchiveReader)archiveReaders.elementAt(i)).close();
			}
			catch (IOException e) {
				failure = e;
			}
		}
		// Cleared even on failure, so a second close() does not close the same readers again.
		archiveReaders.removeAllElements();
		if (failure != null) {
			throw failure;
		}
	}

	public ResourceReader createClassResourceReader(String resourceName) throws IOException {
		return new ClassResourceReader(resourceName, classLocator);
	}

	public ResourceReader createClassResourceReader(String resourceName, String classPathIndex) throws IOException {
		return new ClassResourceReader(resourceName, classPathIndex, classLocator);
	}

	public ResourceReader createDefinitionReader(Object definition, Class definitionClass) throws IOException {
		return new DefinitionResourceReader(definition, definitionClass);
	}

	public ResourceReader createOtherReader(String typeName, Object source) throws UnknownResourceTypeException, IOException {
		throw new UnknownResourceTypeException(typeName);
	}

	public ResourceReader createResourceReader(InputStream is) throws IOException {
		return new StreamResourceReader(is);
	}

	/**
	 * A local file that is not there fails here, when it is put, so that the build stops before
	 * the archive is written.
	 */
	public ResourceReader createResourceReader(URL url) throws IOException {
		URLResourceReader reader = new URLResourceReader(url);
		// The size is not kept; the call only makes a missing local file fail now.
		if (url.getProtocol().equals("file") || url.getProtocol().equals("ismpfile")) {
			reader.getSize();
		}
		return reader;
	}

	/**
	 * Lists the files of the package's folder in each class path entry, a folder or a zip
	 * (jar) file; a name found twice is listed once.
	 */
	public Enumeration packageResources(String packageName, boolean recursive) throws IOException {
		String folder = packageName.replace('.', '/');
		// "a.b" gives folder "a/b" and prefix "a/b/"; the default package "" gives prefix "",
		// which matches every top-level name.
		String prefix = (folder.length() > 0 ? folder + "/" : "");
		Vector names = new Vector();
		// An empty class path has no tokens and gives an empty enumeration.
		StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
		while (st.hasMoreTokens()) {
			// An entry that is neither a folder nor a file, such as one that is not there, is
			// skipped.
			File entry = new File(CoreFileUtils.normalizeFileName(st.nextToken()));
			Vector found = new Vector();
			if (entry.isDirectory()) {
				addPackageFiles(new File(entry, folder), prefix, recursive, found);
			}
			else if (entry.isFile()) {
				ZipFile zip = new ZipFile(entry);
				try {
					for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
						String name = ((ZipEntry)e.nextElement()).getName();
						// Zip folder entries end in "/" and are dropped. With prefix "a/b/",
						// "a/b/c.txt" is kept, and "a/b/c/d.txt" only when recursive.
						if (name.startsWith(prefix) && !name.endsWith("/")
								&& (recursive || name.indexOf('/', prefix.length()) == -1)) {
							found.addElement(name);
						}
					}
				}
				finally {
					// Closed even when listing the entries fails.
					zip.close();
				}
			}
			for (int i = 0; i < found.size(); i++) {
				// The first class path entry that has a name decides its place in the list.
				if (!names.contains(found.elementAt(i))) {
					names.addElement(found.elementAt(i));
				}
			}
		}
		return names.elements();
	}

	/**
	 * Reads a definition as the XML that QJML writes for it. The XML is made when it is first
	 * needed, at write time, so it holds the definition as it is then.
	 */
	private static class DefinitionResourceReader implements ResourceReader {
		private Object definition;
		private Class definitionClass;
		private byte[] data = null;

		DefinitionResourceReader(Object definition, Class definitionClass) {
			this.definition = definition;
			this.definitionClass = definitionClass;
		}

		public void close(InputStream is) throws IOException {
			is.close();
		}

		/**
		 * Synchronized so that the XML is made once, and getSize() and open() see the same bytes.
		 */
		private synchronized byte[] getData() throws IOException {
			if (data == null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				QJML.write(definition, definitionClass, out);
				data = out.toByteArray();
			}
			return data;
		}

		public Date getDate() {
			return null;
		}

		public String getId() {
			return definitionClass.getName() + " definition";
		}

		public int getSize() throws IOException {
			return getData().length;
		}

		public InputStream open() throws IOException {
			return new ByteArrayInputStream(getData());
		}

		public String toString() {
			return "Definition Resource Reader (" + definitionClass.getName() + ")";
		}
	}

	/**
	 * Reads the data of a stream, which is read to its end and closed when the reader is
	 * created.
	 */
	private static class StreamResourceReader implements ResourceReader {
		private byte[] data;
		/**
		 * The time the reader was created, not a date of the stream's data.
		 */
		private Date date = new Date();

		StreamResourceReader(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// The stream is closed even when copying fails.
				CoreFileUtils.copy(in, out);
			}
			finally {
				in.close();
			}
			data = out.toByteArray();
		}

		public void close(InputStream is) throws IOException {
			is.close();
		}

		public Date getDate() {
			return date;
		}

		public String getId() {
			return "stream of " + data.length + " bytes";
		}

		public int getSize() {
			return data.length;
		}

		public InputStream open() {
			return new ByteArrayInputStream(data);
		}

		public String toString() {
			return "Stream Resource Reader (" + data.length + " bytes)";
		}
	}
}
