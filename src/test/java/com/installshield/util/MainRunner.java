package com.installshield.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs a program's main class in a new JVM on the test class path, as a user starts it from the
 * README, and keeps what it printed and its exit code.
 */
public class MainRunner {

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
	 * Runs the main class on the given class path, such as an installer archive.
	 */
	public static MainRunner runOn(String classPath, String input, String mainClass, String... args) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String[] cmd = new String[args.length + 4];
		cmd[0] = java;
		cmd[1] = "-cp";
		cmd[2] = classPath;
		cmd[3] = mainClass;
		System.arraycopy(args, 0, cmd, 4, args.length);
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		Process p = pb.start();
		OutputStream stdin = p.getOutputStream();
		if (input != null) {
			stdin.write(input.getBytes());
		}
		stdin.close();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		in.transferTo(buf);
		return new MainRunner(p.waitFor(), buf.toString());
	}
}
