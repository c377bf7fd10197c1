/*
 * Runs /bin/sh commands through ProcessExec with its delay set to zero and checks the exit code,
 * the status and where the output ends up. The output goes either to files, whose folder is
 * created for them, or to a handler given the streams. A command that cannot start must throw and
 * leave the status at ERROR.
 */
package com.installshield.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessExecTest {

	@TempDir
	File dir;

	@Test
	void exitCodeAndOutputToFiles() throws Exception {
		String out = new File(dir, "logs/out.txt").getPath();
		String err = new File(dir, "logs/err.txt").getPath();
		// One line goes to each stream and the exit code is 3, so the two files and the code can
		// each be told apart.
		ProcessExec pe = new ProcessExec("/bin/sh", new String[] { "-c", "echo hello; echo oops >&2; exit 3" }, out, err);
		pe.setProcessExecDelay(0);
		pe.executeProcess();
		assertEquals(3, pe.getExitCode());
		assertEquals(ProcessExec.FINISHED, pe.getStatus());
		assertEquals("hello\n", Files.readString(new File(out).toPath()));
		assertEquals("oops\n", Files.readString(new File(err).toPath()));
		// the folder and both files made for the output are reported
		assertEquals(3, pe.getCreatedDirectories().length);
	}

	@Test
	void outputToAHandler() throws Exception {
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		// printf, unlike echo, adds no newline, so the handler must receive exactly abc.
		ProcessExec pe = new ProcessExec("/bin/sh", new String[] { "-c", "printf abc" });
		pe.setProcessExecDelay(0);
		pe.setProcessOutputHandler(new ProcessOutputHandler() {
			public void processOutputData(InputStream in) {
				try {
					in.transferTo(got);
				} catch (IOException e) {
					// The override declares no checked exception, so the IOException is wrapped.
					throw new RuntimeException(e);
				}
			}

			// Error data is ignored, as the script writes nothing to stderr.
			public void processErrorData(InputStream in) {
			}
		});
		pe.executeProcess();
		assertEquals(0, pe.getExitCode());
		assertEquals("abc", got.toString());
	}

	@Test
	void aCommandThatCannotStartFails() {
		// Nothing exists at this path, so starting the process itself fails.
		ProcessExec pe = new ProcessExec("/no/such/command");
		org.junit.jupiter.api.Assertions.assertThrows(ProcessExecException.class, pe::executeProcess);
		assertEquals(ProcessExec.ERROR, pe.getStatus());
	}
}
