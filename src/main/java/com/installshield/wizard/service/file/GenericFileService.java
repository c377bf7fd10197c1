/*
 * Front of the file service: each public method fetches the implementor through impl() and hands
 * its arguments and its result or exception through unchanged. Return codes such as SUCCESS or
 * DEFERRED, ServiceException codes and defaults therefore all come from the implementor.
 * getServiceImplementorType names the interface the implementor must have, and impl() casts to it
 * on every call, so no reference is cached. If getImplementor returns null, every call fails with
 * a NullPointerException.
 */
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

/**
 * The file service ("fileService"): passes each call on to the implementor that the services
 * definition selected for this system.
 */
public class GenericFileService extends AbstractService implements FileService {

	/**
	 * Name of the service itself; getName(String) further down instead returns the name part of a
	 * path.
	 */
	public String getName() {
		return NAME;
	}

	/**
	 * The interface that the implementor has to implement; the cast in impl() depends on it.
	 */
	public Class getServiceImplementorType() {
		return FileServiceImplementor.class;
	}

	/**
	 * Casts anew on each call, so an implementor not of FileServiceImplementor gives a
	 * ClassCastException here.
	 */
	private FileServiceImplementor impl() {
		return (FileServiceImplementor) getImplementor();
	}

	/**
	 * With PureJavaFileServiceImpl the value comes from the implementor's property of that name,
	 * resolved and normalized; an unset "temp" or "home" gets a default, any other unset name
	 * gives "".
	 */
	public String getNamedDirectory(String dir) throws ServiceException {
		return impl().getNamedDirectory(dir);
	}

	/**
	 * The mode chooses files, directories or both; with PureJavaFileServiceImpl a path that does
	 * not exist gives error 315.
	 */
	public String[] getDirectoryList(String dirPath, int mode) throws ServiceException {
		return impl().getDirectoryList(dirPath, mode);
	}

	public void createDirectory(String dirPath) throws ServiceException {
		impl().createDirectory(dirPath);
	}

	/**
	 * With PureJavaFileServiceImpl the result lists only the directories that were created,
	 * outermost first.
	 */
	public String[] createDirectoryReturnNew(String dirPath) throws ServiceException {
		return impl().createDirectoryReturnNew(dirPath);
	}

	public int copyFile(String src, String dest, boolean attribsAlso) throws ServiceException {
		return impl().copyFile(src, dest, attribsAlso);
	}

	public int copyDirectory(String srcDir, String destDir, boolean subdirs, boolean attribsAlso) throws ServiceException {
		return impl().copyDirectory(srcDir, destDir, subdirs, attribsAlso);
	}

	/**
	 * With PureJavaFileServiceImpl a failed rename falls back to copy and delete, so the result
	 * can be DEFERRED when the source cannot be deleted now.
	 */
	public int moveFile(String src, String dest, boolean attribsAlso) throws ServiceException {
		return impl().moveFile(src, dest, attribsAlso);
	}

	public long calculateDirectorySize(String dirPath) throws ServiceException {
		return impl().calculateDirectorySize(dirPath);
	}

	/**
	 * With PureJavaFileServiceImpl this is deleteDirectory(dirPath, false, false): read-only files
	 * stay, and a directory left behind is a ServiceException.
	 */
	public int deleteDirectory(String dirPath) throws ServiceException {
		return impl().deleteDirectory(dirPath);
	}

	/**
	 * With PureJavaFileServiceImpl and withReboot, what cannot be deleted now is handed to the
	 * system utility service and DEFERRED is returned.
	 */
	public int deleteDirectory(String dirPath, boolean withReboot, boolean forceDelete) throws ServiceException {
		return impl().deleteDirectory(dirPath, withReboot, forceDelete);
	}

	/**
	 * A path that does not exist counts as deleted with PureJavaFileServiceImpl; a file that
	 * cannot be deleted now gives DEFERRED.
	 */
	public int deleteFile(String filePath) throws ServiceException {
		return impl().deleteFile(filePath);
	}

	/**
	 * With PureJavaFileServiceImpl the count comes from reading the whole file into memory.
	 */
	public int getAsciiFileLineCount(String filePath) throws ServiceException {
		return impl().getAsciiFileLineCount(filePath);
	}

	public String getSeparator() throws ServiceException {
		return impl().getSeparator();
	}

	public char getSeparatorChar() throws ServiceException {
		return impl().getSeparatorChar();
	}

	public String getPathSeparator() throws ServiceException {
		return impl().getPathSeparator();
	}

	public char getPathSeparatorChar() throws ServiceException {
		return impl().getPathSeparatorChar();
	}

	public String normalizeFileName(String str) throws ServiceException {
		return impl().normalizeFileName(str);
	}

	public String normalizeFileName(String str, char customSeparator) throws ServiceException {
		return impl().normalizeFileName(str, customSeparator);
	}

	public String createFileName(String parent, String filePath) throws ServiceException {
		return impl().createFileName(parent, filePath);
	}

	public int getPartitionType(String dir) throws ServiceException {
		return impl().getPartitionType(dir);
	}

	public String getPartitionFormat(String dir) throws ServiceException {
		return impl().getPartitionFormat(dir);
	}

	public String[] getPartitionNames() throws ServiceException {
		return impl().getPartitionNames();
	}

	public String getPartitionName(String name, String[] volumeNames) throws ServiceException {
		return impl().getPartitionName(name, volumeNames);
	}

	/**
	 * With PureJavaFileServiceImpl a null imagePath is passed on as "".
	 */
	public String getPartitionName(String name, String[] volumeNames, String imagePath) throws ServiceException {
		return impl().getPartitionName(name, volumeNames, imagePath);
	}

	public long getPartitionFreeSpace(String path) throws ServiceException {
		return impl().getPartitionFreeSpace(path);
	}

	/**
	 * With PureJavaFileServiceImpl the space is rounded down to whole blocks: 10000 bytes free
	 * with blocksize 4096 gives 8192; a blocksize of 0 or less leaves it unrounded.
	 */
	public long getPartitionFreeSpace(String path, long blocksize) throws ServiceException {
		return impl().getPartitionFreeSpace(path, blocksize);
	}

	/**
	 * The size is an int; with PureJavaFileServiceImpl the long length of the file is cast to int.
	 */
	public int getFileSize(String file) throws ServiceException {
		return impl().getFileSize(file);
	}

	public void setFileAttributes(String file, FileAttributes attributes) throws ServiceException {
		impl().setFileAttributes(file, attributes);
	}

	public FileAttributes getFileAttributes(String file) throws ServiceException {
		return impl().getFileAttributes(file);
	}

	public boolean comparePaths(String path1, String path2) throws ServiceException {
		return impl().comparePaths(path1, path2);
	}

	public void createAsciiFile(String filePath, String[] lines) throws ServiceException {
		impl().createAsciiFile(filePath, lines);
	}

	public void createAsciiFile(String filePath, String[] lines, String charsetName) throws ServiceException {
		impl().createAsciiFile(filePath, lines, charsetName);
	}

	public void updateAsciiFile(String filePath, String[] lines, int startLine) throws ServiceException {
		impl().updateAsciiFile(filePath, lines, startLine);
	}

	public String[] readAsciiFile(String filePath) throws ServiceException {
		return impl().readAsciiFile(filePath);
	}

	public String[] readAsciiFile(String filePath, String charsetName) throws ServiceException {
		return impl().readAsciiFile(filePath, charsetName);
	}

	/**
	 * Lines count from 0; with PureJavaFileServiceImpl at most numLines and at most buffer.length
	 * lines are copied, and the count is returned.
	 */
	public int readAsciiFile(String filePath, String[] buffer, int startLine, int numLines) throws ServiceException {
		return impl().readAsciiFile(filePath, buffer, startLine, numLines);
	}

	public void appendToAsciiFile(String filePath, String[] lines) throws ServiceException {
		impl().appendToAsciiFile(filePath, lines);
	}

	public void createBinaryFile(String filePath, byte[] data) throws ServiceException {
		impl().createBinaryFile(filePath, data);
	}

	/**
	 * With PureJavaFileServiceImpl the result is the number of bytes read, 0 past the end of the
	 * file.
	 */
	public int readBinaryFile(String filePath, byte[] data, int startPos, int dataLen) throws ServiceException {
		return impl().readBinaryFile(filePath, data, startPos, dataLen);
	}

	public void updateBinaryFile(String filePath, byte[] data, int startPos) throws ServiceException {
		impl().updateBinaryFile(filePath, data, startPos);
	}

	public void appendBinaryFile(String filePath, byte[] data) throws ServiceException {
		impl().appendBinaryFile(filePath, data);
	}

	public void setFileExecutable(String file) throws ServiceException {
		impl().setFileExecutable(file);
	}

	/**
	 * With PureJavaFileServiceImpl any creation or access time above 0 gives error 305, and a
	 * modification time of 0 or less leaves the file's time unchanged.
	 */
	public void setFileTimes(String file, long creation, long modification, long access) throws ServiceException {
		impl().setFileTimes(file, creation, modification, access);
	}

	public void setFileCreated(String file, long creation) throws ServiceException {
		impl().setFileCreated(file, creation);
	}

	public void setFileModified(String file, long modification) throws ServiceException {
		impl().setFileModified(file, modification);
	}

	public String getName(String path) throws ServiceException {
		return impl().getName(path);
	}

	public boolean isAbsolute(String path) throws ServiceException {
		return impl().isAbsolute(path);
	}

	public boolean canRead(String filePath) throws ServiceException {
		return impl().canRead(filePath);
	}

	public boolean isDirectoryWritable(String dirPath) throws ServiceException {
		return impl().isDirectoryWritable(dirPath);
	}

	public boolean isFile(String filePath) throws ServiceException {
		return impl().isFile(filePath);
	}

	public boolean fileExists(String filePath) throws ServiceException {
		return impl().fileExists(filePath);
	}

	public boolean isDirectory(String filePath) throws ServiceException {
		return impl().isDirectory(filePath);
	}

	public String getFileOwner(String filePath) throws ServiceException {
		return impl().getFileOwner(filePath);
	}

	public String getFileOwnerGroup(String filePath) throws ServiceException {
		return impl().getFileOwnerGroup(filePath);
	}

	public void setFileOwner(String filePath, String fileOwner) throws ServiceException {
		impl().setFileOwner(filePath, fileOwner);
	}

	public void setFileOwnerGroup(String filePath, String fileOwnerGroup) throws ServiceException {
		impl().setFileOwnerGroup(filePath, fileOwnerGroup);
	}

	public void createSymbolicLink(String path, String name, boolean leaveTempFile) throws ServiceException {
		impl().createSymbolicLink(path, name, leaveTempFile);
	}

	public void removeSymbolicLink(String path) throws ServiceException {
		impl().removeSymbolicLink(path);
	}

	public String getParent(String path) throws ServiceException {
		return impl().getParent(path);
	}

	/**
	 * With PureJavaFileServiceImpl this creates a test file in the directory and deletes it again,
	 * so the directory must exist and be writable.
	 */
	public boolean supportsLongFileNames(String dir) throws ServiceException {
		return impl().supportsLongFileNames(dir);
	}

	/**
	 * Returns nothing; an invalid name is signalled only by the ServiceException.
	 */
	public void validateFileName(String fileNamePath) throws ServiceException {
		impl().validateFileName(fileNamePath);
	}

	/**
	 * PureJavaFileServiceImpl cannot read the umask and throws error 305.
	 */
	public int getSystemUMask() throws ServiceException {
		return impl().getSystemUMask();
	}

	public void setSystemUMask(int hexMask) throws ServiceException {
		impl().setSystemUMask(hexMask);
	}

	public String formatSizeAsBytes(long size) throws ServiceException {
		return impl().formatSizeAsBytes(size);
	}

	/**
	 * PureJavaFileServiceImpl returns an empty ID.
	 */
	public String getPlatformId() throws ServiceException {
		return impl().getPlatformId();
	}
}
