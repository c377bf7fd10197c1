package com.installshield.util.process;

import com.installshield.util.ProcessOutputHandler;

import java.util.Vector;

/**
 * Describes a process for the system-util service to run (command, arguments, where its output
 * goes, and whether it runs natively as another user: that user's name, password and workgroup)
 * and records how the run went (started, finished or failed, the exit code, and the files and
 * directories created for its output).
 */
public class ExecuteProcessSupport {

	private String command;
	private String[] arguments;
	private String stdOutDestination;
	private String stdErrDestination;
	private ProcessOutputHandler processOutputHandler;
	/**
	 * The flags are separate, so an error does not set finished, and once set, none of them is
	 * ever cleared.
	 */
	private boolean processStarted = false;
	private boolean processFinished = false;
	private boolean processError = false;
	/**
	 * The code stays -1 until setProcessReturnCode is called, so a real exit code of -1 looks just
	 * the same.
	 */
	private int processReturnCode = -1;
	private Vector createdFilesOrDirectories = new Vector();
	private boolean runNatively = false;
	private String username = null;
	private String password = null;
	private String workgroup = null;

	public ExecuteProcessSupport(String command, String[] arguments) {
		this(command, arguments, null, null);
	}

	/**
	 * @param stdOutDestination file that receives the standard output, or null
	 * @param stdErrDestination file that receives the standard error, or null
	 */
	public ExecuteProcessSupport(String command, String[] arguments, String stdOutDestination,
			String stdErrDestination) {
		this.command = command;
		// Null arguments become an empty array, so getArguments never returns null.
		this.arguments = arguments != null ? arguments : new String[0];
		this.stdOutDestination = stdOutDestination;
		this.stdErrDestination = stdErrDestination;
	}

	/**
	 * A null array adds nothing, and names are kept in order with duplicates included.
	 */
	public synchronized void addCreatedFilesOrDirectories(String[] names) {
		for (int i = 0; names != null && i < names.length; i++) {
			createdFilesOrDirectories.addElement(names[i]);
		}
	}

	public String[] getArguments() {
		return arguments;
	}

	public String getCommand() {
		return command;
	}

	public synchronized String[] getCreatedFilesOrDirectories() {
		// A copy, so the caller can keep it while more names are added.
		String[] s = new String[createdFilesOrDirectories.size()];
		createdFilesOrDirectories.copyInto(s);
		return s;
	}

	public ProcessOutputHandler getProcessOutputHandler() {
		return processOutputHandler;
	}

	/**
	 * The exit code of the process, or -1 while it has not finished.
	 */
	public synchronized int getProcessReturnCode() {
		return processReturnCode;
	}

	public String getPassword() {
		return password;
	}

	public String getStdErrDestination() {
		return stdErrDestination;
	}

	public String getStdOutDestination() {
		return stdOutDestination;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * The workgroup or domain that knows the user the process runs as.
	 */
	public String getWorkgroup() {
		return workgroup;
	}

	/**
	 * The status methods share this object's lock, so a flag or code set in one thread is seen in
	 * another.
	 */
	public synchronized boolean isProcessError() {
		return processError;
	}

	public synchronized boolean isProcessFinished() {
		return processFinished;
	}

	public synchronized boolean isProcessStarted() {
		return processStarted;
	}

	public synchronized void setProcessError() {
		processError = true;
	}

	public synchronized void setProcessFinished() {
		processFinished = true;
	}

	public void setProcessOutputHandler(ProcessOutputHandler handler) {
		processOutputHandler = handler;
	}

	public synchronized void setProcessReturnCode(int code) {
		processReturnCode = code;
	}

	public synchronized void setProcessStarted() {
		processStarted = true;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Asks for the process to run natively, as the user that the support names.
	 */
	public void setRunNatively(boolean runNatively) {
		this.runNatively = runNatively;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setWorkgroup(String workgroup) {
		this.workgroup = workgroup;
	}
}
