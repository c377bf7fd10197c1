package com.installshield.wizard.service.jvm;

import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreZipUtils;
import com.installshield.util.FileUtils;
import com.installshield.util.jvm.JVMFile;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

public class PureJavaJVMServiceImpl extends AbstractServiceImplementor implements JVMServiceImplementor {
  private Hashtable jvmEntries;
  private Hashtable jvmSearchFiles;
  private Hashtable jvmSearchResources;
  private String verifyClassName;
  private String verifyClasspath;
  private String launcherFileName;
  private Hashtable jvmInstallerSizes;

  public PureJavaJVMServiceImpl() {
        super();
        jvmEntries = new Hashtable();
        jvmSearchFiles = new Hashtable();
        jvmSearchResources = new Hashtable();

        verifyClassName = null;
        verifyClasspath = null;

        launcherFileName = null;
        jvmInstallerSizes = new Hashtable();
  }
  /**
   * This method adds the current JVM's home as a path hint to each of the
   * given JVM search files.
   *
   * @param jvmFiles the files to be added to
   *
   * @exception com.installshield.wizard.service.ServiceException if there was an underlying
   * problem adding the current JVM to the JVM files
   */
  private void addCurrentToJVMFiles(String[] jvmFiles) throws ServiceException {
        try {
          for (int i = 0; i < jvmFiles.length; i++) {
            BufferedReader in = new BufferedReader(new FileReader(jvmFiles[i]));

            StringBuffer buff = new StringBuffer();

            String line = null;

            while ((line = in.readLine()) != null) {
              buff.append(line);
              // Each PATH_HINT line is followed by the current JVM home on its own line, indented
              // with a tab. The tab marks it as a value under that hint.
              if (line.startsWith("PATH_HINT:")) {
                buff.append(System.getProperty("line.separator"));
                if (System.getProperty("os.name").startsWith("Windows"))
                  buff.append("\t" + System.getProperty("java.home").substring(2));
                else
                  buff.append("\t" + System.getProperty("java.home"));
              }
              buff.append(System.getProperties().getProperty("line.separator"));
            }
            in.close();

            // The whole file is buffered first and only rewritten once reading is done. Opening
            // the FileWriter truncates the same path, so it must not happen while the reader is
            // still open.
            BufferedWriter out = new BufferedWriter(new FileWriter(jvmFiles[i]));
            BufferedReader reader = new BufferedReader(new StringReader(buff.toString()));
            while ((line = reader.readLine()) != null) {
              out.write(line);
              out.newLine();
            }
            out.close();
          }
        }
        catch (IOException e) {
          throw new ServiceException(e);
        }
  }
  /**
   * This method associates the current JVM with JVM that has the specified ID.
   *
   * @param jvmID an ID string that will be used to find the current JVM
   *
   * @exception com.installshield.wizard.service.ServiceException if there is an underlying
   * problem associating the current JVM with this application
   */
  public void associateCurrentJVM(String jvmID) throws ServiceException {
        if (!isCurrentJVMDefined()) {
          throw new ServiceException(
            399,
            "current JVM is not defined"
          );
        }
        // The ID is bound to the current JVM file path, not to its home directory.
        jvmEntries.put(jvmID, getCurrentJVMFile());
  }
  /**
   * This method associates a JVM file with the specified ID.
   *
   * @param jvmID an ID string that will be used to find this JVM
   * @param file The file (typically JVM.INI) to associate.
   *
   * @exception com.installshield.wizard.service.ServiceException if there is an underlying
   * problem associating the JVM file with this application
   */
  public void associateJVM(String jvmID, String file) throws ServiceException {
        jvmEntries.put(jvmID, file);
  }
  /**
   * This method calculates the size of the current JVM from the size of
   * its home directory.
   *
   * @param jvmID the ID string that has been associated with this JVM
   *
   * @return the size of the JVM.
   *
   * @exception ServiceException if there is no current JVM or its home
   * cannot be determined
   */
  public long calculateCurrentJVMSize(String jvmID) throws ServiceException {
        String currentFile = getCurrentJVMFile();
        String home = getCurrentJVMHome();
          
        // The two messages tell apart a missing JVM file from a JVM file that has no JVM_HOME
        // entry.
        if (home == null) {
          if (currentFile != null) {
            throw new ServiceException(
              315,
              "current JVM file " + currentFile + " does " +
              "not exist or does not contain a JVM_HOME entry"
            );
          }
          else {
            throw new ServiceException(
              315,
              "no current JVM"
            );
          }
        }

        logDebugEvent("calculating size from directory " + home);
        FileService fileService = (FileService)getServices().getService("fileService");
        return fileService.calculateDirectorySize(home);
  }
  /**
   * This method calculates the size of a JVM installer. This implementation 
   * assumes that the JVM installer is a zip/jar archive.
   *
   * @param jvmID the ID string that has been associated with this JVM
   *
   * @return the size of the JVM installation.
   *
   * @exception ServiceException if there is an underlying problem retrieving the JVM
   * for the given ID
   */
  public long calculateJVMInstallerSize(String jvmID, String resource) throws ServiceException {
        // Search the cached sizes table for a matching key.
        String jvmInstallerKey = jvmID + ";" + CoreFileUtils.normalizeFileName(resource);
        // Cached sizes are keyed by the ID and the normalized resource name joined with ';', for
        // example "jre1;jre/setup.zip". A given installer is extracted and measured only once per
        // key.
        Long value = (Long)jvmInstallerSizes.get(jvmInstallerKey);
        if (value == null) {
          long size = 0;
          try {
            String fileName = CoreFileUtils.createTempFile(
              getResource(resource),
              FileUtils.getName(resource)
            );
            // The size is the uncompressed total of the archive entries, not the size of the
            // archive file.
            size = CoreZipUtils.getUncompressedSize(fileName);

            // Save the size in a Hashtable.
            jvmInstallerSizes.put(jvmInstallerKey, new Long(size));
          }
          catch (IOException e) {
            throw new ServiceException(
              315,
              "cannot extract JVM installer resource for size calculation: " + resource
            );
          }
          return size;
        }
        else {
          return value.longValue();
        }
  }
  /**
   * This method copies a JVM to the specified target location.
   *
   * @param jvmID the ID string that has been associated with this JVM
   * @param targetDirectory the directory to which the JVM will be copied
   *
   * @exception com.installshield.wizard.service.ServiceException if there is an underlying
   * problem copying the JVM
   */
  public void copyCurrentJVM(String jvmID, String targetDirectory) throws ServiceException {
        String currentFile = getCurrentJVMFile();
        String currentHome = getCurrentJVMHome();
        if (currentHome == null) {
          if (currentFile != null) {
            throw new ServiceException(
              315,
              "current JVM file " + currentFile + " does " +
              "not exist or does not contain a JVM_HOME entry"
            );
          }
          else {
            throw new ServiceException(
              315,
              "no current JVM"
            );
          }
        }

        logDebugEvent("copying directory " + currentHome + " to " + targetDirectory);

        FileService fileService = (FileService)getServices().getService("fileService");

        // JVMCount counts how many times the current JVM has been copied into this target. If the
        // file exists, the directory is assumed to be there already and only the count goes up.
        // Otherwise the directory is copied and the count starts at 1.
        File countFile = new File(targetDirectory, "JVMCount");

        try {
          if (countFile.exists()) {
            FileReader reader = new FileReader(countFile);
            // At most 20 characters are read, and the text is trimmed before parsing.
            char[] buffer = new char[20];
            reader.read(buffer);
            reader.close();

            String str = new String(buffer).trim();
            int count = Integer.parseInt(str);
            count++;

            FileWriter writer = new FileWriter(countFile);
            writer.write(new Integer(count).toString());
            writer.close();
          }
          else {
            // create JVM directory
            fileService.copyDirectory(currentHome, targetDirectory, true, true);
            FileWriter writer = new FileWriter(countFile);
            writer.write("1");
            writer.close();
          }
        }
        catch (IOException ioe) {
          // I/O errors while copying or counting are only logged. The JVM file is still copied,
          // and its presence decides success below.
          logEvent(ioe, "err", ioe);
        }

        // copy JVM file
        fileService.copyFile(
          currentFile,
          CoreFileUtils.createFileName(
            targetDirectory,
            FileUtils.getName(currentFile)
          ),
          true
        );

        String jvmIniName = FileUtils.getName(currentFile);
        File jvmIniFile = new File(targetDirectory, jvmIniName);
        if (jvmIniFile.exists()) {
          // set this instance as the jvm to use
          String newFile = CoreFileUtils.normalizeFileName(jvmIniFile.getAbsolutePath());
          // The copied JVM file is rewritten so that its JVM_HOME names the target directory. The
          // ID is then bound to the copy, not to the original.
          updateJVMHome(newFile, CoreFileUtils.normalizeFileName(targetDirectory));
          jvmEntries.put(jvmID, newFile);
        }
        else {
          throw new ServiceException(
            315,
            "expected JVM file to be " + jvmIniFile.getAbsolutePath()
          );
        }
  }
  /**
   * This method creates the install input for the launcher.
   *
   * @param installer the temp file name of the jvm to install. This has already
   * been extracted to a tmp file and made executable
   *
   * @param switches the switches to pass into the installer
   *
   * @param targetDirectory the directory to install into
   *
   * @return the name of the launcher input temp file that was created
   *
   * @exception com.installshield.wizard.service.ServiceException if there was an underlying
   * problem creating the launcher input
   */
  protected String createInstallInput(
    String installer,
    String switches,
    String targetDirectory
  ) throws ServiceException {

        // create launcher input
        String inFile = null;
        try {
          inFile = CoreFileUtils.createTempFile();
          FileOutputStream stream = new FileOutputStream(inFile);
          BufferedWriter out = new BufferedWriter(new OutputStreamWriter(stream));

          out.write("ACTION: INSTALL_JVM");
          out.newLine();

          out.write("INSTALL_JVM_EXE: " + installer + " " + switches);
          out.newLine();

          out.write("INSTALL_JVM_DEST: " + targetDirectory);
          out.newLine();

          // no launcher progress display
          out.write("SHOW_PROGRESS: 0");
          out.newLine();

          // turn off generic error messages (say if JVM install failed).
          out.write("SHOW_FAIL_MSG: 0");
          out.newLine();

          // A launcher log file is requested only when the is.debug property is set to any value.
          if (System.getProperty("is.debug") != null) {
            out.write("LOGFILE: jvminst.log");
            out.newLine();
          }

          out.flush();
          stream.close();

          return inFile;
        }
        catch (IOException ioe) {
          // tempfile was created. clean it up
          if (inFile != null) {
            CoreFileUtils.deleteTempFile(inFile);
          }

          throw new ServiceException(
            315,
            "could not write JVM search input file: " + ioe
          );
        }
  }
  /**
   * Create the search input for the launcher.
   *
   * @param jvmFiles the available JVM search files, already extracted to
   * temp files from the service resources.
   *
   * @return the name of the launcher search input temp file.
   *
   * @exception com.installshield.wizard.service.ServiceException if there was an underlying
   * problem creating the search input
   */
  protected String createSearchInput(String[] jvmFiles) throws ServiceException {
    // create launcher input
    String inFile = null;
    try {
      inFile = CoreFileUtils.createTempFile();
      FileWriter stream = new FileWriter(inFile);
      BufferedWriter out = new BufferedWriter(stream);

      out.write("JVM:");
      out.newLine();

      if (jvmFiles != null) {
        for (int i = 0; i < jvmFiles.length; i++) {
          // path of each extracted JVM search file
          out.write(jvmFiles[i]);
          out.newLine();
        }
      }

      out.write("/:");
      out.newLine();

      out.write("ACTION: SEARCH");
      out.newLine();

      // no launcher progress display
      out.write("SHOW_PROGRESS: 0");
      out.newLine();

      // turn off generic error messages (say if no JVM found).
      out.write("SHOW_FAIL_MSG: 0");
      out.newLine();

      // The verify classpath is wrapped in triple double quotes in the launcher input.
      out.write("VERIFY_CLASSPATH: \"\"\"" + verifyClasspath + "\"\"\"");
      out.newLine();

      out.write("VERIFY_CLASS_NAME: " + verifyClassName);
      out.newLine();

      if (System.getProperty("is.debug") != null) {
        out.write("LOGFILE: jvmfind.log");
        out.newLine();
      }

      out.flush();
      stream.close();

      return inFile;
    }
    catch (IOException ioe) {
      // tempfile was created. clean it up
      if (inFile != null) {
        CoreFileUtils.deleteTempFile(inFile);
      }

      throw new ServiceException(
        315,
        "could not write JVM search input file: " + ioe
      );
    }
  }
  /**
   * This method extracts the required JVM search files. This is an internal utility method.
   *
   * @param resources a list of resources that this JVM preference will be restricted to
   *
   * @return The extracted files (as temp files).
   *
   * @exception com.installshield.wizard.service.ServiceException if the search files
   * could not be extracted
   *
   * @see #getJVMSearchFiles
   */
  private String[] extractJVMSearchFiles(String[] resources) throws ServiceException {
        // short-circuit if no resources are provided
        if (resources == null) {
          // A null resource list gives null rather than an empty array. createSearchInput then
          // writes an empty JVM section.
          return null;
        }

        Vector v = new Vector(resources.length);

        for (int i = 0; i < resources.length; i++) {
          try {
            String fileName = CoreFileUtils.createTempFile(getResource(resources[i]));
            v.addElement(fileName);
          }
          catch (IOException e) {
            throw new ServiceException(
              315,
              "cannot find JVMFile resource " + resources[i]
            );
          }
        }

        String[] jvmSearchFiles = new String[v.size()];
        v.copyInto(jvmSearchFiles);

        return jvmSearchFiles;
  }
  /**
   * This method spawns the asynchronous process that finds a JVM from
   * the underlying file system.
   *
   * @param jvmID the ID string that will be used to find this JVM
   * @param searchFileResources a list of resources that this JVM preference will be restricted to
   *
   * @return a new operation key for the operation
   *
   * @exception com.installshield.wizard.service.ServiceException if the JVM cannot be
   * spawned
   */
  public OperationKey findJVM(String jvmID, String[] searchFileResources) throws ServiceException {
        // The launcher and verify jar must be extracted before the search input is written,
        // because createSearchInput writes verifyClasspath and verifyClassName, which are set only
        // by verifyVerifyJar.
        verifyLauncher();
        verifyVerifyJar();

        // A null resource list keeps whatever resources were set for this ID earlier.
        if (searchFileResources != null) {
          setJVMSearchFileResources(jvmID, searchFileResources);
        }

        String[] jvmSearchFiles = getJVMSearchFiles(jvmID);

        // add this JVM to the JVM search files, if there are any
        if (jvmSearchFiles != null) {
          addCurrentToJVMFiles(jvmSearchFiles);
        }

        String inFile = createSearchInput(jvmSearchFiles);

        JVMFinder finder = new JVMFinder(jvmID, inFile, this);

        startOperation(finder);
        return finder.getKey();
  }
  /**
   * This method returns the name of the file that brought this JVM into
   * memory, as given by the "is.jvm.file" system property. If "is.jvm.file" is
   * not set or empty, this method returns null.
   *
   * @return the file name of the file that brought this JVM into memory
   *
   * @exception com.installshield.wizard.service.ServiceException if there is a problem
   * retrieve the current JVM file
   */
  public String getCurrentJVMFile() throws ServiceException {
        String file = System.getProperty("is.jvm.file");
        // An empty property value is treated the same as an unset one.
        if (file != null && file.length() != 0) {
          return file;
        }
        else {
          return null;
        }
  }
  /**
   * This method returns the JVM_HOME entry in the JVM file that
   * brought this JVM into memory.
   *
   * @return the JVM_HOME attribute from the JVM.INI file that brought this JVM into memory
   *
   * @exception com.installshield.wizard.service.ServiceException if there is a problem
   * retrieving the current JVM home
   */
  public String getCurrentJVMHome() throws ServiceException {
        String jvmFile = getCurrentJVMFile();
        JVMFile jvm = new JVMFile(jvmFile, getServices());
        return jvm.getHome();
  }
  /**
   * This method returns the JVM file that has been associated with a particular
   * ID.
   *
   * @return the JVM file
   *
   * @exception com.installshield.wizard.service.ServiceException if there is a problem
   * retrieving the JVM file for the given ID
   */
  public String getJVMFile(String jvmID) throws ServiceException {
        return (String)jvmEntries.get(jvmID);
  }
  /**
   * This method returns the JVM_HOME attribute for a particular JVM.
   *
   * @param jvmID the ID string that has been associated with this JVM
   *
   * @return the JVM_HOME attribute for the JVM
   *
   * @exception com.installshield.wizard.service.ServiceException if there is a problem
   * retrieving the JVM home for the given ID
   */
  public String getJVMHome(String jvmID) throws ServiceException {
        String jvmFile = getJVMFile(jvmID);
        if (jvmFile != null) {
          return new JVMFile(jvmFile, getServices()).getHome();
        }
        else {
          return null;
        }
  }
  /**
   * Returns the JVM installer size table.
   *
   * @return the JVM installer size table.
   */
  protected Dictionary getJVMInstallerSizesTable() {
        return jvmInstallerSizes;
  }
  /**
   * This method returns the resources that could possibly be used
   * to locate a JVM for the given ID. This is an internal utility method.
   *
   * @param jvmID the ID string that has been associated with this JVM
   *
   * @return The file resources.
   *
   * @exception com.installshield.wizard.service.ServiceException if the resources
   * could not be retrieved for the given ID
   *
   * @see #getJVMSearchFiles
   */
  public String[] getJVMSearchFileResources(String jvmID) throws ServiceException {
        return (String[])jvmSearchResources.get(jvmID);
  }
  /**
   * This method returns the JVM search files that could be used
   * to locate a JVM for the given ID. The files are extracted from
   * the search file resources on first use and cached.
   *
   * @param jvmID the ID string that has been associated with this JVM
   *
   * @return The file paths.
   *
   * @exception com.installshield.wizard.service.ServiceException if the files
   * could not be extracted for the given ID
   *
   * @see #extractJVMSearchFiles
   */
  public String[] getJVMSearchFiles(String jvmID) throws ServiceException {
        // Extracted search files are cached per ID until setJVMSearchFileResources replaces the
        // resources.
        String[] files = (String[])jvmSearchFiles.get(jvmID);
        if (files == null) {
          String[] resources = getJVMSearchFileResources(jvmID);
          files = extractJVMSearchFiles(resources);

          // an ID without search file resources has no search files, and nothing to cache
          if (files != null)
            jvmSearchFiles.put(jvmID, files);
        }

        return files;
  }
  /**
   * This method returns an identifier for the platform of the current JVM.
   * This implementation returns an empty string.
   *
   * @return a string that can be used to find a matching JVM
   *
   * @exception com.installshield.wizard.service.ServiceException if the platform id
   * cannot be determined
   */
  public String getPlatformId() throws ServiceException {
        return "";
  }
  /**
   * This method returns the resource path for the launcher that will be used
   * to detect JVMs. This implementation throws. Subclasses should
   * override this method to return one of the launchers provided with this service's
   * resources.
   *
   * @return the resource path to the launcher
   *
   * @exception com.installshield.wizard.service.ServiceException if the launcher resource
   * cannot be retrieved
   */
  protected String getPlatformLauncherResource() throws ServiceException {
  	// Code 305 is thrown here. A subclass must supply the launcher resource before findJVM or
  	// installJVM can run.
  	throw new ServiceException(305);
  }
  /**
   * This method returns the compatibility of this service with the
   * underlying operating system.
   *
   * @return the compatibility of this service with the underlying OS
   */
  public int getSystemCompatibility() {
        return 1;
  }
  /**
   * This method returns the verify class that will be used to detect JVMs
   * ("Verify" once the verify jar has been extracted).
   *
   * @return the verify class name
   */
  protected String getVerifyClassName() {
        return verifyClassName;
  }
  /**
   * This method returns the verify jar resource that will be used to detect JVMs.
   * This implementation throws. Subclasses should override this method
   * to return the verify jar provided by the PureJavaJVMService
   *
   * @return the verify jar resource
   *
   * @exception com.installshield.wizard.service.ServiceException if the verify jar resource
   * cannot be returned by this method
   */
  protected String getVerifyClassResource() throws ServiceException {
  	// A subclass must supply the verify jar resource before findJVM can run.
  	throw new ServiceException(305);
  }
  /**
   * This method returns the classpath that needs to be setup to call
   * the verify class.
   *
   * @return the classpath that needs to be used to call the verify class
   */
  protected String getVerifyClasspath() {
        return verifyClasspath;
  }
  /**
   * This method spawns the asynchronous process that installs the JVM payload.
   * The return of this method just indicates that the installation process has started.
   *
   * @param jvmID the ID string that will be associated with this JVM
   * after successful installation of the JVM payload
   * @param jvmResource the resource path to the payload
   * @param switches the switches to use to execute the payload
   * @param targetDirectory the directory to which the payload will be expanded
   *
   * @return a new operation key for the installation operation
   *
   * @exception com.installshield.wizard.service.ServiceException if the payload cannot be
   * expanded for execution, or the installation process cannot begin
   */
  public OperationKey installJVM(
        String jvmID,
        String jvmResource,
        String switches,
        String targetDirectory
  ) throws ServiceException {
        // copy the installer to the tmp dir and mark as executable
        String jvmFile = null;
        try {
          jvmFile = CoreFileUtils.createTempFile(
            getResource(jvmResource),
            FileUtils.getName(jvmResource)
          );
          FileService fileService = (FileService)getServices().getService("fileService");
          fileService.setFileExecutable(jvmFile);
        }
        catch (IOException e) {
          throw new ServiceException(
            315,
            "cannot write JVM installer resource " + jvmResource
          );
        }

        verifyLauncher();

        String instFile = createInstallInput(jvmFile, switches, targetDirectory);

        JVMInstaller installer = new JVMInstaller(jvmID, targetDirectory, instFile, this);
        startOperation(installer);
        return installer.getKey();
  }
  /**
   * This method indicates whether the current JVM is defined. This
   * method returns true only if the methods getCurrentJVMFile() and
   * getCurrentJVMHome() both return a value.
   *
   * @return a boolean indicating whether the current JVM is defined
   *
   * @exception com.installshield.wizard.service.ServiceException if there is a problem
   * checking the status of the current JVM
   */
  public boolean isCurrentJVMDefined() throws ServiceException {
        return (getCurrentJVMFile() != null && getCurrentJVMHome() != null);
  }
  /**
   * This method indicates whether the current JVM is temporary, as given
   * by the "is.jvm.temp" system property.
   *
   * @return a boolean indicating whether the current JVM is temporary
   *
   * @exception com.installshield.wizard.service.ServiceException if there is a problem
   * checking the status of the current JVM
   */
  public boolean isCurrentJVMTemporary() throws ServiceException {
        boolean result = false;
        String val = System.getProperty("is.jvm.temp");
        // Any value other than "0", including an empty string, marks the current JVM as temporary.
        if (val != null && !val.equals("0")) {
          result = true;
        }
        
        return result;
  }
  /**
   * This method indicates whether a JVM is defined for a particular ID.
   * This method returns true only if the methods getJVMFile() and
   * getJVMHome() both return a value.
   *
   * @return a boolean indicating whether the JVM is defined
   *
   * @exception com.installshield.wizard.service.ServiceException if there is a problem
   * checking the status of the JVM
   */
  public boolean isJVMDefined(String jvmID) throws ServiceException {
        return (getJVMFile(jvmID) != null && getJVMHome(jvmID) != null);
  }
  /**
   * Log a debug event.
   *
   * @param message the message to log
   */
  private void logDebugEvent(String message) {
        logEvent(
          this,
          WizardLog.subclassEvent("dbg", "jvm"),
          message
        );
  }
  /**
   * This method logs an event as a Wizard log item.
   *
   * @param src the source object
   * @param type the Log type string
   * @param desc the description
   */
  protected void logEvent(Object src, String type, Object desc) {
        super.logEvent(src, type, desc);
  }
  /**
   * This method associates an array of string resources with a JVM preference.
   *
   * @param jvmID the ID string that will be used to find this JVM
   * @param searchFileResources a list of resources that this JVM preference will be
   * restricted to
   *
   * @exception com.installshield.wizard.service.ServiceException if the resources
   * cannot be saved
   *
   * @see #getJVMSearchFiles
   */
  public void setJVMSearchFileResources(String jvmID, String[] searchFileResources) throws ServiceException {
        jvmSearchResources.put(jvmID, searchFileResources);
        // Dropping the cached extracted files forces getJVMSearchFiles to extract them again from
        // the new resources.
        jvmSearchFiles.remove(jvmID);
  }
  /**
   * This method uninstalls a given JVM.
   *
   * @param installLocation the locator for the JVM installation
   *
   * @return the status of the operation
   *
   * @exception com.installshield.wizard.service.ServiceException if there is a problem
   * during the uninstallation process
   */
  public int uninstallJVM(String installLocation) throws ServiceException {
        FileService fileService = (FileService)getServices().getService("fileService");
        logDebugEvent("uninstalling JVM from " + installLocation);

        return fileService.deleteDirectory(installLocation, false, true);
  }
  /**
   * Update the JVM file so it indicates the correct JVM_HOME value.
   *
   * @param file the JVM.INI file to be updated
   * @param jvmHome the new JVM home
   *
   * @exception com.installshield.wizard.service.ServiceException if the JVM.INI file could
   * not be updated
   */
  private void updateJVMHome(String file, String jvmHome) throws ServiceException {
        try {
          InputStreamReader stream = new FileReader(file);
          BufferedReader reader = new BufferedReader(stream);

          ByteArrayOutputStream os = new ByteArrayOutputStream();
          BufferedWriter out = new BufferedWriter(new OutputStreamWriter(os));

          logDebugEvent("JVM_HOME = " + jvmHome);
          // The new JVM_HOME line is written first. Every existing JVM_HOME line, even an indented
          // one, is then dropped, so the file ends up with exactly one.
          out.write("JVM_HOME: " + jvmHome);
          out.newLine();

          String line = reader.readLine();
          while (line != null) {
            if (!line.trim().startsWith("JVM_HOME:")) {
              out.write(line);
              out.newLine();
            }
            line = reader.readLine();
          }

          // The reader is closed and the output is buffered in memory before the same file is
          // reopened for writing.
          stream.close();
          out.flush();

          FileOutputStream newStream = new FileOutputStream(file);
          newStream.write(os.toByteArray());
          newStream.close();
        }
        catch (IOException e) {
          throw new ServiceException(
            315,
            "cannot update JVM_HOME in " + file + ": " + e
          );
        }
  }
  /**
   * Verify that the launcher exists in the temp dir and is executable.
   *
   * @exception com.installshield.wizard.service.ServiceException if the launcher could
   * not be used
   */
  private void verifyLauncher() throws ServiceException {
        // copy the launcher to the tmp dir and mark as executable
        if (launcherFileName == null) {
          WizardServicesImpl services = (WizardServicesImpl)getServices();

          String launcherResource = getPlatformLauncherResource();
          try {
            launcherFileName = CoreFileUtils.createTempFile(
              services.getServiceResource(launcherResource),
              FileUtils.getName(launcherResource)
            );
            FileService fileService = (FileService)getServices().getService("fileService");
            fileService.setFileExecutable(launcherFileName);
          }
          catch (IOException e) {
            throw new ServiceException(
              315,
              "cannot write launcher resource " + launcherResource +
              ": " + e
            );
          }
        }
  }
  /**
   * Verify that the verify jar exists in the temp dir.
   *
   * @exception com.installshield.wizard.service.ServiceException if the verify jar could not
   * be used
   */
  private void verifyVerifyJar() throws ServiceException {
        // copy the verify jar to the tmp dir and get the verify class
        if (verifyClasspath == null) {
          WizardServicesImpl services = (WizardServicesImpl)getServices();
          String verifyJarResource = getVerifyClassResource();
          try {
            String verifyJarName = FileUtils.getName(verifyJarResource);
            verifyClasspath = CoreFileUtils.createTempFile(
              services.getServiceResource(verifyJarResource),
              verifyJarName
            );

            verifyClassName = "Verify";
          }
          catch (IOException e) {
            throw new ServiceException(
              315,
              "cannot write verify jar resource " + verifyJarResource +
              ": " + e
            );
          }
        }
  }
  /**
   * This class is a utility class that wraps the execution of the JVM
   * installation process. Each instance of this class creates
   * an execution context for launching the JVM installer.
   */
  private class JVMInstaller extends AsynchronousOperation {
    private String jvmID;
    private String targetDir;
    private String inputFile;
    /**
     * Creates an installer operation.
     *
     * @param jvmID the ID that will be associated with the resulting JVM
     * @param targetDir the directory to which we are installing
     * @param inputFile the input file for the launcher
     * @param implementor the service implementor that create this class
     */
    JVMInstaller(String jvmID, String targetDir, String inputFile, AbstractServiceImplementor implementor)
    {
      super("JVM installer for " + jvmID, implementor);
      this.jvmID = jvmID;
      this.targetDir = targetDir;
      this.inputFile = inputFile;
    }
    /**
     * Perform JVM installation processing. Call the launcher to install
     * the JVM; the last non-empty line of its output is taken as the JVM file.
     */
    public void execute() {
      File dir = new File(targetDir);
      if (!dir.exists()) {
        // If the directory cannot be created, the failure is logged. The exists check below then
        // skips running the launcher.
        if (!dir.mkdirs()) {
          PureJavaJVMServiceImpl.this.logEvent(this, "err", "cannot create JVM target directory");
        }
      }

      if (dir.exists()) {
        try {
          logDebugEvent("installing JVM to " + dir.getAbsolutePath());
          // The input file path is wrapped in double quotes so that a temp path with spaces
          // reaches the launcher as a single argument.
          Process process = Runtime.getRuntime().exec(
            new String[] {launcherFileName, "-is:in", "\"" + inputFile + "\""}
          );
          InputStream is = process.getInputStream();
          BufferedReader reader = new BufferedReader(new InputStreamReader(is));

          String lastLine = null;
          String line = null;
          // Empty lines are skipped, so the last non-empty line the launcher prints is taken as
          // the installed JVM file. With no output at all, no entry is stored for the ID.
          while ((line = reader.readLine()) != null) {
            if (line != null && line.length() > 0) {
              lastLine = line;
            }
          }

          if (lastLine != null) {
            jvmEntries.put(jvmID, lastLine);
          }
        }
        catch (IOException e) {
          PureJavaJVMServiceImpl.this.logEvent(e, "err", e);
        }
      }
    }
  }
  /**
   * This class is a utility class that wraps the execution of the JVM
   * finding process. Each instance of this class creates
   * an execution context for launching the JVM finder.
   */
  private class JVMFinder extends AsynchronousOperation {
    private String jvmID;
    private String inputFile;
    /**
     * Creates a finder operation.
     *
     * @param jvmID the ID that will be associated with the resulting JVM
     * @param inputFile the input file for the launcher
     * @param implementor the service implementor that creates this class
     */
    JVMFinder(String jvmID, String inputFile, AbstractServiceImplementor implementor) {
      super("JVM finder for " + jvmID, implementor);
      this.jvmID = jvmID;
      this.inputFile = inputFile;
    }
    /**
     * Perform JVM finding processing. Call the launcher to find the JVM. If successfully
     * found, associate the JVM file with the ID and schedule the file for
     * deletion on exit.
     */
    public void execute() {
      // The old association is cleared first. If the search fails or finds nothing, the ID is left
      // undefined rather than pointing at an earlier JVM.
      if (jvmEntries.containsKey(jvmID)) {
        jvmEntries.remove(jvmID);
      }

      try {
        logDebugEvent("executing launcher to resolve JVM");
        Process process = Runtime.getRuntime().exec(
          new String[] {launcherFileName, "-is:in", "\"" + inputFile + "\""}
        );
        InputStream is = process.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        logDebugEvent("waiting to read output from the launcher");

        // The launcher's output is read line by line. The first line is "0" when no JVM matched.
        // Any other value is followed by the JVM home and then the JVM file, and only the file is
        // stored.
        String val = reader.readLine();

        logDebugEvent("got output from launcher. First line = " + val);

        if (val != null && !val.equals("0")) {
          logDebugEvent("found matching JVM");

          String jvmHome = reader.readLine();
          if (jvmHome != null) {
            logDebugEvent("matching JVM HOME is " + jvmHome);

            String jvmFile = reader.readLine();
            if (jvmFile != null) {
              logDebugEvent("matching JVM file is " + jvmFile);
              jvmEntries.put(jvmID, jvmFile);

              try {
                SystemUtilService systemUtil = (SystemUtilService)PureJavaJVMServiceImpl.this.getServices().getService("systemUtilService");
                // Failing to schedule the file for deletion is only a warning, and the association
                // made above is kept.
                systemUtil.deleteFileOnExit(jvmFile);
              }
              catch (ServiceException se) {
                PureJavaJVMServiceImpl.this.logEvent(this, "wrn", se);
              }
            }
          }
        }
        else {
          // nothing to do. no matching JVM found
          logDebugEvent("unable to find matching JVM");
        }
      }
      catch (IOException e) {
        PureJavaJVMServiceImpl.this.logEvent(this, "err", e);
      }
    }
  }
}
