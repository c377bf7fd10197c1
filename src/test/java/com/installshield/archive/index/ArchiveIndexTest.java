package com.installshield.archive.index;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.installshield.boot.CoreURLUtils;
import com.installshield.util.FileAttributes;
import com.installshield.util.MD5;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveIndexTest {

	@TempDir
	File dir;

	@Test
	void readerReadsWhatTheWriterWrote() throws Exception {
		CoreURLUtils.registerStreamHandlers();
		File data = new File(dir, "a b.txt");
		Files.writeString(data.toPath(), "hello");
		URL url = new URL("ismpfile", "", -1, CoreURLUtils.encode(data.getPath()));
		FileAttributes attrs = new FileAttributes();
		attrs.setAttributes(FileAttributes.OWNER_READABLE | FileAttributes.OWNER_WRITEABLE);

		ArchiveIndexWriter writer = new ArchiveIndexWriter(new File(dir, "index").getPath(), "res/index");
		writer.createIndexEntry("normal.txt");
		ArchiveIndexEntry md5 = writer.createMD5IndexEntry(url, 7, "a.txt", attrs, 1234L, "1.0".getBytes());
		ArchiveIndexEntry ext = writer.createExternalIndexEntry(url, 8, "b.txt", attrs, 5678L, "ext", new byte[0], 2);
		writer.setPostBuildProperties(md5.entryNumber, 2, 3);
		writer.setPostBuildProperties(ext.entryNumber, 2, 2, "2:2|ext|b.txt", true);
		assertThrows(IOException.class, () -> writer.setPostBuildProperties(ext.entryNumber, 2, 2, "2:1|ext|b.txt", true));
		long size = writer.getArchiveIndexSize();
		writer.close();
		assertEquals(size, new File(dir, "index").length());

		FileInputStream in = new FileInputStream(new File(dir, "index"));
		ArchiveIndexReader reader = new ArchiveIndexReader(in);
		in.close();
		assertEquals(0, reader.getResourceType(0));
		assertEquals("normal.txt", reader.getFileName(0));
		assertNull(reader.getMD5Name(0));
		assertEquals(1, reader.getResourceType(1));
		assertEquals(MD5.toHex(MD5.getHashForFile(data.getPath())), reader.getMD5Name(1));
		assertEquals(5, reader.getSize(1));
		assertEquals(7, reader.getType(1));
		assertEquals(1234L, reader.getLastModified(1));
		assertArrayEquals("1.0".getBytes(), reader.getExtra(1));
		assertEquals(attrs.getAttributes(), reader.getAttributes(1).getAttributes());
		assertEquals(2, reader.getStartMediaNumber(1));
		assertEquals(2, reader.getResourceType(2));
		assertEquals("ext", reader.getSource(2));
		// reading past the last record is how callers find the end
		assertThrows(IOException.class, () -> reader.getFileName(3));
	}

	@Test
	void mapReaderReadsWhatTheMapWriterWrote() throws Exception {
		ArchiveIndexMapWriter writer = new ArchiveIndexMapWriter(new File(dir, "resource.map").getPath(), "resource.map");
		for (int i = 0; i < 1500; i++) {
			writer.createEntry(i + 10);
		}
		writer.close();
		FileInputStream in = new FileInputStream(new File(dir, "resource.map"));
		ArchiveIndexMapReader reader = new ArchiveIndexMapReader(in);
		in.close();
		assertEquals(10, reader.getMappedEntryNumber(0));
		assertEquals(1509, reader.getMappedEntryNumber(1499));
		assertThrows(IOException.class, () -> reader.getMappedEntryNumber(1500));
	}
}
