package com.installshield.wizard.platform.unix;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.ProcessExecException;
import com.installshield.wizard.platform.common.util.GenericUnixCommands;
import com.installshield.wizard.platform.common.util.NativeObject;
import com.installshield.wizard.platform.common.util.NativeObjectImpl;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The file service implementor of Unix systems. Symbolic links and mount points go through the
 * system's commands (GenericUnixCommands); owners and groups through the native helper process
 * (the script nativeobject.sh, a service resource); the rights of owner, group and others
 * through chmod and stat.
 */
public class UnixFileServiceImpl extends PureJavaFileServiceImpl {

	/**
	 * The service resource of the native helper.
	 */
	public static final String NATIVE_HELPER = "com/installshield/wizard/platform/common/util/nativeobject.sh";

	/**
	 * Pairs of a FileAttributes flag and its octal mode bit. Both getFileAttributes and
	 * setFileAttributes step by two, so entries must stay in pairs. For example, owner read and
	 * write, group read and others read give 0644.
	 */
	private static final int[] MODE_BITS = {
		FileAttributes.OWNER_READABLE, 0400, FileAttributes.OWNER_WRITEABLE, 0200, FileAttributes.OWNER_EXECUTABLE, 0100,
		FileAttributes.GROUP_READABLE, 040, FileAttributes.GROUP_WRITEABLE, 020, FileAttributes.GROUP_EXECUTABLE, 010,
		FileAttributes.WORLD_READABLE, 04, FileAttributes.WORLD_WRITEABLE, 02, FileAttributes.WORLD_EXECUTABLE, 01 };

	/**
	 * Null until the first owner or group call starts it in getHelper. It stays running until
	 * cleanup.
	 */
	private NativeObject helper = null;

	/**
	 * Stops the native helper.
	 */
	public void cleanup() throws ServiceException {
		if (helper != null) {
			helper.destroy();
			// Cleared so that a later owner call starts a new helper rather than using the stopped
			// one.
			helper = null;
		}
		super.cleanup();
	}

	/**
	 * Creates a symbolic link named name to path; with force an existing file of that name is
	 * replaced.
	 */
	public void createSymbolicLink(String path, String name, boolean force) throws ServiceException {
		GenericUnixCommands.createSymbolicLink(path, name, force);
	}

	/**
	 * Runs a command and returns its standard output, trimmed. A command that cannot start, or
	 * that exits with a code other than 0, becomes error 315; the second case carries the trimmed
	 * standard error.
	 */
	private static String execute(String command, String[] args) throws ServiceException {
		CommandResult result;
		try {
			result = CommandUtils.executeCommand(command, args);
		}
		catch (ProcessExecException e) {
			throw new ServiceException(315, "cannot run " + command + ": " + e.getMessage());
		}
		if (result.getExitCode() != 0) {
			throw new ServiceException(315, result.getStderr().trim());
		}
		return result.getStdout().trim();
	}

	/**
	 * Returns the rights of owner, group and others, and whether the file is hidden (its name
	 * starts with a dot) or a directory.
	 */
	public FileAttributes getFileAttributes(String file) throws ServiceException {
		FileAttributes attributes = super.getFileAttributes(file);
		int mode;
		try {
			// -L follows a symbolic link, so the mode is that of its target. %a prints the rights
			// in octal, such as "755", which radix 8 turns into 493. Bits above 0777, such as
			// setuid, are in no MODE_BITS pair and are dropped.
			mode = Integer.parseInt(execute("stat", new String[] { "-L", "-c", "%a", file }), 8);
		}
		catch (NumberFormatException e) {
			// The output of stat was not an octal number.
			throw new ServiceException(315, "cannot read the mode of " + file);
		}
		for (int i = 0; i < MODE_BITS.length; i += 2) {
			attributes.setAttributeState(MODE_BITS[i], (mode & MODE_BITS[i + 1]) != 0);
		}
		// Hidden depends on the name alone, not on the mode.
		attributes.setAttributeState(FileAttributes.HIDDEN, FileUtils.getName(file).startsWith("."));
		return attributes;
	}

	public String getFileOwner(String filePath) throws ServiceException {
		return getHelper().invokeMethod("getFileOwner", new String[] { existingPath(filePath) });
	}

	public String getFileOwnerGroup(String filePath) throws ServiceException {
		return getHelper().invokeMethod("getFileOwnerGroup", new String[] { existingPath(filePath) });
	}

	/**
	 * Returns the path unchanged, or throws 315 naming it. File.exists follows links, so a link
	 * whose target is gone counts as missing.
	 */
	private static String existingPath(String path) throws ServiceException {
		if (!new File(path).exists()) {
			throw new ServiceException(315, "does not exist: " + path);
		}
		return path;
	}

	/**
	 * Starts the native helper on first use, from the service resource.
	 */
	private synchronized NativeObject getHelper() throws ServiceException {
		if (helper == null) {
			try {
				URL url = getServiceResource(NATIVE_HELPER);
				if (url == null) {
					throw new ServiceException(315, "missing service resource " + NATIVE_HELPER);
				}
				// The resource is copied to a temporary file of the same name. The copy is made
				// executable before the helper is run from it.
				String exe = CoreFileUtils.createTempFile(url, FileUtils.getName(NATIVE_HELPER));
				setFileExecutable(exe);
				helper = new NativeObjectImpl(exe);
			}
			catch (IOException e) {
				throw new ServiceException(315, "cannot start the native helper: " + e.getMessage());
			}
		}
		return helper;
	}

	/**
	 * Returns the mount point of the longest mount point path that holds the path, from the
	 * mount table.
	 */
	private String[] getMount(String dir) throws ServiceException {
		// Longest match wins: with mount points "/" and "/home", the path "/home/u" gives "/home".
		// A point must equal the path or be followed by a separator in it, so "/home" does not
		// hold "/homework".
		String[][] mounts = getMounts();
		String path = CoreFileUtils.canonizePath(dir);
		String[] best = null;
		for (int i = 0; i < mounts.length; i++) {
			String point = mounts[i][0];
			if ((path.equals(point) || path.startsWith(CoreFileUtils.appendSeparator(point))) && (best == null || point.length() > best[0].length())) {
				best = mounts[i];
			}
		}
		if (best == null) {
			throw new ServiceException(315, "no mounted file system holds " + dir);
		}
		return best;
	}

	/**
	 * Reads the output of mount: one line per file system, with its mount point after " on "
	 * and its type after " type " (or first in the parentheses); where the device or another
	 * source follows " on " with neither of these, the mount point comes first.
	 */
	private String[][] getMounts() throws ServiceException {
		Vector mounts = new Vector();
		StringTokenizer lines = new StringTokenizer(GenericUnixCommands.getMountPoints(), "\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			// Lines without " on " are not mount lines and are skipped.
			int on = line.indexOf(" on ");
			if (on == -1) {
				continue;
			}
			String rest = line.substring(on + 4);
			String point;
			String type = "";
			// A line such as "/ on /dev/dsk/x ..." names the mount point before " on ", and the
			// type stays "". A line such as "/dev/sda1 on / type ext4 (rw)" also starts with "/",
			// but its rest holds " type ", so it goes to the branch below.
			if (line.startsWith("/") && (rest.startsWith("/dev") || (rest.indexOf(" type ") == -1 && rest.indexOf(" (") == -1))) {
				point = line.substring(0, on).trim();
			}
			else {
				int end = rest.indexOf(" type ");
				int paren = rest.indexOf(" (");
				if (end != -1) {
					point = rest.substring(0, end);
					// The type is the first word after " type ": "ext4" from "/ type ext4 (rw)".
					StringTokenizer t = new StringTokenizer(rest.substring(end + 6));
					type = (t.hasMoreTokens() ? t.nextToken() : "");
				}
				else if (paren != -1) {
					point = rest.substring(0, paren);
					// With no " type ", the type is the first item in the parentheses: "apfs" from
					// "/ (apfs, local)".
					StringTokenizer t = new StringTokenizer(rest.substring(paren + 2), ",)");
					type = (t.hasMoreTokens() ? t.nextToken().trim() : "");
				}
				else {
					// Neither marker is present: all of the rest is the mount point, and the type
					// is "".
					point = rest.trim();
				}
			}
			mounts.addElement(new String[] { point, type });
		}
		String[][] result = new String[mounts.size()][];
		mounts.copyInto(result);
		return result;
	}

	/**
	 * Returns the type of the file system that holds the directory, such as ext4.
	 */
	public String getPartitionFormat(String dir) throws ServiceException {
		// The type is "" when the mount line gave none.
		return getMount(dir)[1];
	}

	/**
	 * Returns the mount points of the mounted file systems.
	 */
	public String[] getPartitionNames() throws ServiceException {
		String[][] mounts = getMounts();
		String[] names = new String[mounts.length];
		for (int i = 0; i < mounts.length; i++) {
			names[i] = mounts[i][0];
		}
		return names;
	}

	public String getPlatformId() throws ServiceException {
		return UnixPlatform.getPlatformId();
	}

	public int getSystemCompatibility() {
		return UnixPlatform.getSystemCompatibility();
	}

	public void removeSymbolicLink(String path) throws ServiceException {
		GenericUnixCommands.removeSymbolicLink(path);
	}

	/**
	 * Sets the rights of owner, group and others with chmod.
	 */
	public void setFileAttributes(String file, FileAttributes attributes) throws ServiceException {
		// Every right not set in attributes is cleared, since the mode is built from zero.
		// Integer.toOctalString(0644) gives "644", and a mode of 0 gives "0".
		int mode = 0;
		for (int i = 0; i < MODE_BITS.length; i += 2) {
			if (attributes.getAttributeState(MODE_BITS[i])) {
				mode |= MODE_BITS[i + 1];
			}
		}
		execute("chmod", new String[] { Integer.toOctalString(mode), existingPath(file) });
	}

	public void setFileOwner(String filePath, String fileOwner) throws ServiceException {
		getHelper().invokeMethod("setFileOwner", new String[] { existingPath(filePath), fileOwner });
	}

	public void setFileOwnerGroup(String filePath, String fileOwnerGroup) throws ServiceException {
		getHelper().invokeMethod("setFileOwnerGroup", new String[] { existingPath(filePath), fileOwnerGroup });
	}

	/**
	 * Sets the modification and access times with touch; Unix file systems keep no creation
	 * time, so that is left out. A time of 0 or less is left as it is.
	 */
	public void setFileTimes(String file, long creation, long modification, long access) throws ServiceException {
		// The modification time goes through the inherited setFileModified, and the access time
		// through touch. The creation time is not used.
		if (modification > 0) {
			setFileModified(file, modification);
		}
		if (access > 0) {
			// -a changes the access time only. The "@" form takes whole seconds, so milliseconds
			// are divided by 1000 and truncated: 1500 gives "@1".
			execute("touch", new String[] { "-a", "-d", "@" + (access / 1000), existingPath(file) });
		}
	}
}
