/*
 * Builds the example installer once for the class into a shared temporary folder. Each test then
 * starts the class named run from setup.jar in new JVMs, with typed console input or silent-mode
 * options. The tests check the printed text, the files written and the exit codes. All runs share
 * the built jar and MainRunner's one user home, while each test installs into a destination folder
 * of its own.
 */
package com.installshield.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.util.MainRunner;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds the README's example and runs the installer it wrote as a user does:
 * java -cp setup.jar run [options].
 */
class InstallerRunTest {

	@TempDir
	static File dir;

	static String jar;

	@BeforeAll
	static void build() throws Exception {
		MainRunner build = MainRunner.build(dir, "example/build.properties", "out");
		// The build must finish and print no warning; its whole output is the failure message.
		assertTrue(build.out.contains("Finished writing archive") && !build.out.contains("WARNING"), build.out);
		// The build tool writes the archive under out/disk1 of the shared folder.
		jar = new File(dir, "out/disk1/setup.jar").getPath();
	}

	private static MainRunner install(String input, String... args) throws Exception {
		// Puts only the jar on the class path, as java -cp setup.jar run does.
		return MainRunner.runOn(jar, input, "run", args);
	}

	private static String path(String name) {
		return new File(dir, name).getPath();
	}

	@Test
	void consoleFormsPromptForTheValuesAndGoOn() throws Exception {
		// an invalid port first, then 4242; the second edition; a directory; Back and Next again
		// the last line keeps the name that the panel Controls of the design database asks for
		MainRunner run = install("abc\n\n1\n4242\n2\n1\n" + path("c1") + "\n2\n\n\n1\n\n1\n\n", "-console");
		// The exit code is checked first, with the whole output as the message, so a failed run
		// shows what it printed.
		assertEquals(0, run.exitCode, run.out);
		assertTrue(run.out.contains("Port: [8080]"), run.out);
		// Printed for the abc answer, before 4242 is accepted.
		assertTrue(run.out.contains("ERROR: Please enter a whole number."), run.out);
		assertTrue(run.out.contains("2. Professional"), run.out);
		assertTrue(run.out.contains("Directory Name: [" + path("c1") + "]"), run.out);
		assertTrue(run.out.contains("The example's settings are recorded."), run.out);
		assertTrue(run.out.contains("port=4242 edition=professional"), run.out);
	}

	@Test
	void silentRunTakesATemplatesOptionsAndTheCommandLine() throws Exception {
		// This first run only writes an options template; no options file exists yet.
		assertEquals(0, install(null, "-silent", "-options-template", path("template.txt")).exitCode);
		String template = new String(Files.readAllBytes(new File(path("template.txt")).toPath()));
		assertTrue(template.contains("# User input field: PORT") && template.contains("-V PORT=\"<value>\""), template);
		// Each replaceFirst takes the next placeholder in the template, here port 9090, edition
		// standard and directory d1.
		String options = template.replaceFirst("<value>", "9090").replaceFirst("<value>", "standard").replaceFirst("<value>", path("d1"));
		Files.write(new File(path("options.txt")).toPath(), options.getBytes());

		// The options file says standard while -V gives professional; the printed edition shows
		// that the command line wins, and the record keeps that value.
		MainRunner run = install(null, "-silent", "-options", path("options.txt"), "-V", "EDITION=professional",
			"-options-record", path("record.txt"));
		assertEquals(0, run.exitCode, run.out);
		assertTrue(run.out.contains("port=9090 edition=professional"), run.out);
		String record = new String(Files.readAllBytes(new File(path("record.txt")).toPath()));
		assertTrue(record.contains("-V EDITION=\"professional\"") && record.contains("-P destination.destination=\"" + path("d1") + "\""), record);
	}

	@Test
	void execActionStoresExitCodeAndMatchOrWritesOutputToAFile() throws Exception {
		MainRunner run = install(null, "-silent", "-P", "destination.destination=" + path("d2"));
		// With the default settings the action stores exit code 3 and a version, 1.5, taken from
		// the command's output.
		assertTrue(run.out.contains("exit=3 version=1.5"), run.out);

		// With exec.processOutputHandler set to 0 and stdout sent to a file, the version prints
		// empty and the file gets the command's whole output.
		run = install(null, "-silent", "-P", "destination.destination=" + path("d2"),
			"-P", "exec.processOutputHandler=0", "-P", "exec.stdoutDestination=" + path("exec/out.txt"));
		assertTrue(run.out.contains("exit=3 version= "), run.out);
		assertEquals("Example version 1.5\n", new String(Files.readAllBytes(new File(path("exec/out.txt")).toPath())));
	}

	@Test
	void triggerEventActionRunsTheEventsActionSequence() throws Exception {
		MainRunner run = install(null, "-silent", "-P", "destination.destination=" + path("d3"));
		// The event's action sequence runs during a silent install and prints summary=shown.
		assertTrue(run.out.contains("summary=shown"), run.out);
		// the event's display-dialog action has no UI to show its panel through
		assertTrue(run.out.contains("Unable to display panel (Summary): ui unavailable"), run.out);
	}

	@Test
	void exitCodeTellsHowTheRunEnded() throws Exception {
		assertEquals(0, install(null, "-silent", "-P", "destination.destination=" + path("d4")).exitCode);
		// The typed answers take the console run to a cancel, which the exit code reports.
		assertEquals(Wizard.EXIT_CANCELED, install("\n\n3\n1\n", "-console").exitCode);
		// A port that is not a whole number makes the silent run fail.
		assertEquals(Wizard.EXIT_FAILED, install(null, "-silent", "-V", "PORT=abc").exitCode);
		// A -V with no value ends with 1001, of which the process reports 1001 & 0xff, that is
		// 233.
		assertEquals(1001 & 0xff, install(null, "-silent", "-V", "PORT").exitCode);
		// 1001 as the system keeps it: its low byte
		assertEquals(1001 & 0xff, install(null, "-silent", "-nosuchoption").exitCode);
	}
}
