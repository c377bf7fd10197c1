/*
 * Declares the operations a file service implementation supplies: one method for each method of
 * FileService, with the same name, parameters, return type and ServiceException, in the same
 * order. It extends ServiceImplementor where FileService extends Service. The constants these
 * calls rely on, such as the listing modes, the SUCCESS and DEFERRED result codes and the
 * named-directory keys, are defined only on FileService, so implementations refer to them there.
 * All methods are implicitly public and abstract.
 */
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceImplementor;

public interface FileServiceImplementor extends ServiceImplementor {
    /**
     * dir is one of FileService's named-directory keys, such as INSTALL_DIR or TEMP_DIR; under the
     * FileService contract, an undefined name yields a blank string.
     */
    String getNamedDirectory(String dir) throws ServiceException;

    /**
     * mode takes FileService.FILES (0), DIRECTORIES (1) or FILES_AND_DIRECTORIES (2).
     */
    String[] getDirectoryList(String dirPath, int mode) throws ServiceException;

    void createDirectory(String dirPath) throws ServiceException;

    String[] createDirectoryReturnNew(String dirPath) throws ServiceException;

    /**
     * Copy, move and delete calls return FileService.SUCCESS (0) when done at once or DEFERRED (1)
     * when the work is put off, so callers must check the code rather than assume the file is
     * already in place.
     */
    int copyFile(String src, String dest, boolean attribsAlso) throws ServiceException;

    int copyDirectory(String srcDir, String destDir, boolean subdirs, boolean attribsAlso) throws ServiceException;

    int moveFile(String src, String dest, boolean attribsAlso) throws ServiceException;

    long calculateDirectorySize(String dirPath) throws ServiceException;

    int deleteDirectory(String dirPath) throws ServiceException;

    /**
     * withReboot allows deletion to wait for a reboot, and forceDelete also removes read-only
     * files; the one-argument form takes neither flag.
     */
    int deleteDirectory(String dirPath, boolean withReboot, boolean forceDelete) throws ServiceException;

    int deleteFile(String filePath) throws ServiceException;

    int getAsciiFileLineCount(String filePath) throws ServiceException;

    String getSeparator() throws ServiceException;

    char getSeparatorChar() throws ServiceException;

    String getPathSeparator() throws ServiceException;

    char getPathSeparatorChar() throws ServiceException;

    String normalizeFileName(String str) throws ServiceException;

    String normalizeFileName(String str, char customSeparator) throws ServiceException;

    String createFileName(String parent, String filePath) throws ServiceException;

    /**
     * The result is FileService.FIXED (1), REMOVABLE (2) or another value for an unknown type.
     */
    int getPartitionType(String dir) throws ServiceException;

    String getPartitionFormat(String dir) throws ServiceException;

    String[] getPartitionNames() throws ServiceException;

    String getPartitionName(String name, String[] volumeNames) throws ServiceException;

    String getPartitionName(String name, String[] volumeNames, String imagePath) throws ServiceException;

    long getPartitionFreeSpace(String path) throws ServiceException;

    long getPartitionFreeSpace(String path, long blocksize) throws ServiceException;

    int getFileSize(String file) throws ServiceException;

    void setFileAttributes(String file, FileAttributes attributes) throws ServiceException;

    FileAttributes getFileAttributes(String file) throws ServiceException;

    boolean comparePaths(String path1, String path2) throws ServiceException;

    void createAsciiFile(String filePath, String[] lines) throws ServiceException;

    void createAsciiFile(String filePath, String[] lines, String charsetName) throws ServiceException;

    void updateAsciiFile(String filePath, String[] lines, int startLine) throws ServiceException;

    String[] readAsciiFile(String filePath) throws ServiceException;

    String[] readAsciiFile(String filePath, String charsetName) throws ServiceException;

    /**
     * Fills buffer from startLine and returns how many lines were actually read, which can be
     * fewer than numLines.
     */
    int readAsciiFile(String filePath, String[] buffer, int startLine, int numLines) throws ServiceException;

    void appendToAsciiFile(String filePath, String[] lines) throws ServiceException;

    void createBinaryFile(String filePath, byte[] data) throws ServiceException;

    /**
     * Returns the number of bytes read into data, starting at file offset startPos.
     */
    int readBinaryFile(String filePath, byte[] data, int startPos, int dataLen) throws ServiceException;

    void updateBinaryFile(String filePath, byte[] data, int startPos) throws ServiceException;

    void appendBinaryFile(String filePath, byte[] data) throws ServiceException;

    void setFileExecutable(String file) throws ServiceException;

    /**
     * All three times are milliseconds since the epoch, the same unit used by setFileCreated and
     * setFileModified.
     */
    void setFileTimes(String file, long creation, long modification, long access) throws ServiceException;

    void setFileCreated(String file, long creation) throws ServiceException;

    void setFileModified(String file, long modification) throws ServiceException;

    String getName(String path) throws ServiceException;

    boolean isAbsolute(String path) throws ServiceException;

    boolean canRead(String filePath) throws ServiceException;

    boolean isDirectoryWritable(String dirPath) throws ServiceException;

    boolean isFile(String filePath) throws ServiceException;

    boolean fileExists(String filePath) throws ServiceException;

    boolean isDirectory(String filePath) throws ServiceException;

    String getFileOwner(String filePath) throws ServiceException;

    String getFileOwnerGroup(String filePath) throws ServiceException;

    void setFileOwner(String filePath, String fileOwner) throws ServiceException;

    void setFileOwnerGroup(String filePath, String fileOwnerGroup) throws ServiceException;

    void createSymbolicLink(String path, String name, boolean leaveTempFile) throws ServiceException;

    void removeSymbolicLink(String path) throws ServiceException;

    String getParent(String path) throws ServiceException;

    boolean supportsLongFileNames(String dir) throws ServiceException;

    void validateFileName(String fileNamePath) throws ServiceException;

    int getSystemUMask() throws ServiceException;

    void setSystemUMask(int hexMask) throws ServiceException;

    String formatSizeAsBytes(long size) throws ServiceException;

    String getPlatformId() throws ServiceException;
}
