package com.installshield.product.actions;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.jvm.JVMService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Product action that installs the launcher for the product uninstaller.
 * 
 */
public class UninstallerLauncher extends ProductAction
{
	private String wizardArgs = "";
	private String[] additionalClassPaths = new String[0];
	private String[] systemProperties = new String[0];
	/**
	 * The default heap arguments are a macro template for the launcher and are resolved later, not
	 * plain JVM options.
	 */
	private String javaArgs =
			"%IF_EXISTS%(\"INIT_JAVA_HEAP\", \"@INIT_JAVA_HEAP@20m\") %IF_EXISTS%(\"MAX_JAVA_HEAP\", \"@MAX_JAVA_HEAP@60m\")";

	private String installedFileName = null;

	/**
	 * Constructs an empty UninstallerLauncher.
	 */
	public UninstallerLauncher()
	{
		// initialize action to be inactive until additional settings are made
		setActive( false );
	}

	/**
	 * This method is called at design-time during project building. This 
	 * method will add all the resources needed for this beans install flag to 
	 * work correctly to the project.
	 *
	 * @param support object for storing classes and other resources.
	 */
	public void build( ProductBuilderSupport support )
	{
		// the JVM id and title are placeholder values used only while building;
		// the real launcher is created at install time
		Launcher launcher = new Launcher( this );
		// These values are placeholders needed only to build the launcher; createLauncher sets the
		// real JVM id and title at install time.
		launcher.setJVMId( "foo" );
		launcher.setTitle( "bar" );

		// add each extension to the launcher
		Dictionary extendedProperties = getExtendedProperties();

		if( extendedProperties != null )
		{
			// The extended properties are copied into the launcher so that it builds the same
			// platform extras as this action.
			for( Enumeration e = extendedProperties.keys(); e.hasMoreElements(); )
			{
				Object key = e.nextElement();
				Object obj = extendedProperties.get( key );
				launcher.getExtendedProperties().put( key, obj );
			}
		}

		// build the launcher mofet
		launcher.setActive( isActive() );
		launcher.build( support );

		try
		{
			// add the classes and services needed at install time
			support.putClass( UninstallerLauncherBeanInfo.class.getName() );
			support.putClass( Launcher.class.getName() );

			support.putRequiredService( "jvmService" );
			support.putRequiredService( "systemUtilService" );
		}
		catch( Exception e )
		{
			support.logEvent( this, "err", e );
		}
	}

	/**
	 * Creates the launcher for the uninstaller archive.
	 */
	private Launcher createLauncher()
	{
		Launcher l = new Launcher( this );
		l.initialize( getServices() );

		l.setTitle( "InstallShield Wizard" );

		l.setMainClass( "run" );
		l.setMainClassArguments( getWizardArguments() );

		String jarFileName = getAbsoluteArchiveFileName();

		// One extra slot holds the uninstaller archive, which always comes last on the class path.
		String[] classPath = new String[ additionalClassPaths.length + 1 ];
		// the additional class paths come first, the uninstaller archive last
		for( int i = 0; i < additionalClassPaths.length; i++ )
		{
			classPath[ i ] = formatClassPath( additionalClassPaths[ i ] );
		}

		classPath[ classPath.length - 1 ] = formatClassPath( jarFileName );

		l.setClassPath( classPath );

		l.setJavaArguments( getJavaArguments() );

		l.setJVMId( getJVMId() );
		// uninstaller launcher purpose
		l.setLauncherPurpose( (byte) 2 );

		return l;
	}

	/**
	 * Builds the system properties for the launcher: the configured ones
	 * followed by the JVM, launcher and temp directory properties.
	 */
	private String[] createLauncherSystemProperties( LauncherExtra extra ) throws ProductException
	{
		String[] origProps = getSystemProperties();
		Vector newProps = new Vector();

		for( int i = 0; i < origProps.length; i++ )
		{
			newProps.addElement( origProps[ i ] );
		}

		// The JVM, launcher and temp directory properties are appended after the configured ones,
		// each registered as a macro on the platform extra.
		newProps.addElement( "is.jvm.file=" +
				extra.addISMPSystemPropertyMacro( "JVM_FILE", "\"@JVM_FILE@\"" ) );
		newProps.addElement( "is.jvm.temp=" +
				extra.addISMPSystemPropertyMacro( "JVM_TEMP", "\"@JVM_TEMP@\"" ) );
		newProps.addElement( "is.jvm.home=" +
				extra.addISMPSystemPropertyMacro( "JVM_HOME", "\"@JVM_HOME@\"" ) );
		newProps.addElement( "is.launcher.file=" +
				extra.addISMPSystemPropertyMacro( "LAUNCHER_FILE", "\"%LAUNCHER_FILE%()\"" ) );
		newProps.addElement( "temp.dir=" +
				extra.addISMPSystemPropertyMacro( "TEMP_DIR", "\"%TEMP_DIR%()\"" ) );

		String[] trueProps = new String[ newProps.size() ];
		newProps.copyInto( trueProps );
		return trueProps;
	}

	/**
	 * This method will format the classpath element so that it is valid for use 
	 * in the classpath. The element is always enclosed in quotes, adding only
	 * the quotes that are missing.
	 * 
	 */
	protected String formatClassPath( String classPath )
	{
		String newClassPath = classPath;
		// Each end is checked on its own. For example, a"b becomes "a"b", and a value that is
		// already quoted is left unchanged.
		if( !classPath.startsWith( "\"" ) )
			newClassPath = "\"" + newClassPath;
		if( !classPath.endsWith( "\"" ) )
			newClassPath = newClassPath + "\"";

		return newClassPath;
	}

	/**
	 * Returns the absolute path filename of the archive file. The path is 
	 * determined by using the product tree to determine the installation 
	 * location and the filename is obtained from the uninstaller archive mofet.
	 */
	protected String getAbsoluteArchiveFileName()
	{
		UninstallerArchive ua = getProductTree().getUninstallerArchive();
		String installLocation = getProductTree().getInstallLocation( ua );
		return CoreFileUtils.createFileName(installLocation, ua.getArchiveName());
	}

	/**
	 * Returns the absolute path to the uninstaller installation location. 
	 * 
	 * This method uses the product tree to retrieve the uninstaller archive 
	 * Mofet and then uses the product tree to resolve the install location path 
	 * based on the uninstaller archive Mofet. 
	 */
	protected String getAbsoluteInstallLocation()
	{
		return getProductTree().getInstallLocation( getProductTree().getUninstallerArchive() );
	}

	/**
	 * Returns the absolute path to the specified launcher file.
	 * 
	 * This method uses the product tree to figure out the absolute path to the 
	 * uninstaller archive Mofet. Then given a launcher file name, the 
	 * resulting launcher file name and path are returned.
	 */
	protected String getAbsoluteLauncherFileName(LauncherExtra extra) throws ServiceException
	{
		return CoreFileUtils.createFileName( getAbsoluteInstallLocation(), resolveString( extra.getFileName() ) );
	}

	/**
	 * Returns the list of classpaths to include in the launcher execution.
	 * These are in addition to the uninstaller archive which is always included.
	 * 
	 */
	public String[] getAdditionalClassPaths()
	{
		return additionalClassPaths;
	}

	/**
	 * Returns LauncherExtra object from within the launcher mofet. If for
	 * some reason it is not found, then null is returned.
	 */
	protected LauncherExtra getExtra( String platformId )
	{
		LauncherExtra found = null;
		Dictionary exprops = getExtendedProperties();
		if( exprops != null )
		{
			// The search stops at the first match; if several extras share a platform id, which
			// one is found depends on the order of the dictionary's keys.
			for( Enumeration e = exprops.keys(); e.hasMoreElements() && found == null; )
			{
				Object obj = exprops.get( e.nextElement() );
				if( (obj != null) && (obj instanceof LauncherExtra) )
				{
					LauncherExtra temp = (LauncherExtra)obj;
					if( platformId.equals( temp.getPlatformId() ) == true )
						found = temp;
				}
			}
		}

		return found;
	}

	/**
	 * Returns the absolute path of the launcher file that was installed.
	 * 
	 */
	public String getInstalledFileName()
	{
		return installedFileName;
	}

	/**
	 * Return the JVM ID to be used with this launcher. 
	 */
	protected String getJVMId()
	{
		return getProductTree().getUninstallerJVMResolution().getJVMId();
	}

	/**
	 * This method returns any additional arguments that are to be passed to 
	 * the Java runtime at launch, for example -hotspot or -Xms64m. If 
	 * multiple arguments exist, they should be separated by spaces.
	 */
	public String getJavaArguments()
	{
		return javaArgs;
	}

	/**
	 * Returns the number of bytes needed by the uninstaller launcher. 
	 * 
	 * If the installed launcher file already exists then no bytes are needed,
	 * otherwise the launcher's required bytes are returned.
	 */
	public RequiredBytesTable getRequiredBytes() throws ProductException
	{
		RequiredBytesTable ret = new RequiredBytesTable();

		// An existing launcher file needs no disk space, so the table is left empty.
		if( !uninstallerLauncherExists() )
		{
			try
			{
				// the launcher extra is chosen by the platform of the JVM service
				JVMService service = (JVMService)getService( "jvmService" );
				LauncherExtra extra = getExtra( service.getPlatformId() );
				// With no extra for the JVM's platform, no launcher is counted, and install also
				// does nothing.
				if( extra != null )
				{
					String absInstallLocation = getAbsoluteLauncherFileName( extra );

					Launcher l = createLauncher();
					RequiredBytesTable temp = l.getRequiredBytes( extra, absInstallLocation );
					ret.addBytes( temp );
				}
			}
			catch( ServiceException e )
			{
				throw new ProductException( e );
			}
		}

		return ret;
	}

	/**
	 * Returns the system properties to include in the launcher execution.
	 * Each element in the array is a system property in the format of
	 * "name=value".
	 * 
	 */
	public String[] getSystemProperties()
	{
		return systemProperties;
	}

	/**
	 * This method returns any additional arguments that are to be passed to 
	 * the main method in the archive during startup. If multiple arguments 
	 * exists, they should be separated by spaces.
	 */
	public String getWizardArguments()
	{
		return wizardArgs;
	}

	/**
	 * Install this mofet into the product being installed.
	 *
	 * @param support The product action support object.
	 */
	public void install( ProductActionSupport support ) throws ProductException
	{
		try
		{
			// the launcher extra is chosen by the platform of the JVM service
			JVMService service = (JVMService)getService( "jvmService" );
			LauncherExtra extra = getExtra( service.getPlatformId() );
			if( extra != null )
			{
				Launcher l = createLauncher();

				String absInstallLocation = getAbsoluteInstallLocation();
				// The installed path is recorded before installing so that uninstall and
				// uninstallerLauncherExists can find the file.
				installedFileName = getAbsoluteLauncherFileName( extra );
				l.setSystemProperties( createLauncherSystemProperties( extra ) );
				l.install( extra, installedFileName, support );
			}
		}
		catch( ProductException e )
		{
			// A ProductException is rethrown as it is, so it is not wrapped twice; all other
			// exceptions are logged and then wrapped.
			throw e;
		}
		catch( Exception e )
		{
			logEvent( this, "err", e );
			throw new ProductException( e );
		}
	}

	/**
	 * Sets the list of classpaths to include in the launcher execution, added
	 * In addition to the classpath which are always included.
	 * 
	 * @param classPaths additional classpath.
	 */
	public void setAdditionalClassPaths( String[] classPaths )
	{
		if( classPaths == null )
			classPaths = new String[ 0 ];
		additionalClassPaths = classPaths;
	}

	/**
	 * Sets the absolute path of the launcher file installed during the install
	 * method.
	 * 
	 * @param fileName name of the uninstaller launcher file.
	 */
	public void setInstalledFileName( String fileName )
	{
		installedFileName = fileName;
	}

	/** 
	 * This method is used to set any additional arguments that are to be passed 
	 * to the Java runtime at launch.
	 * 
	 * @param args java arguments.
	 */
	public void setJavaArguments( String args )
	{
		javaArgs = args;
	}

	/**
	 * Sets the system properties to include in the launcher execution.
	 * Each element in the array is a system property in the format of
	 * "name=value".
	 * 
	 * @param props system properties.
	 */
	public void setSystemProperties( String[] props )
	{
		// Unlike setAdditionalClassPaths, a null value is stored as given, and
		// createLauncherSystemProperties would then fail on its length.
		this.systemProperties = props;
	}
	/** 
	 * This method is used to set any arguments that are to be passed to the 
	 * main method in the Java file archive.
	 * 
	 * @param args wizard arguments.
	 */
	public void setWizardArguments( String args )
	{
		wizardArgs = args;
	}

	public String toString()
	{
		return "Product Uninstaller Launcher";
	}

	/**
	 * Uninstall this mofet from the product being uninstalled.
	 */
	public void uninstall( ProductActionSupport support )
	{
		try
		{
			// A null or blank name means nothing was installed, so nothing is deleted.
			if( (installedFileName != null) && (installedFileName.trim().length() > 0) )
			{
				// need to make sure the file is marked for deletion when the uninstaller exits
				SystemUtilService sysUtilService = (SystemUtilService)getService( "systemUtilService" );
				// The launcher may be the running uninstaller's own file, so it is deleted only on
				// exit instead of right away.
				sysUtilService.deleteFileOnExit( installedFileName );
			}
		}
		catch( ServiceException e )
		{
			support.logEvent( this, "err", e );
		}
	}

	/**
	 * Does the uninstaller launcher for this call exist?.
	 */
	public boolean uninstallerLauncherExists()
	{
		if( installedFileName != null )
		{
			File f = new File( installedFileName );
			return f.exists();
		}
		else
			return false;
	}
}
