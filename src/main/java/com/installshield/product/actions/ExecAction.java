package com.installshield.product.actions;

import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreURLUtils;
import com.installshield.database.runtime.ISVariable;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.service.registry.LoggedExecAction;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.FileUtils;
import com.installshield.util.process.ExecuteProcessSupport;
import com.installshield.util.process.FileProcessOutputHandler;
import com.installshield.util.process.RexProcessOutputHandler;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This ProductAction will execute a command on the target machine.
 */
public class ExecAction extends ProductAction implements Runnable {

    /*-------------------------------Class Members--------------------------------*/

    // Constant used to indicate writing process output to file
    public static final int OUTPUT_WRITE_TO_FILE = 0;
    
    // Constant used to use RegEx handler to parse process output  
    public static final int OUTPUT_MATCH_WITH_REGEX = 1;
    
    // Constant indicating ExecAction is run only at install time 
    public static final int INSTALLTIME = 0;
    
    // Constant indicating ExecAction is run only at uninstall time
    public static final int UNINSTALLTIME = 1;

    // Constant indicating ExecAction is run at uninstall and install time
    public static final int INSTALLANDUNINSTALLTIME = 2;

    /*-------------------------------Instance Fields--------------------------------*/

    // command executed by ExecAction 	
    private String command = "";
    
    // array of arguments passed to ExecAction's command	
    private String[] arguments = new String[0];
    
    // path to file where standard output is written
    private String stdoutDestination = "";

    // path to file where standard error is written
    private String stderrDestination = "";    

    // boolean indicating whether the installer should wait for the native
    // process it invokes to complete before proceeding with a subsequent action.
    private boolean waitForCompletion = true;

    // int representing whether the ExecAction will uninstall/install/both
    private int runtime = INSTALLTIME;

    // boolean indicating whether the executable is bundled as a resource
    private boolean bundleExecutable = false;
    
    // Array of file/dirs created by ExecAction's command 
    private String[] createdDirsAndFiles = new String[0];

    // variable id to assign result of ExecAction
    private String exitCodeVarId = "";

    // handler type to process process output i.e stdout/stderr
    private int outputHandling = OUTPUT_WRITE_TO_FILE;
    
    // regex pattern to match with process output
    private String stdOutRegexPattern = "";

    // regex pattern to match with process output
    private String stdErrRegexPattern = "";

    // variable id to set for read process output portion 
    private String stdOutRegexMatchVarId = "";

    // variable id to set for read process stderr output
    private String stdErrRegexMatchVarId = "";

    // flag indicating whether to log command's output in VPD 		
    private boolean writeToVPD = false;

    // reference to a ExecuteProcessSupport instance
    private ExecuteProcessSupport processSupport = null;


	/**
	 * The status of the return code.
	 */
    // holde return code of command executed by ExecAction 
    private int returnvalue = 0;
    
    /**
     * Set only when createExecuteProcessSupport makes a temp file for VPD logging; install deletes
     * them after a synchronous run, while asynchronous runs and uninstall leave them in place.
     */
    private String tempOutputLogFile, tempErrLogFile;
 
    //----------------
    //build utils
    //----------------
    static  Class  executeProcessSupportClass;
    /**
     * Cached Class objects, filled lazily by loadClass the first time build needs each name, so
     * later builds reuse them.
     */
    static  Class	processOutputTaskClass;
    static  Class  rexProcessOutputHandlerClass;
    static  Class  fileProcessOutputHandlerClass;

    /*-------------------------------Instance Methods--------------------------------*/

    public void build(ProductBuilderSupport builder){
        // Any exception during the build is caught below and logged as a single build error
        // instead of being thrown.
        try {
            boolean buildFailed = false;

            //ensure that every platform-specific extra has a user name set
            Enumeration en = getExtras();
            // Stops at the first extra with a blank user name. The build then returns before any
            // class or resource is registered.
            while ( en.hasMoreElements() )
            {
                ExecActionExtra eae = (ExecActionExtra)en.nextElement();
                if ( eae.getUserName().trim().length() == 0 )
                {
                    builder.logEvent(this,"err", getDisplayName() + ": Must specify user name if executing with different credentials");
                    buildFailed = true;
                    break;
                }
            }
            if ( buildFailed )
                return;

            // executeProcess looks up "systemUtilService" at install time, so the built installer
            // must carry it.
            builder.putRequiredService("systemUtilService");

            builder.putClass( (executeProcessSupportClass!= null ? executeProcessSupportClass : ( executeProcessSupportClass = loadClass("com.installshield.util.process.ExecuteProcessSupport"))).getName());
            builder.putClass( (processOutputTaskClass!= null ? processOutputTaskClass : ( processOutputTaskClass = loadClass("com.installshield.util.process.ProcessOutputTask"))).getName());
            
            // Only the output handler class matching outputHandling is packaged. Any other value
            // packages neither handler.
            if(outputHandling == OUTPUT_MATCH_WITH_REGEX) {
               	builder.putClass( (rexProcessOutputHandlerClass
				!= null ? rexProcessOutputHandlerClass
					: ( rexProcessOutputHandlerClass
				    		= loadClass("com.installshield.util.process.RexProcessOutputHandler"))).getName());
            }
            else if(outputHandling == OUTPUT_WRITE_TO_FILE) {
                builder.putClass( (fileProcessOutputHandlerClass
				!= null ? fileProcessOutputHandlerClass
					: ( fileProcessOutputHandlerClass
				    		= loadClass("com.installshield.util.process.FileProcessOutputHandler"))).getName());
            }

            if (bundleExecutable){
                //resolve command in case it points to another IS var field.
                command = resolveString(command, "command", builder);
                // A null from resolveString skips bundling without logging, but the action's own
                // class is still put below.
                if (command == null){
                    buildFailed = true;
                }
                if (!buildFailed){
                    if (!new File(command).exists()){
                        builder.logEvent(this,"err",
                                "Executable: " + command + " does not exist.  "
                                + "Unable to build" + getClass().getName());
                        return;
                    }
                    // The resource is keyed by bean id plus the bare file name.
                    // getProcessRuntimeLocation and getRequiredBytes rebuild the same key, so all
                    // three must stay in step.
                    String cmdResource = ""+getBeanId()+File.separator +
                            new File(CoreFileUtils.normalizeFileName(command)).getName();
                    builder.putResource(command, cmdResource);
                    builder.putClass(LoggedExecAction.class.getName());

                    // An install-only action never runs at uninstall, so its executable is left
                    // out of the uninstaller.
                    if (runtime == INSTALLTIME) {
                        builder.excludeUninstallerResource(cmdResource);
                    }
                }
            }

            builder.putClass(getClass().getName());
        }
        catch (Exception ex){
            builder.logEvent(this, "err", "Unable to build " + this.getClass().getName());
        }
    }

	/**
	 * Turns a missing class into an Error, so the build's catch of Exception does not swallow it.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

    /**
     * Creates a new instance of ExecuteProcessSupport that is properly
     * initialized for this ProductAction.
     */
    protected ExecuteProcessSupport createExecuteProcessSupport(){
        // Both catches log the error and return null, so the caller must expect a null result.
        try {
            ExecuteProcessSupport eps = null;
            // A bundled command is extracted to a temp file first. Otherwise the command string is
            // resolved as IS variables.
            String cmd = bundleExecutable ? getProcessRuntimeLocation() : resolveString(command);
            // resolve each argument in case it points to IS variables
            for(int i=0;i<arguments.length;i++)
                arguments[i] = resolveString(arguments[i]);
            
            // Output destinations are set only when waiting. A detached process gets just the
            // command and its arguments.
            if (waitForCompletion){
                // create temp file for stdout log if output is to be written to the VPD
                if(stdoutDestination.length() == 0 && writeToVPD){ 
                    tempOutputLogFile = CoreFileUtils.createTempFile();
                    stdoutDestination = tempOutputLogFile;
                }

                //create temp file for stderr log if output is to be written to the VPD
                if(stderrDestination.length() == 0 && writeToVPD){
                    tempErrLogFile = CoreFileUtils.createTempFile();
                    stderrDestination = tempErrLogFile;
                }

                eps = new ExecuteProcessSupport(cmd, arguments, resolveString(stdoutDestination), resolveString(stderrDestination));
            } else {
                eps = new ExecuteProcessSupport(cmd, arguments);
            }

	    // Any outputHandling other than OUTPUT_MATCH_WITH_REGEX falls back to the file handler.
	    if(outputHandling == OUTPUT_MATCH_WITH_REGEX)
                eps.setProcessOutputHandler(createRegExHandler());
	    else
                eps.setProcessOutputHandler(new FileProcessOutputHandler(resolveString(stdoutDestination), resolveString(stderrDestination)));

            return eps;
        }
        catch (ServiceException se){
            logEvent(this, "err", se);
            return null;
        }
        catch (IOException ioe){
            logEvent(this, "err", ioe);
            return null;
        }
    }
    
    /**
     * A blank or null match variable id passes a null variable to the handler, so that stream's
     * match is not stored.
     */
    private RexProcessOutputHandler createRegExHandler() throws ServiceException {
        ISVariable stdOutVar = null, stdErrVar = null;
        if(stdOutRegexMatchVarId != null && stdOutRegexMatchVarId.trim().length() > 0)
            stdOutVar = getServices().getISDatabase().getVariable(stdOutRegexMatchVarId);
        if(stdErrRegexMatchVarId != null && stdErrRegexMatchVarId.trim().length() > 0)
            stdErrVar = getServices().getISDatabase().getVariable(stdErrRegexMatchVarId);
        return new RexProcessOutputHandler(resolveString(stdOutRegexPattern), resolveString(stdErrRegexPattern), stdOutVar, stdErrVar);
    }

    /**
     * Helper method for uninstall to delete files and dirs created by ExecAction
     */
    private void delete(String filename, FileService fileService){
        // Errors are swallowed so one undeletable entry does not stop uninstall of the rest.
        try {
            if (fileService.isDirectory(filename))
                fileService.deleteDirectory(filename);
            else if (fileService.fileExists(filename))
                fileService.deleteFile(filename);
        }
        catch (Exception e){
        }
    }

    /**
     * Runs the command with the extra's credentials if one matches this platform, stores the exit
     * code and created paths, then logs to the registry.
     */
    private void executeProcess() throws ProductException {
        try{
			SystemUtilService ssus = (SystemUtilService)getService("systemUtilService");
            // This is assigned before start so isProcessStarted can poll it from another thread.
            // It may be null if creation failed.
            processSupport = createExecuteProcessSupport();

            Properties extraAttrs = null;
            ExecActionExtra eae = getExtra(ssus.getPlatformId());
            if ( eae != null )
            {
                //run with the credentials of the platform-specific extra
                processSupport.setRunNatively(true);
                processSupport.setUsername(eae.getUserName());
                processSupport.setPassword(eae.getPassword());
                processSupport.setWorkgroup(eae.getAuthority());

                extraAttrs = eae.extraProperties();
            }

            // extraAttrs is null when no extra matches, and the process then runs with no
            // alternate credentials.
            ssus.executeProcess(processSupport, extraAttrs);
            setReturnValue(processSupport.getProcessReturnCode());			
            setCreatedDirsAndFiles(processSupport.getCreatedFilesOrDirectories());
        }
        catch (Exception e){
            // createExecuteProcessSupport returns null (and logs why) when it cannot set up the
            // process; then there is no support to mark.
            if (processSupport != null)
                processSupport.setProcessError();
            throw new ProductException(e);
        }

        // log the exec action to the registry

        LoggedExecAction loggedAction = new LoggedExecAction();
        loggedAction.setCommand( command );
        loggedAction.setResult( returnvalue );
        
        if(writeToVPD)
            loggedAction.setOutput(getLogInfo());

		//set action's parent as parent of new action
		//so that it shows up under its grandparent in the vpd
        loggedAction.addParent( getParentComponent() );

        loggedAction.setUserName( processSupport.getUsername() );
        loggedAction.setPassword( processSupport.getPassword() );
        loggedAction.setWorkgroup( processSupport.getWorkgroup() );

        writeToLog( loggedAction );

    }

    /**
	 * Get the arguments to this exec action.
	 * 
	 * @return The array of arguments for this action.
	 * @see #setArguments(String[])
	 */
	public String[] getArguments() {
		return arguments;
	}

    /**
	 * Returns the command executed by this action.
	 *
	 * @return The command executed by this action.
	 * @see #setCommand(String)
	 */
	public String getCommand() {
		return command;
	}

    /**
     *
     * @return String[]
     */
    public String[] getCreatedDirsAndFiles() {
        return createdDirsAndFiles;
    }

    /**
     * @return String
     */
    public String getExitCodeVariableId() {
        return exitCodeVarId;
    }

    /**
     * Returns the ExecActionExtra with platform id of platformId.
     * If none is found, returns null
     */
    private ExecActionExtra getExtra( String platformId )
    {
        // Null means no extras, so the caller runs without alternate credentials.
        Dictionary dic = getExtendedProperties();
        if ( dic == null )
            return null;

        Enumeration en = dic.keys();
        while ( en.hasMoreElements() )
        {
            Object obj = dic.get(en.nextElement());
            if ( obj != null && obj instanceof ExecActionExtra )
            {
                ExecActionExtra eae = (ExecActionExtra)obj;


                // Returns the first match in Dictionary enumeration order. With duplicate platform
                // ids, which one wins is unspecified.
                if ( platformId.equals(eae.getPlatformId()) )
                    return eae;
            }
        }

        return null;
    }

    /**
     * Returns an elements object of all ExecActionExtra's
     */
    private Enumeration getExtras()
    {
        Vector vec = new Vector();

        // Unlike getExtra, this has no null check on the dictionary. Keys are cast to String.
        Dictionary dic = getExtendedProperties();
        Enumeration en = dic.keys();
        while ( en.hasMoreElements() )
        {
            String key = (String)en.nextElement();
            if ( dic.get(key) instanceof ExecActionExtra )
                vec.addElement(dic.get(key));
        }

        return vec.elements();
    }

    /**
     * Get the log info as a string.  Typically this includes output and error info
     * from process being executed.
     */
    private String getLogInfo(){
        StringBuffer buf = new StringBuffer();
        buf.append(readLogFile(stdoutDestination));
        // Each stream reads back as null when its file is missing or empty. Null stdout is
        // appended as the text "null".
        String errOut = readLogFile(stderrDestination);
        if(errOut != null)
            buf.append("***stderr:\n").append(errOut);

        return buf.toString();
    }
    
    public int getProcessOutputHandler() {
	return outputHandling;
    }

    /**
     * Extracts the bundled command to a temporary executable file and
     * returns its location.
     */
    private String getProcessRuntimeLocation()
        throws ServiceException
    {
        String bundleCmdLocation = null;
            
        String cmdName = CoreFileUtils.normalizeFileName(command);
        cmdName = new File(cmdName).getName();

        try {
            // Must match the resource name that build registers.
            String resName = ""+getBeanId() +File.separator + cmdName;
            URL loc = getResource(resName);
            bundleCmdLocation =
                CoreFileUtils.createTempFile(loc, FileUtils.getName(cmdName));
            FileService fileService = (FileService)getServices().getService("fileService");
            // Extracted temp files lose their permissions, so the executable bit is set again
            // before running.
            fileService.setFileExecutable(bundleCmdLocation);
        }
        catch (IOException e){
            throw new ServiceException(315,"cannot extract executable " + cmdName + ": " + e);
        }

        return bundleCmdLocation;
    }

    /**
     * Method to return the bytes required
     * by setting the required bytes table
     */
    public RequiredBytesTable getRequiredBytes() throws ProductException{
        RequiredBytesTable rbt = new RequiredBytesTable();
        try{
            if(bundleExecutable){

                String cmdName = CoreFileUtils.normalizeFileName(command);
                cmdName = new File(cmdName).getName();
                String resName = ""+getBeanId() +File.separator + cmdName;

                java.net.URL url = getResource(resName);

                // Only "file" and "ismpfile" resources are counted. Other protocols add no bytes,
                // and a null URL is caught and logged.
                if(url.getProtocol().equals("file"))
                    rbt.addBytes(getProductTree().getInstallLocation(this), 
                                (new File(url.getFile())).length());
                else if(url.getProtocol().equals("ismpfile"))
                    rbt.addBytes(getProductTree().getInstallLocation(this),
                                (new File(CoreURLUtils.decode(url.getFile())).length()));
            }
  
        }
        catch(Exception ex){
            logEvent( this, "err", ex );
        }
        return rbt;
    }

    /**
     * Returns an integer whose value is the value returned by this
     * process.
     *
     * @return An integer whose value is the value returned by this
     * process.
     */
    public int getReturnValue(){
        return returnvalue;
    }
    
    /**
     * @return int
     */
    public int getRuntime() {
        return runtime;
    }
    
    /**
     * @return String
     */
    public String getStdErrRegexMatchVarId() {
	return stdErrRegexMatchVarId;
    }
    
    /**
     * @return String
     */
    public String getStdErrRegexPattern() {
	return stdErrRegexPattern;
    }
       
    /**
     * @return String
     */
    public String getStdOutRegexMatchVarId() {
	return stdOutRegexMatchVarId;
    }
    
    /**
     * @return String
     */
    public String getStdOutRegexPattern() {
	return stdOutRegexPattern;
    }
    
    public String getStderrDestination(){
        return stderrDestination;
    }
    
    public String getStdoutDestination(){
        return stdoutDestination;
    }

    /**
    * Executes the program.
    */
    public void install(ProductActionSupport actionSupport) throws ProductException {
        // INSTALLTIME and INSTALLANDUNINSTALLTIME both run here.
        if (runtime == UNINSTALLTIME)
            return;
        if (!waitForCompletion){
            Thread execThread = new Thread(this);
            execThread.setPriority(Thread.NORM_PRIORITY);
            execThread.start();
            // Polls every 300 ms until the child has started, or the thread has ended without
            // starting it.
            while (!isProcessStarted() && execThread.isAlive()){
                try{
                    Thread.sleep(300);
                }
                catch(InterruptedException ie){}
            }
            return;
        }
        executeProcess();
        //delete temp log file
        if(tempOutputLogFile != null)
            CoreFileUtils.deleteTempFile(tempOutputLogFile);
        if(tempErrLogFile != null)
            CoreFileUtils.deleteTempFile(tempErrLogFile);    
    }

	/**
	 * Returns a boolean indicating whether the command executed by this action is 
	 * stored as a resource within the bundle.
	 *
	 * @return A boolean indicating whether the command executed by this action is
	 * stored as a resource within the bundle.
	 */
	public boolean isBundleExecutable() {
		return bundleExecutable;
	}

    private boolean isProcessStarted(){
        return processSupport != null ? processSupport.isProcessStarted() : false;
    }

    /**
     *
     * @return boolean
     */
    public boolean isWaitForCompletion() {
        return waitForCompletion;
    }

    /**
     * @returns whether or not to write this to the vpd
     */
    public boolean isWriteToVPD() {
        return writeToVPD;
    }

    /**
     * Returns null for a missing or empty file or a read error, never an empty string. The streams
     * are not closed.
     */
    private String readLogFile(String filename){
        BufferedReader reader = null;
        FileInputStream stream = null;
        StringBuffer buff = new StringBuffer();

        try{
            File logFile = new File(filename);

            if(logFile.exists()){
                stream = new FileInputStream(logFile);
                reader = new BufferedReader( new InputStreamReader(stream));
                String line = reader.readLine();

                while(line != null){
                    buff.append(line).append("\n");
                    line = reader.readLine();
                }
            }
        } catch(IOException exc) {
            logEvent( this, "err", exc );
        }

        // Empty output is reported as null, so getLogInfo can skip the stderr section.
        if (buff.length() == 0){
            return null;
        }

        return buff.toString();
    }

    /** Method inherited from ProductAction; performs the install. **/
    public void replace(ProductAction _productAction, ProductActionSupport actionSupport) throws ProductException{
        install(actionSupport);
    }

    /**
     * Helper routine to run the actual command, used if asynchronous
     * running of the command.
     */
    public void run(){
        try{
            executeProcess();
        }
        catch (ProductException pe){
            logEvent(this, "err", pe);
        }
    }

	/**
	 * Sets the arguments to this exec action.
	 * 
	 * @param  String[] value  The array of arguments.
	 * @see #getArguments()
	 */
	public void setArguments(String[] value) {
		arguments = value;
	}

	/**
	 * Sets a boolean indicating whether the command executed by this action is 
	 * stored as a resource within the bundle.
	 *
	 * @param  boolean value  A boolean indicating whether the command executed by this action is 
	 * stored as a resource within the bundle.
	 */
	public void setBundleExecutable(boolean value) {
		bundleExecutable = value;
	}

	/**
	 * Sets a String representing the command that is executed by this action.
	 *
	 * @param  String value  A String representing the command that is executed by this action.
	 * @see #getCommand()
	 */
	public void setCommand(String value) {
		command = value;
	}

    /**
     * A null list keeps the previous entries, so uninstall still has something to delete.
     */
    public void setCreatedDirsAndFiles(String[] entries) {
        if(entries != null)
            createdDirsAndFiles = entries;
    }

    /**
     * @param exitCodeVarId String
     */
    public void setExitCodeVariableId(String exitCodeVarId) {
        this.exitCodeVarId = exitCodeVarId; 
    }
    
    public void setProcessOutputHandler (int outputHandling ) {
        this.outputHandling = outputHandling;
    }

	/**
	 * Sets the return code.
	 */
    private void setReturnValue(int value){
        returnvalue = value;
        // The exit code goes to the IS variable only when an id is set. A failure there is logged
        // and does not stop the action.
        if(exitCodeVarId != null && exitCodeVarId.trim().length() > 0)
            try {
                getServices().getISDatabase().setVariableValue(exitCodeVarId, returnvalue);
            }
            catch(Exception serviceException) {
                logEvent( this, "err", serviceException );
            }
    }
    
    /**
     * @param runtime int
     */
    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    /**
     * @param matchVarName String
     */
    public void setStdErrRegexMatchVarId(String matchVarName) {
	stdErrRegexMatchVarId = matchVarName;
    }
    
    /**
     * @param regexPattern String
     */
    public void setStdErrRegexPattern(String regexPattern) {
	stdErrRegexPattern = regexPattern;
    }
    
    /**
     * @param matchVarName String
     */
    public void setStdOutRegexMatchVarId(String matchVarName) {
        stdOutRegexMatchVarId = matchVarName;
    }
    
    /**
     * @param regexPattern String
     */
    public void setStdOutRegexPattern(String regexPattern) {
        stdOutRegexPattern = regexPattern;
    }
    
    /**
     * Set location to an error log file.
     */
    public void setStderrDestination(String stderrfile){
        stderrDestination = stderrfile;
    }

    /**
     * Set location to an out log file.
     */
    public void setStdoutDestination(String stdoutfile){
        stdoutDestination = stdoutfile;
    }

    /**
     *
     * @param waitForCompletion boolean
     */
    public void setWaitForCompletion(boolean waitForCompletion) {
        this.waitForCompletion = waitForCompletion;
    }

    /**
     * @param writeToVPD boolean
     */
    public void setWriteToVPD(boolean writeToVPD) {
        this.writeToVPD = writeToVPD;
    }

    /**
     * Uninstalls the program.
     */
    public void uninstall(ProductActionSupport actionSupport) throws ProductException {
        // Paths created at install are removed for both INSTALLTIME and INSTALLANDUNINSTALLTIME.
        // Only the latter then goes on to run the command again.
        if (runtime == INSTALLTIME || runtime == INSTALLANDUNINSTALLTIME)
        {
            try
            {
                FileService fileService = (FileService)getService("fileService");
                // Deleted in reverse order, so entries recorded after their parent directories are
                // removed first.
                for (int i = createdDirsAndFiles.length; i>0; i--){
                    delete(createdDirsAndFiles[i-1], fileService);
                }		
            }
            catch (ServiceException se)
            {
                throw new ProductException(se);
            }

            if (runtime == INSTALLTIME)
                return;
        }
        if (!waitForCompletion)
        {
            Thread execThread = new Thread(this);
            // The uninstall thread runs at minimum priority, while install uses normal priority.
            execThread.setPriority(Thread.MIN_PRIORITY);
            execThread.start();
            while (!isProcessStarted() && execThread.isAlive())
            {
                try
                {
                    Thread.sleep(300);
                }
                catch(InterruptedException ie)
                {
                }
            }
            return;
        }
        executeProcess();
    }

    /**
     * Logs the executed action to the registry service.
     *
     * @param fe LoggedExecAction
     */
    protected void writeToLog(LoggedExecAction fe) {
        try{
            ((RegistryService)getServices().getService("registryService")).logExecAction(fe);
        }
        catch(ServiceException se)
        {
            // A registry failure is only printed and never stops the action.
            se.printStackTrace();
        }
    }

}
