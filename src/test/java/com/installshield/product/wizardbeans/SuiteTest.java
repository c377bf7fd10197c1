package com.installshield.product.wizardbeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.archive.index.ArchiveIndexMapReader;
import com.installshield.archive.index.ArchiveIndexReader;
import com.installshield.boot.AssemblyInf;
import com.installshield.util.MainRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The README's example suite: its two product assemblies and the suite built with the build
 * tool, the suite installed, uninstalled and condensed as a user does.
 */
class SuiteTest {
	static final String ALPHA = "F0A1B2C3D4E5F60718293A4B5C6D7E8F";
	static final String BETA = "0B1C2D3E4F5A6B7C8D9E0F1A2B3C4D5E";

	@TempDir
	static File dir;

	static File disk;

	static MainRunner build(String name, String outputDir, String... changes) throws Exception {
		return build(dir, name, outputDir, changes);
	}

	/**
	 * Builds with the example's build properties, the output below the folder.
	 */
	static MainRunner build(File dir, String name, String outputDir, String... changes) throws Exception {
		// Only the suite build gets the two assembly sources. They go before the caller's changes,
		// e.g. 4 source entries plus 6 media entries give 10, read as key, value pairs.
		if (name.equals("build.properties")) {
			// the suite carries the assemblies built into the folder
			String[] sources = {"assembly.1.source", dir + "/assemblies/" + ALPHA + "/1.0.0.0/assembly.dat",
				"assembly.2.source", dir + "/assemblies/" + BETA + "/1.0.0.0/assembly.dat"};
			String[] all = new String[sources.length + changes.length];
			System.arraycopy(sources, 0, all, 0, sources.length);
			System.arraycopy(changes, 0, all, sources.length, changes.length);
			changes = all;
		}
		MainRunner run = MainRunner.build(dir, "example/suite/" + name, outputDir, changes);
		// Success is read from the build's output and not from an exit code. Any "ERROR" line
		// fails the build even when the archive was written.
		assertTrue(run.out.contains("Finished writing archive") && !run.out.contains("ERROR"), run.out);
		return run;
	}

	@BeforeAll
	static void buildSuite() throws Exception {
		build("alpha.properties", "assemblies");
		build("beta.properties", "assemblies");
		build("build.properties", "suite");
		// Set only after all three builds, since every test that installs reads setup.jar from
		// here.
		disk = new File(dir, "suite/disk1");
	}

	private static MainRunner install(File home, String input, String... args) throws Exception {
		// Each test passes its own home folder, so the registry one install writes is not seen by
		// another test's install.
		return MainRunner.runIn(home, new File(disk, "setup.jar").getPath(), input, "run", args);
	}

	private static File home(String name) {
		File home = new File(dir, "home-" + name);
		home.mkdirs();
		return home;
	}

	@Test
	void buildWritesAssembliesAndTheSuiteWithThemBeside() throws Exception {
		AssemblyInf alpha = AssemblyInf.createAssemblyInf(new File(dir, "assemblies/" + ALPHA + "/1.0.0.0/assembly.dat").getPath());
		assertEquals("Alpha", alpha.getAssemblyName());
		assertEquals(20, alpha.getInstallPrecedence());

		File copy = new File(disk, "assemblies/" + BETA + "/1.0.0.0");
		assertTrue(new File(copy, "assembly.dat").isFile());
		assertTrue(Files.readString(new File(copy, "ProductRef.inf").toPath()).contains("DISPLAY_NAME=Beta"));
		ZipFile suite = new ZipFile(new File(disk, "setup.jar"));
		String boot = new String(suite.getInputStream(suite.getEntry("install/boot.inf")).readAllBytes());
		assertTrue(boot.contains("LIBRARY_JAR_0: lib/hsqldb-1.8.0.10.jar") && boot.contains("EXTENSION_JAR_0: ext/oro-2.0.8.jar"), boot);
		assertTrue(suite.getEntry("lib/hsqldb-1.8.0.10.jar") != null);
		suite.close();
	}

	/**
	 * On media the suite carries its assemblies: their resources go into the suite's index, and
	 * each assembly's resource.map gives the suite's number of each of its resources.
	 */
	@Test
	void spannedSuiteCarriesAssembliesWithTheirResourceMaps() throws Exception {
		// Built into "media" and not "suite", so the suite output the other tests install from
		// stays as it was.
		build("build.properties", "media", "archive.type", "custom", "archive.media.size", "50000000", "archive.block.size", "512");
		ZipFile suite = new ZipFile(new File(dir, "media/disk1/setup.jar"));
		String resId = resId(suite);
		ArchiveIndexReader index = new ArchiveIndexReader(suite.getInputStream(suite.getEntry(resId + "/index")));
		// Alpha's resources come first, Beta's after them
		for (String uuid : new String[] {ALPHA, BETA}) {
			String data = "install/" + uuid + "/1.0.0.0/";
			assertTrue(suite.getEntry(data + "assembly.dat") != null && suite.getEntry(data + "ProductRef.inf") != null);
			ZipFile assembly = new ZipFile(new File(dir, "assemblies/" + uuid + "/1.0.0.0/assembly.dat"));
			ArchiveIndexReader assemblyIndex = new ArchiveIndexReader(assembly.getInputStream(assembly.getEntry(resId(assembly) + "/index")));
			ArchiveIndexMapReader map = new ArchiveIndexMapReader(suite.getInputStream(suite.getEntry(data + "resource.map")));
			int mapped = map.getMappedEntryNumber(0);
			assertEquals(assemblyIndex.getFileName(0), index.getFileName(mapped));
			// Alpha's resources are indexed first, so only Alpha's first resource maps to entry 0;
			// Beta's maps to a later number.
			assertEquals(ALPHA.equals(uuid), mapped == 0);
			assembly.close();
		}
		suite.close();
	}

	private static String resId(ZipFile archive) throws Exception {
		// "(?s)" lets ".*" span line breaks so the whole file reduces to the word after "RES_ID:
		// ". If that key is missing, replaceAll matches nothing and returns the file's whole text.
		return new String(archive.getInputStream(archive.getEntry("wizard.inf")).readAllBytes()).replaceAll("(?s).*RES_ID: (\\w+).*", "$1");
	}

	/**
	 * The console asks for the products and their setup types: Beta left out, Alpha Compact
	 * (its feature core, not docs), chosen after going back from Custom, whose absolute answer at
	 * Alpha's destination panel then counts no more.
	 */
	@Test
	void consoleChoosesProductsAndSetupTypes() throws Exception {
		File to = new File(dir, "console");
		File custom = new File(dir, "consoleCustom");
		// The answers are consumed in the order the console asks, and an empty line takes the
		// default. Any added or moved prompt shifts every later answer.
		MainRunner run = install(home("console"), "2\n0\n3\n1\n" + custom.getPath() + "\n1\n\n2\n\n2\n0\n2\n1\n" + to.getPath() + "\n1\n", "-console");
		assertEquals(0, run.exitCode, run.out);
		assertTrue(run.out.contains("1. [X] Alpha (Typical)\n2. [X] Beta (Typical)"), run.out);
		assertTrue(run.out.contains("2. [ ] Beta (Typical)"), run.out);
		assertTrue(run.out.contains("The setup type of Alpha:\n1. Typical\n2. Compact\n3. Custom"), run.out);
		assertTrue(new File(to, "Alpha/alpha.txt").isFile());
		assertFalse(new File(to, "Alpha/guide.txt").exists());
		// The Custom answer's folder must not exist, which shows that answering Custom and then
		// going back drops it.
		assertFalse(new File(to, "Beta").exists() || custom.exists(), run.out);
	}

	/**
	 * Silent, the chosen products install below the suite in install order (Beta requires Alpha,
	 * which installs first), after the install check, told to warn, warned that what the suite
	 * requires is missing; without Alpha, Beta's filter disables its feature that requires it.
	 */
	@Test
	void silentInstallRunsTheChosenProductsInInstallOrder() throws Exception {
		File to = new File(dir, "silent");
		// check.onFailure=2 turns the failed check into a warning. Without it the same check stops
		// the install with exit code 2, as installCheckStopsASilentInstall expects.
		MainRunner run = install(home("silent"), null, "-silent", "-P", "destination.destination=" + to.getPath(), "-P", "check.active=true", "-P", "check.onFailure=2");
		assertEquals(0, run.exitCode, run.out);
		assertTrue(run.out.contains("wrn: com.installshield.product.wizardbeans.InstallCheckPanel: Some checks of the install failed."), run.out);
		// The notes lines appear in install order, so Alpha's before Beta's proves Alpha ran
		// first.
		assertTrue(run.out.contains("notes: Alpha\nnotes: Beta"), run.out);
		assertTrue(new File(to, "Alpha/alpha.txt").isFile() && new File(to, "Alpha/guide.txt").isFile() && new File(to, "Beta/beta.txt").isFile(), run.out);

		to = new File(dir, "withoutAlpha");
		run = install(home("withoutAlpha"), null, "-silent", "-P", "destination.destination=" + to.getPath(), "-P", "alpha.active=false");
		assertEquals(0, run.exitCode, run.out);
		assertFalse(new File(to, "Alpha").exists());
		// Beta still installs, but the file of its feature that requires Alpha is filtered out.
		assertFalse(new File(to, "Beta/beta.txt").exists(), run.out);
	}

	/**
	 * The suite's initialize keeps the products whose assemblies it finds beside it.
	 */
	@Test
	void initializeRebuildsTheProductsFromTheAssemblies() throws Exception {
		File copy = new File(dir, "copy");
		// Only Alpha's assembly is placed beside the copied setup.jar. Beta's is left out so
		// initialize drops Beta.
		new File(copy, "assemblies").mkdirs();
		Files.copy(new File(disk, "setup.jar").toPath(), new File(copy, "setup.jar").toPath());
		File alpha = new File(copy, "assemblies/" + ALPHA + "/1.0.0.0");
		alpha.mkdirs();
		for (String name : new String[] {"assembly.dat", "ProductRef.inf"}) {
			Files.copy(new File(disk, "assemblies/" + ALPHA + "/1.0.0.0/" + name).toPath(), new File(alpha, name).toPath());
		}
		MainRunner run = MainRunner.runIn(home("copy"), new File(copy, "setup.jar").getPath(), "0\n1\n1\n" + new File(dir, "fromCopy") + "\n1\n", "run", "-console");
		// "Enter" right after Alpha's line shows that Alpha is the only product listed.
		assertTrue(run.out.contains("1. [X] Alpha (Typical)\nEnter"), run.out);
		assertTrue(new File(dir, "fromCopy/Alpha/alpha.txt").isFile(), run.out);
	}

	/**
	 * The suite's uninstaller finds the products that the suite installed in the registry and
	 * runs their uninstallers, then takes back the suite. The destinations are relative to the
	 * working directory: the suite's default goes to its absolute place there, and a relative
	 * answer at Alpha's destination panel (setup type Custom) goes there below the suite, recorded
	 * in the registry without its "..".
	 */
	@Test
	void suiteUninstallerRemovesItsProducts() throws Exception {
		File home = home("uninstall");
		File to = new File(dir, "ExampleSuite");
		// The working directory is dir, so the relative destinations below resolve against it, and
		// user.home points at this test's home.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home, "-jar", new File(disk, "setup.jar").getPath(), "-console");
		// "sub/../AlphaRel" is answered at Alpha's destination and lands in ExampleSuite/AlphaRel.
		MainRunner run = MainRunner.runCommand(pb.directory(dir), "0\n3\n1\n1\nsub/../AlphaRel\n1\n\n1\n");
		assertEquals(0, run.exitCode, run.out);
		assertTrue(run.out.contains("Directory Name: [Alpha]") && run.out.contains("Directory Name: [ExampleSuite]"), run.out);
		assertTrue(new File(to, "AlphaRel/alpha.txt").isFile() && new File(to, "Beta/beta.txt").isFile(), run.out);
		assertFalse(new File(to, "Alpha").exists() || new File(dir, "AlphaRel").exists());
		StringBuilder registry = new StringBuilder();
		try (Stream<Path> files = Files.walk(new File(home, "InstallShield").toPath())) {
			// The cast lets a for-each run over the Stream, which Iterable's single method fits.
			for (Path file : (Iterable<Path>)files.filter(Files::isRegularFile)::iterator) {
				registry.append(new String(Files.readAllBytes(file)));
			}
		}
		// The registry holds the path with ".." resolved away and no ".." anywhere.
		assertTrue(registry.indexOf(File.separator + "ExampleSuite" + File.separator + "AlphaRel") >= 0 && registry.indexOf("..") < 0, registry.toString());
		// The same home is used, so the uninstaller finds the products the install registered.
		run = MainRunner.runIn(home, new File(to, "_uninst/uninstall.jar").getPath(), null, "run", "-silent");
		assertEquals(0, run.exitCode, run.out);
		assertFalse(to.exists(), run.out);
	}

	/**
	 * -condenser writes a suite of the chosen products (here Alpha) to the destination, as a
	 * folder with its launcher; that suite installs.
	 */
	@Test
	void condenserWritesASuiteOfTheChosenProducts() throws Exception {
		File home = home("condenser");
		File to = new File(dir, "condensed");
		// beta.active=false leaves Alpha as the only chosen product.
		MainRunner run = install(home, null, "-condenser", "-silent", "-P", "condenserDestination.destination=" + to.getPath(), "-P", "beta.active=false");
		assertEquals(0, run.exitCode, run.out);
		File condensed = new File(to, "disk1");
		assertTrue(new File(condensed, "assemblies/" + ALPHA + "/1.0.0.0/assembly.dat").isFile(), run.out);
		assertFalse(new File(condensed, "assemblies/" + BETA).exists());
		assertTrue(new File(condensed, "setup.sh").canExecute());

		ProcessBuilder pb = new ProcessBuilder("/bin/sh", new File(condensed, "setup.sh").getPath(), "-silent", "-P", "destination.destination=" + new File(dir, "fromCondensed"));
		// setup.sh starts its own JVM, which picks up JAVA_TOOL_OPTIONS, so it shares this test's
		// home.
		pb.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home.getPath());
		// The test's own java bin is put first, so a java found through PATH is the running JDK.
		pb.environment().put("PATH", System.getProperty("java.home") + "/bin:" + pb.environment().get("PATH"));
		run = MainRunner.runCommand(pb, null);
		assertEquals(0, run.exitCode, run.out);
		assertTrue(new File(dir, "fromCondensed/Alpha/alpha.txt").isFile(), run.out);
		assertFalse(new File(dir, "fromCondensed/Beta").exists(), run.out);
	}

	/**
	 * The install check of what the suite requires (the README's example product, which is not
	 * installed) stops a silent install.
	 */
	@Test
	void installCheckStopsASilentInstall() throws Exception {
		File to = new File(dir, "checked");
		MainRunner run = install(home("checked"), null, "-silent", "-P", "destination.destination=" + to.getPath(), "-P", "check.active=true");
		assertEquals(2, run.exitCode, run.out);
		assertTrue(run.out.contains("The product cannot be installed on this system: - Example Suite: what it requires is neither part of the install nor installed."), run.out);
		assertFalse(new File(to, "Alpha").exists());
	}
}
