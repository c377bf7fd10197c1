package com.installshield.wizardx.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.util.MainRunner;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The README's example installer takes over an older install of its product that the legacy
 * registry (vpd.properties) records: its location, and its removal by its own uninstaller, run
 * silently from its archive or through its launcher.
 */
class LegacyUninstallWizardActionTest {

	@TempDir
	static File dir;

	static String jar;

	@BeforeAll
	static void build() throws Exception {
		MainRunner build = MainRunner.build(dir, "example/build.properties", "out");
		assertTrue(build.out.contains("Finished writing archive"), build.out);
		jar = new File(dir, "out/disk1/setup.jar").getPath();
	}

	/**
	 * Installs the product as the older install, records it in the legacy registry, and runs the
	 * installer with the legacy beans and the given options; the new product is not installed, so
	 * that what the old left is seen.
	 */
	private static void takeOver(String name, String... options) throws Exception {
		File home = new File(dir, name + "-home");
		home.mkdirs();
		File old = new File(dir, name);
		assertEquals(0, MainRunner.runIn(home, jar, null, "run", "-silent", "-P", "destination.destination=" + old.getPath()).exitCode);
		// The registry entry names _uninst/uninstall.jar, so the old install must have produced
		// it.
		assertTrue(new File(old, "_uninst/uninstall.jar").isFile());
		// The location recorded here is the old install's path, and the options record must give
		// that same path back as the destination.
		Files.write(new File(home, "vpd.properties").toPath(),
			("6A3C0E4B2F1D4C8E9B7A5D3F1E2C4B6A|1.0.0.0|1=ExampleProduct|Example Product||" + old.getPath() + "|3|_uninst uninstall.jar||\n").getBytes());

		// the old uninstaller runs in a JVM of its own, which gets the user home through the
		// environment
		File record = new File(dir, name + "-record.txt");
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", jar, "run", "-silent",
			"-P", "legacyLocation.active=true", "-P", "legacyUninstall.active=true", "-P", "install.active=false",
			"-P", "destination.destination=", "-options-record", record.getPath());
		for (int i = 0; i < options.length; i++) {
			pb.command().add(options[i]);
		}
		pb.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home.getPath());
		// This puts this JVM's bin first, so a child that looks up java on PATH gets the same JVM.
		// The colon separator holds on Unix-like systems only.
		pb.environment().put("PATH", System.getProperty("java.home") + "/bin:" + pb.environment().get("PATH"));
		MainRunner run = MainRunner.runCommand(pb, null);
		assertEquals(0, run.exitCode, run.out);
		// Since install.active is false, nothing new is installed there, so a missing folder shows
		// that the old uninstaller removed it.
		assertFalse(old.exists(), run.out);
		assertTrue(Files.readString(record.toPath()).contains("-P destination.destination=\"" + old.getPath() + "\""));
	}

	@Test
	void olderInstallIsUninstalledAndItsLocationTakenOver() throws Exception {
		takeOver("old");
	}

	/**
	 * Through the older install's launcher, which takes the launcher's option -is:log.
	 */
	@Test
	void olderInstallIsUninstalledThroughItsLauncher() throws Exception {
		takeOver("oldLauncher", "-P", "legacyUninstall.launcherName=uninstall");
	}
}
