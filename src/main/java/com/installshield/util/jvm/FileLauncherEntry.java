package com.installshield.util.jvm;

import com.installshield.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A launcher entry whose content is a file; its name in the launcher is the file's name.
 */
public abstract class FileLauncherEntry extends LauncherEntry {

	private String file;

	protected FileLauncherEntry(String file) {
		this.file = file;
		// A null file sets no name.
		if (file != null) {
			setName(FileUtils.getName(file));
		}
	}

	public long calculateSize() throws IOException {
		File f = new File(getFile());
		// A missing file or a directory is an error here, rather than the 0 that File.length gives
		// it.
		if (!f.isFile()) {
			throw new IOException("launcher entry file does not exist: " + file);
		}
		return f.length();
	}

	protected String getFile() {
		return file;
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(getFile());
	}
}
