package com.installshield.util;

import com.installshield.boot.CoreFileUtils;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Executes a process and processes the data sent to the process's stdout
 * and stderr streams.
 */
public class ProcessExec {

	/**
	 * Pumps one process stream into the owner's output handler. Type 0 is stdout and 1 is stderr,
	 * matching CAPTURE_OUTPUT and CAPTURE_ERROR. Any other type, or a null stream, makes run do
	 * nothing.
	 */
	static class ProcessOutputThread extends Thread {
		private final ProcessExec owner;
		private int type;
		private InputStream stream;


		public ProcessOutputThread(ProcessExec owner, InputStream stream, int type) {
			this.owner = owner;
			this.type = -1;
			this.stream = null;

			this.type = type;
			this.stream = stream;
		}

		public int getType() {
			return( type );
		}

		public void run() {
			if ((stream != null) && (type == 0)) {
				// The handler is read when the thread runs, so it must be set before start;
				// executeProcess installs the default first.
				this.owner.outputHandler.processOutputData(stream);
			}
			else if ((stream != null) && (type == 1)) {
				this.owner.outputHandler.processErrorData(stream);
			}
		}

		public void setInputStream(InputStream stream) {
			this.stream = stream;
		}
	}
	/**
	 * ProcessExec process not started state
	 */
	public static final int NOT_STARTED = 0;

	/**
	 * ProcessExec process started state
	 */
	public static final int STARTED = 1;

	/**
	 * ProcessExec process finished state
	 */
	public static final int FINISHED = 2;

	/**
	 * ProcessExec process error state
	 */
	public static final int ERROR = 3;

	public String tempOutputFilename;

	private long processExecDelay = 500;

	/**
	 * Command to execute.
	 */
	private String command = "";

	/**
	 * Arguments to command to execute.
	 */
	private String arguments[] = new String[0];

	/**
	 * Output destination for output buffer
	 */
	public String outputDestination = null;

        /**
         * Output destination for error buffer
         */
        public String errDestination = null;

	/**
	 * Output handler to use for process output.
	 */
	private ProcessOutputHandler outputHandler = null;

	/**
	 * Directories and files created for the output destinations.
	 */
	private String createdDirsAndFiles[] = new String[0];

	/**
	 * Process that is created by this object.
	 */
	private Process process;

	/**
	 * Process unblocking flag.
	 */
	private ProcessStatus processStatus = new ProcessStatus();

	private final int CAPTURE_OUTPUT = 0;

	private final int CAPTURE_ERROR = 1;

	/**
	 * Process exit code.
	 */
	private int exitCode;

	/**
	 * ProcessExec process state.  Initial state is NOT_STARTED
	 */
	private int status = NOT_STARTED;

	/**
	 * Constructs a ProcessExec with no arguments.
	 */
	public ProcessExec(String command) {
		this(command, null);
	}

	/**
	 * Constructs a ProcessExec with the given command and arguments.
	 */
	public ProcessExec(String command, String arguments[]) {
		this(command, arguments, null, null);
	}

	/**
	 * Constructs a ProcessExec with a command, arguments, and
	 * output destination for the process output buffer.
	 */
	public ProcessExec(String command, String arguments[], String outputDest, String errDest) {
		this.command = command;
		if (arguments != null) {
			// The arguments are copied so later changes to the caller's array do not reach the
			// command. setArguments and getArguments share the array instead.
			this.arguments = new String[arguments.length];
			System.arraycopy(arguments, 0, this.arguments, 0, arguments.length);
		}
		this.outputDestination = outputDest;
                this.errDestination = errDest;
	}

	/**
	 * Kills the process.  This method has no effect if the
	 * process has not yet started.
	 */
	public void destroy() {
		if (this.process != null) {
			this.process.destroy();
		}
	}

	/**
	 * Executes a process with the defined command and arguments.  The
	 * calling thread is blocked until the process is either complete or
	 * until ProcessExec.destroy() is called.
	 *
	 * @exception com.installshield.util.ProcessExecException if an error occurs
	 */
	public void executeProcess() throws com.installshield.util.ProcessExecException {
		try {

			// build command array
			String cmdArray[] =  new String[arguments.length + 1];
			cmdArray[0] = command;
			System.arraycopy(arguments, 0, cmdArray, 1, arguments.length);

			// The executable's parent directory becomes the working directory. A bare name such as
			// "ls" has no parent, so new File(null) throws and the plain exec below runs in the
			// current directory.
			File executablePath = new File(cmdArray[0]);

			try {
				// This is a probe for a Java 2 class. If it or Java2ProcessExec cannot be loaded,
				// or its exec throws, Runtime.exec is tried instead.
				Class.forName("java.awt.Robot");
				Java2ProcessExec j2Exec = (Java2ProcessExec)Class.forName("com.installshield.util.Java2ProcessExec").newInstance();
				this.process = j2Exec.processExec(cmdArray, new File(executablePath.getParent()));
			} catch (Exception e){
				// Java 2 APIs are not available
				this.process = Runtime.getRuntime().exec(cmdArray);
			}
			// wait before the output handlers start reading the process streams
			this.status = STARTED;
			try {
				// STARTED is set before this pause, and processStarted only after it. An interrupt
				// is ignored and the full delay is not retried.
				Thread.sleep(this.processExecDelay);
			}catch(InterruptedException ex){}

			//signal we have started the process
			this.processStatus.setProcessStarted();

			// fall back to the default handler
			if (this.outputHandler == null) {
				this.outputHandler = new DefaultProcessOutputHandler();
			}

            // Both streams are read on their own threads at once, because a child blocks when the
            // pipe for the stream nobody reads fills up.
            ProcessOutputThread standardInThread = new ProcessOutputThread(this, process.getInputStream(), CAPTURE_OUTPUT);
	        ProcessOutputThread standardErrorThread = new ProcessOutputThread(this, process.getErrorStream(), CAPTURE_ERROR);
	        standardInThread.start();
	        standardErrorThread.start();
	        this.process.waitFor();
	        // Joins come after waitFor so every byte is handed to the handler before FINISHED is
	        // set and the streams are closed.
	        standardInThread.join();
	        standardErrorThread.join();

	        this.exitCode = this.process.exitValue();

	        this.status = FINISHED;
		} catch (Exception e) {
			this.status = ERROR;
			throw new ProcessExecException(e.getMessage());
		} finally {
			// The streams are closed even after an error, and close failures are ignored.
			try {
				if (this.process != null) {
					this.process.getInputStream().close();
					this.process.getErrorStream().close();
				}
			} catch (IOException ioe) {}
		}
	}

	/**
	 * Gets the arguments to the command to execute.
	 */
	public String[] getArguments() {
		return( this.arguments );
	}

	/**
	 * Gets the command that will be executed.
	 */
	public String getCommand() {
		return( this.command );
	}

	/**
	 * Gets the directories and files created for the output destinations.
	 */
	public String[] getCreatedDirectories() {
		return( this.createdDirsAndFiles );
	}

	/**
	 * Gets the exit code of the process.  This field is valid
	 * only after executeProcess() has been called and the process
	 * has finished.
	 */
	public int getExitCode() {
		return( this.exitCode );
	}

	/**
	 * Gets whether the process has been started.
	 */
	public synchronized boolean getProcessStarted() {
		return this.processStatus.getProcessStarted();
	}

	/**
	 * Gets the status of the ProcessExec object.
	 */
	public int getStatus() {
		return( this.status );
	}

	/**
	 * Sets the arguments of the command to execute.
	 */
	public void setArguments(String arguments[]) {
		this.arguments = arguments;
	}

	/**
	 * Sets the command to execute.
	 */
	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * Sets how long (in ms) the ProcessExec will wait for the process to start.
	 * If the provided value is negative, the delay will be unchanged.
	 */
	public void setProcessExecDelay(long value){
		// Zero is accepted and skips the pause entirely.
		if (value >= 0){
			this.processExecDelay = value;
		}
	}

	/**
	 * Sets a handler to be used to process the output of the process.
	 */
	public void setProcessOutputHandler(ProcessOutputHandler handler) {
		this.outputHandler = handler;
	}

	/**
	 * synchronized method to updated the returned dirsAndFiles String array
	 **/
	private synchronized void updateCreatedDirsAndFiles( String newDirsAndFiles[])
	{
		// A null list is ignored. Otherwise entries are appended in order: 2 existing plus 3 new
		// gives 5.
		if( newDirsAndFiles != null ) {
		    String dirsAndFiles[] = this.createdDirsAndFiles;
        	this.createdDirsAndFiles = new String[this.createdDirsAndFiles.length + newDirsAndFiles.length];
		    System.arraycopy( dirsAndFiles, 0, this.createdDirsAndFiles, 0, dirsAndFiles.length );
		    System.arraycopy( newDirsAndFiles, 0, this.createdDirsAndFiles, dirsAndFiles.length, newDirsAndFiles.length );
		 }
	}

	/**
	 * Internal ProcessExec process state encapsulation class.
	 */
	class ProcessStatus {
		boolean processStarted = false;

		public synchronized boolean getProcessStarted() {
			return this.processStarted;
		}
		public synchronized void setProcessStarted() {
			this.processStarted = true;
		}
	}

	/**
	 * Internal ProcessOutputHandler implementation which will handle the output
	 * and error streams of the process.
	 */
	class DefaultProcessOutputHandler implements ProcessOutputHandler {

		/**
		 * Creates the OutputStreamWriter for a process.
		 */
		private synchronized OutputStreamWriter createOutputStreamWriter(String outputDestination) {
			OutputStreamWriter out = null;
			if (outputDestination != null && outputDestination.length() > 0){
				// Separators are normalized to '/' so lastIndexOf finds the last one. For
				// "logs/run/out.txt", pos is 8 and "logs/run/" is created.
				outputDestination = com.installshield.boot.CoreFileUtils.normalizeFileName(outputDestination, '/');
				int pos = outputDestination.lastIndexOf("/");
				try {
					// a name with no directory part is written in the working directory
					if (pos != -1) {
						String dirToCreate = outputDestination.substring(0, pos + 1);
						File dirF = new File(dirToCreate);
						String dirsCreated[] = CoreFileUtils.createDirs( dirF );
						updateCreatedDirsAndFiles( dirsCreated );
					}
					// The file is recorded before it is opened, so it is listed even if the open
					// fails.
					String fileCreated[] = { outputDestination };
					updateCreatedDirsAndFiles( fileCreated );
					out = new OutputStreamWriter(new FileOutputStream(new File(outputDestination)));
				} catch (Exception e) {
					out = null;
				}
			}
			return out;
		}

		public void processErrorData(InputStream in) {
			// Stderr with no destination is read and discarded, while stdout with no destination
			// is printed to System.out.
			if( errDestination != null )
				writeData( in, errDestination );
			else
				writeData( in );
		}

		public void processOutputData(InputStream in) {
			if (outputDestination != null)
				writeData( in, outputDestination );
			else
				writeData( in, null );
		}

		/** for the no arg case, we'll just drain bytes off in **/
		private void writeData( InputStream in )
		{
			try {
			    byte buf[] = new byte[1024];
			    // This pauses 10 ms after each read of up to 1024 bytes. Any exception silently
			    // ends draining.
			    while (in.read(buf) != -1) {
				Thread.sleep(10);
			    }
			}catch( Exception e ){}
		}

		/**
		 * Writes data to the provided destination, or to System.out if no
		 * writer can be created for it.
		 */
		private void writeData(InputStream in, String destination) {
			OutputStreamWriter destWriter = null;
			CharArrayWriter contents = null;
			try {
				destWriter = createOutputStreamWriter(destination);
				InputStreamReader r = new InputStreamReader(in);
			    int length;
			    char buf[] = new char[1024];
			    contents = new CharArrayWriter();
			    // The whole stream is held in memory until end of stream, so nothing is written
			    // until the process closes it. The default charset is used both ways.
			    while ((length = r.read(buf, 0, buf.length)) != -1) {
					contents.write(buf, 0, length);
			    }

			    if( destWriter != null) {
			        contents.writeTo( destWriter );
			        // The writer is closed only when the copy succeeds.
			        destWriter.close();
			    }
			    else System.out.print( contents.toCharArray() );

			    contents.close();
			}catch( Exception e ){}finally {
				try {contents.close();}catch (Exception e){}
			}
		}
	}
}
