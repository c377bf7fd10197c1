/*
 * Writes the small key=value request files that a JVM install or JVM search step reads, and
 * returns each file's path. Both builders create a temp file through CoreFileUtils and write one
 * setting per line. Each adds a LOG line only when the is.debug system property is set, then
 * flushes and closes the file. Any IOException becomes ServiceException 315 carrying the exception
 * text. Subclasses supply the platform id, the compatibility value and the launcher and verify
 * resources.
 */
package com.installshield.wizard.platform.common.jvmservice;

import com.installshield.boot.CoreFileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.jvm.PureJavaJVMServiceImpl;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Common functions which deal with basic JVM service functions. 
 */
public abstract class AbstractJVMServiceImpl extends PureJavaJVMServiceImpl {

  protected void initialized() {
	super.initialized();
  }

  protected abstract String getPlatformLauncherResource() throws ServiceException;
  protected abstract String getVerifyClassResource() throws ServiceException;
  public abstract String getPlatformId();
  public abstract int getSystemCompatibility();






  /**
   * The DESTINATION_DIR line takes its value from versionID, so versionID "1.4" writes
   * DESTINATION_DIR=1.4.
   */
  protected String createInstallInput( String bundledJREPath, 
									 String product,
									 String versionID ) throws ServiceException {
	try {
	  String file = CoreFileUtils.createTempFile();
  	  FileOutputStream fos = new FileOutputStream( file );
	  BufferedWriter out = new BufferedWriter( new OutputStreamWriter( fos ) );
	
	  out.write( "ACTION=INSTALL_JVM" );
	  out.newLine();
 
	  out.write( "BUNDLED_JRE=" + bundledJREPath );
	  out.newLine();

	  out.write( "DESTINATION_DIR=" + versionID );
	  out.newLine();

	  // Determine if logging is requested.
	  if ( System.getProperty( "is.debug" ) != null ) {
		out.write( "LOG=jvminst.log" );
		out.newLine();
	  }
	
	  // The writer must be flushed before fos is closed, because closing fos directly does not
	  // push out text still held in the BufferedWriter.
	  out.flush();
	  fos.close();
	
	  return file;
	} catch ( IOException e ) {
	  throw new ServiceException( 315, "could not write JVM search input file: " + e );
	}
  }




  /**
   * Each search JVM gets a zero-based numbered key, so {"a","b"} writes JVMFILE0=a and JVMFILE1=b;
   * a null or empty array writes no JVMFILE lines.
   */
  protected String createSearchInput( String[] minSearchJVMs ) throws ServiceException {
	try {
	  String file = CoreFileUtils.createTempFile();
	  FileWriter fw = new FileWriter( file );
	  BufferedWriter out = new BufferedWriter( fw );
	
	  out.write( "ACTION=SEARCHJVM" );
	  out.newLine();
	
	  // Optionally pass in the JVM files to search with, one numbered
	  // entry per file.
	  if ( minSearchJVMs != null ) {
		for ( int i = 0; i < minSearchJVMs.length; i++ ) {
		  out.write( "JVMFILE" );
		  out.write( String.valueOf( i ) );
		  out.write( "=" );
		  out.write( minSearchJVMs[i] );
		  out.newLine();
		}
	  }
	
	  // Specify the classpath used to verify a found JVM.
	  out.write( "VERIFY_JAR" );
	  out.write( "=" );
	  out.write( getVerifyClasspath() );
	  out.newLine();
	
	  // Determine if logging is requested.
	  if ( System.getProperty( "is.debug" ) != null ) {
		out.write( "LOG=jvmfind.log" );
		out.newLine();
	  }
	
	  out.flush();
	  fw.close();
	
	  return file;
	} catch ( IOException e ) {
	  throw new ServiceException( 315, "could not write JVM search input file: " + e );
	}
  }
}
