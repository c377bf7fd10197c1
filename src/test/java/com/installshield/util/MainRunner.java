package com.installshield.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Runs a program's main class in a new JVM on the test class path, as a user starts it from the
 * README, and keeps what it printed and its exit code. The program's user home is a temporary
 * directory, never the real user's: an installer changes the shell start-up files and the
 * registry there.
 */
public class MainRunner {

	/**
	 * One home for every runOn call in this JVM, made on first use under the class lock, so runs
	 * see each other's start-up files and registry.
	 */
	private static File defaultHome;

	public final int exitCode;
	public final String out;

	private MainRunner(int exitCode, String out) {
		this.exitCode = exitCode;
		this.out = out;
	}

	public static MainRunner run(String input, String mainClass, String... args) throws Exception {
		return runOn(System.getProperty("java.class.path"), input, mainClass, args);
	}

	/**
	 * Runs the build tool, as the README does, on a copy of the build properties in the folder
	 * with the archive written below it in the output folder, and with the given changes (a null
	 * value removes the setting).
	 */
	public static MainRunner build(File dir, String properties, String outputDir, String... changes) throws Exception {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(properties);
		props.load(in);
		in.close();
		props.setProperty("archive.output.dir", new File(dir, outputDir).getPath());
		// Changes come in key, value pairs; an odd count reaches past the end of the array.
		for (int i = 0; i < changes.length; i += 2) {
			if (changes[i + 1] == null) {
				props.remove(changes[i]);
			}
			else {
				props.setProperty(changes[i], changes[i + 1]);
			}
		}
		// The settings file is named after the output folder, so builds into different folders of
		// dir keep apart.
		File file = new File(dir, outputDir + ".properties");
		FileOutputStream out = new FileOutputStream(file);
		props.store(out, null);
		out.close();
		return run(null, "com.installshield.wizard.WizardWriter", file.getPath());
	}

	/**
	 * Runs the main class on the given class path, such as an installer archive.
	 */
	public static MainRunner runOn(String classPath, String input, String mainClass, String... args) throws Exception {
		// Tests may run in parallel, and the lock keeps them from each making a home of their own.
		synchronized (MainRunner.class) {
			if (defaultHome == null) {
				defaultHome = Files.createTempDirectory("home").toFile();
			}
		}
		return runIn(defaultHome, classPath, input, mainClass, args);
	}

	/**
	 * Runs the main class on the given class path with the given user home.
	 */
	public static MainRunner runIn(File home, String classPath, String input, String mainClass, String... args) throws Exception {
		return runCommand(command(home, classPath, mainClass, args), input);
	}

	/**
	 * The command that runs the main class on the given class path with the given user home.
	 */
	public static ProcessBuilder command(File home, String classPath, String mainClass, String... args) {
		// The java of the JVM running the tests is used, not whatever is first on the PATH.
		List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-Duser.home=" + home.getPath(), "-cp", classPath, mainClass));
		cmd.addAll(List.of(args));
		return new ProcessBuilder(cmd);
	}

	/**
	 * Runs the command, such as a launcher, and keeps what it printed and its exit code.
	 */
	public static MainRunner runCommand(ProcessBuilder pb, String input) throws Exception {
		// Error output is merged into standard output, so a single stream is drained and an unread
		// pipe cannot fill and stall the program.
		Process p = pb.redirectErrorStream(true).start();
		OutputStream stdin = p.getOutputStream();
		if (input != null) {
			stdin.write(input.getBytes());
		}
		// Stdin is closed even without input, so a program that reads it sees end of file instead
		// of waiting.
		stdin.close();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		// Reading to the end before waitFor keeps a program that prints much from blocking on a
		// full pipe.
		in.transferTo(buf);
		return new MainRunner(p.waitFor(), buf.toString());
	}
}
