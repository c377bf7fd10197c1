/*
 * Runs an external program as a wizard action on a separate worker thread, and can bundle the
 * program into the built wizard. At build time, build resolves and checks the command, stores the
 * file as a resource keyed by bean id plus file name, and adjusts the uninstaller's resource
 * exclusion. At run time, execute starts a thread whose run calls executeProcess, which creates a
 * ProcessExec, can attach a regex output handler, runs the process and stores its exit code. While
 * that runs, execute polls every 250 ms and advances progress. The processExec field is shared by
 * the worker, the polling thread and cancel.
 */
package com.installshield.wizardx.actions;

import com.installshield.boot.CoreFileUtils;
import com.installshield.database.designtime.ISVariableDef;
import com.installshield.product.service.registry.LoggedExecAction;
import com.installshield.util.FileUtils;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.ProcessExec;
import com.installshield.util.process.RexProcessOutputHandler;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.UninstallerWizardBuilderSupport;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;

public class ExecWizardAction extends AsynchronousWizardAction implements Runnable
{
    /**
     * These are the values of outputHandling. With 0, output goes only to the destination paths.
     * With 1, executeProcess also attaches a RexProcessOutputHandler before the process runs.
     */
    public static final int OUTPUT_WRITE_TO_FILE = 0;
    public static final int OUTPUT_MATCH_WITH_REGEX = 1;
    
	/**
	 * For a bundled executable, build replaces this with its resolved path. Otherwise it stays
	 * unresolved and is resolved on each execution.
	 */
	private String command = "";
	/**
	 * Each element is resolved separately at run time, so an argument containing spaces stays a
	 * single argument.
	 */
	private String[] arguments = new String[0];
	private String stdoutDestination = "";
	private String stderrDestination = "";
    private String exitCodeVarId = "";
    private String stdOutRegexPattern = "";
    private String stdOutRegexMatchVarId = "";
    private String stdErrRegexPattern = "";
    private String stdErrRegexMatchVarId = "";
	private boolean waitForCompletion = true;
	private String description = "";
	private boolean bundleExecutable = false;
	/**
	 * Set on the worker thread by createProcessExec and read from other threads by cancel and the
	 * status methods. It is null until the first execution.
	 */
	private ProcessExec processExec = null;

	/**
	 * These fields pace the progress bar. resetProgress sets them and incrementProgress advances
	 * them, but only while a waiting execution polls.
	 */
	private int secondsPerIncrement = 0;
	private int percentMilestone = 0;
	private long lastTime = 0;
	/**
	 * Holds the last exit code. It keeps its previous value when the process could not be created
	 * or run.
	 */
	private int returnValue = 0;
	private int outputHandling = OUTPUT_WRITE_TO_FILE;

	public void build(WizardBuilderSupport builder) {
	    super.build(builder);

	    try {
	        // Only a bundled executable needs build-time work beyond registering this class.
	        if (bundleExecutable) {
		    boolean isOK = true;

		    if (command.trim().length() == 0) {
			builder.logEvent(this, 
					 "err", 
					 "Executable file name must be specified");
			isOK = false;
		    } else {
			// The builder-aware resolveString may return null, which counts as a failure just like
			// an empty name.
			command = resolveString(command, "command", builder);
			if (command == null) {
			    isOK = false;
			}
		    }
		    
		    // An empty or unresolvable name skips the resource steps, but this class is still
		    // registered below.
		    if (isOK) {
		    File loc = new File(command);
		    if (!loc.exists()) {
			builder.logEvent(this, 
					 "err", 
					 "File not found " + command);
			// Returning here also skips registering this class, unlike the empty-name case above.
			return;
		    }

		    // built wizard action's resource name
		    String resID = getBeanId() + File.separator +
			(new File(CoreFileUtils.normalizeFileName(command))).getName();

		    // add the resource
		    builder.putResource(command, resID);

		    // The file service is needed at run time, when getProcessRuntimeLocation marks the
		    // extracted copy executable.
		    builder.putRequiredService("fileService");

            builder.putClass(LoggedExecAction.class.getName());

        // Only uninstaller builds adjust resource exclusion. Any mode other than 0 or 1 leaves it
        // unchanged.
        if (builder instanceof UninstallerWizardBuilderSupport) {
            UninstallerWizardBuilderSupport uninstallerBuilder = ((UninstallerWizardBuilderSupport)(builder));

            if (uninstallerBuilder.getMode() == 0) {
                // mode 0: exclude the bundled executable from the uninstaller
                ((UninstallerWizardBuilderSupport)(builder)).excludeUninstallerResource(resID);
            } else if (uninstallerBuilder.getMode() == 1) {
                // mode 1: keep the bundled executable in the uninstaller
                ((UninstallerWizardBuilderSupport)(builder)).removeUninstallerResourceExclusion(resID);
            }
        }
		    }
	     }
	     
	     builder.putClass(getClass().getName());
	     
	    } 
	    catch (Exception e) {
		// An exception from any step above lands here and is logged as a single error; the class
		// may not have been registered.
		builder.logEvent(this, 
				 "err", 
				 "Unable to build " + getClass().getName());
	    }
    }

    /**
     * The process is destroyed only if the worker has already created a ProcessExec. Before that,
     * only the base cancel runs.
     */
    public void cancel() throws OperationRejectedException {
	super.cancel();
	
	if (processExec != null) {
	    processExec.destroy();
	}
    }

    /**
     * Resolves the program path and arguments at run time, stores the new ProcessExec in
     * processExec and also returns it. Only waiting mode passes the resolved stdout and stderr
     * destinations. On a ServiceException, such as a failed extraction, the error is logged and
     * the earlier processExec is returned, which is null on a first run.
     */
    protected ProcessExec createProcessExec() {
        try {
        	String myExecName = null;
        	if (bundleExecutable) {
        		myExecName = getProcessRuntimeLocation();
        	} else {
        		myExecName = resolveString(command);
        	}

		String[] resolvedArgs = new String[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
		    resolvedArgs[i] = resolveString(arguments[i]);
		}

		if (waitForCompletion) {
		    processExec = new ProcessExec(myExecName, resolvedArgs, 
                                          resolveString(stdoutDestination),
						  			  	  resolveString(stderrDestination));
		}
		else {
	            processExec = new ProcessExec(myExecName, resolvedArgs);
	        }
	    }
	    catch (ServiceException e) {
	        logEvent(this, "err", e);
    	}

	return processExec;
    }
    
    /**
     * Creates the regular expression output handler.
     * @return the process output handler
     */
    protected RexProcessOutputHandler createRegExHandler() throws ServiceException {
    	// A match variable is looked up only when its id is non-blank; otherwise that stream gets
    	// null. A failed lookup throws, so the process never starts.
    	ISVariableDef stdOutMatchVar = null;
    	ISVariableDef stdErrMatchVar = null;
    	
    	if(stdOutRegexMatchVarId != null && stdOutRegexMatchVarId.trim().length() > 0) {
    		stdOutMatchVar = getServices().getISDatabase().getDatabaseDef().getVariable(stdOutRegexMatchVarId);
    	}
    	
        if(stdErrRegexMatchVarId != null && stdErrRegexMatchVarId.trim().length() > 0) {
    		stdErrMatchVar = getServices().getISDatabase().getDatabaseDef().getVariable(stdErrRegexMatchVarId);
    	}
        
        return new RexProcessOutputHandler(resolveString(stdOutRegexPattern), 
        								   resolveString(stdErrRegexPattern),
        								   stdOutMatchVar,
        				                   stdErrMatchVar);
    }

    /**
     * Blocks the caller while the worker runs. In no-wait mode it returns once the process has
     * started, or once the worker has died without starting it. In waiting mode it returns when
     * the worker ends.
     */
    public void execute(WizardBeanEvent event) {
        getState().setStatusDescription(resolveString(description));
        resetProgress();

        Thread processThread = new Thread(this);
        processThread.setPriority(Thread.NORM_PRIORITY);
        processThread.start();

        if (!waitForCompletion) {
            // Polls every 250 ms until the worker reports the process has started, or has ended
            // without starting it.
            while (!isProcessStarted() && processThread.isAlive()) {
		try { Thread.sleep(250); }
                catch (InterruptedException e) {
	            // An interrupted sleep becomes an Error instead of an early return, so the action
	            // fails rather than reporting completion.
	            throw new Error();
	        }
	    }
	}
	else {
            // Polling stops when the worker ends: the process finished or failed and its exit code
            // is stored, or it could not be created.
            while (processThread.isAlive()) {
                try { Thread.sleep(250); }
                catch (InterruptedException e) {
                    throw new Error();
                }

                // Progress advances only in waiting mode, once per 250 ms poll at most.
                incrementProgress();
            }
	}

        // A canceled action keeps its last percentage. Otherwise the action reports 100 percent,
        // even in no-wait mode while the process is still running.
        if (!getState().isCanceled()) {
            getState().setPercentComplete(100);
        }
    }

    /**
     * Runs on the worker thread. Any exception is logged here and leaves returnValue and the
     * exit-code variable unchanged; this includes an exception from a null ProcessExec after a
     * failed createProcessExec.
     */
    protected void executeProcess() {
        try {
            processExec = createProcessExec();
            
            if(outputHandling == OUTPUT_MATCH_WITH_REGEX) {
            	processExec.setProcessOutputHandler(createRegExHandler());
            }

            processExec.executeProcess();

            // Only a process that ran has an exit code to store.
            setReturnValue(processExec.getExitCode());
        } catch (Exception e) {
            logEvent(this, "err", e);
        }
    }

    public String[] getArguments() {
	return arguments;
    }

    public String getCommand()
    {
        return command;
    }

    public String getDescription()
    {
        return description;
    }
    
    /**
     * @return The id of the variable where the exit code is to be stored.
     */
    public String getExitCodeVariableId() {
        return exitCodeVarId;
    }
    
    /**
     * Returns the int output mode, not a handler object. The name matches the processOutputHandler
     * bean property.
     */
    public int getProcessOutputHandler() {
        return outputHandling;
    }

    /**
     * Extracts the resource that build stored under bean id, separator and file name into a temp
     * file named after that file. It then marks the file executable through the file service and
     * returns its path. The key must be built exactly as in build, or the resource is not found.
     * An IOException is rethrown as a ServiceException with code 315.
     */
    protected String getProcessRuntimeLocation() throws ServiceException {
	String normalizedName = 
            CoreFileUtils.normalizeFileName(command);
	String packedName = (new File(normalizedName)).getName();

	try {
	    String tempExecutable = 
		CoreFileUtils.createTempFile(
		    getResource(getBeanId() + File.separator + packedName),
		    FileUtils.getName(packedName));
		
	    ((FileService)getServices().getService("fileService")).setFileExecutable(tempExecutable);

	    return tempExecutable;
	} catch (IOException e) {
	    throw new ServiceException(
		315,
		"cannot extract executable " + packedName + ": " + e);
	}
    }

    /**
     * @return The return value of the last execution.
     */
    public int getReturnValue() {
        return returnValue;
    }

    public int getStatus() {
        // Returns 0 before any process exists. The isProcess methods below treat status 2 as
        // finished and 3 as error.
        return (processExec != null) ? processExec.getStatus() : 0;
    }

    /**
     * @return the regular expression match id
     */
    public String getStdErrRegexMatchVarId() {
        return stdErrRegexMatchVarId;
    }

    /**
     * @return the regular expression for handling standard error
     */
    public String getStdErrRegexPattern() {
        return stdErrRegexPattern;
    }

    /**
     * @return the regular expression match id
     */
    public String getStdOutRegexMatchVarId() {
        return stdOutRegexMatchVarId;
    }

    /**
     * @return the regular expression for handling standard out
     */
    public String getStdOutRegexPattern() {
        return stdOutRegexPattern;
    }

    public String getStderrDestination()
    {
        return stderrDestination;
    }

    public String getStdoutDestination()
    {
        return stdoutDestination;
    }
    

    /**
     * Adds 1 percent once the whole seconds since the last step reach secondsPerIncrement. Each
     * time the percentage reaches the milestone, the milestone moves halfway to 100 and the delay
     * doubles. After resetProgress, steps take 1 s up to 33, then 2 s up to 66, 4 s up to 83, 8 s
     * up to 91, 16 s up to 95, and so on. Progress never passes 99 here.
     */
    private void incrementProgress()
    {
        if (getState().getPercentComplete() < 99)
        {

            if (getState().getPercentComplete() >= percentMilestone)
            {
                // The division is on ints before floor, so (100 - 33) / 2 gives 33.
                percentMilestone += Math.floor((100 - percentMilestone) / 2);
                secondsPerIncrement *= 2;
            }

            // Dividing the milliseconds by 1000 with integer division counts only whole elapsed
            // seconds.
            if (((System.currentTimeMillis() - lastTime) / 1000) >= secondsPerIncrement)
            {
	            getState().incrementProgress(1);
                lastTime = System.currentTimeMillis();
            }
        }
    }

    public boolean isBundleExecutable() {
	return bundleExecutable;
    }

    protected boolean isProcessError() {
        return (processExec != null) ? (processExec.getStatus() == 3) : false;
    }

    protected boolean isProcessFinished() {
        return (processExec != null) ? (processExec.getStatus() == 2) : false;
    }

    protected boolean isProcessStarted() {
        return (processExec != null) ? processExec.getProcessStarted() : false;
    }

    public boolean isWaitForCompletion() {
        return waitForCompletion;
    }

    private void resetProgress()
    {
        // Restarts pacing at 1 s per step up to 33 percent and starts the timer, so the first step
        // comes about a second after execute begins.
        secondsPerIncrement = 1;
        percentMilestone = 33;
        lastTime = System.currentTimeMillis();

        getState().setPercentComplete(0);
    }

    public void run() {
        // The worker thread's entry point, started by execute.
        executeProcess();
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }

    public void setBundleExecutable(boolean bundleExecutable) {
	this.bundleExecutable = bundleExecutable;
    }
    
    public void setCommand(String command)
    {
        this.command = command;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * @param exitCodeVarId The id of the variable where the exit code is to be stored.
     */
    public void setExitCodeVariableId(String exitCodeVarId) {
    	this.exitCodeVarId = exitCodeVarId;
    }
    
    /**
     * @param outputHandling The output handling mode
     */
    public void setProcessOutputHandler(int outputHandling) {
    	this.outputHandling = outputHandling;
    }

    /**
     * Always stores the code in the field first. A failure to write the exit-code variable is
     * logged and does not undo that.
     */
    protected void setReturnValue(int value) {
        returnValue = value;
        
        /*
         * store the exit code in the configured variable
         */
        if(exitCodeVarId != null && exitCodeVarId.trim().length() > 0) {
            try {
                getServices().getISDatabase().setVariableValue(exitCodeVarId, returnValue);
            } catch (Exception e) {
                logEvent(this, "err", e);
            }
        }
    }

    /**
     * @param stdErrRegexMatchVarId the stdErrRegexMatchVarId to set
     */
    public void setStdErrRegexMatchVarId(String stdErrRegexMatchVarId) {
        this.stdErrRegexMatchVarId = stdErrRegexMatchVarId;
    }

    /**
     * @param stdErrRegex the stdErrRegex to set
     */
    public void setStdErrRegexPattern(String stdErrRegex) {
        this.stdErrRegexPattern = stdErrRegex;
    }

    /**
     * @param stdOutRegexMatchVarId the stdOutRegexMatchVarId to set
     */
    public void setStdOutRegexMatchVarId(String stdOutRegexMatchVarId) {
        this.stdOutRegexMatchVarId = stdOutRegexMatchVarId;
    }

    /**
     * @param stdOutRegex the stdOutRegex to set
     */
    public void setStdOutRegexPattern(String stdOutRegex) {
        this.stdOutRegexPattern = stdOutRegex;
    }

    public void setStderrDestination(String stderrDestination)
    {
        this.stderrDestination = stderrDestination;
    }

    public void setStdoutDestination(String stdoutDestination)
    {
        this.stdoutDestination = stdoutDestination;
    }
    
    public void setWaitForCompletion(boolean waitForCompletion)
    {
        this.waitForCompletion = waitForCompletion;
    }
}
