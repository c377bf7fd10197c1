package com.installshield.archive.writers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ArchiveReader;
import com.installshield.archive.ArchiveTypeInfo;
import com.installshield.archive.IndexArchiveFilter;
import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexReader;
import com.installshield.boot.AssemblyInf;
import com.installshield.boot.BootInf;
import com.installshield.boot.CoreURLUtils;
import com.installshield.qjml.QJML;
import com.installshield.qjml.SampleDefinition;
import com.installshield.util.FileAttributes;
import com.installshield.util.LogListener;
import com.installshield.util.MD5;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Random;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds installers the way the build tool does: the writer of the archive type, the manifest,
 * definitions, classes, resources and indexed resources, then wizard.inf and write().
 */
class BaseInstallWriterTest {

	@TempDir
	File dir;

	private Vector problems = new Vector();
	private String readme = "read me, read me, read me";
	private String hex = MD5.toHex(md5(readme.getBytes()));

	@BeforeEach
	void registerHandlers() {
		CoreURLUtils.registerStreamHandlers();
		ArchiveIndex.reset();
	}

	private BaseInstallWriter createWriter(ArchiveTypeInfo type) throws Exception {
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

	private static byte[] md5(byte[] data) {
		MD5 md5 = new MD5();
		md5.write(data);
		return md5.toHash();
	}

	private static URL url(File f) throws Exception {
		return new URL("ismpfile", "", -1, CoreURLUtils.encode(f.getPath()));
	}

	/**
	 * Puts what a small wizard build puts, and writes the archive.
	 */
	private void build(BaseInstallWriter writer) throws Exception {
		writer.getBootInf().setPromptForPhaseResolution(true);
		File src = file("src/readme.txt", readme.getBytes());
		writer.putDefinition(url(file("src/tree.xml", "<tree/>".getBytes())), "/tree.xml");
		writer.putClass("com.installshield.archive.ArchiveEntry");
		writer.putResource(src.getPath(), "readme.txt");
		SampleDefinition def = new SampleDefinition();
		def.setName("sample");
		writer.putDefinition(def, SampleDefinition.class, "/sample.xml");
		writer.putIndexedResource(url(src), 0, "files/readme.txt", new FileAttributes(), src.lastModified(), new byte[0]);
		writer.putNormalResource(src.getPath(), "files/normal.txt");
		writer.putClassResource(new ByteArrayInputStream("RES_ID: res".getBytes()), "/wizard.inf");
		writer.write();
	}

	private static TreeSet names(ArchiveReader reader, com.installshield.archive.ArchiveFilter filter) throws Exception {
		TreeSet names = new TreeSet();
		for (Enumeration e = reader.entries(filter, null); e.hasMoreElements(); ) {
			String name = ((ArchiveEntry)e.nextElement()).getName().replace(File.separatorChar, '/');
			if (!name.endsWith("/")) {
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * Checks what zip and folder installers hold alike, through ArchiveReader and archive: URLs.
	 */
	private void checkInstaller(File installer) throws Exception {
		assertEquals("[]", problems.toString());
		assertEquals("MEDIA_NUMBER: 1", Files.readString(new File(dir, "disk1/media.inf").toPath()).trim());
		ArchiveReader reader = new ArchiveReader(installer.getPath());
		TreeSet all = names(reader, new IndexArchiveFilter("res"));
		// only the zip has a manifest
		all.remove("META-INF/MANIFEST.MF");
		assertEquals("[assembly.inf, com/installshield/archive/ArchiveEntry.class, com/installshield/qjml/SampleDefinition.qjml, install/boot.inf, install/uuid1/1.0/assembly.dat, "
				+ "res/files/normal.txt, res/md5/" + hex + ", res/readme.txt, res/sample.xml, res/tree.xml, wizard.inf]", all.toString());

		// the definitions read back as the loader reads them, with the digest of the object
		String path = installer.getPath() + "+/res/sample.xml";
		URL sample = new URL("archive", "", -1, CoreURLUtils.encodeArchiveURLPath(path));
		assertEquals("sample", ((SampleDefinition)QJML.read(sample, SampleDefinition.class)).getName());
		SampleDefinition def = new SampleDefinition();
		def.setName("sample");
		assertEquals(QJML.createDigest(def, SampleDefinition.class, "k".getBytes()), QJML.createDigest(sample, SampleDefinition.class, "k".getBytes()));

		InputStream in = new URL("archive", "", -1, CoreURLUtils.encodeArchiveURLPath(installer.getPath() + "+/res/index")).openStream();
		ArchiveIndexReader index = new ArchiveIndexReader(in);
		in.close();
		assertEquals(hex, index.getMD5Name(0));
		assertEquals("files/normal.txt", index.getFileName(1));

		in = new URL("archive", "", -1, CoreURLUtils.encodeArchiveURLPath(installer.getPath() + "+/install/boot.inf")).openStream();
		BootInf boot = new BootInf(in);
		in.close();
		assertEquals("uuid1", boot.getInstallDataUUID(0));
		assertTrue(boot.getPromptForPhaseResolution());
		reader.close();
	}

	@Test
	void zipInstaller() throws Exception {
		BaseInstallWriter writer = createWriter(new ArchiveTypeInfo(ArchiveTypeInfo.ZIP));
		writer.putInstallerResource(new ByteArrayInputStream("Manifest-Version: 1.0\n".getBytes()), "META-INF/MANIFEST.MF");
		build(writer);
		File jar = new File(dir, "disk1/setup.jar");
		checkInstaller(jar);

		ZipFile zip = new ZipFile(jar);
		assertEquals("1.0", new java.util.jar.JarFile(jar).getManifest().getMainAttributes().getValue("Manifest-Version"));
		// an MD5 indexed resource is deflated once more inside the zip
		InputStream in = new InflaterInputStream(zip.getInputStream(zip.getEntry("res/md5/" + hex)));
		assertEquals(readme, new String(in.readAllBytes()));
		in.close();
		File assembly = new File(dir, "assembly.dat");
		Files.copy(zip.getInputStream(zip.getEntry("install/uuid1/1.0/assembly.dat")), assembly.toPath());
		zip.close();
		AssemblyInf inf = AssemblyInf.createAssemblyInf(assembly.getPath());
		assertEquals("Sample", inf.getAssemblyName());
		assertEquals(2, inf.getUninstallPrecedence());
	}

	@Test
	void directoryInstaller() throws Exception {
		build(createWriter(new ArchiveTypeInfo(ArchiveTypeInfo.DIRECTORY)));
		File folder = new File(dir, "disk1/setup.jar");
		assertTrue(folder.isDirectory());
		checkInstaller(folder);
		InputStream in = new InflaterInputStream(new java.io.FileInputStream(new File(folder, "res/md5/" + hex)));
		assertEquals(readme, new String(in.readAllBytes()));
		in.close();
	}

	@Test
	void mediaInstallerSpansABigResourceAndRefusesOneThatCannotFit() throws Exception {
		ArchiveTypeInfo type = new ArchiveTypeInfo(ArchiveTypeInfo.CUSTOM);
		type.setMediaSize(40 * 1024);
		type.setBlockSize(512);
		BaseInstallWriter writer = createWriter(type);
		byte[] big = new byte[100 * 1024];
		new Random(1).nextBytes(big);
		File bigFile = file("src/big.bin", big);
		writer.putIndexedResource(url(bigFile), 0, "big.bin", new FileAttributes(), 0, new byte[0]);
		writer.putNormalResource(file("src/huge.bin", new byte[50 * 1024]).getPath(), "huge.bin");
		writer.putClassResource(new ByteArrayInputStream("RES_ID: res".getBytes()), "/wizard.inf");
		writer.write();

		assertEquals(1, problems.size());
		assertTrue(problems.elementAt(0).toString().indexOf("Not enough space on media disk (1) for resource") != -1, problems.toString());
		assertTrue(new File(dir, "disk1/setup.jar").isFile());

		// the deflated resource lies in pieces on consecutive disks, each with its media.inf
		String piece = "media/res/md5/" + MD5.toHex(md5(big));
		java.io.ByteArrayOutputStream joined = new java.io.ByteArrayOutputStream();
		int disk = 1;
		for (; new File(dir, "disk" + disk + "/" + piece).isFile(); disk++) {
			assertEquals("MEDIA_NUMBER: " + disk, Files.readString(new File(dir, "disk" + disk + "/media.inf").toPath()).trim());
			joined.write(Files.readAllBytes(new File(dir, "disk" + disk + "/" + piece).toPath()));
		}
		assertTrue(disk - 1 >= 3, "pieces on " + (disk - 1) + " disks");
		InputStream in = new InflaterInputStream(new ByteArrayInputStream(joined.toByteArray()));
		assertArrayEquals(big, in.readAllBytes());

		ZipFile zip = new ZipFile(new File(dir, "disk1/setup.jar"));
		ArchiveIndexReader index = new ArchiveIndexReader(zip.getInputStream(zip.getEntry("res/index")));
		zip.close();
		assertEquals(1, index.getStartMediaNumber(0));
	}
}
