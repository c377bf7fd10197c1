package com.installshield.util.process;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.ProcessOutputHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the standard output and standard error of a process to files; the folders of a file
 * are created if missing. A stream without a file is read and dropped, so that the process never
 * blocks on it.
 */
public class FileProcessOutputHandler implements ProcessOutputHandler {

	private String stdOutFile;
	private String stdErrFile;

	/**
	 * @param stdOutFile the file of the standard output; null or empty for none
	 * @param stdErrFile the file of the standard error; null or empty for none
	 */
	public FileProcessOutputHandler(String stdOutFile, String stdErrFile) {
		this.stdOutFile = stdOutFile;
		this.stdErrFile = stdErrFile;
	}

	public void processErrorData(InputStream in) {
		write(in, stdErrFile);
	}

	public void processOutputData(InputStream in) {
		write(in, stdOutFile);
	}

	private static void write(InputStream in, String fileName) {
		OutputStream out = null;
		if (fileName != null && fileName.trim().length() > 0) {
			try {
				// The name is normalized, then made absolute, so a relative name is taken from
				// this program's working folder.
				File file = new File(CoreFileUtils.normalizeFileName(fileName)).getAbsoluteFile();
				// The folders are made first, as FileOutputStream does not create missing parent
				// folders.
				CoreFileUtils.createDirs(file.getParentFile());
				out = new FileOutputStream(file);
			}
			catch (IOException e) {
				// the output cannot be kept: it is still read, so that the process can go on
				out = null;
			}
		}
		// Runs on the caller's thread and returns only when the process closes the stream; a
		// failed open still drains it.
		new ProcessOutputTask(in, out).run();
		if (out != null) {
			try {
				out.close();
			}
			catch (IOException e) {
			}
		}
	}
}
