package com.installshield.wizard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.util.MainRunner;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.jar.JarFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds the README's example with the build tool, as a user runs it, and loads what it wrote.
 */
class WizardWriterTest {

	/**
	 * Not static, so each test builds into a folder of its own.
	 */
	@TempDir
	File dir;

	/**
	 * Writes the example's build properties with the given changes (a null value removes the
	 * setting) and runs the build tool on them.
	 */
	private MainRunner build(String... changes) throws Exception {
		return MainRunner.build(dir, "example/build.properties", "out", changes);
	}

	/**
	 * A tree with a bean that requires the file service, so that the services are built too.
	 */
	private String treeWithFileService() throws Exception {
		// Paths are relative to the working directory, which must be the project root.
		String xml = new String(Files.readAllBytes(new File("example/tree.xml").toPath()));
		// the root's array is the first, and the only one closed at its indent
		xml = xml.replaceFirst("length=\"2\"", "length=\"3\"").replace("\n     </array>",
			"\n      <void index=\"2\"><object class=\"com.installshield.wizard.FileServiceBean\"/></void>\n     </array>");
		// The name holds '+', "%20", 'ü', '#' and '?', which would change if it were taken as or
		// turned into a URL.
		File tree = new File(dir, "tree a+b%20ü#?.xml");
		Files.write(tree.toPath(), xml.getBytes());
		return tree.getPath();
	}

	@Test
	void zipHoldsTheWizardAndLoadsBack() throws Exception {
		// paths with characters that URLs escape, and an archive below a folder whose name ends
		// in '+', as an archive: URL splits at the last "+/"
		MainRunner run = MainRunner.build(dir, "example/build.properties", "out a+b%20ü#?+", "wizard.tree", treeWithFileService(),
			"definition.count", "1", "definition.1.source", "example/services.xml", "definition.1.name", "extra.xml");
		assertTrue(run.out.contains("Finished writing archive"), run.out);

		File jar = new File(dir, "out a+b%20ü#?+/disk1/setup.jar");
		JarFile zip = new JarFile(jar);
		// The resource folder in the archive is named by the resId that wizard.inf holds.
		String resId = WizardLoader.createWizardInf(jar.getPath()).getResId();
		TreeSet names = new TreeSet();
		for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
			names.add(((ZipEntry)e.nextElement()).getName());
		}
		// Only presence is checked; the archive may hold more entries.
		String[] expected = { "wizard.inf", resId + "/wizard.xml", resId + "/tree.xml", resId + "/services.xml", resId + "/index",
			resId + "/extra.xml", resId + "/license.txt", "com/installshield/wizard/Wizard.qjml",
			"com/installshield/wizard/WizardSequence.class", "com/installshield/wizard/FileServiceBean.class",
			"com/installshield/wizard/service/file/PureJavaFileServiceImpl.class",
			"com/installshield/wizard/i18n/WizardResources.properties", "META-INF/MANIFEST.MF" };
		for (int i = 0; i < expected.length; i++) {
			assertTrue(names.contains(expected[i]), expected[i] + " in " + names);
		}
		// Main-Class run is what lets the installer start as java -jar as well as java -cp
		// setup.jar run.
		assertEquals("run", zip.getManifest().getMainAttributes().getValue("Main-Class"));
		zip.close();

		Wizard wizard = new WizardLoader().load(jar.getPath(), new String[] { "-V", "a=b" });
		assertEquals("example", wizard.getId());
		assertFalse(wizard.getWizardTree().getBean("Condenser Sequence").isActive());
		assertEquals(wizard, wizard.getWizardTree().getBean("Install Sequence").getWizard());
		assertEquals("fileService", wizard.getServicesDefinition().getService(0).getName());
		// the product install requires the product service, which requires the registry in turn
		String services = "";
		for (int i = 0; i < wizard.getServicesDefinition().getServiceCount(); i++) {
			services += wizard.getServicesDefinition().getService(i).getName() + " ";
		}
		assertTrue(services.contains("productService") && services.contains("registryService"), services);
		// Every service built must have an implementor.
		assertEquals(wizard.getServicesDefinition().getServiceCount(), wizard.getServicesDefinition().getImplementorCount());
		// Index 1, after the "-V" at index 0.
		assertEquals("a=b", wizard.getCommandLineArgs()[1]);
	}

	@Test
	void folderLoadsBackAndRefusesChangedDefinitionsAndMissingInf() throws Exception {
		// A folder archive named setup, loaded back from the folder itself.
		MainRunner run = build("archive.type", "dir", "archive.name", "setup");
		File home = new File(dir, "out/disk1/setup");
		String resId = WizardLoader.createWizardInf(home.getPath()).getResId();
		assertEquals("Example Product Setup", new WizardLoader().load(home.getPath(), null).getTitle(), run.out);

		File tree = new File(home, resId + "/tree.xml");
		Files.write(tree.toPath(), new String(Files.readAllBytes(tree.toPath())).replace("Install Sequence", "Other").getBytes());
		// A tree.xml changed after the build must stop the load with 107.
		assertEquals(107, loadError(home));

		new File(home, "wizard.inf").delete();
		// Without wizard.inf the load stops with 105.
		assertEquals(105, loadError(home));
	}

	/**
	 * 0 for a load that succeeds, which no test expects.
	 */
	private static int loadError(File home) {
		try {
			new WizardLoader().load(home.getPath(), null);
			return 0;
		}
		catch (WizardException e) {
			return e.getErrorCode();
		}
	}

	/**
	 * A two-disk media build: the disks hold the archive and the MD5 indexed resources, one of
	 * them split over both; the installer installs from them, and its uninstall.jar starts with
	 * java -jar.
	 */
	@Test
	void mediaInstallerInstallsFromItsDisksAndItsUninstallerStartsAsAJar() throws Exception {
		// This first build only measures the archive, on media large enough to hold everything.
		MainRunner run = build("archive.type", "custom", "archive.media.size", "10000000", "archive.block.size", "512");
		assertTrue(new File(dir, "out/disk1/media.inf").isFile(), run.out);
		// the first disk holds the archive, its media.inf and index, and six blocks of resources,
		// so that the seventh, of five blocks, is split
		long size = (new File(dir, "out/disk1/setup.jar").length() + 511) / 512 * 512 + 512 + 1024 + 3584;
		run = MainRunner.build(dir, "example/build.properties", "media", "archive.type", "custom", "archive.media.size", "" + size, "archive.block.size", "512");
		// Each disk's media folder holds one folder with one folder of resource files.
		String[] second = new File(dir, "media/disk2/media").listFiles()[0].listFiles()[0].list();
		String first = Arrays.asList(new File(dir, "media/disk1/media").listFiles()[0].listFiles()[0].list()).toString();
		boolean split = false;
		for (int i = 0; i < second.length; i++) {
			// A name on both disks is the resource split between them.
			split |= first.contains(second[i]);
		}
		assertTrue(split, first + " " + Arrays.asList(second) + run.out);

		File home = new File(dir, "home");
		File inst = new File(dir, "inst");
		// A home of its own, which the uninstaller below shares.
		run = MainRunner.runIn(home, new File(dir, "media/disk1/setup.jar").getPath(), null, "run", "-silent", "-P", "destination.destination=" + inst);
		assertEquals(0, run.exitCode, run.out);
		// The installed class must match the build's, byte for byte; target/classes must hold a
		// build.
		assertArrayEquals(Files.readAllBytes(new File("target/classes/com/installshield/util/Platform.class").toPath()),
			Files.readAllBytes(new File(inst, "classes/com/installshield/util/Platform.class").toPath()));
		assertTrue(new File(inst, "README.txt").isFile() && new File(inst, "share/guide.txt").isFile());

		// The same home as the install, where the installer keeps the registry the uninstaller
		// reads.
		run = MainRunner.runCommand(new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
			"-jar", new File(inst, "_uninst/uninstall.jar").getPath(), "-silent"), null);
		assertEquals(0, run.exitCode, run.out);
		assertFalse(inst.exists(), run.out);

		// 2048 bytes, four blocks, cannot hold the archive.
		run = build("archive.type", "custom", "archive.media.size", "2048", "archive.block.size", "512");
		assertTrue(run.out.contains("Not enough space on media disk"), run.out);
	}

	@Test
	void missingSettingOrSourceStopsTheBuild() throws Exception {
		// A null value removes the setting.
		MainRunner run = build("root.data.uuid", null);
		assertTrue(run.out.contains("root data uuid must be specified"), run.out);

		run = build("resource.1.source", "example/none.txt");
		assertTrue(run.out.contains("example/none.txt") && run.out.contains("Build stopped because of errors"), run.out);
		// A build stopped by errors must leave no archive behind.
		assertFalse(new File(dir, "out/disk1/setup.jar").exists(), run.out);
	}
}
