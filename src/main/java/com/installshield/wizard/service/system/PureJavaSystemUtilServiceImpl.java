package com.installshield.wizard.service.system;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.FileUtils;
import com.installshield.util.LockedFilesHandler;
import com.installshield.util.ProcessExec;
import com.installshield.util.ProcessExecException;
import com.installshield.util.process.ExecuteProcessSupport;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Pure Java implementation of the system utilities service. The environment-variable and
 * startup-command operations all throw ServiceException(305) unconditionally. Working operations
 * are file deletion on exit, process execution, OS properties and the reboot and logout flags. All
 * state is static, so every instance shares one deletion list and one set of flags.
 */
public class PureJavaSystemUtilServiceImpl extends AbstractServiceImplementor implements SystemUtilServiceImplementor, LockedFilesHandler
{
	/**
	The list of files to delete after the system exits.
	*/
	private static Hashtable filesToDeleteOnExit = new Hashtable();

	/**
	The list of directories to recursively delete after the system exits.
	*/
	private static Hashtable directoriesToRecursivelyDeleteOnExit= new Hashtable();
	
	/**
	 * These flags are only stored and reported. Nothing in this class reboots or logs out. Being
	 * static, a value set through one instance is seen by all.
	 */
	private static boolean rebootRequired = false;
	private static boolean logoutRequired = false;
	private static boolean rebootOnExit = false;


	/**
	Add a system startup command.
	*/
	public void addSystemStartupCommand(String s) throws ServiceException
	{
		// Not supported here. Every environment and startup-command operation throws with the same
		// code.
		throw new ServiceException(305);
	}

	/**
	Append a system environment variable.
	*/
	public void appendEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException
	{
		throw new ServiceException(305);
	}

	/**
	Cleanup: the services end, so the files and directories registered for deletion are deleted.
	*/
	public void cleanup() throws ServiceException
	{
		deleteFilesAfterExit();
	}

	/**
	Create a ProcessExec.
	*/
	private ProcessExec createProcessExec( ExecuteProcessSupport exec )
	{
		ProcessExec pe = new ProcessExec( exec.getCommand(), exec.getArguments(), exec.getStdOutDestination(), exec.getStdErrDestination() );
		pe.setProcessOutputHandler( exec.getProcessOutputHandler() );
		
		return pe;
	}
	
	/**
	Delete a directory.

	@param directory The name of the directory.
	@param deleteFiles If true, delete all subfiles.
	*/
	private boolean deleteDirectory( String directory, boolean deleteFiles )
	{
		boolean deleted = true;

		directory = CoreFileUtils.normalizeFileName( directory );
		File dir = new File( directory );

		if ( dir.exists() )
		{
			// A directory with no parent, such as a filesystem root, is never deleted and reports
			// false.
			if ( dir.getParent() != null )
			{
				if ( deleteFiles )
				{
					String[] files = dir.list();
					for ( int i = 0; files != null && i < files.length; i++ )
					{
						File file = new File( dir, files[i] );
						if ( file.isFile() || Files.isSymbolicLink( file.toPath() ) )
							deleteFile( file.getAbsolutePath() );
						else if (file.isDirectory() )
							deleteDirectory( file.getAbsolutePath(), true );
					}
				}

				// The contents must be removed first, because File.delete fails on a directory
				// that is not empty. A failure deeper down shows up here as false.
				File toDelete = new File( directory );
			
				deleted = toDelete.delete();
			}
			else
				deleted = false;
		}
		else
		{
			// A directory that does not exist counts as deleted, so callers drop it from their
			// pending lists.
			deleted = true;
		}

		return deleted;
	}

	/**
	 * Add a directory to the list of directories to be deleted when the system exits.
	 * 
	 * @param directory The name of the directory to delete.
	 * @param recursive If true, the directory's contents are recursively deleted.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void deleteDirectoryOnExit(java.lang.String directory, boolean recursive) throws com.installshield.wizard.service.ServiceException
	{
		// A non-recursive directory is stored in the file table, not the directory table.
		// deleteFilesAfterExit later tells it apart with isDirectory() and removes it only if it
		// is already empty.
		if (recursive)
			directoriesToRecursivelyDeleteOnExit.put( directory, "" );
		else
			filesToDeleteOnExit.put( directory, "" );
	}

	/**
	Delete a system environment variable.
	*/
	public void deleteEnvironmentVariable(String name) throws ServiceException
	{
		throw new ServiceException(305);
	}

	/**
	Delete a system environment variable.
	*/
	public void deleteEnvironmentVariable(String name, int level) throws ServiceException
	{
		throw new ServiceException(305);
	}

	/**
	Delete a file.

	@param file The file to delete.
	@return True, if the file was deleted.
	*/
	private boolean deleteFile( String file )
	{
		boolean deleted = true;

		File f = new File( file );
		if ( f.exists() )
			deleted = f.delete();

		return deleted;
	}

	/**
	 * Add a file to the list of files to be deleted when the system exits.
	 * 
	 * @param file The name of the file to delete.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void deleteFileOnExit(java.lang.String file) throws com.installshield.wizard.service.ServiceException
	{
		filesToDeleteOnExit.put( file, "" );
	}

	/**
	Delete files marked for deletion.
	*/
	protected void deleteFilesAfterExit()
	{
		Vector directoriesToDelete = new Vector();
		Enumeration enumeration = null;

		enumeration = filesToDeleteOnExit();
		while (enumeration.hasMoreElements())
		{
			String file = (String) enumeration.nextElement();

			File f = new File( CoreFileUtils.normalizeFileName( file ) );

			if (f.exists())
			{
				if (f.isFile())
				{
					// Only a successful delete removes the entry. A locked file stays listed, so a
					// later call to deleteFilesAfterExit tries it again.
					boolean deleted = f.delete();
					if (deleted)
						removeFileToDeleteOnExit(file);
				}
				else if (f.isDirectory())
					directoriesToDelete.addElement(file);
			}
			else
				removeFileToDeleteOnExit(file);
		}

		// Recursive directories are retried in repeated passes for as long as the previous pass
		// deleted at least one of them. A delete that failed may succeed once another listed tree
		// is gone. The loop ends after a pass with no successful delete.
		boolean loop = true;
		while (loop)
		{
			loop = false;
			Enumeration enum2 = directoriesToRecursivelyDeleteOnExit();
			while (enum2.hasMoreElements())
			{
				String dir = (String) enum2.nextElement();

				String parentDir = CoreFileUtils.getParent(dir);
				// An entry with no parent path is dropped from the list without being deleted, so
				// a whole root is never removed recursively.
				if (parentDir != null && parentDir.trim().length() > 0)
				{
					// A directory that cannot be deleted stays listed for a later attempt.
					boolean deleted = deleteDirectory(dir, true);

					if (deleted)
					{
						removeDirectoryToRecursivelyDeleteOnExit(dir);
						loop = true;
					}
				}
				else
					removeDirectoryToRecursivelyDeleteOnExit(dir);
			}
		}

		// Plain (non-recursive) directories are handled last, after the files above, so that files
		// inside them are already gone. After each successful delete the scan restarts from index
		// 0, because removeElementAt shifts the later elements down. The loop ends when a full
		// scan deletes nothing. A directory that is still not empty stays in filesToDeleteOnExit.
		loop = true;
		while (loop)
		{
			loop = false;

			for ( int i = 0; !loop && (i < directoriesToDelete.size()); i++ )
			{
				String dir = (String) directoriesToDelete.elementAt(i);

				boolean deleted = deleteDirectory( dir, false );
				if (deleted)
				{
					directoriesToDelete.removeElementAt(i);
					removeFileToDeleteOnExit( dir );
					loop = true;
				}
			}
		}
	}

	/**
	Handle files that could not be deleted.

	@param files The array of locked files.
	*/
	public void deleteLockedFiles( String[] files )
	{
		// Locked files join the shared pending set, and the whole set, including earlier requests,
		// is processed at once. A warning is printed for every listed entry that still exists.
		// Those entries stay listed.
		for ( int i = 0; i < files.length; i++ )
			filesToDeleteOnExit.put( files[i], "" );

		deleteFilesAfterExit();

		Enumeration enumeration = filesToDeleteOnExit();
		while ( enumeration.hasMoreElements() )
		{
			String f = (String) enumeration.nextElement();
			if (new File( f ).exists() )
				System.err.println( "WARNING: could not delete locked file " + f);
		}
	}

	/**
	 * Get a list of the directories to be recursively deleted when the system exits
	 * as an enumeration of strings.
	 * 
	 * @return A list of filenames as an Enumeration of Strings.
	 */
	protected final Enumeration directoriesToRecursivelyDeleteOnExit()
	{
		if (directoriesToRecursivelyDeleteOnExit != null)
			return directoriesToRecursivelyDeleteOnExit.keys();
		else
			return new Vector().elements();
	}

	/**
	Execute a java-level process.

	@param exec The ExecuteProcessSupport.
	@param properties The properties.
	*/
	public void executeProcess( ExecuteProcessSupport exec, Properties properties ) throws ServiceException
	{
		try
		{
			ProcessExec pexec = createProcessExec( exec );
			// The started flag is set before execution. If ProcessExecException is thrown, only
			// the error flag is added: the finished flag, return code and created directories are
			// never recorded.
			exec.setProcessStarted();
			pexec.executeProcess();
			exec.setProcessFinished();
			exec.setProcessReturnCode( pexec.getExitCode() );
			exec.addCreatedFilesOrDirectories( pexec.getCreatedDirectories() );
		}
		catch( ProcessExecException procEx )
		{
			exec.setProcessError();
			throw new ServiceException( procEx );
		}
	}

	/**
	 * Get a list of the files to be deleted when the system exits as an enumeration of strings.
	 * 
	 * @return A list of filenames as an Enumeration of Strings.
	 */
	protected final Enumeration filesToDeleteOnExit()
	{
		// The table is created at class load and never set to null in this class, so the empty
		// enumeration only guards subclasses.
		if (filesToDeleteOnExit != null)
			return filesToDeleteOnExit.keys();
		else
			return new Vector().elements();
	}

	/**
	Get a system environment variable.
	*/
	public String getEnvironmentVariable(String name) throws ServiceException
	{
		throw new ServiceException(305);
	}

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
	public Properties getOSProperties() throws ServiceException
	{
		Properties p = new Properties();

		String value = System.getProperty( "os.name" );
		if (value != null)
			p.put( "os.name", value );
		value = System.getProperty( "os.vendor" );
		if (value != null)
			p.put( "os.vendor", value );
		value = System.getProperty( "os.version" );
		if (value != null)
			p.put( "os.version", value );
		value = System.getProperty( "os.arch" );
		if (value != null)
			p.put( "os.arch", value );

		return p;
	}

	/**
	 * Get the service pack level of the operating system.
	 *
	 * @return The service pack level of the OS.
	 */
	public String getOSServiceLevel() throws ServiceException
	{
		throw new ServiceException(305);
	}

	/**
	 * Get the platform ID of the system.
	 * 
	 * @return The platform ID.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public final java.lang.String getPlatformId() throws com.installshield.wizard.service.ServiceException
	{
		return getPlatformIdImpl();
	}

	/**
	Get the raw value of a system environment variable.
	*/
	public String getRawEnvironmentVariable(String name, int level) throws ServiceException
	{
		throw new ServiceException(305);
	}

	/**
	 * Get the platform ID of the system implementation.
	 */
	protected java.lang.String getPlatformIdImpl()
	{
		// The base platform ID is empty. getPlatformId is final, so subclasses supply their ID by
		// overriding this method.
		return "";
	}
	
	/**
	 * Get the reboot on exit state.
	 * 
	 * @return the reboot on exit state
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public boolean getRebootOnExit() throws ServiceException
	{
		return rebootOnExit;
	}

	/**
	 * Returns the system compatibility (SUPPORTED_SYSTEM, UNKNOWN_SYSTEM, UNSUPPORTED_SYSTEM)
	 *
	 * @return int the system compatibility.
	 */
	public int getSystemCompatibility()
	{
		// A fixed compatibility value, whatever the host system.
		return  1;
	}

	/**
	 * Determine whether or not a logout is required.
	 * 
	 * @return true, if a logout is required; false otherwise.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public boolean isLogoutRequired() throws ServiceException
	{
		return logoutRequired;
	}

	/**
	 * Determine whether or not a reboot is required.
	 * 
	 * @return true, if a reboot is required; false otherwise.
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public boolean isRebootRequired() throws ServiceException
	{
		return rebootRequired;
	}

	/**
	Prepend a system environment variable.
	*/
	public void prependEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException
	{
		throw new ServiceException(305);
	}

	/**
	Register ourselves as the locked file handler.
	*/
	public void registerLockedFilesHandler() throws ServiceException
	{
		// Installs this instance as the handler in FileUtils, unless a handler was set before it
		// (FileUtils keeps the first).
		FileUtils.setLockedFilesHandler( this );
	}
	
	/**
	Remove a directory that has been marked for deletion after the system exits.

	@param directory The directory to be removed.
	*/
	protected final void removeDirectoryToRecursivelyDeleteOnExit( String directory )
	{
		if ( directoriesToRecursivelyDeleteOnExit != null )
			directoriesToRecursivelyDeleteOnExit.remove( directory );
	}

	/**
	Remove a file that has been marked for deletion after the system exits.

	@param file The file to be removed.
	*/
	protected final void removeFileToDeleteOnExit( String file )
	{
		if (filesToDeleteOnExit != null)
			filesToDeleteOnExit.remove( file );
	}

	/**
	Remove a system startup command.
	*/
	public void removeSystemStartupCommand(String command) throws ServiceException
	{
		throw new ServiceException(305);
	}

	/**
	Set a system environment variable.
	*/
	public void setEnvironmentVariable(String name, String value) throws ServiceException
	{
		throw new ServiceException(305);
	}

	/**
	Set a system environment variable.
	*/
	public void setEnvironmentVariable(String name, String value, int level) throws ServiceException
	{
		throw new ServiceException(305);
	}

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
	public void setLogoutRequired(boolean logoutRequired) throws ServiceException
	{
		PureJavaSystemUtilServiceImpl.logoutRequired = logoutRequired;
	}

	/**
	 * Sets whether or not the system should reboot on exit.
	 * 
	 * @param rebootOnExit the new reboot on exit state
	 * @exception ServiceException If an error occurs while processing the request.
	 */
	public void setRebootOnExit(boolean rebootOnExit) throws ServiceException
	{
		PureJavaSystemUtilServiceImpl.rebootOnExit = rebootOnExit;
	}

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
	public void setRebootRequired(boolean rebootRequired) throws ServiceException
	{
		PureJavaSystemUtilServiceImpl.rebootRequired = rebootRequired;
	}

	/**
	Get a list of system startup commands.
	*/
	public Enumeration systemStartupCommands() throws ServiceException
	{
		throw new ServiceException(305);
	}

	/**
	Unappend from a system environment variable.
	*/
	public void unAppendEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException
	{
		throw new ServiceException(305);
	}

	/**
	Unprepend from a system environment variable.
	*/
	public void unPrependEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException
	{
		throw new ServiceException(305);
	}
}
