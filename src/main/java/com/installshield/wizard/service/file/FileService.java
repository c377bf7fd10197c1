package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * This API provides methods for manipulating files.
 */
public interface FileService extends Service {
    /**
     * Key under which this service is registered; NormalizeMethod looks the service up with it, so
     * changing the value breaks that lookup.
     */
    public static final String NAME = "fileService";

    /**
     * Mode values for getDirectoryList; any other value is not one of the defined modes.
     */
    public static final int FILES = 0;
    public static final int DIRECTORIES = 1;
    public static final int FILES_AND_DIRECTORIES = 2;
    /**
     * Keys for getNamedDirectory, not paths themselves; the call returns a blank string when no
     * path is defined for a key.
     */
    public static final String INSTALL_DIR = "install";
    public static final String LIB_DIR = "lib";
    public static final String TEMP_DIR = "temp";
    public static final String LOG_DIR = "log";
    public static final String TIMESTAMP = "timestamp";
    public static final String HOME_DIR = "home";

    /**
     * Format names as getPartitionFormat may report them. Case differs between entries ("FAT" and
     * "NTFS" versus "hpfs" and "jfs"), so compare against these constants rather than retyping the
     * text.
     */
    public static final String FAT16 = "FAT";
    public static final String HPFS = "hpfs";
    public static final String NTFS = "NTFS";
    public static final String HPFS386 = "hpfs386";
    public static final String JFS = "jfs";
    public static final String FAT32 = "FAT32";
    /**
     * Values returned by getPartitionType; a partition that is neither fixed nor removable may
     * yield some other number.
     */
    public static final int FIXED = 1;
    public static final int REMOVABLE = 2;

    /**
     * Result codes for copy, move and delete. DEFERRED means the operation has not happened yet,
     * so callers must not assume the target is already changed.
     */
    public static final int SUCCESS = 0;
    public static final int DEFERRED = 1;

    /**
     * Gets the path to the specified named directory.
     *
     * @param dir The name of the directory as defined by the constants in this class.
     * @return The path to the directory or a blank string if one is not defined.
     */
    public String getNamedDirectory(String dir) throws ServiceException;

    /**
     * Gets a list of the contents of a specified directory.
     *
     * @param dirPath A path to a directory on the local computer.
     * @param mode The type of files to list, either FILES, DIRECTORIES or FILES_AND_DIRECTORIES.
     * @return A list of names of the files in the directory, or files and directories depending on the mode selected.
     */
    public String[] getDirectoryList(String dirPath, int mode) throws ServiceException;

    /**
     * Creates a new directory.
     *
     * @param dirPath The path of the directory to be created.
     */
    public void createDirectory(String dirPath) throws ServiceException;

    /**
     * Creates a new directory and returns the names of all directories created (in case
     * of multiple levels of nested directories created).
     *
     * @param dirPath The path of the directory to be created.
     */
    public String[] createDirectoryReturnNew(String dirPath) throws ServiceException;

    /**
     * Copies a file to a new location.
     *
     * @param src The source file.
     * @param dest The destination (target) file.
     * @param attribsAlso If true, then any attributes of the file will also be copied.
     * @return Returns SUCCESS or DEFERRED if the file was copied immediately or will be copied
     * later on, respectively.
     */
    public int copyFile(String src, String dest, boolean attribsAlso) throws ServiceException;

    /**
     * Copies a directory to a new location.
     *
     * @param srcDir The source directory.
     * @param destDir The destination (target) directory, created if it does not exist.
     * @param subdirs If true, the subdirectories are copied too.
     * @param attribsAlso If true, then any attributes of the files will also be copied.
     * @return Returns SUCCESS or DEFERRED if the directory was copied immediately or will be
     * copied later on, respectively.
     */
    public int copyDirectory(String srcDir, String destDir, boolean subdirs, boolean attribsAlso) throws ServiceException;

    /**
     * Moves a file to a new location.
     *
     * @param src The source file.
     * @param dest The destination (target) file.
     * @param attribsAlso If true, then any attributes of the file will also be copied.
     * @return Returns SUCCESS or DEFERRED if the file was moved immediately or will be moved
     * later on, respectively.
     */
    public int moveFile(String src, String dest, boolean attribsAlso) throws ServiceException;

    /**
     * Calculates the size of a directory and its content on the local machine.
     *
     * @param dirPath The path of the directory.
     * @return Returns the size of the directory in bytes.
     */
    public long calculateDirectorySize(String dirPath) throws ServiceException;

    /**
     * Deletes a directory and its subdirectories.
     *
     * @param dirPath The target directory.
     * @return Returns SUCCESS or DEFERRED if the directory was deleted immediately or will be
     * deleted later on, respectively.
     */
    public int deleteDirectory(String dirPath) throws ServiceException;

    /**
     * Deletes a directory and its subdirectories.
     *
     * @param dirPath The target directory.
     * @param withReboot Whether deletion may be deferred until a reboot.
     * @param forceDelete If a file is marked as read-only, by passing true to this boolean, that file
     * would be deleted as well.
     * @return Returns SUCCESS or DEFERRED if the directory was deleted immediately or will be
     * deleted later on, respectively.
     */
    public int deleteDirectory(String dirPath, boolean withReboot, boolean forceDelete) throws ServiceException;

    /**
     * Deletes a file.
     *
     * @param filePath The path to the file to delete.
     * @return Returns SUCCESS or DEFERRED if the file was deleted immediately or will be
     * deleted later on, respectively.
     */
    public int deleteFile(String filePath) throws ServiceException;

    /**
     * Gets the number of lines in a file.
     *
     * @param filePath The path to the asciiFile.
     * @return The number of lines in the file.
     */
    public int getAsciiFileLineCount(String filePath) throws ServiceException;

    /**
     * Gets the file separator.
     *
     * @return The file separator.
     */
    public String getSeparator() throws ServiceException;

    /**
     * Gets the file separator.
     *
     * @return The file separator as a character primitive.
     */
    public char getSeparatorChar() throws ServiceException;

    /**
     * Gets the path separator.
     *
     * @return The path separator.
     */
    public String getPathSeparator() throws ServiceException;

    /**
     * Gets the path separator.
     *
     * @return The path separator as a character primitive.
     */
    public char getPathSeparatorChar() throws ServiceException;

    /**
     * Normalizes a path or file string.
     *
     * @param str The path or file to be normalized.
     */
    public String normalizeFileName(String str) throws ServiceException;

    /**
     * Normalizes a path or file string and replaces any occurrence of the custom separator
     * with the system separator.
     *
     * @param str The path or file to be normalized.
     * @param customSeparator The custom separator to replace with the system separator.
     */
    public String normalizeFileName(String str, char customSeparator) throws ServiceException;

    /**
     * Creates a string consisting of the concatination of two strings separated by the system
     * separator.
     *
     * @param parent The parent path.
     * @param filePath String to be appended to the parent.
     */
    public String createFileName(String parent, String filePath) throws ServiceException;

    /**
     * Gets the partition type of a local or mapped partition.
     *
     * @param dir A local or mapped directory (partition).
     * @return The type of partition, either FIXED, REMOVABLE or some unknown type.
     */
    public int getPartitionType(String dir) throws ServiceException;

    /**
     * Gets the file system format of a local or mapped partition.
     *
     * @param dir A local or mapped path to a directory.
     * @return The format of the partition.
     */
    public String getPartitionFormat(String dir) throws ServiceException;

    /**
     * Gets the names of mapped drive or fixed disks.
     *
     * @return The names of the mapped or fixed drives.
     */
    public String[] getPartitionNames() throws ServiceException;

    /**
     * Gets the name and partition type for the specified partition name.
     *
     * @param name The mapped or assigned drive letter.
     * @param volumeNames The volume names associated with the given drive letter.
     * @return The name and partition type of the system drive.
     */
    public String getPartitionName(String name, String[] volumeNames) throws ServiceException;

    /**
     * Gets the name and partition type for the specified partition name.
     *
     * @param name The mapped or assigned drive letter.
     * @param volumeNames The volume names associated with the given drive letter.
     * @param imagePath The path to the install image.
     * @return The name and partition type of the system drive.
     */
    public String getPartitionName(String name, String[] volumeNames, String imagePath) throws ServiceException;

    /**
     * Gets the free space in bytes on a drive that contains the specified path.
     *
     * @param path The path of the drive to calculate free space on.
     * @return The free space on a partition.
     */
    public long getPartitionFreeSpace(String path) throws ServiceException;

    /**
     * Gets the free space in bytes on a drive that contains the specified path, taking the
     * given block size into account.
     *
     * @param path The path of the drive to calculate free space on.
     * @param blocksize The block size of the file system.
     * @return The free space on a partition.
     */
    public long getPartitionFreeSpace(String path, long blocksize) throws ServiceException;

    /**
     * Gets the file size in bytes of a given file.
     *
     * @param file The file.
     * @return The file size in bytes.
     */
    public int getFileSize(String file) throws ServiceException;

    /**
     * Sets the attributes of a file.
     *
     * @param file The path to the file.
     * @param attributes The attributes of a file.
     */
    public void setFileAttributes(String file, FileAttributes attributes) throws ServiceException;

    /**
     * Gets the attributes of a file.
     *
     * @param file The path to the file.
     * @return The file's attributes.
     */
    public FileAttributes getFileAttributes(String file) throws ServiceException;

    /**
     * Compares two path strings for equality. On case insensitive platform, the comparison
     * is case insensitive.
     *
     * @param path1 Path 1.
     * @param path2 Path 2.
     * @return True if the paths are equivalent.
     */
    public boolean comparePaths(String path1, String path2) throws ServiceException;

    /**
     * Creates an ascii file by writing the contents of the lines parameter.
     *
     * @param filePath The path to the ascii file.
     * @param lines String array containing lines to be placed in the ascii file.
     */
    public void createAsciiFile(String filePath, String[] lines) throws ServiceException;

    /**
     * Creates an ascii file by writing the contents of the lines parameter while with respect
     * to encoding.
     *
     * @param filePath The path to the ascii file.
     * @param lines String array containing lines to be placed in the ascii file.
     * @param charsetName The character encoding to use.
     */
    public void createAsciiFile(String filePath, String[] lines, String charsetName) throws ServiceException;

    /**
     * Updates an ascii file at a specified location.
     *
     * @param filePath The path to the ascii file.
     * @param lines String array containing lines to be placed in the ascii file.
     * @param startLine Location in the file to start updating from.
     */
    public void updateAsciiFile(String filePath, String[] lines, int startLine) throws ServiceException;

    /**
     * Reads the contents of an ascii file.
     *
     * @param filePath The path to the ascii file.
     * @return A string array of the contents of the file.
     */
    public String[] readAsciiFile(String filePath) throws ServiceException;

    /**
     * Reads the contents of an ascii file with respect to encoding.
     *
     * @param filePath The path to the ascii file.
     * @param charsetName The character encoding to use.
     * @return A string array of the contents of the file.
     */
    public String[] readAsciiFile(String filePath, String charsetName) throws ServiceException;

    /**
     * Reads the contents of an ascii file.
     *
     * @param filePath The path to the ascii file.
     * @param buffer The local buffer in which to store the result.
     * @param startLine Location in the file to start reading at.
     * @param numLines Total number of lines to read in.
     * @return The number of lines actually read in.
     */
    public int readAsciiFile(String filePath, String[] buffer, int startLine, int numLines) throws ServiceException;

    /**
     * Appends to the contents of an ascii file.
     *
     * @param filePath The path to the ascii file.
     * @param lines The string array containing the new contents to append.
     */
    public void appendToAsciiFile(String filePath, String[] lines) throws ServiceException;

    /**
     * Creates a binary file by writing data to a file on the local filesystem.
     *
     * @param filePath The path of the target file.
     * @param data A byte array containing the binary data.
     */
    public void createBinaryFile(String filePath, byte[] data) throws ServiceException;

    /**
     * Reads the contents of a binary file.
     *
     * @param filePath The path of the target file to read.
     * @param data A byte array in which to place the binary data.
     * @param startPos Position in the file to start reading in data from.
     * @param dataLen Length to read from the file.
     * @return The number of bytes read from the file.
     */
    public int readBinaryFile(String filePath, byte[] data, int startPos, int dataLen) throws ServiceException;

    /**
     * Updates the contents of a binary file.
     *
     * @param filePath The path of the target file.
     * @param data A byte array of the binary data.
     * @param startPos Position in the file to start updating from.
     */
    public void updateBinaryFile(String filePath, byte[] data, int startPos) throws ServiceException;

    /**
     * Appends binary data to a file.
     *
     * @param filePath The path of the target file.
     * @param data A byte array of the binary data.
     */
    public void appendBinaryFile(String filePath, byte[] data) throws ServiceException;

    /**
     * Sets a file to be executable.
     *
     * @param file The file to set as executable.
     */
    public void setFileExecutable(String file) throws ServiceException;

    /**
     * Sets the creation, modification and last access times on a file.
     *
     * @param file The file.
     * @param creation The creation time in milliseconds from the epoch.
     * @param modification The modification time in milliseconds from the epoch.
     * @param access The access time in milliseconds from the epoch.
     */
    public void setFileTimes(String file, long creation, long modification, long access) throws ServiceException;

    /**
     * Sets the creation time on a file.
     *
     * @param file The file.
     * @param creation The creation time in milliseconds from the epoch.
     */
    public void setFileCreated(String file, long creation) throws ServiceException;

    /**
     * Sets the modification time on a file.
     *
     * @param file The file.
     * @param modification The modification time in milliseconds from the epoch.
     */
    public void setFileModified(String file, long modification) throws ServiceException;

    /**
     * Gets the name of the file that the specified path represents.
     *
     * @param path A full path to the file.
     * @return Just the name of the path.
     */
    public String getName(String path) throws ServiceException;

    /**
     * Tells whether or not this abstract path name is absolute.
     *
     * @param path The full path.
     * @return Whether or not the path is an absolute path.
     */
    public boolean isAbsolute(String path) throws ServiceException;

    /**
     * Tells whether or not the given filePath can be read or not.
     *
     * @param filePath The path to be checked.
     * @return Whether the path is readable or not.
     */
    public boolean canRead(String filePath) throws ServiceException;

    /**
     * Tells whether or not the given directory can be written to or not.
     *
     * @param dirPath The path to be checked.
     * @return Whether the path is writable or not.
     */
    public boolean isDirectoryWritable(String dirPath) throws ServiceException;

    /**
     * Returns whether the given filePath represents a file or not.
     *
     * @param filePath The filePath to be checked.
     * @return True if the filePath is actually a file. False otherwise.
     */
    public boolean isFile(String filePath) throws ServiceException;

    /**
     * Returns whether the given filePath exists or not.
     *
     * @param filePath The filePath to be checked.
     * @return True if the filePath exists. False otherwise.
     */
    public boolean fileExists(String filePath) throws ServiceException;

    /**
     * Returns whether the given filePath represents a directory or not.
     *
     * @param filePath The filePath to be checked.
     * @return True if the filePath is actually a directory. False otherwise.
     */
    public boolean isDirectory(String filePath) throws ServiceException;

    /**
     * Gets the file owner of the specified file.
     *
     * @param filePath The filePath to get the owner of.
     * @return The owner of the specified file.
     */
    public String getFileOwner(String filePath) throws ServiceException;

    /**
     * Gets the file owner group of the specified file.
     *
     * @param filePath The filePath to get the owner group of.
     * @return The owner group of the file.
     */
    public String getFileOwnerGroup(String filePath) throws ServiceException;

    /**
     * Sets the file owner to the specified user.
     *
     * @param filePath The file to set the owner of.
     * @param fileOwner The owner of the file to be set to.
     */
    public void setFileOwner(String filePath, String fileOwner) throws ServiceException;

    /**
     * Sets the file owner group to the specified group.
     *
     * @param filePath The file to set the owner group of.
     * @param fileOwnerGroup The owner group of the file to be set to.
     */
    public void setFileOwnerGroup(String filePath, String fileOwnerGroup) throws ServiceException;

    /**
     * Creates a symbolic link.
     *
     * @param path The path the link refers to.
     * @param name The name of the link.
     * @param leaveTempFile Whether a temporary file is left in place.
     */
    public void createSymbolicLink(String path, String name, boolean leaveTempFile) throws ServiceException;

    /**
     * Removes a symbolic link.
     *
     * @param path The path of the link to remove.
     */
    public void removeSymbolicLink(String path) throws ServiceException;

    /**
     * Returns the parent directory of a given path or filename.
     *
     * @param path The path or file to return the parent directory of.
     * @return A path to the parent path.
     */
    public String getParent(String path) throws ServiceException;

    /**
     * Gets the supportsLongFileNames flag for a particular partition.
     *
     * @param dir The path to the partition.
     * @return True if long filenames are supported.
     */
    public boolean supportsLongFileNames(String dir) throws ServiceException;

    /**
     * Checks whether the string is allowed as a file name.
     *
     * @param fileNamePath A path including the filename to be tested.
     */
    public void validateFileName(String fileNamePath) throws ServiceException;

    /**
     * Gets the umask setting of the current machine.
     *
     * @return The umask.
     */
    public int getSystemUMask() throws ServiceException;

    /**
     * Sets the umask for the system.
     *
     * @param hexMask The umask to set.
     */
    public void setSystemUMask(int hexMask) throws ServiceException;

    /**
     * Converts a file size in long into a string representation for the size.
     */
    public String formatSizeAsBytes(long size) throws ServiceException;

    /**
     * Gets the platform id.
     */
    public String getPlatformId() throws ServiceException;
}
