package com.installshield.wizard.platform.common.util;

import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Line protocol over the process pipes. At start-up the process prints the magic line and then a
 * version line. Each call sends one line, name "arg" "arg" ..., and reads back one stdout line.
 * "ERROR" in that line means failure, with the reason on the first stderr line.
 */
public class NativeObjectImpl implements NativeObject {
	
    private Process process;
    private PrintWriter out;
	private BufferedReader stdoutStream;
	private BufferedReader stderrStream;
    private String exeName;
    private final static String ERROR = "ERROR";

    // first line the executable must print on start-up
    private final static String magicNumber = "829498192872947";
    private final static String supportedVersions[] = { "1" };
	/**
	 * Request buffer reused by every call. It is touched only inside synchronized invokeMethod, so
	 * requests cannot interleave.
	 */
	StringBuffer buffer = new StringBuffer();

    /** 
     * Launches the executable and checks its magic number and version.
     * @param exeName The absolute path to exe
	 * @throws IOException
	 * @throws ServiceException
	 */
    
    public NativeObjectImpl(String exeName) throws IOException, ServiceException {
        this.exeName = exeName;
        // exec(String) splits the command on whitespace, so a path containing spaces is not run as
        // one file.
        process = Runtime.getRuntime().exec(exeName);
		out = new PrintWriter(process.getOutputStream());
		
		stdoutStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
		stderrStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		
		// check for version 
		String version;
		
		// Blocks until the process writes its first line; the text must match exactly.
		if (stdoutStream.readLine().equals(magicNumber) == false) {
			throw new ServiceException(NATIVE_OBJECT_ERROR);
		} else {
			version = stdoutStream.readLine();
			
			/*
			 * Check that a shell script version exists in the 'supportedVersions'
			 * array.
			 */
			
			boolean status = false;
			
			// The version must equal an entry exactly, so "1 " with a trailing space is rejected.
			for (int i=0; i < supportedVersions.length; i++) {
				if (supportedVersions[i].equals(version)) {
					status = true;
					break;
				}		
			}
			
			if (status == false) {
				throw new ServiceException(NATIVE_OBJECT_ERROR);
			}
		}
    }
	
	 /**
     * Stop the process
     */
	 
    public synchronized void destroy() {
       if (process == null) {
            return;
        }
        
        try {
            // Asks the process to stop and waits for it; if anything throws, the process is
            // killed. process is cleared either way, so later destroy calls return at once.
            PrintWriter out = new PrintWriter(process.getOutputStream());
            out.write("stop" + "\n");
            out.flush();
            // Waits with no limit if the process ignores "stop".
            process.waitFor();
        } catch(Exception e) {
            process.destroy();
        } finally {
            process = null;
        }
    }
	 
    /**
     * method finalize
     */
	 
    protected void finalize() {
        // Safe to run after an explicit destroy, because destroy returns at once when process is
        // null.
        destroy();
        process = null;
    }	  
	
	/**
	 * Invoke a method specified in the <code>functionName</code> parameter passing 
	 * the function parameters specified in the  <code>parameterTypes</code> and
	 * <code>parameterValues</code> arrays.
	 *
	 * @param functionName java.lang.String The function to execute.
	 * @param parameterTypes java.lang.Class[] The native object parameter types
	 * array.
	 * @param parameterValues java.lang.Object[] The parameter values holder.
	 * @return java.lang.Object
	 * @throws ServiceException if the call fails.
	 */
	 
	public synchronized Object invokeMethod(String functionName, Class[] parameterTypes, Object[] parameterValues) throws ServiceException {
		return invokeMethod(functionName, parameterTypes, parameterValues, 0);
	}
	

	/**
	 * Invoke a method specified in the <code>functionName</code> parameter passing 
	 * the function parameters specified in the <code>parameterTypes</code> and
	 * <code>parameterValues</code> arrays. The values must be an array of Strings;
	 * otherwise a <code>ServiceException</code> is thrown.
	 *
	 * @param functionName java.lang.String The function to execute.
	 * @param parameterTypes java.lang.Class[] The native object parameter types
	 * array.
	 * @param parameterValues java.lang.Object[] The parameter values holder.
	 * @param timeout int passed on to the String based call.
	 * @return java.lang.Object
	 */
	 
	public synchronized Object invokeMethod(String functionName, Class[] parameterTypes, Object[] parameterValues, int timeout) throws ServiceException {
        if (process == null) {
            throw new IllegalStateException("native executable is destroyed");
        }
        
        if (parameterTypes.length != parameterValues.length) {
            throw new ServiceException(this.INVALID_NUMBER_PARAMETER, "parameterTypes and parameterValues must have the same number of elements");
        }
		
		// This checks the array's runtime type, not its elements, so an Object[] holding only
		// Strings is still rejected.
		if (!(parameterValues instanceof String[])) {
			throw new ServiceException(this.INVALID_NUMBER_PARAMETER, "parameterValues must be array of Strings");
		} else { 
			return invokeMethod(functionName, (String[])parameterValues, timeout);
		}
	}
  	 
	/**
	 * Invoke a method specified in the <code>methodName</code> parameter passing 
	 * the function parameters specified in the <code>parameterValues</code> array.
	 * @param methodName java.lang.String The function to execute.
	 * @param parameterValues java.lang.String[] The parameter values.
	 */
	 
	public synchronized String invokeMethod(String methodName, String[] parameterValues) throws ServiceException {
		return invokeMethod(methodName, parameterValues, 0);
	}
	
  	
	/**
	 * Invoke a method specified in the <code>methodName</code> parameter passing 
	 * the function parameters specified in the <code>parameterValues</code> array.
	 * If the executable reports an error or no result, a <code>ServiceException</code>
	 * is thrown.
	 *
	 * @param methodName java.lang.String The function to execute.
	 * @param parameterValues java.lang.String[] The parameter values holder.
	 * @param timeout int not used by this implementation.
	 * @return java.lang.String
	 */
	 
	public synchronized String invokeMethod(String methodName, String[] parameterValues, int timeout) throws ServiceException {
        if (process == null) {
            throw new IllegalStateException("native executable is destroyed");
        }

        try {
			// Clears the previous request before building a new one.
			buffer.delete(0, buffer.length());
			buffer.append(methodName).append(' ');
			
			// append each parameter value in quotes
			for (int i=0; i < parameterValues.length; i++) {
				// Values are wrapped in double quotes without escaping. A quote or line break
				// inside a value changes the request line. For example, "/x" gives: getFileOwner
				// "/x" followed by a space and a newline.
				buffer.append('\"').append(parameterValues[i]).append('\"').append(' ');
			}
			
			buffer.append('\n');
            
			if (System.getProperty("is.debug") != null) {
				System.out.println("invoking the function " + methodName + " with parameters " + buffer.toString());
			}
			
			out.write(buffer.toString());
			out.flush();
				
			// Blocks until one line comes back; timeout is never applied.
			String result = stdoutStream.readLine();
			
			// no output or ERROR means the call failed
			
			if (result == null || result.equals(ERROR)) { 
				// Reading stderr waits until the process writes a line there or closes the stream.
				throw new ServiceException(INVALID_NUMBER_PARAMETER, "Error executing the shell script function " + methodName + "Reported Error: " + stderrStream.readLine()); 	
			} else {
				return result;	
			}	
        } catch (Exception e) {
            // Every failure leaves as a ServiceException wrapping the cause, including the one
            // thrown just above.
            throw new ServiceException(e);
        }
    }
   
	/**
	 * Returns <code>true</code> if this system service is still running.
	 *
	 * @return boolean
	 */
    
    public boolean isAlive() {
       if (process == null) {
            return false;
        }

        try {
            // exitValue throws while the process is still running; that is the alive case.
            process.exitValue();
            return false; // process has exited
        } catch (Exception e) {
        }
        
        return true; // alive
    }

    /**
     * Manual check: args[0] is the executable path. It calls getFileOwner five times, calls
     * setFileOwner once, then stops the process.
     */
    public static void main(String[] args) {
        try {
            if (args.length > 0) {
                NativeObject injector = new NativeObjectImpl(args[0]);
                
                Object obj = null;
                
				for (int i=0; i < 5; i++) {
					String result = injector.invokeMethod("getFileOwner", new String[] { "/etc/passwd" });
					System.out.println("got =" + result);
				}
				injector.invokeMethod("setFileOwner", new String[] { "/home/jdoe/test/log.txt", "jdoe" });
                
                injector.destroy();
            } else {
                System.err.println("shell script path is missing");
            }    
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
