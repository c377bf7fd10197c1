package com.installshield.util.process;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies what a process writes to one of its streams to a target, until the process closes the
 * stream. The output handlers run one for each stream, on the thread that reads it.
 */
public class ProcessOutputTask implements Runnable {

	private InputStream in;
	private OutputStream out;

	/**
	 * @param out where the output goes; null to read the output and drop it
	 */
	public ProcessOutputTask(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	public void run() {
		// Copies at most 4096 bytes at a time; read may return fewer, so only len bytes are
		// written.
		byte[] buf = new byte[4096];
		try {
			int len;
			while ((len = in.read(buf)) != -1) {
				if (out != null) {
					out.write(buf, 0, len);
				}
			}
			// Flushed but never closed here: the caller owns the target and closes it.
			if (out != null) {
				out.flush();
			}
		}
		catch (IOException e) {
			// the stream broke off: the copy ends there, as at the end of the output
		}
	}
}
