package com.installshield.util;

import com.installshield.util.process.ProcessOutputTask;

import java.io.ByteArrayOutputStream;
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
		// A null argument list becomes an empty one, so ProcessExec always gets an array.
		ProcessExec exec = new ProcessExec(command, args != null ? args : new String[0]);
		exec.setProcessExecDelay(0);
		exec.setProcessOutputHandler(new ProcessOutputHandler() {
			public void processErrorData(InputStream in) {
				// run() is called directly, not on a new thread.
				new ProcessOutputTask(in, err).run();
			}

			public void processOutputData(InputStream in) {
				new ProcessOutputTask(in, out).run();
			}
		});
		exec.executeProcess();
		// The bytes are decoded with the platform's default charset.
		return new CommandResult(exec.getExitCode(), out.toString(), err.toString());
	}
}
