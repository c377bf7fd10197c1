package com.installshield.product.actions;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.jvm.Instructions;
import com.installshield.util.jvm.JVMFile;
import com.installshield.util.jvm.LaunchScript;
import com.installshield.util.jvm.LauncherWriter;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.jvm.JVMService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents an action used to install a Java launcher.
 */
public class Launcher extends ProductAction 
{
	// define the estimated time (in seconds) to install the java launcher
	public static final int EST_TIME_TO_INSTALL = 10;
	
	private String title = "";
	private String mainClass = "";
	private String mainClassArgs = "";
	private String classPath[] = new String[0];
	private String systemProperties[] = new String[0];
	private String javaArgs = "";
	private String jvmId = "jvm";
	private String installedFileName = null;
	private Object wrapper = null;
	
	/**
	 * Passed unchanged to the launcher writer at install; only code in this package can change it.
	 */
	private byte launcherPurpose = 1; 
	
	public Launcher(){
	}
	
	/**
	 * Package-private so that another action can reuse this logic and receive the logged events as
	 * their origin.
	 */
	Launcher( Object wrapper ){
		this.wrapper = wrapper;
	}

	/**
	 * Validates the information provided by the user.
	 *
	 * @param support for adding class and service dependencies.  Errors are logged here.
	 */
	public void build( ProductBuilderSupport support ){
		// should provide a jvm id
		if( jvmId == null || jvmId.trim().length() == 0 ){			
			// Build only warns here; a missing id fails later at install when the JVM service does
			// not know it.
			support.logEvent( getEventOrigin(), "wrn", "JVM Id is not specified -- this property must be specified to create a launcher" );
		}

		// should provide a title
		if( title == null || title.length() <= 0 ){
			support.logEvent( getEventOrigin(), "wrn", "Title is not specified -- the title bar in the launcher UI will be blank" );
		}
		
		// loop through extended properties looking for extras
		boolean hasLauncherExtra = false;
		
		// Assumes extended properties are present; getExtras dereferences them without a null
		// check.
		Enumeration extras = getExtras();
		
		while( extras.hasMoreElements() ){
			LauncherExtra extra = (LauncherExtra)extras.nextElement();
			
			// there must be a file name
			if( extra.getFileName() == null || extra.getFileName().length() <= 0 ){
				// A missing file name is an error because install joins it to the install location
				// to form the launcher path.
				support.logEvent( getEventOrigin(), "err", "File Name for " + extra.getPlatformId() + " is not specified -- this property must be specified to create a launcher" );
			}

			hasLauncherExtra = true;
		}
		
		// if this action is active, then it should contain at least one extra
		if( isActive() ){			
			// An inactive action is allowed to have no extras; only an active one warns.
			if( hasLauncherExtra == false ){
				support.logEvent( getEventOrigin(), "wrn", "No platform specific launcher properties included -- will not create a launcher at runtime" );
			}
		}
			
		try{
			// require classes
			support.putPackage( "com.installshield.util.jvm" );
			
			// require services
			support.putRequiredService( "jvmService" );
			support.putRequiredService( "fileService" );

			// put extra classes
			support.putClass( (launcherExtraClass != null ? launcherExtraClass : (launcherExtraClass = loadClass( "com.installshield.product.actions.LauncherExtra" ))).getName() );			
		}
		catch( IOException e ){
			support.logEvent( getEventOrigin(), "err", e );
		}				
	}

	static Class launcherExtraClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Returns the class path for the launcher.
	 *
	 * @return the class path entries.
	 */
	public String[] getClassPath(){
		return classPath;
	}
	
	/**
	 * Returns the estimated number of seconds needed to install a Java Launcher.
	 * @return the estimated number of seconds needed to install a Java Launcher
	 */
	public int getEstimatedTimeToInstall(){
		return EST_TIME_TO_INSTALL;
	}

	
	/**
	 * Returns the estimated number of seconds needed to replace a Java Launcher.
	 * @return the estimated number of seconds needed to replace a Java Launcher
	 */
	public int getEstimatedTimeToReplace(){
		return getEstimatedTimeToInstall();
	}
	
	
	/**
	 * Returns the origin of the event.
	 */
	private Object getEventOrigin(){
		// Events go to the wrapping object when there is one, so messages point at the action the
		// user configured.
		return wrapper != null ? wrapper : this;
	}
	
	
	/**
	 * Returns the launcher extra for the given platform, or null if none.
	 */
	private LauncherExtra getExtra( String platformId ){
		LauncherExtra extra = null;
		
		// get extended properties
		Dictionary extendedProperties = getExtendedProperties();
		
		if( extendedProperties != null ){
			// iterate through extended properties looking for launcher extras
			Enumeration e = extendedProperties.keys();
			
			// Stops at the first match; if two extras share a platform id, which one wins depends
			// on the dictionary's key order.
			while( e.hasMoreElements() && extra == null ){
				Object obj = extendedProperties.get( e.nextElement() );
				
				// is object non-null, instanceof Launcher Extra, and does platform
				// data match?
				if( obj != null && (obj instanceof LauncherExtra) && platformId.equals( ((LauncherExtra)obj).getPlatformId() ) ){
					extra = (LauncherExtra)obj;
				}
			}
		}
		
		return extra;
	}


	/**
	 * Returns all launcher extras among the extended properties.
	 */
	private Enumeration getExtras(){
		// get extended properties
		Vector vector = new Vector();
		Dictionary extendedProperties = getExtendedProperties();
		// Unlike getExtra, this throws NullPointerException when there are no extended properties.
		Enumeration e = extendedProperties.keys();
		
		while( e.hasMoreElements() ){
			// Keys are cast to String, so a non-String key throws ClassCastException.
			String key = (String)e.nextElement();
			
			if( extendedProperties.get( key ) instanceof LauncherExtra ){
				vector.addElement( (LauncherExtra)extendedProperties.get( key ) );
			}
		}

		return vector.elements();
	}
	
	
	public String getInstalledFileName(){
		return installedFileName;
	}
	
	
	/**
	 * Returns the id of the JVM to run with the launcher
	 *
	 * @return a string containing the id of the JVM to run.
	 */
	public String getJVMId(){
		return jvmId;
	}


	/**
	 * Gets the arguments to pass to the JVM.
	 *
	 * @return the JVM arguments.
	 */
	public String getJavaArguments(){
		return javaArgs;
	}
	
	byte getLauncherPurpose(){
		return launcherPurpose;
	}
	
	
	/**
	 * Returns the name of the main class for the launcher.
	 *
	 * @return the name of the main class.
	 */
	public String getMainClass(){
		return mainClass;
	}
	
	
	/**
	 * Returns the command line arguments passed to the main class.
	 *
	 * @return the main class arguments.
	 */
	public String getMainClassArguments(){
		return mainClassArgs;
	}
	
	/**
	 * Returns the bytes required for installing the Launcher itself.
	 *
	 * @return a RequiredBytesTable object containing the required bytes.
	 */
	public RequiredBytesTable getRequiredBytes() throws ProductException {
		try{
			// get the extra
			LauncherExtra extra = getExtra( ((JVMService)getService( "jvmService" )).getPlatformId() );

			if( extra != null ){
				// get install location, create the real file name
				String installLocation = getProductTree().getInstallLocation( this );
				File file = new File( installLocation, resolveString( extra.getFileName() ) );

				return getRequiredBytes( extra, file.getAbsolutePath() );
			}
			else{
				return new RequiredBytesTable();
			}
		}
		catch( ServiceException e ){
			throw new ProductException( e );
		}
	}

	/**
	 * Returns the bytes required for the launcher stub and verify class
	 * in the directory of the given launcher file.
	 */
	public RequiredBytesTable getRequiredBytes( LauncherExtra extra, String launcherFileName ) throws ProductException {
		// The parent directory of the launcher file is the key under which all bytes are recorded.
		String driveOnWhichToInstall = CoreFileUtils.getParent( launcherFileName );
			
		RequiredBytesTable requiredBytesTable = new RequiredBytesTable();
		
		try{
			WizardServicesImpl wizardServices = (WizardServicesImpl)getServices();

			// determine the size of the available bytes in the launcher resources
			URL launcherURL = wizardServices.getServiceResource( extra.getPlatformLauncherResource() );
			if( launcherURL != null ){
				// add the size of the launcher stub
				InputStream in = launcherURL.openStream();
				// available() is taken as the resource size; for streams that report less than the
				// full length, the estimate is low.
				requiredBytesTable.addBytes( driveOnWhichToInstall, in.available() );
				in.close();
			}
			
			// determine the size of the verify class
			URL verifyClassURL = wizardServices.getServiceResource( extra.getVerifyClassResource() );
			// A resource that cannot be found adds nothing rather than failing.
			if( verifyClassURL != null ){
				// add the size of the verify class
				InputStream in = verifyClassURL.openStream();
				requiredBytesTable.addBytes( driveOnWhichToInstall, in.available() );
				in.close();
			}				
		}
		catch( IOException e ){
			throw new ProductException( e );
		}
		
		return requiredBytesTable;
	}
	
	/**
	 * Returns the bytes required for installing the Launcher itself.
	 *
	 * @return a RequiredBytesTable object containing the required bytes.
	 */
	public RequiredBytesTable getRequiredBytesForReplace() throws ProductException {
		return getRequiredBytes();
	}
	
	
	/**
	 * Gets the system properties for the launcher.
	 *
	 * @return a list of system properties.
	 */
	public String[] getSystemProperties(){
		return systemProperties;
	}
	
	
	/**
	 * Gets the title that will be displayed in the title bar of the JVM
	 * window.
	 *
	 * @return the title.
	 */
	public String getTitle(){
		return title;
	}
	
	
	/**
	 * Handles installation of a Java launcher.
	 *
	 * @param support used to report progress and errors.
	 */
	public void install( ProductActionSupport support ) throws ProductException{		
		try{
			// get the extra
			LauncherExtra extra = getExtra( ((JVMService)getService( "jvmService" )).getPlatformId() );
			
			if( extra != null ){
				// With no extra for this platform, nothing is written and only a message is
				// logged; progress is still reported as complete.
				install( extra, support );
			}
			else{
				// log message saying no extra
				logEvent( this, "msg1", LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "Launcher.extraNotFound" ) );
			}
			
			// Reports the whole fixed estimate at once, since writing the launcher has no finer
			// progress steps.
			support.getOperationState().updatePercentComplete( 
				EST_TIME_TO_INSTALL, 
				EST_TIME_TO_INSTALL, 
				EST_TIME_TO_INSTALL );				
		}
		catch( ProductException e ){
			// Rethrown as is so its code and message are not wrapped a second time by the general
			// handler below.
			throw e;
		}
		// catch anything else and convert to ProductException
		catch( Exception e ){
			logEvent( getEventOrigin(), "err", e );
			throw new ProductException( e );
		}
	}

	private void install( LauncherExtra extra, ProductActionSupport support ) throws ProductException, ServiceException, IOException {
		// get install location, create the real file name
		String installLocation = getProductTree().getInstallLocation( this );
		File file = new File( installLocation, resolveString( extra.getFileName() ) );
		install( extra, file.getAbsolutePath(), support );
	}

	/**
	 * Writes the launcher for the given extra to the given file.
	 */
	public void install( LauncherExtra extra, String launcherFileName, ProductActionSupport support ) throws ProductException, ServiceException, IOException {
		WizardServicesImpl wizardServices = (WizardServicesImpl)getServices();
		
		// given the jvm id, find a jvm file
		JVMService jvmService = (JVMService)getService( "jvmService" );

		if( !jvmService.isJVMDefined( jvmId ) ){
			// installFailed always throws, so the JVM file lookup below runs only for a defined
			// id.
			installFailed( "jvm \"" + jvmId + "\" is not defined" );
		}
		
		String jvmFileName = jvmService.getJVMFile( jvmId );
		
		// get the approprate launcher writer
		LauncherWriter launcherWriter = extra.createLauncherWriter();
		// Set before the file, stub and script so the writer knows its purpose while it is being
		// configured.
		launcherWriter.setLauncherPurpose( launcherPurpose );
				
		launcherWriter.setFileName( launcherFileName );
		launcherWriter.setLauncherStub( wizardServices.getServiceResource( extra.getPlatformLauncherResource() ) );
		launcherWriter.setVerifyClass( wizardServices.getServiceResource( extra.getVerifyClassResource() ) );
	
		// configure launch script
		LaunchScript launchScript = extra.createLaunchScript();
		launcherWriter.setLaunchScript( launchScript );

		launchScript.setTitle( resolveString( title ) );
		launchScript.setMainClass( resolveString( mainClass ) );
		launchScript.setMainClassArgs( resolveString( mainClassArgs ) );
		// Class path entries are converted to the script's form first and only then have their
		// variables resolved.
		launchScript.setClassPath( resolveStrings( launchScript.createLaunchScriptClassPath( classPath ) ) );
		// System properties are not passed through resolveString; the script builds them with the
		// services instead.
		launchScript.setSystemProperties( launchScript.createLaunchScriptSystemProperties( systemProperties, getServices() ) );
		launchScript.setOtherArgs( resolveString( javaArgs ) );
		launchScript.setConsoleVisible( extra.getShowConsole() );
		launchScript.setAutoSetWorkingDir( false );

		// add the java executable
		JVMFile javaExec = new JVMFile( jvmFileName, getServices() );
		// The main java executable is added before the search files so its entry index is known
		// for the instructions.
		launcherWriter.addJVMFile( javaExec );

		// add the jvm search files
		String searchFiles[] = jvmService.getJVMSearchFiles( jvmId );
		
		if( searchFiles != null ){
			for( int i = 0; i < searchFiles.length; i++ ){
				// Each search file becomes another JVM entry in the launcher, in the order the
				// service returns them.
				launcherWriter.addJVMFile( new JVMFile( searchFiles[i], getServices() ) );
			}
		}		
					
		// configure instructions
		Instructions instructions = extra.createInstructions();			
		launcherWriter.setInstructions( instructions );
		// The instructions point at the first writer entry of the java executable's type, index 0.
		extra.configureInstructions( instructions, extra.getLauncherUIDisplayTime(), launcherWriter.getLauncherEntryIndex( javaExec.getType(), 0 ) );
		
		// add directories
		String ancestors[] = CoreFileUtils.createDirs( new File( CoreFileUtils.getParent( launcherFileName ) ) );
		
		for( int i = 0; i < ancestors.length; i++ ){																	
			support.putInstalledDirectory( ancestors[i] );
		}
			
		// Recorded before writing, so a failed write still leaves the name set for uninstall to
		// try.
		setInstalledFileName( launcherFileName );

		// write install Launcher
		launcherWriter.write();
		
		// set file to be executable
		((FileService)getServices().getService( "fileService" )).setFileExecutable( launcherFileName );
	}
	
	private void installFailed( String msg ) throws ProductException {
		// 601 is the code used for install failures in these actions.
		throw new ProductException( ProductException.PRODUCT_ACTION_INSTALL_FAILED, msg );
	}

	/**
	 * Installs the launcher again.
	 *
	 * @param support used to report progress and errors.
	 */
	public void replace( ProductAction oldElement, ProductActionSupport support ) throws ProductException{
		// replace action installs a new version
		install( support );
	}
	
	private String[] resolveStrings( String in[] ){
		// Throws NullPointerException for a null array; an empty array gives an empty result.
		String out[] = new String[in.length];

		for( int i = 0; i < in.length; i++ ){
			out[i] = resolveString( in[i] );
		}
		
		return out;
	}
	
	
	/**
	 * Sets the class path for the launcher.
	 *
	 * @param classPath the class path.
	 */
	public void setClassPath( String classPath[] ){
		this.classPath = classPath;
	}

	public void setInstalledFileName( String installedFileName )
	{
	    this.installedFileName = installedFileName;
	}
	 					
	/**
	 * Sets the id of the JVM to associate with the Java Launcher.
	 *
	 * @param jvmId the JVM id.
	 */
	public void setJVMId( String jvmId ){
		this.jvmId = jvmId;
	}


	/**
	 * Sets the arguments to pass to the JVM.
	 *
	 * @param javaArgs new JVM arguments
	 */
	public void setJavaArguments( String javaArgs ){
		this.javaArgs = javaArgs;
	}
	
	void setLauncherPurpose( byte launcherPurpose ){
		this.launcherPurpose = launcherPurpose;
	}			  
	
	/**
	 * Sets the name of the main class for the launcher.
	 *
	 * @param mainClass the main class name.
	 */
	public void setMainClass( String mainClass ){
		this.mainClass = mainClass;
	}


	/**
	 * Sets the command line arguments passed to the main class.
	 *
	 * @param mainClassArgs the main class arguments.
	 */
	public void setMainClassArguments( String mainClassArgs ){
		this.mainClassArgs = mainClassArgs;
	}
	  
	/**
	 * Sets the system properties for the launcher.
	 *
	 * @param systemProperties a list of system properties.
	 */
	public void setSystemProperties( String systemProperties[] ){
		this.systemProperties = systemProperties;
	}
	
	
	/**
	 * Sets the title that will be displayed in the title bar of the JVM
	 * window.
	 *
	 * @param title the title.
	 */
	public void setTitle( String title ){
		this.title = title;
	}
	
	/**
	 * Handles uninstallation of the Java Launcher.
	 *
	 * @param support used to report progress and errors.
	 */
	public void uninstall( ProductActionSupport support ){
		// delete installed file
		try{
			// if there is an extra for this platform, the launcher may have been installed
			LauncherExtra extra = getExtra( ((JVMService)getService( "jvmService" )).getPlatformId() );

			// Deletes only when a platform extra exists and install recorded a file name;
			// otherwise uninstall does nothing.
			if( extra != null && installedFileName != null && installedFileName.length() > 0 ){
				FileService fileService = (FileService)getService( "fileService" );
					
				if( fileService.fileExists( installedFileName ) ){
					fileService.deleteFile( installedFileName );
				}				
			}
		}
		catch( ServiceException e ){
			// Service failures during uninstall are logged rather than thrown, so uninstall goes
			// on.
			support.logEvent( getEventOrigin(), "err", e );
		}		
	}	
}
