package com.installshield.wizard.platform.common.desktop.open;

import com.installshield.boot.CoreFileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Base of the managers of the menus of the open (freedesktop style) Unix desktops. A menu
 * folder is a directory under the desktop's menu root, described by a folder file; a program
 * shortcut is a file in it. The subclass knows the root and the format of the files.
 * <p>
 * The folder context chooses the menu: SYSTEM_CONTEXT (4) the menu of all users, USER_CONTEXT
 * (8) that of the current user; an empty context is the user's. Names, paths and arguments may
 * hold $name(...) expressions, which the wizard services resolve.
 */
public abstract class AbstractOpenDesktopManager {

	public static final int SYSTEM_CONTEXT = 4;
	public static final int USER_CONTEXT = 8;

	/**
	 * The name of the file that describes a menu folder.
	 */
	public static final String FOLDER_FILE = ".directory";

	private WizardServices services;
	private boolean showTerminal = false;

	public AbstractOpenDesktopManager(WizardServices services) {
		this.services = services;
	}

	/**
	 * Returns the lines of the folder file of the menu folder.
	 */
	abstract String[] createDotDirectoryFileProps(String directory, String icon);

	/**
	 * Creates the menu folder (with its parents) under the menu root of the context, and writes
	 * its folder file.
	 *
	 * @return the folder's directory
	 */
	public String createFolder(String folderContext, String folder, String icon) throws ServiceException {
		// A null folder resolves to "", which makes the menu root itself the folder.
		File dir = new File(getDesktopRoot(folderContext), resolve(folder));
		try {
			// Creates the missing parent folders as well.
			CoreFileUtils.createDirs(dir);
			writeLines(new File(dir, FOLDER_FILE), createDotDirectoryFileProps(dir.getPath(), resolve(icon)));
		}
		catch (IOException e) {
			// Every failure to write is reported as ServiceException 315.
			throw new ServiceException(315, "cannot create menu folder " + dir + ": " + e.getMessage());
		}
		return dir.getPath();
	}

	/**
	 * Returns the lines of a program shortcut.
	 */
	abstract String[] createProgramShortCutProps(String program, String args, String icon, String name, String workingdir);

	/**
	 * Writes a shortcut to the program in the menu folder, which is created if it does not exist.
	 *
	 * @return the shortcut's file
	 */
	public String createProgramShortcut(String folderContext, String folder, String name, String program, String args, String icon, String workingDir) throws ServiceException {
		File dir = new File(getDesktopRoot(folderContext), resolve(folder));
		// A folder counts as existing only if it has its folder file, so a directory without one
		// gets it written.
		if (!new File(dir, FOLDER_FILE).exists()) {
			createFolder(folderContext, folder, icon);
		}
		// A shortcut of the same name is overwritten.
		File shortcut = new File(dir, resolve(name) + getFileExtension());
		try {
			writeLines(shortcut, createProgramShortCutProps(resolve(program), resolve(args), resolve(icon), resolve(name), resolve(workingDir)));
		}
		catch (IOException e) {
			throw new ServiceException(315, "cannot write shortcut " + shortcut + ": " + e.getMessage());
		}
		return shortcut.getPath();
	}

	/**
	 * Returns the menu root of the folder context.
	 */
	abstract File getDesktopRoot(String directory) throws ServiceException;

	/**
	 * Returns the extension of the shortcut files, with its dot.
	 */
	abstract String getFileExtension();

	/**
	 * Returns the name of the desktop.
	 */
	public abstract String getID();

	/**
	 * Returns 1 if the shortcuts run their programs in a terminal, otherwise 0.
	 */
	public int getShowTerminal() {
		return (showTerminal ? 1 : 0);
	}

	/**
	 * Returns SYSTEM_CONTEXT or USER_CONTEXT for a folder context given as its number; an empty
	 * one is the user's.
	 *
	 * @exception ServiceException if the context is neither
	 */
	public int resolveFolderContext(String folderContext) throws ServiceException {
		// A null or blank context means the current user's menu.
		if (folderContext == null || folderContext.trim().length() == 0) {
			return USER_CONTEXT;
		}
		try {
			// Only "4" and "8", with surrounding spaces allowed, are accepted; any other number or
			// text ends in the exception.
			int context = Integer.parseInt(folderContext.trim());
			if (context == SYSTEM_CONTEXT || context == USER_CONTEXT) {
				return context;
			}
		}
		catch (NumberFormatException e) {
		}
		throw new ServiceException(315, "unknown folder context: " + folderContext);
	}

	private String resolve(String text) {
		if (text == null) {
			return "";
		}
		// Without services, $name(...) expressions are left as they are.
		return (services != null ? services.resolveString(text) : text);
	}

	public void setShowTerminal(boolean showTerminal) {
		this.showTerminal = showTerminal;
	}

	private static void writeLines(File file, String[] lines) throws IOException {
		// Always written as UTF-8 with "\n" line ends, whatever the platform's defaults; the file
		// is closed even when a write fails.
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			for (int i = 0; i < lines.length; i++) {
				out.write(lines[i]);
				out.write("\n");
			}
		}
		finally {
			out.close();
		}
	}
}
