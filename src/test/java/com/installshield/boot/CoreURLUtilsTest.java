package com.installshield.boot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreURLUtilsTest {

	@TempDir
	File dir;

	@Test
	void pathsSurviveEncodingIntoURLs() throws Exception {
		CoreURLUtils.registerStreamHandlers();
		String path = new File(dir, "a b+c%20ü#?.txt").getPath();
		assertEquals(path, CoreURLUtils.decode(CoreURLUtils.encode(path)));
		Files.writeString(new File(path).toPath(), "data");
		URL url = new URL("ismpfile", "", -1, CoreURLUtils.encode(path));
		assertEquals(path, CoreURLUtils.decode(url.getFile()));
		assertEquals("data", read(url));

		// an archive URL splits at the last "+/", so the archive path may hold '+'
		File folder = new File(dir, "setup+1");
		new File(folder, "res").mkdirs();
		Files.writeString(new File(folder, "res/x+y.txt").toPath(), "in folder");
		assertEquals("in folder", read(new URL("archive", "", -1, CoreURLUtils.encodeArchiveURLPath(folder.getPath() + "+/res/x+y.txt"))));
		assertThrows(FileNotFoundException.class, () -> read(new URL("archive", "", -1, CoreURLUtils.encodeArchiveURLPath(folder.getPath() + "+/res/none"))));
	}

	private static String read(URL url) throws Exception {
		InputStream in = url.openStream();
		try {
			return new String(in.readAllBytes());
		}
		finally {
			in.close();
		}
	}
}
