package com.installshield.wizard.service.file;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Vector;

/**
 * The file service implementor that runs on any Java platform, on java.io. What java.io cannot
 * do (owners, groups, symbolic links, partition formats and types, the umask, creation and
 * access times) gives error 305; a platform implementor does it.
 * <p>
 * The named directories come from the implementor's properties, keyed by the directory name
 * ("install", "lib", "log", ...) and resolved through the wizard services; "temp" and "home"
 * default to the temporary directory and the user's home. A file or directory that cannot be
 * deleted now is left to the system utility service to delete at the end of the program, and
 * DEFERRED is returned.
 */
public class PureJavaFileServiceImpl extends AbstractServiceImplementor implements FileServiceImplementor {

	/**
	 * The platform's separator, so text files end lines with \r\n on Windows and \n elsewhere.
	 * Every line written, the last included, is followed by one.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public void appendBinaryFile(String filePath, byte[] data) throws ServiceException {
		writeBytes(filePath, data, true);
	}

	public void appendToAsciiFile(String filePath, String[] lines) throws ServiceException {
		writeLines(filePath, lines, null, true);
	}

	public long calculateDirectorySize(String dirPath) throws ServiceException {
		return size(existing(dirPath));
	}

	public boolean canRead(String filePath) throws ServiceException {
		return new File(filePath).canRead();
	}

	public boolean comparePaths(String path1, String path2) throws ServiceException {
		if (path1 == null || path2 == null) {
			// Equal only when both are null.
			return path1 == path2;
		}
		return CoreFileUtils.comparePaths(path1, path2);
	}

	/**
	 * Copies the files of the directory, and with subdirs its subdirectories, into destDir,
	 * which is created if it does not exist.
	 */
	public int copyDirectory(String srcDir, String destDir, boolean subdirs, boolean attribsAlso) throws ServiceException {
		File src = existing(srcDir);
		if (!src.isDirectory()) {
			throw new ServiceException(315, "not a directory: " + srcDir);
		}
		createDirectory(destDir);
		String[] names = src.list();
		for (int i = 0; i < names.length; i++) {
			File f = new File(src, names[i]);
			String target = CoreFileUtils.createFileName(destDir, names[i]);
			if (f.isDirectory()) {
				if (subdirs) {
					copyDirectory(f.getPath(), target, true, attribsAlso);
				}
			}
			else {
				copyFile(f.getPath(), target, attribsAlso);
			}
		}
		// This comes after the contents so that a read-only source directory does not block
		// copying into the new one. It also keeps the files added from changing the modification
		// time set here.
		if (attribsAlso) {
			copyAttributes(srcDir, destDir);
		}
		return FileService.SUCCESS;
	}

	private void copyAttributes(String src, String dest) throws ServiceException {
		setFileAttributes(dest, getFileAttributes(src));
		setFileModified(dest, new File(src).lastModified());
	}

	/**
	 * Copies a file; the directory of the destination is created if it does not exist.
	 */
	public int copyFile(String src, String dest, boolean attribsAlso) throws ServiceException {
		File source = existing(src);
		if (!source.isFile()) {
			throw new ServiceException(315, "not a file: " + src);
		}
		String parent = CoreFileUtils.getParent(dest);
		if (parent != null) {
			createDirectory(parent);
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(dest);
			CoreFileUtils.copy(in, out);
		}
		catch (IOException e) {
			throw new ServiceException(315, "cannot copy " + src + " to " + dest + ": " + e.getMessage());
		}
		finally {
			CoreFileUtils.close(in);
			CoreFileUtils.close(out);
		}
		// Attributes and time are set after the copy is closed. Writing would change the
		// modification time, and a read-only destination could not be written.
		if (attribsAlso) {
			copyAttributes(src, dest);
		}
		return FileService.SUCCESS;
	}

	public void createAsciiFile(String filePath, String[] lines) throws ServiceException {
		writeLines(filePath, lines, null, false);
	}

	public void createAsciiFile(String filePath, String[] lines, String charsetName) throws ServiceException {
		writeLines(filePath, lines, charsetName, false);
	}

	public void createBinaryFile(String filePath, byte[] data) throws ServiceException {
		writeBytes(filePath, data, false);
	}

	public void createDirectory(String dirPath) throws ServiceException {
		createDirectoryReturnNew(dirPath);
	}

	/**
	 * Creates the directory and any missing parents, and returns those it created, outermost
	 * first.
	 */
	public String[] createDirectoryReturnNew(String dirPath) throws ServiceException {
		try {
			return CoreFileUtils.createDirs(new File(dirPath));
		}
		catch (IOException e) {
			throw new ServiceException(315, "cannot create directory " + dirPath + ": " + e.getMessage());
		}
	}

	public String createFileName(String parent, String filePath) throws ServiceException {
		return CoreFileUtils.createFileName(parent, filePath);
	}

	public void createSymbolicLink(String path, String name, boolean leaveTempFile) throws ServiceException {
		throw new ServiceException(305, "createSymbolicLink requires platform support");
	}

	public int deleteDirectory(String dirPath) throws ServiceException {
		return deleteDirectory(dirPath, false, false);
	}

	/**
	 * Deletes the directory with its contents. Without forceDelete, read-only files are kept, and
	 * with them the directories they are in. With withReboot, what cannot be deleted now is
	 * deleted at the end of the program (DEFERRED); without, it is an error.
	 */
	public int deleteDirectory(String dirPath, boolean withReboot, boolean forceDelete) throws ServiceException {
		File dir = new File(dirPath);
		// A directory that does not exist counts as deleted. On failure, whatever could be deleted
		// is already gone.
		if (!dir.exists() || delete(dir, forceDelete)) {
			return FileService.SUCCESS;
		}
		if (withReboot) {
			getSystemUtilService().deleteDirectoryOnExit(dirPath, true);
			return FileService.DEFERRED;
		}
		throw new ServiceException(315, "cannot delete directory " + dirPath);
	}

	/**
	 * Returns whether f itself is gone. The children's results are not checked, because a child
	 * that is kept makes the directory's own delete fail, and that is what keeps its parents. A
	 * symbolic link to a directory is removed as a link, leaving the target's contents alone, and
	 * its write check is made on the target.
	 */
	private boolean delete(File f, boolean force) {
		if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
			String[] names = f.list();
			for (int i = 0; names != null && i < names.length; i++) {
				delete(new File(f, names[i]), force);
			}
		}
		else if (!f.canWrite()) {
			if (!force) {
				return false;
			}
			// With force, a read-only file is made writable first, since Windows will not delete a
			// read-only file.
			f.setWritable(true);
		}
		return f.delete();
	}

	/**
	 * Deletes a file; one that cannot be deleted now is deleted at the end of the program
	 * (DEFERRED).
	 */
	public int deleteFile(String filePath) throws ServiceException {
		File f = new File(filePath);
		// Unlike deleteDirectory, there is no choice here: a file that cannot be deleted now
		// always goes to the system utility service.
		if (!f.exists() || f.delete()) {
			return FileService.SUCCESS;
		}
		getSystemUtilService().deleteFileOnExit(filePath);
		return FileService.DEFERRED;
	}

	/**
	 * Every method that needs the path to exist gives 315 through this.
	 */
	private static File existing(String path) throws ServiceException {
		File f = new File(path);
		if (!f.exists()) {
			throw new ServiceException(315, "does not exist: " + path);
		}
		return f;
	}

	public boolean fileExists(String filePath) throws ServiceException {
		return new File(filePath).exists();
	}

	public String formatSizeAsBytes(long size) throws ServiceException {
		return FileUtils.formatSizeAsBytes(size);
	}

	public int getAsciiFileLineCount(String filePath) throws ServiceException {
		return readAsciiFile(filePath).length;
	}

	/**
	 * Lists the names of the files, the directories or both in the directory, by mode.
	 */
	public String[] getDirectoryList(String dirPath, int mode) throws ServiceException {
		File dir = existing(dirPath);
		String[] names = dir.list();
		if (names == null) {
			throw new ServiceException(315, "cannot list " + dirPath);
		}
		Vector list = new Vector();
		for (int i = 0; i < names.length; i++) {
			boolean isDir = new File(dir, names[i]).isDirectory();
			// Any mode other than the two named lists the entries that are not directories.
			if (mode == FileService.FILES_AND_DIRECTORIES || (mode == FileService.DIRECTORIES) == isDir) {
				list.addElement(names[i]);
			}
		}
		String[] result = new String[list.size()];
		list.copyInto(result);
		return result;
	}

	/**
	 * Returns what java.io tells of the file: the owner's rights and whether it is hidden or a
	 * directory.
	 */
	public FileAttributes getFileAttributes(String file) throws ServiceException {
		File f = existing(file);
		FileAttributes attributes = new FileAttributes();
		// Only the owner's rights, hidden and directory are filled in, since java.io cannot read
		// group or world rights.
		attributes.setAttributeState(FileAttributes.OWNER_READABLE, f.canRead());
		attributes.setAttributeState(FileAttributes.OWNER_WRITEABLE, f.canWrite());
		attributes.setAttributeState(FileAttributes.OWNER_EXECUTABLE, f.canExecute());
		attributes.setAttributeState(FileAttributes.HIDDEN, f.isHidden());
		attributes.setAttributeState(FileAttributes.DIRECTORY, f.isDirectory());
		return attributes;
	}

	public String getFileOwner(String filePath) throws ServiceException {
		throw new ServiceException(305, "getFileOwner requires platform support");
	}

	public String getFileOwnerGroup(String filePath) throws ServiceException {
		throw new ServiceException(305, "getFileOwnerGroup requires platform support");
	}

	public int getFileSize(String file) throws ServiceException {
		return (int) existing(file).length();
	}

	public String getName(String path) throws ServiceException {
		return FileUtils.getName(path);
	}

	/**
	 * Returns the named directory from the properties, resolved and normalized; "temp" and
	 * "home" have defaults. A directory without one is a blank string.
	 */
	public String getNamedDirectory(String dir) throws ServiceException {
		String value = getProperties().getProperty(dir);
		// A value of only blanks counts as unset, so "temp" and "home" fall back to their
		// defaults; a value that is set wins over them.
		if (value != null && value.trim().length() > 0) {
			return CoreFileUtils.normalizeFileName(getServices().resolveString(value.trim()));
		}
		if (FileService.TEMP_DIR.equals(dir)) {
			return CoreFileUtils.getTempDir();
		}
		if (FileService.HOME_DIR.equals(dir)) {
			return System.getProperty("user.home");
		}
		// An unknown or unset directory is not an error.
		return "";
	}

	public String getParent(String path) throws ServiceException {
		return CoreFileUtils.getParent(path);
	}

	public String getPartitionFormat(String dir) throws ServiceException {
		throw new ServiceException(305, "getPartitionFormat requires platform support");
	}

	/**
	 * Returns the usable space of the partition of the path, or of its nearest existing parent.
	 */
	public long getPartitionFreeSpace(String path) throws ServiceException {
		// The path is made absolute so the walk up reaches a root instead of ending at the first
		// part of a relative path. getUsableSpace gives 0 for a path that does not exist, hence
		// the walk: for /opt/app/new where only /opt exists, /opt's partition is measured.
		File f = new File(path).getAbsoluteFile();
		while (f != null && !f.exists()) {
			f = f.getParentFile();
		}
		if (f == null) {
			throw new ServiceException(315, "no partition for " + path);
		}
		return f.getUsableSpace();
	}

	/**
	 * Returns the free space in whole blocks of the given size.
	 */
	public long getPartitionFreeSpace(String path, long blocksize) throws ServiceException {
		long free = getPartitionFreeSpace(path);
		// Rounds down to whole blocks: 10000 bytes free with blocksize 4096 gives 8192. A
		// blocksize of 0 or less gives the bytes as they are.
		return (blocksize > 0 ? (free / blocksize) * blocksize : free);
	}

	/**
	 * Returns the partition (of volumeNames) that holds the path.
	 */
	public String getPartitionName(String name, String[] volumeNames) throws ServiceException {
		return FileUtils.getPartitionName(name, volumeNames);
	}

	/**
	 * Returns the partition (of volumeNames) that holds the path, or imagePath if none does.
	 */
	public String getPartitionName(String name, String[] volumeNames, String imagePath) throws ServiceException {
		return FileUtils.getPartitionName(name, volumeNames, imagePath != null ? imagePath : "");
	}

	/**
	 * Returns the roots of the file systems.
	 */
	public String[] getPartitionNames() throws ServiceException {
		File[] roots = File.listRoots();
		String[] names = new String[roots.length];
		for (int i = 0; i < roots.length; i++) {
			names[i] = roots[i].getPath();
		}
		return names;
	}

	public int getPartitionType(String dir) throws ServiceException {
		throw new ServiceException(305, "getPartitionType requires platform support");
	}

	public String getPathSeparator() throws ServiceException {
		return File.pathSeparator;
	}

	public char getPathSeparatorChar() throws ServiceException {
		return File.pathSeparatorChar;
	}

	/**
	 * Pure Java has no platform of its own: an empty ID.
	 */
	public String getPlatformId() throws ServiceException {
		return "";
	}

	public String getSeparator() throws ServiceException {
		return File.separator;
	}

	public char getSeparatorChar() throws ServiceException {
		return File.separatorChar;
	}

	public int getSystemCompatibility() {
		return 1;
	}

	private SystemUtilService getSystemUtilService() throws ServiceException {
		return (SystemUtilService) getServices().getService(SystemUtilService.NAME);
	}

	public int getSystemUMask() throws ServiceException {
		throw new ServiceException(305, "getSystemUMask requires platform support");
	}

	public boolean isAbsolute(String path) throws ServiceException {
		return new File(path).isAbsolute();
	}

	public boolean isDirectory(String filePath) throws ServiceException {
		return new File(filePath).isDirectory();
	}

	/**
	 * Tells whether the directory, or if it does not exist the nearest parent that does, can be
	 * written to.
	 */
	public boolean isDirectoryWritable(String dirPath) throws ServiceException {
		// The path is made absolute so the walk ends at a root. The nearest existing ancestor
		// decides, and if it is a file rather than a directory the answer is false.
		File f = new File(dirPath).getAbsoluteFile();
		while (f != null && !f.exists()) {
			f = f.getParentFile();
		}
		return f != null && f.isDirectory() && f.canWrite();
	}

	public boolean isFile(String filePath) throws ServiceException {
		return new File(filePath).isFile();
	}

	/**
	 * Moves a file, by renaming it or else by copying and deleting it.
	 */
	public int moveFile(String src, String dest, boolean attribsAlso) throws ServiceException {
		File source = existing(src);
		File target = new File(dest);
		// The target's directory must exist for renameTo as well as for the copy.
		if (target.getParentFile() != null) {
			createDirectory(target.getParent());
		}
		// renameTo fails, for instance, across file systems. The file is then copied and the
		// source deleted, which can give DEFERRED, with the source left until the end of the
		// program.
		if (source.renameTo(target)) {
			return FileService.SUCCESS;
		}
		copyFile(src, dest, attribsAlso);
		return deleteFile(src);
	}

	public String normalizeFileName(String str) throws ServiceException {
		return CoreFileUtils.normalizeFileName(str);
	}

	public String normalizeFileName(String str, char customSeparator) throws ServiceException {
		return CoreFileUtils.normalizeFileName(str, customSeparator);
	}

	public String[] readAsciiFile(String filePath) throws ServiceException {
		return readAsciiFile(filePath, (String) null);
	}

	/**
	 * Reads numLines lines from line startLine on (the first line is 0) into the buffer and
	 * returns how many there were.
	 */
	public int readAsciiFile(String filePath, String[] buffer, int startLine, int numLines) throws ServiceException {
		String[] lines = readAsciiFile(filePath);
		int count = 0;
		// The whole file is read on each call. A startLine at or past the end gives 0, and no more
		// lines are copied than the buffer holds.
		for (int i = startLine; i < lines.length && count < numLines && count < buffer.length; i++) {
			buffer[count++] = lines[i];
		}
		return count;
	}

	public String[] readAsciiFile(String filePath, String charsetName) throws ServiceException {
		BufferedReader in = null;
		try {
			FileInputStream stream = new FileInputStream(existing(filePath));
			in = new BufferedReader(charsetName != null ? new InputStreamReader(stream, charsetName) : new InputStreamReader(stream));
			Vector lines = new Vector();
			String line;
			while ((line = in.readLine()) != null) {
				lines.addElement(line);
			}
			String[] result = new String[lines.size()];
			lines.copyInto(result);
			return result;
		}
		catch (IOException e) {
			throw new ServiceException(315, "cannot read " + filePath + ": " + e.getMessage());
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * Reads up to dataLen bytes from position startPos on into data, and returns how many it
	 * read (0 at the end of the file).
	 */
	public int readBinaryFile(String filePath, byte[] data, int startPos, int dataLen) throws ServiceException {
		RandomAccessFile f = null;
		try {
			f = new RandomAccessFile(existing(filePath), "r");
			f.seek(startPos);
			int count = 0;
			int n;
			// Stops at dataLen or data.length bytes, whichever is smaller, or at the end of the
			// file. read returns -1 at the end, so a startPos past the end gives 0.
			while (count < dataLen && (n = f.read(data, count, Math.min(dataLen, data.length) - count)) > 0) {
				count += n;
			}
			return count;
		}
		catch (IOException e) {
			throw new ServiceException(315, "cannot read " + filePath + ": " + e.getMessage());
		}
		finally {
			close(f);
		}
	}

	private static void close(RandomAccessFile f) {
		try {
			if (f != null) {
				f.close();
			}
		}
		catch (IOException e) {
		}
	}

	public void removeSymbolicLink(String path) throws ServiceException {
		throw new ServiceException(305, "removeSymbolicLink requires platform support");
	}

	/**
	 * Sets the rights that java.io can set: each right for the owner alone, or for everybody
	 * when the group or the world has it too.
	 */
	public void setFileAttributes(String file, FileAttributes attributes) throws ServiceException {
		File f = existing(file);
		// Only the three rights are set; HIDDEN and DIRECTORY are not applied. All three are tried
		// before a failure is reported.
		boolean ok = setRight(f, attributes, FileAttributes.OWNER_READABLE, FileAttributes.GROUP_READABLE | FileAttributes.WORLD_READABLE, 0);
		ok &= setRight(f, attributes, FileAttributes.OWNER_WRITEABLE, FileAttributes.GROUP_WRITEABLE | FileAttributes.WORLD_WRITEABLE, 1);
		ok &= setRight(f, attributes, FileAttributes.OWNER_EXECUTABLE, FileAttributes.GROUP_EXECUTABLE | FileAttributes.WORLD_EXECUTABLE, 2);
		if (!ok) {
			throw new ServiceException(315, "cannot set the attributes of " + file);
		}
	}

	/**
	 * Group and world are not told apart: either one grants the right to everybody. With the owner
	 * readable and the world not, only the owner can read; with the world readable and the owner
	 * not, everybody but the owner can.
	 */
	private static boolean setRight(File f, FileAttributes attributes, int ownerBit, int othersBits, int right) {
		boolean owner = attributes.getAttributeState(ownerBit);
		boolean others = (attributes.getAttributes() & othersBits) != 0;
		// first everybody's, then the owner's own
		boolean ok = setRight(f, right, others, false);
		// The call to set everybody's right also sets the owner's bit, and this call then corrects
		// it. It stands before && so it runs even when the first call failed.
		return setRight(f, right, owner, true) && ok;
	}

	private static boolean setRight(File f, int right, boolean state, boolean ownerOnly) {
		switch (right) {
			case 0:
				return f.setReadable(state, ownerOnly);
			case 1:
				return f.setWritable(state, ownerOnly);
			default:
				return f.setExecutable(state, ownerOnly);
		}
	}

	public void setFileCreated(String file, long creation) throws ServiceException {
		throw new ServiceException(305, "setFileCreated requires platform support");
	}

	/**
	 * Makes the file executable by everybody.
	 */
	public void setFileExecutable(String file) throws ServiceException {
		if (!existing(file).setExecutable(true, false)) {
			throw new ServiceException(315, "cannot make " + file + " executable");
		}
	}

	public void setFileModified(String file, long modification) throws ServiceException {
		if (!existing(file).setLastModified(modification)) {
			throw new ServiceException(315, "cannot set the modification time of " + file);
		}
	}

	public void setFileOwner(String filePath, String fileOwner) throws ServiceException {
		throw new ServiceException(305, "setFileOwner requires platform support");
	}

	public void setFileOwnerGroup(String filePath, String fileOwnerGroup) throws ServiceException {
		throw new ServiceException(305, "setFileOwnerGroup requires platform support");
	}

	/**
	 * Sets the modification time; a time of 0 or less is left as it is. java.io cannot set the
	 * creation or access time (305).
	 */
	public void setFileTimes(String file, long creation, long modification, long access) throws ServiceException {
		// This is checked before anything is changed, so a call with a creation or access time
		// leaves the modification time as it was too.
		if (creation > 0 || access > 0) {
			throw new ServiceException(305, "setting creation and access times requires platform support");
		}
		if (modification > 0) {
			setFileModified(file, modification);
		}
	}

	public void setSystemUMask(int hexMask) throws ServiceException {
		throw new ServiceException(305, "setSystemUMask requires platform support");
	}

	/**
	 * Files count by their length; a directory that cannot be listed counts as 0.
	 */
	private static long size(File f) {
		if (!f.isDirectory()) {
			return f.length();
		}
		long size = 0;
		String[] names = f.list();
		for (int i = 0; names != null && i < names.length; i++) {
			size += size(new File(f, names[i]));
		}
		return size;
	}

	/**
	 * Tells whether a file with a long name (more than 8.3 characters) can be created in the
	 * directory.
	 */
	public boolean supportsLongFileNames(String dir) throws ServiceException {
		// The base before the dot alone is longer than 8 characters. The time suffix, in base 36,
		// gives a name that differs on each millisecond.
		File test = new File(existing(dir), "long-file-name-test." + Long.toString(System.currentTimeMillis(), 36));
		try {
			boolean created = test.createNewFile();
			return created && test.exists();
		}
		catch (IOException e) {
			return false;
		}
		finally {
			test.delete();
		}
	}

	/**
	 * Writes the lines from line startLine on (the first line is 0) over those there, adding any
	 * past the end.
	 */
	public void updateAsciiFile(String filePath, String[] lines, int startLine) throws ServiceException {
		String[] old = readAsciiFile(filePath);
		int length = Math.max(old.length, startLine + lines.length);
		String[] result = new String[length];
		for (int i = 0; i < length; i++) {
			if (i >= startLine && i < startLine + lines.length) {
				result[i] = lines[i - startLine];
			}
			else {
				result[i] = (i < old.length ? old[i] : "");
			}
		}
		writeLines(filePath, result, null, false);
	}

	/**
	 * Writes the data over the file's bytes from position startPos on.
	 */
	public void updateBinaryFile(String filePath, byte[] data, int startPos) throws ServiceException {
		RandomAccessFile f = null;
		try {
			f = new RandomAccessFile(existing(filePath), "rw");
			// Writing past the end grows the file; bytes before startPos are left as they are.
			f.seek(startPos);
			f.write(data);
		}
		catch (IOException e) {
			throw new ServiceException(315, "cannot write " + filePath + ": " + e.getMessage());
		}
		finally {
			close(f);
		}
	}

	/**
	 * Checks that each part of the path is a name the file system takes: not empty, without a
	 * NUL character, not longer than 255 characters, and on Windows without any of &lt;&gt;:"|?*.
	 */
	public void validateFileName(String fileNamePath) throws ServiceException {
		if (fileNamePath == null || fileNamePath.trim().length() == 0) {
			throw new ServiceException(315, "no file name given");
		}
		String path = CoreFileUtils.normalizeFileName(fileNamePath);
		boolean windows = File.separatorChar == '\\';
		int start = 0;
		// The drive's colon is skipped, or "C:" would fail the Windows character test.
		if (windows && path.length() > 1 && path.charAt(1) == ':') {
			start = 2;
		}
		// split takes a regular expression, so the backslash is escaped; "/" needs no escape.
		String[] parts = path.substring(start).split(File.separatorChar == '\\' ? "\\\\" : File.separator);
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			// The limit counts characters, not encoded bytes.
			if (part.length() > 255 || part.indexOf('\0') != -1) {
				throw new ServiceException(315, "invalid file name: " + fileNamePath);
			}
			for (int c = 0; windows && c < part.length(); c++) {
				if ("<>:\"|?*".indexOf(part.charAt(c)) != -1) {
					throw new ServiceException(315, "invalid file name: " + fileNamePath);
				}
			}
		}
	}

	private static void writeBytes(String filePath, byte[] data, boolean append) throws ServiceException {
		FileOutputStream out = null;
		try {
			createParent(filePath);
			out = new FileOutputStream(filePath, append);
			out.write(data);
		}
		catch (IOException e) {
			throw new ServiceException(315, "cannot write " + filePath + ": " + e.getMessage());
		}
		finally {
			CoreFileUtils.close(out);
		}
	}

	private static void createParent(String filePath) throws IOException {
		String parent = CoreFileUtils.getParent(filePath);
		if (parent != null) {
			CoreFileUtils.createDirs(new File(parent));
		}
	}

	private static void writeLines(String filePath, String[] lines, String charsetName, boolean append) throws ServiceException {
		PrintWriter out = null;
		try {
			createParent(filePath);
			// Without append the file is truncated, and with no lines it is left empty. Without a
			// charset the platform default is used.
			FileOutputStream stream = new FileOutputStream(filePath, append);
			out = new PrintWriter(charsetName != null ? new OutputStreamWriter(stream, charsetName) : new OutputStreamWriter(stream));
			for (int i = 0; i < lines.length; i++) {
				out.print(lines[i]);
				out.print(LINE_SEPARATOR);
			}
			// PrintWriter swallows IOExceptions, so errors show only through checkError after the
			// flush, and are turned into 315 here.
			out.flush();
			if (out.checkError()) {
				throw new IOException("write error");
			}
		}
		catch (IOException e) {
			throw new ServiceException(315, "cannot write " + filePath + ": " + e.getMessage());
		}
		finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
