package com.installshield.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a command and collects what it writes.
 */
public class CommandUtils {

	/**
	 * Runs the command with the arguments through ProcessExec, waits for it to end and returns
	 * its exit code and output.
	 *
	 * @exception ProcessExecException if the command cannot be run
	 */
	public static CommandResult executeCommand(String command, String[] args) throws ProcessExecException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		ProcessExec exec = new ProcessExec(command, args != null ? args : new String[0]);
		exec.setProcessExecDelay(0);
		exec.setProcessOutputHandler(new ProcessOutputHandler() {
			public void processErrorData(InputStream in) {
				read(in, err);
			}

			public void processOutputData(InputStream in) {
				read(in, out);
			}
		});
		exec.executeProcess();
		return new CommandResult(exec.getExitCode(), out.toString(), err.toString());
	}

	private static void read(InputStream in, ByteArrayOutputStream to) {
		byte[] buf = new byte[1024];
		try {
			int n;
			while ((n = in.read(buf)) != -1) {
				synchronized (to) {
					to.write(buf, 0, n);
				}
			}
		}
		catch (IOException e) {
			// the process ended or its stream was closed
		}
	}
}
