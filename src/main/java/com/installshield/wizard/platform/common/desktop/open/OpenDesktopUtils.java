/*
 * Finds the full path of an executable by running "type -p <name>" through sh and capturing what
 * the shell prints on standard output. The output handler copies the process's stdout into a
 * shared static buffer. That buffer is read only after executeProcess returns, and only when the
 * exit code is 0. Any exception leaves the result null.
 */
package com.installshield.wizard.platform.common.desktop.open;

import com.installshield.util.ProcessExec;
import com.installshield.util.ProcessOutputHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OpenDesktopUtils {
	/**
	 * Shared across calls; the output handler resets it before copying, so it holds only the
	 * output of the most recent process.
	 */
	static ByteArrayOutputStream stdoutstream = new ByteArrayOutputStream();
	
	private static int PROCESSIO_BUFFERSIZE = 512;
	private static int SLEEP_TIME = 10;

	public static String locateExecutable(String exetofind) {
		String executablePath = null;
		
		try {
			ProcessExec pe = new ProcessExec("sh", new String[]{"-c", "type -p " + exetofind});
			pe.setProcessOutputHandler(new ProcessOutputHandler() {
				public void processErrorData(InputStream input) {
				}
				public void processOutputData(InputStream input) {
					// Clears whatever an earlier call left, so its bytes are not prefixed to this
					// result.
					stdoutstream.reset();
					readProcessStream(input, stdoutstream);
				}
				private void readProcessStream(InputStream in, OutputStream out) {
					byte[] buf = new byte[PROCESSIO_BUFFERSIZE];
					int status = 0;

					try {
						while ((status = in.read(buf, 0, buf.length)) != -1) {
							out.write(buf, 0, status);
							try {Thread.sleep(SLEEP_TIME);} catch (InterruptedException e) {}
						}
						out.flush();
						out.close();
					} catch (IOException e) {
					}
				}				
			});
			pe.executeProcess();
			stdoutstream.flush();
			stdoutstream.close();
			// The result drops any trailing newline printed by the shell.
			if (pe.getExitCode() == 0)
				executablePath = new String(stdoutstream.toByteArray()).trim();	
		} catch (Exception e) {
		}

		// Null when the process exited non-zero or an exception was thrown; otherwise the trimmed
		// stdout text.
		return executablePath;
	}
	
}
