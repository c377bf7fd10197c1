package com.installshield.wizard.service.system;

import com.installshield.util.process.ExecuteProcessSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceImplementor;

import java.util.Enumeration;
import java.util.Properties;

/**
 * The interface for the default implementation of
 * the system utilities service.
 */

public interface SystemUtilServiceImplementor 
	extends ServiceImplementor
{
	/**
	 * Add a system startup command.
	 * 
	 * @param command The command to execute on system startup.
	 */
	public void addSystemStartupCommand ( String command ) 
		throws ServiceException;

	/**
	 * Append `value` to an environment variable.
	 * 
	 * @param name The name of the variable.
	 * @param value The value to append.
	 * @param delimiter The delimiter that separates the value from what's already in the variable.
	 * @param level The level of the variable.
	 */
	public void appendEnvironmentVariable ( 
		String name, String value, String delimiter, int level
		) throws ServiceException;

	/**
	 * Add a directory to the list of directories to be deleted when the system exits.
	 * 
	 * @param directory The name of the directory to delete.
	 * @param recursive If true, the directory's contents are recursively deleted.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void deleteDirectoryOnExit(java.lang.String directory, boolean recursive) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Delete an environment variable.
	 * 
	 * @param name The name of the variable to delete.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void deleteEnvironmentVariable ( String name ) 
		throws ServiceException;

	/**
	 * Delete an environment variable.
	 * 
	 * @param name The name of the variable to delete.
	 * @param level The level of the variable to delete.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void deleteEnvironmentVariable ( 
		String name, int level 
		) throws ServiceException;

	/**
	 * Add a file to the list of files to be deleted when the system exits.
	 * 
	 * @param file The name of the file to delete.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void deleteFileOnExit(java.lang.String file) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Executes the process represented by the ExecuteProcessSupport data.
	 * 
	 * @param exec The information about the process to execute.
	 * @param properties The properties used while executing the process.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void executeProcess( ExecuteProcessSupport exec, Properties properties ) throws ServiceException;

	/**
	 * Get an environment variable.
	 * 
	 * @param name The name of the variable to retrieve.
	 * @return The value of the variable.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public String getEnvironmentVariable ( String name ) 
		throws ServiceException;

	/**
	 * Returns the OS-specific properties.
	 * These are:
	 *  os.name
	 *  os.vendor
	 *  os.version
	 *  os.arch
	 *
	 * @return Properties The Properties object containing the list of properties in java.util.Properties format.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public Properties getOSProperties() throws ServiceException;

	/**
	 * Get the service pack level of the operating system.
	 *
	 * @return The service pack level of the OS.
	 */
	public String getOSServiceLevel() throws ServiceException;

	/**
	 * Get the platform ID of the system.
	 * 
	 * @return The platform ID.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public String getPlatformId() throws ServiceException;

	/**
	 * Get the raw value of an environment variable.
	 * 
	 * @param name The name of the variable to retrieve.
	 * @param level The level of the variable to retrieve.
	 * @return The value of the variable, without any token replacement.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public String getRawEnvironmentVariable ( String name, int level ) 
		throws ServiceException;

	/**
	 * Get the reboot on exit state.
	 * 
	 * @return the reboot on exit state
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public boolean getRebootOnExit() throws ServiceException;

	/**
	 * Determine whether or not a logout is required.
	 * 
	 * @return true, if a logout is required; false otherwise.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public boolean isLogoutRequired () throws ServiceException;

	/**
	 * Determine whether or not a reboot is required.
	 * 
	 * @return true, if a reboot is required; false otherwise.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public boolean isRebootRequired () throws ServiceException;

	/**
	 * Prepend `value` to an environment variable.
	 * 
	 * @param name The name of the variable.
	 * @param value The value to prepend.
	 * @param delimiter The delimiter that separates the value from what's already in the variable.
	 * @param level The level of the variable.
	 */
	public void prependEnvironmentVariable ( 
		String name, String value, String delimiter, int level 
		) throws ServiceException;

	/**
	 * Register this service as a locked file handler.
	 * 
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void registerLockedFilesHandler() throws ServiceException;

	/**
	 * Remove a system startup command.
	 * 
	 * @param command The command to remove from the system startup.
	 */
	public void removeSystemStartupCommand ( String command ) 
		throws ServiceException;

	/**
	 * Set an environment variable.
	 * 
	 * @param name The name of the variable to set.
	 * @param value The value of the variable.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void setEnvironmentVariable ( String name, String value ) 
		throws ServiceException;

	/**
	 * Set an environment variable.
	 * 
	 * @param name The name of the variable to set.
	 * @param value The value of the variable.
	 * @param level The level of the variable.
	 */
	public void setEnvironmentVariable ( 
		String name, String value, int level 
		) throws ServiceException;

	/**
	 * Sets the state of the logout required flag.  For example, after
	 * performing the install the user may need to logout of the system
	 * before starting the software.  Calling setLogoutRequired(true)
	 * causes the system to request that the user logout.  On some
	 * desktops this may require user confirmation of the logout.  This
	 * method only adds the request, it does not perform a logout.
	 * 
	 * @param logoutRequired the new state of the logout required flag.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void setLogoutRequired (boolean logoutRequired ) 
		throws ServiceException;

	/**
	 * Sets whether or not the system should reboot on exit.
	 * 
	 * @param rebootOnExit the new reboot on exit state
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void setRebootOnExit(boolean rebootOnExit) throws ServiceException;

	/**
	 * Sets the state of the reboot required flag.  For example, after
	 * performing the install the user may need to reboot the system
	 * before starting the software.  Calling setRebootRequired(true)
	 * causes the system to request that the user reboot.  On some
	 * desktops this may require user confirmation of the reboot.  This
	 * method only adds the request, it does not perform a reboot.
	 * 
	 * @param rebootRequired the new state of the reboot required flag.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void setRebootRequired (boolean rebootRequired ) 
		throws ServiceException;

	/**
	 * Get the list of the system startup commands.
	 * 
	 * @return The Enumeration of system startup commands.
	 */
	public Enumeration systemStartupCommands () 
		throws ServiceException;

	/**
	 * Unappend `value` from an environment variable.
	 * 
	 * @param name The name of the variable.
	 * @param value The value to remove.
	 * @param delimiter The delimiter that separates the value from what's already in the variable.
	 * @param level The level of the variable.
	 */
	public void unAppendEnvironmentVariable ( 
		String name, String value, String delimiter, int level 
		) throws ServiceException;

	/**
	 * Unprepend `value` from an environment variable.
	 * 
	 * @param name The name of the variable.
	 * @param value The value to remove.
	 * @param delimiter The delimiter that separates the value from what's already in the variable.
	 * @param level The level of the variable.
	 */
	public void unPrependEnvironmentVariable ( 
		String name, String value, String delimiter, int level 
		) throws ServiceException;
}
