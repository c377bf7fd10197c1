/*
 * Builds a spanned media installer with a 40 KiB disk size and checks how it lays out a resource
 * too large for one disk. createWriter makes the writer and records every err and wrn event it
 * logs into problems. file and url put test data on disk and address it through the ismpfile
 * scheme, whose handlers registerHandlers installs before each test. The test then joins the
 * pieces of the indexed resource from the disk folders and inflates them back to the original
 * bytes.
 */
package com.installshield.archive.writers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.archive.ArchiveTypeInfo;
import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexReader;
import com.installshield.boot.CoreURLUtils;
import com.installshield.util.FileAttributes;
import com.installshield.util.LogListener;
import com.installshield.util.MD5;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds a media installer the way the build tool does: the writer of the archive type, indexed
 * and normal resources, then wizard.inf and write().
 */
class BaseInstallWriterTest {

	@TempDir
	File dir;

	private Vector problems = new Vector();

	@BeforeEach
	void registerHandlers() {
		CoreURLUtils.registerStreamHandlers();
		ArchiveIndex.reset();
	}

	private BaseInstallWriter createWriter(ArchiveTypeInfo type) throws Exception {
		// The empty braces make an anonymous subclass of BaseInstallWriter. It writes under dir
		// into folders named disk plus a number, with setup.jar as the archive, res as the
		// resource prefix and the test's class path as its class path.
		BaseInstallWriter writer = new BaseInstallWriter(dir.getPath(), "disk", "setup.jar", "", "uuid1", "1.0", "Sample", 1, 2,
				null, null, null, System.getProperty("java.class.path"), "res", type) {};
		writer.addLogListener(new LogListener() {
			public void eventLogged(Object source, String type, Object message) {
				if (type.equals("err") || type.equals("wrn")) {
					problems.addElement(message);
				}
			}
		});
		return writer;
	}

	private File file(String name, byte[] data) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f;
	}

	private static URL url(File f) throws Exception {
		// A port of -1 means no port for java.net.URL. The file path is encoded by
		// CoreURLUtils.encode before it goes into the URL.
		return new URL("ismpfile", "", -1, CoreURLUtils.encode(f.getPath()));
	}

	@Test
	void mediaInstallerSpansABigResourceAndRefusesOneThatCannotFit() throws Exception {
		ArchiveTypeInfo type = new ArchiveTypeInfo(ArchiveTypeInfo.CUSTOM);
		type.setMediaSize(40 * 1024);
		type.setBlockSize(512);
		BaseInstallWriter writer = createWriter(type);
		// 100 KiB of seeded random bytes barely shrink when deflated, so at 40 KiB per disk the
		// piece needs at least three disks (100 / 40 = 2.5, rounded up), as checked below.
		byte[] big = new byte[100 * 1024];
		new Random(1).nextBytes(big);
		File bigFile = file("src/big.bin", big);
		writer.putIndexedResource(url(bigFile), 0, "big.bin", new FileAttributes(), 0, new byte[0]);
		// 50 KiB is more than a whole 40 KiB disk, so this normal resource is the one refused,
		// which gives the single problem asserted below.
		writer.putNormalResource(file("src/huge.bin", new byte[50 * 1024]).getPath(), "huge.bin");
		// RES_ID res matches the resource prefix given to the writer.
		writer.putClassResource(new ByteArrayInputStream("RES_ID: res".getBytes()), "/wizard.inf");
		writer.write();

		assertEquals(1, problems.size());
		assertTrue(problems.elementAt(0).toString().indexOf("Not enough space on media disk (1) for resource") != -1, problems.toString());
		assertTrue(new File(dir, "disk1/setup.jar").isFile());

		// the deflated resource lies in pieces on consecutive disks, each with its media.inf
		String piece = "media/res/md5/" + MD5.toHex(MD5.getHashForFile(bigFile.getPath()));
		java.io.ByteArrayOutputStream joined = new java.io.ByteArrayOutputStream();
		int disk = 1;
		// Counts disks from 1 up to the first one without a piece, appending the pieces in disk
		// order. When the loop ends, disk is one past the last disk that holds a piece.
		for (; new File(dir, "disk" + disk + "/" + piece).isFile(); disk++) {
			assertEquals("MEDIA_NUMBER: " + disk, Files.readString(new File(dir, "disk" + disk + "/media.inf").toPath()).trim());
			joined.write(Files.readAllBytes(new File(dir, "disk" + disk + "/" + piece).toPath()));
		}
		assertTrue(disk - 1 >= 3, "pieces on " + (disk - 1) + " disks");
		// The joined pieces form one zlib stream, so an InflaterInputStream with its default
		// settings restores the original 100 KiB.
		InputStream in = new InflaterInputStream(new ByteArrayInputStream(joined.toByteArray()));
		assertArrayEquals(big, in.readAllBytes());

		ZipFile zip = new ZipFile(new File(dir, "disk1/setup.jar"));
		ArchiveIndexReader index = new ArchiveIndexReader(zip.getInputStream(zip.getEntry("res/index")));
		zip.close();
		// Entry 0 of the index, the big resource, starts on media 1.
		assertEquals(1, index.getStartMediaNumber(0));
	}
}
