package com.installshield.wizard.platform.common.util;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.CommandResult;
import com.installshield.util.CommandUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.GroupSpecification;
import com.installshield.wizard.service.security.UserSpecification;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides native wrapper methods that allow an application to execute
 * BourneShell UNIX commands.
 */
public class GenericUnixCommands {

    private final static String READ_FROM_STRING = "-c";
    private final static String BOURNE_SHELL_CMD = "sh";


    /*
     * Wraps the value in single quotes so the shell takes it literally.
     */
    private static String quote(String str) {
		// A null value becomes the text 'null'. Each embedded single quote becomes '\'' (close,
		// escaped quote, reopen), so it's turns into 'it'\''s'.
		String value = String.valueOf(str);
		StringBuffer quoted = new StringBuffer("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') {
				quoted.append("'\\''");
			} else {
				quoted.append(c);
			}
		}
		return quoted.append('\'').toString();
    }


	/**
	 * Creates a new Unix group.
	 *
	 * @param contained the group to create
	 * @exception com.installshield.wizard.service.ServiceException if the command fails.
	 */

	public static void createGroup(GroupSpecification contained) throws ServiceException {
		// A null spec does nothing rather than failing.
		if (contained == null) {
			return;
		}
		
		StringBuffer cmd = new StringBuffer();
		cmd.append("/usr/sbin/groupadd ");
		cmd.append(quote(contained.getGroupName()));
		executeBourneShellCommand(cmd.toString());
		
		// Users are changed one command at a time after the group exists. If one command fails,
		// the loop stops: the group and the users already changed stay as they are.
		UserSpecification users[] = contained.getUsers();
		if (users != null) {
			for (int i=0; i < users.length; i++) {
				cmd = new StringBuffer();
				cmd.append("/usr/sbin/usermod -a -G ").append(quote(contained.getGroupName())).append(" ");
				cmd.append(quote(users[i].getUserName()));
				executeBourneShellCommand(cmd.toString());
			}
		}
	}
	
	/**
	 * Creates a symbolic link.
	 *
	 * @param targetPath java.lang.String
	 * @param linkPath java.lang.String
	 * @param force boolean, use <code>true</code> if the new link should be created 
	 * when the link already exists.
	 * @exception com.installshield.wizard.service.ServiceException if any error is thrown from the OS.
	 */
	
	public static void createSymbolicLink(String targetPath, String linkPath, boolean force) throws ServiceException {
		/*
		 * Quote to contain possible white space and shell characters.
		 */
		String modifiedTarget = quote(targetPath);
        String modifiedLink = quote(linkPath);
		
		StringBuffer cmd;
		
		// With -f, an existing file at linkPath is replaced instead of making ln fail.
		if (force) {
			cmd = new StringBuffer("ln -s -f ").append(modifiedTarget).append(" ").append(modifiedLink);	
		} else { 
			cmd = new StringBuffer("ln -s ").append(modifiedTarget).append(" ").append(modifiedLink);	
		}
		
		executeBourneShellCommand(cmd.toString());
	}
	
	/**
	 * Creates a new user.
	 *
	 * @param contained the user to create.
	 * @exception com.installshield.wizard.service.ServiceException if the command fails.
	 */

	public static void createUser(UserSpecification contained) throws ServiceException {
		if (contained == null) {
			return;
		}

		// build up the Unix command
		StringBuffer cmd = new StringBuffer();
		cmd.append("/usr/sbin/useradd ");

		if (contained.getUserFullName() != null) {
			cmd.append(new StringBuffer("-c ").append(quote(contained.getUserFullName())).append(" ").toString());
		}

		if (contained.getHomeDirectory() != null) {
			cmd.append(new StringBuffer("-d ").append(quote(contained.getHomeDirectory())).append(" -m ").toString());
		}

		// Only a positive millisecond time adds -e. It is formatted with a two-digit year in the
		// JVM's default time zone.
		if (contained.getAccountExpirationDate() > 0) {
			// MM/DD/YY
			cmd.append("-e ");
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
			Date date = new Date(contained.getAccountExpirationDate());
			cmd.append(format.format(date));
			cmd.append(" ");
		}

		GroupSpecification groups[] = contained.getGroups();
		// Each name is quoted on its own and joined with commas, so 'a','b' reaches useradd as the
		// single argument a,b.
		if (groups != null && groups.length > 0) {
			cmd.append("-G ");

			// write out the groups separated by a comma 
			for (int i = 0; i < groups.length; i++) {
				// add a "," if this is not the first group written
				if (i > 0) {
					cmd.append(",");
				}

				cmd.append(quote(groups[i].getGroupName()));
			}

			cmd.append(" ");
		}

		if (contained.getPrimaryGroup() != null) {
			cmd.append(new StringBuffer("-g ").append(quote(String.valueOf(contained.getPrimaryGroup()))).toString());
			cmd.append(" ");
		}

		// The user name is the operand and must stay after every option.
		cmd.append(quote(contained.getUserName()));
        executeBourneShellCommand(cmd.toString());
	}


	/**
	 * Deletes a Unix group.
	 * @param contained java.lang.String
	 */
	
	public static void deleteGroup(String contained) throws ServiceException {
		if (contained != null) {
			executeBourneShellCommand(new StringBuffer("/usr/sbin/groupdel ").append(quote(contained)).toString());
		}
	}

	/**
     * Deletes a Unix user.
     *
     * @param contained java.lang.String
     */
	public static void deleteUser(String contained) throws ServiceException {	
		// Unlike deleteGroup there is no null check, so null deletes a user literally named null.
		// The -r option also removes the home directory.
		executeBourneShellCommand(new StringBuffer("/usr/sbin/userdel -r ").append(quote(contained)).toString());
	}
                                          
   
    /**
     * Executes the <code>command</code> using the sh -c (command)
     * command style.
     *
     * @param cmd java.lang.String The &lt;command&gt;.
     * @return The <code>std output</code> of the command.
     * @throws ServiceException if the command cannot be run or exits with a non-zero code.
     */

    private static String executeBourneShellCommand(String cmd) throws ServiceException {
		String args[] = new String[2];
		args[0] = READ_FROM_STRING;
		args[1] = cmd;
	
		//run the command
		CommandResult result;
		try {
			result = CommandUtils.executeCommand( BOURNE_SHELL_CMD, args );
		} catch (Exception e) {
			throw new ServiceException(e);
		}
		int exitCode = result.getExitCode();
	
		// fail on a non-zero exit code
		if (exitCode != 0) {
			throw new ServiceException(315, result.getStderr());
		}
	
		return result.getStdout();
    }
 
	
	/**
	 * Returns a list of the mount points of this machine. This list is taken
	 * from the <i>mount</i> command.
	 * @throws ServiceException if the command fails.
	 */

	public static String getMountPoints() throws ServiceException {
		return executeBourneShellCommand("mount");
    }
   
   
	/**
	 * Returns the path of an executable found through the system's PATH.
	 *
	 * @param contained java.lang.String The executable to locate.
	 * @return The found path.
	 * @exception com.installshield.wizard.service.ServiceException if the command fails.
	 */

	public static String locateExecutable(String contained) throws ServiceException {
		// which ends its output with a line feed. Text from the last systemLF on is cut, so
		// "/usr/bin/perl\n" gives "/usr/bin/perl".
		String retVal = executeBourneShellCommand(new StringBuffer("/usr/bin/which ").append(quote(contained)).toString());

		// remove trailing new line character from path
		if(retVal.indexOf(CoreFileUtils.systemLF) != -1) {
			retVal = retVal.substring(0, retVal.lastIndexOf(CoreFileUtils.systemLF));
		}

		return retVal;
	}
	
	/**
	 * Removes a symbolic link.
	 *
	 * @param linkPath java.lang.String The path of the symbolic link to remove.
	 */
	
	public static void removeSymbolicLink(String linkPath) throws ServiceException {
		/*
		 * Quote to contain possible white space and shell characters.
		 */
		String modifiedLink = quote(linkPath);
		
		// There is no -f, so a missing link exits non-zero and throws ServiceException.
		executeBourneShellCommand(new StringBuffer("rm ").append(modifiedLink).toString()); 
	}	
}
