/*
 * Starts the main methods of FileUtils and Platform in new JVMs through MainRunner and checks what
 * they print and the exit code.
 */
package com.installshield.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilMainsTest {

	@Test
	void fileUtilsMainPrintsTheTempDirAndRefusesOtherOptions() throws Exception {
		MainRunner temp = MainRunner.run(null, "com.installshield.util.FileUtils", "-temp");
		// The printed path is compared with this JVM's temp dir made absolute, followed by exactly
		// one newline.
		assertEquals(new java.io.File(System.getProperty("java.io.tmpdir")).getAbsolutePath() + "\n", temp.out);
		MainRunner bad = MainRunner.run(null, "com.installshield.util.FileUtils", "-x");
		assertEquals("Unknown option: -x\n", bad.out);
		assertEquals(255, bad.exitCode);
	}

	@Test
	void platformMainPrintsTheOperatingSystem() throws Exception {
		String out = MainRunner.run(null, "com.installshield.util.Platform").out;
		// Only the os.name and os.arch lines are checked, so any other lines printed do not
		// matter.
		assertTrue(out.contains("os.name: " + System.getProperty("os.name")), out);
		assertTrue(out.contains("os.arch: " + System.getProperty("os.arch")), out);
	}
}
