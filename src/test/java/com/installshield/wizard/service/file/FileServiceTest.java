/*
 * Drives the file service from the example definition, with its log directory set to a folder
 * inside the temporary directory. The first test runs text and binary file edits, directory copy,
 * move and delete, permission bits, file times and named directories. The second test checks that
 * the Unix implementor serves owners, groups, symbolic links and partition queries.
 */
package com.installshield.wizard.service.file;

import static org.junit.jupiter.api.Assertions.*;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceFactory;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.TestServices;
import com.installshield.wizard.service.WizardServices;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileServiceTest {

	/**
	 * JUnit creates a fresh temporary directory for each test and sets this field before the test
	 * runs.
	 */
	@TempDir
	File dir;

	private WizardServices services() throws Exception {
		ServicesDefinition def = TestServices.readDefinition();
		// The file service implementor's "log" property becomes the LOG_DIR named directory
		// checked at the end of the first test.
		TestServices.implementors(def, FileService.NAME).getProperties().put("log", dir.getPath() + "/logs");
		return TestServices.create(def);
	}

	@Test
	public void filesAndDirectories() throws Exception {
		FileService fs = (FileService) services().getService(FileService.NAME);
		String a = fs.createFileName(dir.getPath(), "a/b");
		// Neither a nor a/b exists yet, so both are created and returned, giving two.
		assertEquals(2, fs.createDirectoryReturnNew(a).length);

		String text = fs.createFileName(a, "t.txt");
		fs.createAsciiFile(text, new String[] { "one", "two" });
		fs.appendToAsciiFile(text, new String[] { "three" });
		// Line indexes start at zero, so index 1 replaces "two" with "TWO" and leaves the other
		// lines in place.
		fs.updateAsciiFile(text, new String[] { "TWO" }, 1);
		assertArrayEquals(new String[] { "one", "TWO", "three" }, fs.readAsciiFile(text));
		assertEquals(3, fs.getAsciiFileLineCount(text));

		String bin = fs.createFileName(a, "b.bin");
		fs.createBinaryFile(bin, new byte[] { 1, 2, 3 });
		fs.appendBinaryFile(bin, new byte[] { 4 });
		// The byte at offset 1 is overwritten: the bytes 1, 2, 3, 4 become 1, 9, 3, 4.
		fs.updateBinaryFile(bin, new byte[] { 9 }, 1);
		byte[] data = new byte[4];
		assertEquals(4, fs.readBinaryFile(bin, data, 0, 4));
		assertArrayEquals(new byte[] { 1, 9, 3, 4 }, data);

		String copy = fs.createFileName(dir.getPath(), "copy");
		// The parent of a, which is dir/a, is copied, so copy holds the single directory b.
		assertEquals(FileService.SUCCESS, fs.copyDirectory(fs.getParent(a), copy, true, true));
		assertEquals(fs.calculateDirectorySize(fs.getParent(a)), fs.calculateDirectorySize(copy));
		assertArrayEquals(new String[] { "b" }, fs.getDirectoryList(copy, FileService.DIRECTORIES));
		String moved = fs.createFileName(dir.getPath(), "moved.bin");
		// Only the copied b.bin is moved; the original under a stays.
		fs.moveFile(fs.createFileName(copy, "b/b.bin"), moved, true);
		assertTrue(fs.isFile(moved));
		assertEquals(4, fs.getFileSize(moved));
		// a link in the deleted tree goes, and what it points to stays
		java.nio.file.Files.createSymbolicLink(new File(copy, "link").toPath(), new File(a).toPath());
		assertEquals(FileService.SUCCESS, fs.deleteDirectory(copy));
		assertFalse(fs.fileExists(copy));
		// The text file under dir/a/b is still there after the tree holding the link was deleted.
		assertTrue(fs.isFile(text));
		assertEquals(FileService.SUCCESS, fs.deleteFile(moved));

		FileAttributes attributes = new FileAttributes();
		attributes.setAttributes(FileAttributes.OWNER_READABLE | FileAttributes.OWNER_WRITEABLE | FileAttributes.GROUP_READABLE);
		fs.setFileAttributes(text, attributes);
		// Masking with FULL_ACCESS compares only the permission bits that were set.
		assertEquals(attributes.getAttributes(), fs.getFileAttributes(text).getAttributes() & FileAttributes.FULL_ACCESS);
		// The second time value is the one read back as the file's last-modified time.
		fs.setFileTimes(text, 0, 1000000000000L, 1100000000000L);
		assertEquals(1000000000000L, new File(text).lastModified());

		assertEquals(dir.getPath() + "/logs", fs.getNamedDirectory(FileService.LOG_DIR));
		assertEquals(System.getProperty("user.home"), fs.getNamedDirectory(FileService.HOME_DIR));
		assertEquals(CoreFileUtils.getTempDir(), fs.getNamedDirectory(FileService.TEMP_DIR));
		// The services were created with an empty first argument and no install directory, so
		// INSTALL_DIR comes back empty.
		assertEquals("", fs.getNamedDirectory(FileService.INSTALL_DIR));
	}

	@Test
	public void unixImplementorHandsOnToThePlatform() throws Exception {
		WizardServices services = services();
		FileService fs = (FileService) services.getService(FileService.NAME);
		// The implementor type shows which class serves the calls below; here it must be the Unix
		// one.
		assertTrue(ServiceFactory.getCurrentImplementorType(fs).endsWith("UnixFileServiceImpl"));

		String file = fs.createFileName(dir.getPath(), "f");
		fs.createAsciiFile(file, new String[] { "x" });
		assertEquals(System.getProperty("user.name"), fs.getFileOwner(file));
		String group = fs.getFileOwnerGroup(file);
		fs.setFileOwnerGroup(file, group);
		assertEquals(group, fs.getFileOwnerGroup(file));

		String link = fs.createFileName(dir.getPath(), "link");
		fs.createSymbolicLink(file, link, false);
		assertArrayEquals(new String[] { "x" }, fs.readAsciiFile(link));
		fs.removeSymbolicLink(link);
		assertFalse(fs.fileExists(link));

		// getPartitionName picks, from all partition names, the one holding dir, so dir's path
		// starts with it.
		String partition = fs.getPartitionName(dir.getPath(), fs.getPartitionNames());
		assertTrue(dir.getPath().startsWith(partition));
		assertTrue(fs.getPartitionFormat(dir.getPath()).length() > 0);
		assertTrue(fs.getPartitionFreeSpace(dir.getPath()) > 0);

		// $N, resolved through the wizard services, removes a/.. from the path.
		assertEquals(dir.getPath() + "/x", services.resolveString("$N(" + dir.getPath() + "/a/../x)"));
	}
}
