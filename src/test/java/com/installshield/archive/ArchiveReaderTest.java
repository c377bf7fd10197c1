/*
 * Writes a small archive through both the zip and the folder writer streams and reads it back
 * through ArchiveReader, checking which entries each filter lets through. writeAndRead drives one
 * stream: ArchiveResourceWriterFactory writes a class and a file resource, then the stream is
 * finished and closed, and then the reader opens the file the stream names. read collects the
 * entries into a sorted map of name to text, so both archive kinds can be compared as the same
 * string.
 */
package com.installshield.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.installshield.archive.index.ArchiveIndexWriter;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveReaderTest {

	@TempDir
	File dir;

	private static void put(ResourceWriter writer, String data) throws Exception {
		OutputStream out = writer.open();
		out.write(data.getBytes());
		writer.close(out);
	}

	/**
	 * Writes a class, a resource and the index through the archive stream, and reads the archive
	 * back with each filter.
	 */
	private void writeAndRead(AbstractArchiveWriterOutputStream stream) throws Exception {
		ArchiveResourceWriterFactory factory = new ArchiveResourceWriterFactory(stream, "res");
		put(factory.createClassWriter("a.B"), "class bytes");
		put(factory.createFileResourceWriter("sub/c.txt"), "text");
		factory.createNormalResourceWriter("n.txt");
		// The stream is finished and then closed before ArchiveReader opens the name it reports,
		// so the reader sees the archive as written.
		stream.finish();
		stream.close();

		ArchiveReader reader = new ArchiveReader(stream.getApplicationArchiveName());
		// The class name a.B comes back as the entry a/B.class. The class filter passes only that
		// entry, while the index filter with prefix res also passes the file resource under
		// res/sub.
		assertEquals("{a/B.class=class bytes}", read(reader.entries(new ClassArchiveFilter(), factory)).toString());
		assertEquals("{a/B.class=class bytes, res/sub/c.txt=text}", read(reader.entries(new IndexArchiveFilter("res"), factory)).toString());
		reader.close();
	}

	private static TreeMap read(Enumeration entries) throws Exception {
		TreeMap read = new TreeMap();
		while (entries.hasMoreElements()) {
			ArchiveEntry entry = (ArchiveEntry)entries.nextElement();
			// Entries whose names end in a separator stand for folders and have no content to
			// read, so they are left out of the map.
			if (!entry.getName().endsWith(File.separator) && !entry.getName().endsWith("/")) {
				InputStream in = entry.getReader().open();
				// Separators are turned into slashes so that a folder archive gives the same keys
				// as a zip. The TreeMap sorts its keys, which fixes the order that toString
				// prints.
				read.put(entry.getName().replace(File.separatorChar, '/'), new String(in.readAllBytes()));
				entry.getReader().close(in);
			}
		}
		return read;
	}

	@Test
	void zipEntriesAreListedAndReadBackThroughFilters() throws Exception {
		ArchiveIndexWriter index = new ArchiveIndexWriter(new File(dir, "zip.index").getPath(), "res/index");
		writeAndRead(new ArchiveWriterZipOutputStream(dir.getPath(), "disk", "a.jar", "", index));
	}

	@Test
	void folderEntriesAreListedAndReadBackThroughFilters() throws Exception {
		ArchiveIndexWriter index = new ArchiveIndexWriter(new File(dir, "dir.index").getPath(), "res/index");
		writeAndRead(new ArchiveWriterDirOutputStream(dir.getPath(), "disk", "a", "", index));
	}
}
