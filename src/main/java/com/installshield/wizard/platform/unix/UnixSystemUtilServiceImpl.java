package com.installshield.wizard.platform.unix;

import com.installshield.boot.CoreFileUtils;
import com.installshield.wizard.platform.common.environment.BourneShellManager;
import com.installshield.wizard.platform.common.environment.CShellManager;
import com.installshield.wizard.platform.common.environment.ScriptEnvironmentVariableManager;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.PureJavaSystemUtilServiceImpl;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The system utility service implementor of Unix systems. Environment variables are kept in the
 * shell start-up files, in a section of their own that the Bourne shell and C shell managers
 * write: at the user level in the user's files, at the system level in those of all users.
 * <p>
 * The files are the implementor's properties "sh.user.file", "csh.user.file", "sh.system.file"
 * and "csh.system.file"; by default ~/.profile, ~/.cshrc, /etc/profile and /etc/csh.login. An
 * empty value leaves that shell out. A change goes to each file of the level that exists; if
 * none does, the sh file is created for it.
 */
public class UnixSystemUtilServiceImpl extends PureJavaSystemUtilServiceImpl {

	public void appendEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
		// Create is set, so a change can make the sh file when no start-up file of the level
		// exists yet.
		ScriptEnvironmentVariableManager[] managers = getManagers(level, true);
		for (int i = 0; i < managers.length; i++) {
			managers[i].appendVariable(name, value, delimiter);
		}
		// Files are written only after every manager has made the change. An IOException stops at
		// that file, and the files after it are not written.
		persist(managers);
	}

	public void deleteEnvironmentVariable(String name) throws ServiceException {
		// The form without a level works on the user level, like setEnvironmentVariable with two
		// arguments.
		deleteEnvironmentVariable(name, SystemUtilService.USER_LEVEL_ENVIRONMENT_VARIABLE);
	}

	/**
	 * Removes the variable from the start-up files' section; what the files set outside it stays.
	 */
	public void deleteEnvironmentVariable(String name, int level) throws ServiceException {
		// Without create, deleting from a level that has no start-up files changes nothing and
		// creates no file.
		ScriptEnvironmentVariableManager[] managers = getManagers(level, false);
		for (int i = 0; i < managers.length; i++) {
			managers[i].deleteVariable(name);
		}
		persist(managers);
	}

	/**
	 * Returns the variable's value in the environment of this program.
	 */
	public String getEnvironmentVariable(String name) throws ServiceException {
		// Reads this process's environment, so a change written to the start-up files shows only
		// in shells started later.
		return System.getenv(name);
	}

	/**
	 * An unset property gives the default file. A blank one gives null, which leaves that shell
	 * out. Any other value is trimmed and resolved, so $name(...) expressions in it are expanded.
	 */
	private String getFile(String key, String defaultFile) {
		String file = getProperties().getProperty(key);
		if (file == null) {
			return defaultFile;
		}
		return (file.trim().length() > 0 ? getServices().resolveString(file.trim()) : null);
	}

	/**
	 * Returns the managers of the start-up files of the level, loaded. Unless create is set, only
	 * files that exist are managed; with it, the sh file is created when none exists.
	 */
	private ScriptEnvironmentVariableManager[] getManagers(int level, boolean create) throws ServiceException {
		String home = System.getProperty("user.home");
		String sh;
		String csh;
		if (level == SystemUtilService.SYSTEM_LEVEL_ENVIRONMENT_VARIABLE) {
			sh = getFile("sh.system.file", "/etc/profile");
			csh = getFile("csh.system.file", "/etc/csh.login");
		}
		else if (level == SystemUtilService.USER_LEVEL_ENVIRONMENT_VARIABLE) {
			sh = getFile("sh.user.file", CoreFileUtils.createFileName(home, ".profile"));
			csh = getFile("csh.user.file", CoreFileUtils.createFileName(home, ".cshrc"));
		}
		else {
			// Error 399 for any level other than the system and user ones.
			throw new ServiceException(399, "unknown environment variable level " + level);
		}

		Vector managers = new Vector();
		// isFile skips a missing file, and also a directory of that name.
		if (sh != null && new File(sh).isFile()) {
			managers.addElement(new BourneShellManager(sh));
		}
		if (csh != null && new File(csh).isFile()) {
			managers.addElement(new CShellManager(csh));
		}
		try {
			// Only when neither file exists and sh is not left out. If sh is blank and the csh
			// file is missing, there is no manager and the change is written nowhere.
			if (managers.size() == 0 && create && sh != null) {
				// getAbsoluteFile gives a relative name a parent folder; without it getParentFile
				// would return null.
				CoreFileUtils.createDirs(new File(sh).getAbsoluteFile().getParentFile());
				// Opened for appending, so a file that appeared in the meantime is not emptied.
				new FileOutputStream(sh, true).close();
				managers.addElement(new BourneShellManager(sh));
			}
			ScriptEnvironmentVariableManager[] result = new ScriptEnvironmentVariableManager[managers.size()];
			managers.copyInto(result);
			for (int i = 0; i < result.length; i++) {
				// Every file is loaded before any change, so the managers work on the current
				// content.
				result[i].initialize();
			}
			return result;
		}
		catch (IOException e) {
			throw new ServiceException(315, "cannot read the shell start-up files: " + e.getMessage());
		}
	}

	protected String getPlatformIdImpl() {
		return UnixPlatform.getPlatformId();
	}

	/**
	 * Returns the variable's value as the first start-up file keeps it, unexpanded, or null if
	 * the files do not set it.
	 */
	public String getRawEnvironmentVariable(String name, int level) throws ServiceException {
		ScriptEnvironmentVariableManager[] managers = getManagers(level, false);
		// The sh manager is added first, so when both files exist the value comes from the sh
		// file.
		return (managers.length > 0 ? managers[0].getVariable(name) : null);
	}

	public int getSystemCompatibility() {
		return UnixPlatform.getSystemCompatibility();
	}

	private static void persist(ScriptEnvironmentVariableManager[] managers) throws ServiceException {
		try {
			for (int i = 0; i < managers.length; i++) {
				managers[i].makeUpdatePersistent();
			}
		}
		catch (IOException e) {
			throw new ServiceException(315, "cannot write the shell start-up files: " + e.getMessage());
		}
	}

	public void prependEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
		ScriptEnvironmentVariableManager[] managers = getManagers(level, true);
		for (int i = 0; i < managers.length; i++) {
			managers[i].prependVariable(name, value, delimiter);
		}
		persist(managers);
	}

	public void setEnvironmentVariable(String name, String value) throws ServiceException {
		setEnvironmentVariable(name, value, SystemUtilService.USER_LEVEL_ENVIRONMENT_VARIABLE);
	}

	public void setEnvironmentVariable(String name, String value, int level) throws ServiceException {
		ScriptEnvironmentVariableManager[] managers = getManagers(level, true);
		for (int i = 0; i < managers.length; i++) {
			managers[i].setVariable(name, value);
		}
		persist(managers);
	}

	public void unAppendEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
		// Without create, like deleteEnvironmentVariable.
		ScriptEnvironmentVariableManager[] managers = getManagers(level, false);
		for (int i = 0; i < managers.length; i++) {
			managers[i].unAppendVariable(name, value, delimiter);
		}
		persist(managers);
	}

	public void unPrependEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
		ScriptEnvironmentVariableManager[] managers = getManagers(level, false);
		for (int i = 0; i < managers.length; i++) {
			managers[i].unPrependVariable(name, value, delimiter);
		}
		persist(managers);
	}
}
