package com.installshield.wizard.service.log;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.LogUtils;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Generic implementation of the log service. By default
 * the output file is named <name>_<purpose>.<extension><timestamp>
 * inside the named log directory.
 */
public class PureJavaLogServiceImpl extends AbstractServiceImplementor implements LogServiceImplementor {
  /**
   * Resolved path of the required log; null or empty until set means writeToOutput builds a
   * default name under the "log" directory on first write.
   */
  private String output = null;
  /**
   * Re-entry guard: resolveString may call back into setLogOutput, and the nested call is then
   * ignored so the outer resolution wins.
   */
  private boolean resolvingFileName = false;
  private PrintWriter log = null;

  private String optionalOutput = null;
  private boolean resolvingOptionalFileName = false;
  private PrintWriter optionalLog = null;

  /**
   * close writer for required log output 
   */
  private void closeLogOutput() throws ServiceException {
    if ( log != null ) {
      log.close();
      log = null;
    }
  }

  /**
   * close optional writer
   */
  private void closeOptionalLogOutput() throws ServiceException {
    if ( optionalLog != null ) {
      optionalLog.close();
      optionalLog = null;
    }
  }

  /**
   * copy required log output file to new destination 
   */
  public void copyLogOutput(String logFile, boolean append) throws ServiceException {
    if ( logFile == null )
      throw new IllegalArgumentException( "log file cannot be null" );

    // Copying is skipped when the service reports both paths as the same file, so a log is never
    // copied onto itself.
    FileService fileSvc = getFileService();
    if ( !fileSvc.comparePaths( getLogOutput(), logFile ) ) {
      try {
	createOutputDirs( logFile ); 

	// The source is whatever getLogOutput returns now, which may still be null if nothing was set
	// or written yet.
	LogUtils.copyLogContents( getLogOutput(), logFile, append );
      }
      catch ( IOException ioe ) {
	throw new ServiceException( 399, 
				    "could not copy optional log output " + ioe.getMessage() );
      }
    }
  }

  /**
   * copy optional log output file to new destination 
   */
  public void copyOptionalLogOutput(String logFile, boolean append) throws ServiceException {
    if ( logFile == null )
      throw new IllegalArgumentException( "optional log file cannot be null" );

    FileService fileSvc = getFileService();
    if ( !fileSvc.comparePaths( getOptionalLogOutput(), logFile ) ) {
      try {
	createOutputDirs( logFile ); 

	LogUtils.copyLogContents( getOptionalLogOutput(), logFile, append );
      }
      catch ( IOException ioe ) {
	throw new ServiceException( 399, 
				    "could not copy optional log output " + ioe.getMessage() );
      }
    }
  }

  /**
   * build canonical log name using log directory, purpose and target name 
   */
  private String createDefaultLogOutput() throws ServiceException {
    FileService fileSvc = getFileService();
    String logDir = fileSvc.getNamedDirectory( "log" );
    String output = null;
    // A missing "log" directory (null, or blank when none is defined) is an error here, since
    // there is no fallback location.
    if ( logDir != null && logDir.trim().length() > 0 ) {
      String property = "Undefpurpose";
      String taskName = "Undefname";
      String fsep = System.getProperties().getProperty( "file.separator" );

      // With an empty extension the name is e.g. "Undefname_Undefpurpose.03141502" for 14 March,
      // 3:02.
      output = logDir + fsep + getLogName( property, taskName, "" );
    } 
    else {
      throw new ServiceException( 399, 
				  "could not create log file" );
    }

    return output;
  }

  /**
   * make required directories in canonical file path
   */
  private void createOutputDirs( String path ) throws IOException {
    // A path without a parent, such as a bare file name, needs no directories created.
    String parent = CoreFileUtils.getParent( path );
    if ( parent != null ) {
      // make sure all directories exist
      CoreFileUtils.createDirs( new File( parent ) );  
    }
  }

  /**
   * get file service from services registry
   */
  private FileService getFileService() 
    throws ServiceException {
    return (FileService)getServices().getService( "fileService" );
  }

  /**
   * generate log name based on property and target name 
   */
  private static String getLogName(String property, String targetName, String extension) { 
    // Spaces become underscores and both slash kinds become dashes so the target name cannot add
    // path levels.
    String tname = targetName.replace( ' ', '_' ).replace( '/', '-' ).replace( '\\', '-' ); 
    String name = tname + "_" + property;
    // "hh" is the 12-hour clock, so 03:02 and 15:02 on the same day give the same suffix and
    // append to one file.
    DateFormat dateFormat = new SimpleDateFormat( "MMddhhmm" );
    Date date = new Date();
    return name + "." + extension + dateFormat.format( date );
  }

  /**
   * return name of required log 
   */
  public String getLogOutput() throws ServiceException {
    return output;
  }

  /**
   * return name of optional log 
   */
  public String getOptionalLogOutput() throws ServiceException {
    return optionalOutput;
  }

  /**
   * returns the system compatibility level of this implementation
   */
  public int getSystemCompatibility() {
    return 1; 
  }

  /**
   * special handling for strings that represent a value 
   * that must be computed before manipulating the file 
   * referenced by that string 
   */
  protected String processLogOutputName(String inputName) throws ServiceException {
    // Null passes through unchanged; only the exact string "$TEMPFILE" is replaced.
    if ( inputName != null ) {
      // special case for value that represents temporary
      // file
      if ( inputName.equals( "$TEMPFILE" ) ) {
	try {
	  // The temp file path is still passed through resolveString by the setters.
	  return CoreFileUtils.createTempFile();
	}
	catch ( IOException ioe ) {
	  throw new ServiceException( 399, 
				      "WARNING: could not create temporary log file: " + ioe );
	}
      }
    }

    return inputName;
  }

  /**
   * set name of required log output 
   */
  public void setLogOutput(String output) throws ServiceException {
    // see if this is one of our special strings
    output = processLogOutputName( output );

    // Closing before the swap keeps an open writer from pointing at the old file.
    if ( !resolvingFileName ) {
      resolvingFileName = true;
      closeLogOutput();
      // Only the resolved name is stored; the unresolved form is not kept.
      this.output = getServices().resolveString(output);
      resolvingFileName = false;
    }
  }

  /**
   * set name of optional log output 
   */
  public void setOptionalLogOutput(String output) throws ServiceException {
    // see if this is one of our special strings
    output = processLogOutputName( output );

    if ( !resolvingOptionalFileName ) {
      resolvingOptionalFileName = true;
      closeOptionalLogOutput();
      this.optionalOutput = getServices().resolveString(output);
      resolvingOptionalFileName = false;
    }
  }

  /**
   * write content to optional log 
   */
  public synchronized void writeToOptionalOutput( String data ) throws ServiceException {
    if ( optionalOutput != null ) {
      try 
	{
	  // the log file is opened, written, flushed and closed
	  // on every call; it is never left open between calls
	  closeOptionalLogOutput();

	  // Parent directories are created on each write in case they were removed between calls.
	  createOutputDirs( optionalOutput );
	  // The true flag appends, so earlier entries survive each reopen.
	  optionalLog = new PrintWriter( new FileWriter( optionalOutput, true ) );
	  optionalLog.println( data );
	  optionalLog.flush();
	  closeOptionalLogOutput();
	}
      catch (IOException e) {
	throw new ServiceException(e);
      }
    }
    else {
      // Unlike the required log, the optional log has no default name, so writing before
      // setOptionalLogOutput fails.
      throw new ServiceException( 399, 
				  "optional log file is not defined" );
    }
  }

  /**
   * write content to log 
   */
  public synchronized void writeToOutput( String data ) throws ServiceException {
    // An empty name is treated like null and replaced by the default; the generated name is then
    // kept for later writes.
    if ( output == null || output.equals( "" ) ) {
      output = createDefaultLogOutput();
    }
    try {
      // the log file is opened, written, flushed and closed
      // on every call; it is never left open between calls
      closeLogOutput();
      createOutputDirs( output );
      log = new PrintWriter( new FileWriter( output, true ) );
      log.println(data);
      log.flush();
      closeLogOutput();
    }
    catch(IOException e){
      throw new ServiceException(e);
    }
  }
}
