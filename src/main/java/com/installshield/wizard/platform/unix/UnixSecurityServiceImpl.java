package com.installshield.wizard.platform.unix;

import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.util.ProcessExecException;
import com.installshield.wizard.platform.common.util.GenericUnixCommands;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.GroupSpecification;
import com.installshield.wizard.service.security.PureJavaSecurityServiceImpl;
import com.installshield.wizard.service.security.UserSpecification;

/**
 * The security service implementor of Unix systems: users and groups are created and deleted
 * with the system's commands (GenericUnixCommands), and the administrator is root.
 */
public class UnixSecurityServiceImpl extends PureJavaSecurityServiceImpl {

	public void createGroup(GroupSpecification group) throws ServiceException {
		GenericUnixCommands.createGroup(group);
	}

	public void createUser(UserSpecification user) throws ServiceException {
		GenericUnixCommands.createUser(user);
	}

	public void deleteGroup(String groupName) throws ServiceException {
		GenericUnixCommands.deleteGroup(groupName);
	}

	/**
	 * Deletes the user with the user's home directory.
	 */
	public void deleteUser(String userName) throws ServiceException {
		GenericUnixCommands.deleteUser(userName);
	}

	public int getSystemCompatibility() {
		return UnixPlatform.getSystemCompatibility();
	}

	/**
	 * Tells whether the current user is root (user ID 0).
	 */
	public boolean isCurrentUserAdmin() throws ServiceException {
		CommandResult result;
		try {
			// id -u prints the effective user ID, so a process run as root through sudo also
			// counts as the administrator.
			result = CommandUtils.executeCommand("id", new String[] { "-u" });
		}
		catch (ProcessExecException e) {
			throw new ServiceException(315, "cannot run id: " + e.getMessage());
		}
		if (result.getExitCode() != 0) {
			// A failing id is an error rather than a "no", so callers cannot mistake it for a user
			// who is not root.
			throw new ServiceException(315, result.getStderr());
		}
		// Trimmed because the output ends with a line break. Only the exact text "0" counts as
		// root.
		return result.getStdout().trim().equals("0");
	}
}
