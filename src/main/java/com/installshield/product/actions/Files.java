package com.installshield.product.actions;

import com.installshield.archive.BuildEvent;
import com.installshield.archive.BuildListener;
import com.installshield.archive.MSIBuildEvent;
import com.installshield.archive.MSIBuildListener;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreURLUtils;
import com.installshield.boot.CoreZipUtils;
import com.installshield.product.Locatable;
import com.installshield.product.MSIBuildException;
import com.installshield.product.MSIProductBuilderSupport;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionEvent;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.registry.LoggedFile;
import com.installshield.product.service.registry.LoggedFolder;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MD5;
import com.installshield.util.StringResolverUtil;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Copies files from one location to another. The source files may 
 * be compressed and embedded in the InstallShield setup or stored 
 * on external media. 
 */
public class Files extends ProductAction implements BuildListener, MSIBuildListener, Locatable {
    
    // replace types
    /**
     * Replace existing files by date.
     */
    public static final int REPLACE_BY_DATE = 100;

    /**
     * Replace existing files by version number.
     */
    public static final int REPLACE_BY_VERSION = 101;

    /**
     * Replace by version, then date.
     */
    public static final int REPLACE_BY_VERSION_THEN_DATE = 102;


    /**
     * Event type: file is created.
     */
    public static final String CREATE_FILE = "createFile";

    /**
     * Event type: file is replaced.
     */
    public static final String REPLACE_FILE = "replaceFile";

    /**
     * Event type: file is deleted.
     */
    public static final String DELETE_FILE = "deleteFile";
    
    
    /**
     * Source files for a particular source component are stored in the archive.
     */ 
    public static final int ARCHIVE_RESOURCES = 0;
    
    /**
     * Source files for a particular source component are stored external to the archive.
     */
    public static final int EXTERNAL_RESOURCES = 1;
    
    
    // keys for checking support of file attributes
    protected static final String CANT_SET_ATTRIBUTES_FLAG = "cantSetAttributes";
    protected static final String CANT_SET_FILE_TIMES_FLAG = "cantSetFileTimes";
    protected static final String CANT_SET_OWNER_FLAG = "cantSetFileOwner";
    protected static final String CANT_SET_GROUP_FLAG = "cantSetFileGroup";

    // keys for storing user replace response in services
    protected static final String REPLACE_EXISTING = "replaceExistingResponse";
    protected static final String REPLACE_NEWER = "replaceNewerResponse";
    protected static final String REMOVE_EXISTING = "removeExistingResponse";
    protected static final String REMOVE_MODIFIED = "removeModifiedResponse";

    // all of the localized responses that are used by this bean
    protected static final String YES = "$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)";
    protected static final String YES_TO_ALL = "$L(com.installshield.wizard.i18n.WizardResources, yesToAllWithMn)";
    protected static final String NO = "$L(com.installshield.wizard.i18n.WizardResources, noWithMn)";
    protected static final String NO_TO_ALL = "$L(com.installshield.wizard.i18n.WizardResources, noToAllWithMn)";
    protected static final String CANCEL = "$L(com.installshield.wizard.i18n.WizardResources, cancelWithMn)";

    // all of the non-localized responses that are used by this bean
    protected static final String YES_RESPONSE = "yes";
    protected static final String YES_TO_ALL_RESPONSE = "yesToAll";
    protected static final String NO_RESPONSE = "no";
    protected static final String NO_TO_ALL_RESPONSE = "noToAll";
    
    protected static final String MANIFEST_NAME = "META-INF/MANIFEST.MF";
    protected static final String JAR_VERSION_ENCODING = "UTF8";
    
    
    // resource keys
    private static final String FILE_MODIFIED = "Files.fileModified";
    private static final String FILE_EXISTING = "Files.fileExisting";
    private static final String REMOVE_EXISTING_FILE = "Files.removeExistingFile";
    private static final String NEWER_VERSION_EXIST = "Files.newerVersionExist";
    private static final String REPLACE_EXISTING_FILE = "Files.replaceExistingFile";
    private static final String ALREADY_EXIST = "Files.alreadyExist";
    private static final String OLDER_VERSION_EXISTS = "Files.olderVersionExists";

    // the localized responses that are used by this bean    
    private static String localizedYes;
    private static String localizedYesToAll;
    private static String localizedNo;
    private static String localizedNoToAll; 
    private static Object[] localizedResponses;
    
    private String owner = "";
    private String group = "";

    private String installLocation = null;
    private Vector files = new Vector();

    private int storedAs = ARCHIVE_RESOURCES;
    private String externalResourceLocation = "";
    private int externalResourceMediaId = 1;

    private int replaceType = REPLACE_BY_DATE;
    
    private boolean useJARVersion = false;

    private Hashtable loggedFiles = new Hashtable();
    private Hashtable loggedFolders = new Hashtable();
    private Hashtable installedFileInfo = new Hashtable();
    private Vector orderedInstalledFiles = new Vector();
    private boolean logToVPD = false;
    private boolean replaceMode = false;
    private FileService fs = null;
    private RegistryService rs = null;

    protected long totalBytes = -1;
    
    protected int archiveIndexOffset = -1;
    protected int archiveIndexLength = -1;

    private boolean building = false;
    
    protected InstalledFiles installed = null;
    
    private byte[] buf = new byte[10240]; 
    
    protected int timeToInstall = 0;
    
    protected boolean nativeServicesAvailable = true;

    protected boolean errors = false;
    
    static Class sourceFileClass;
    static Class filesBeanInfoClass;
    static Class filesExtraClass;
    static Class softwareVersionClass;
    static Class stringClass;
    

/**
 * Add one file to the collection of files to install.
 * @param file SourceFile
 */
public void addFile(SourceFile file) {
	files.addElement(file);
}

private void addMSIFile(MSIProductBuilderSupport support, String source, String target, 
                        String relativeTargetDirectory, FileAttributes attrs) 
    throws MSIBuildException {
    // A file becomes one MSI file entry. A folder is added only when empty, since a non-empty
    // folder is implied by its files.
    File f = new File(source);
    if (f.isFile()) {
        boolean significantAttrs = true;
        // target is narrowed to its directory part, or null, and then prefixed with
        // relativeTargetDirectory.
        target = formatMSIRelativeTarget(source, target);
        if (relativeTargetDirectory != null) {
            if (target == null) {
                target = relativeTargetDirectory;
            } else {
                target = relativeTargetDirectory + target;
            }
        }
        boolean overwrite = attrs.getAttributeState(512);
        boolean readonly = attrs.getAttributeState(2);
        boolean hidden = attrs.getAttributeState(16);
        boolean system = attrs.getAttributeState(128);
        // When read-only, hidden and system are all set, the attributes are passed as not
        // significant.
        if (readonly && hidden && system) {
            significantAttrs = false;
        }
        addMSIFileInternal(support, source, target, significantAttrs, overwrite);
    } else {
        String[] dirChildren = f.list();
        if (dirChildren == null || dirChildren.length == 0) {
            String dirPath = relativeTargetDirectory != null ?
                (relativeTargetDirectory + (target != null ? target : "")) :
                target;
            support.createDirectory(dirPath);
        }                
    }
}

protected void addMSIFileInternal(MSIProductBuilderSupport support, String source, 
                                  String target, boolean significantAttrs, boolean overwrite) 
    throws MSIBuildException {
    if (target == null || target.trim().length() == 0) {
        support.createFile(source, significantAttrs, overwrite, false, false);
    } else {
        support.createFile(source, target, significantAttrs, overwrite, false, false);
    }
}

/**
 * Build the bean when the project is built.
 * @param support com.installshield.product.ProductBuilderSupport
 */
public void build(ProductBuilderSupport support) {
    buildImpl(null, support, getServices());
}

/**
 * Check whether a build is being canceled.
 * @param support com.installshield.product.MSIProductBuilderSupport
 * @return boolean
 */
private boolean buildCanceled(MSIProductBuilderSupport support) {
    return support != null && support.isBuildCanceled();
}

/**
 * Check whether a build is being canceled.
 * @param support com.installshield.product.ProductBuilderSupport
 * @return boolean
 */
private boolean buildCanceled(ProductBuilderSupport support) {
    return support != null && support.isBuildCanceled();
}

/**
 * Builds specified file and children, according to attributes.
 * @param pattern java.lang.String
 * @param file SourceFile
 * @param attrs FileAttributes
 * @param support ProductBuilderSupport
 * @param relativeTarget java.lang.String
 * @param fileListToBuild Vector
 * @param services WizardServices
 */
protected final void buildFile(String pattern, SourceFile file, FileAttributes attrs, ProductBuilderSupport support,
    String relativeTarget, Vector fileListToBuild, WizardServices services) {

    buildFile(pattern, file, true, attrs, support, relativeTarget, fileListToBuild, services);
}
/**
 * Builds specified file and children, according to attributes.
 * @param pattern java.lang.String
 * @param file SourceFile
 * @param fileNameNeedsResolve boolean
 * @param attrs FileAttributes
 * @param support ProductBuilderSupport
 * @param relativeTarget java.lang.String
 * @param fileListToBuild Vector
 * @param services WizardServices
 */
protected final void buildFile(String pattern, SourceFile file, boolean fileNameNeedsResolve, FileAttributes attrs, ProductBuilderSupport support,
	String relativeTarget, Vector fileListToBuild, WizardServices services) {
	
    // Two modes. With fileListToBuild null, each accepted entry is written to the archive through
    // support and its size is added to totalBytes. Otherwise only a Properties description is
    // appended to fileListToBuild. relativeTarget is null at the top level. Once a folder's
    // contents are walked, it becomes that folder's path with a trailing separator, so nested
    // targets are relative to it.
    String fname = file.getFileName();
    if (fileNameNeedsResolve) {
    	fname = StringResolverUtil.resolveString(file.getFileName(), "files", 
    	    support, this, services);
    }
    
    if ( fname == null ) {
    	return;
    }
    
    File f = new File(fname);
    
    String filePath = f.getAbsolutePath();
    
    if ( f.isFile() ) {
    	try {
    	    String fileName = FileUtils.getName(filePath);
    		// Example: relativeTarget "/src/app/" and file "/src/app/lib/x.jar" give target
    		// "lib/x.jar". A top-level file keeps just its name.
    		String normalizedTarget = relativeTarget == null ? fileName : CoreFileUtils.normalizeFileName(filePath.substring(
    		    relativeTarget.length()), '/');
    		
    		// With pathForFiltering 1, patterns are matched against the relative target path;
    		// otherwise against the bare file name.
    		String toMatch = file.getPathForFiltering() == 1 
									? normalizedTarget 
									: fileName;
									
			// test for inclusion
    		boolean okay = (pattern == null || pattern.trim().length() == 0 || matchPattern(toMatch, pattern, file.isUsingGNUPattern()));
			
			// test for exclusion
			if ( okay ) {
				String excludePattern = file.getExcludePattern();
				if ( excludePattern != null && excludePattern.trim().length() != 0 ){
					if ( matchPattern(toMatch, excludePattern, file.isUsingGNUExcludePattern()) ){
						okay = false;
					}   
				}
			}
			
            String jarVersion = "";
            if ( usingJarVersion() ) {
                jarVersion = getJarVersion(filePath);
            }
            
            if ( fileListToBuild == null ) {
                if ( okay ) {
                    byte[] extra = null;
                    
                    if ( jarVersion != null && jarVersion.trim().length() != 0 ) {
                        // Stored as the index entry's extra bytes; canCopyFile decodes them with
                        // the same encoding. Files without a JAR version get an empty array.
                        extra = jarVersion.getBytes(JAR_VERSION_ENCODING);
                    }
                    else {
                        extra = new byte[0];
                    }
                    
                        FileAttributes initializedAttrs = initializeSourceFileForBuild(fname, attrs);
        
                        ArchiveIndexEntry entry = null;
                        
                        if ( storedAs == Files.ARCHIVE_RESOURCES ) {    		  
                            entry = support.putIndexedResource(createURL(f), getArchiveIndexEntryType(file), normalizedTarget, initializedAttrs, f.lastModified(), extra);
                        }
                        else if ( storedAs == Files.EXTERNAL_RESOURCES ) {
                            entry = support.putExternalResource(createURL(f), getArchiveIndexEntryType(file), normalizedTarget, initializedAttrs, f.lastModified(), externalResourceLocation, extra, externalResourceMediaId);
                        }
        
                        totalBytes += entry.size;
                }
            }
            else {
                if ( okay ) {
                    Properties sfInfo = new Properties();
                    sfInfo.put("sourceName", CoreFileUtils.normalizeFileName(f.getAbsolutePath()));
                    sfInfo.put("targetName", normalizedTarget);
                    sfInfo.put("size", new Long(f.length()));
                    sfInfo.put("lastModified", new Long(f.lastModified()));
                    sfInfo.put("fileType", new Integer(file.getFileType()));
                    sfInfo.put("entryType", new Integer(file.getEntryType()));
                    sfInfo.put("includeSubdirs", new Boolean(file.getIncludeSubdirs()));
                    sfInfo.put("jarVersion", jarVersion);

        			fileListToBuild.addElement(sfInfo);
                }
            }
        }
    	catch ( IOException e ) {
    		logError(support, e);
    	}
    }
    else if ( f.isDirectory() ) {
    	
    	String[] children = f.list();
    	// Cancellation is checked for each child, so a canceled build can stop partway through a
    	// folder.
    	for ( int i = 0; children != null && i < children.length; i++ ) {
            
            if ( buildCanceled(support) ) {
                return;
            }
                
    		File child = new File(f, children[i]);
    		String childPath = child.getAbsolutePath();
    		SourceFile sf = new SourceFile(childPath);
    		sf.setPattern(pattern);
    		sf.setUsingGNUPattern(file.isUsingGNUPattern());
    		sf.setUsingGNUExcludePattern(file.isUsingGNUExcludePattern());
    		sf.setExcludePattern(file.getExcludePattern());
    		sf.setPathForFiltering(file.getPathForFiltering());
    		sf.setEntryType(2);
    		sf.setFileType(file.getFileType());
    		sf.setIncludeSubdirs(file.getIncludeSubdirs());
    		sf.setPathForFiltering(file.getPathForFiltering());
    			
    		boolean traverseDir = true;
    			
    		if ( child.isFile() ) {
    			sf.setEntryType(1);
    			sf.setFileType(file.getFileType());
    			sf.setIncludeSubdirs(false);
    			buildFile(pattern, sf, false, attrs, support, relativeTarget, fileListToBuild, 
					    services);
    		}
    		else if ( f.isDirectory() && file.isDirectoryTree() ) {
    			
    			// Folders get their own entry only when the source is a directory tree. With
    			// pathForFiltering 1, a folder matching the exclude pattern is skipped with its
    			// whole subtree. A folder failing only the include pattern gets no entry but is
    			// still walked. With any other pathForFiltering every folder gets an entry.
    			boolean okay = true;
    			String normalizedTarget = relativeTarget == null ? child.getName() : CoreFileUtils.normalizeFileName(childPath.substring(
    			    relativeTarget.length()), '/');
    			
                if ( file.getPathForFiltering() == 1 ) {
                    okay = !matchPattern(normalizedTarget, file.getExcludePattern(), file.isUsingGNUExcludePattern());
                    traverseDir = okay;
                    
                    if ( okay ) {
                        okay = matchPattern(normalizedTarget, pattern, file.isUsingGNUPattern());
                    }
                }
			
                if ( okay ) {
	            	try {
	            		if ( fileListToBuild == null ) {
                            FileAttributes initializedAttrs = initializeSourceFileForBuild(childPath, attrs);
                            if ( initializedAttrs == null ) {
                                initializedAttrs = new FileAttributes();
                            }
                            else {
                                // Cloned so the directory flag set below does not leak into the
                                // attrs shared with sibling files.
                                initializedAttrs = (FileAttributes)initializedAttrs.clone();
                            }
	            			
            				// marks the entry as a directory
            				initializedAttrs.setAttributeState(4096, true);
            				                						
        	    			ArchiveIndexEntry entry = null;
	        	    		
	            			if ( storedAs == Files.ARCHIVE_RESOURCES ) {
	            				entry = support.putIndexedResource(createURL(child), getArchiveIndexEntryType(sf), normalizedTarget, initializedAttrs, child.lastModified(), new byte[0]);
	            			}
			    			else if ( storedAs == Files.EXTERNAL_RESOURCES ) {
			    				entry = support.putExternalResource(createURL(child), getArchiveIndexEntryType(sf), normalizedTarget, initializedAttrs, child.lastModified(), externalResourceLocation, new byte[0], externalResourceMediaId);
			    			}
							
							totalBytes += entry.size;
							
						}
						else {
	           	    	    Properties sfInfo = new Properties();
	        			    sfInfo.put("sourceName", CoreFileUtils.normalizeFileName(childPath));
	           	    		sfInfo.put("targetName", normalizedTarget);
	        			    sfInfo.put("size", new Long(0));
	        			    sfInfo.put("lastModified", new Long(child.lastModified()));
	           	    		sfInfo.put("fileType", new Integer(sf.getFileType()));
	           	    		sfInfo.put("entryType", new Integer(sf.getEntryType()));
	           	    		sfInfo.put("includeSubdirs", new Boolean(sf.getIncludeSubdirs()));
	           	    		sfInfo.put("jarVersion", "");
	
	           	    		fileListToBuild.addElement(sfInfo);
						}
	            	}
	    			catch ( IOException e ) {
	    				logError(support, e);
	    			}
                }
    			
    			// Set once, from the top folder, so every deeper entry stays relative to it. The
    			// new value also holds for the remaining children of this loop.
    			if ( relativeTarget == null ) {
    				relativeTarget = filePath;
    				if ( !relativeTarget.endsWith(File.separator) ) {
        			 	relativeTarget += File.separator;
    				}
    			}
    			
    			if ( traverseDir ) {
                    if ( buildCanceled(support) ) {
                        return;
                    }    				
        			buildFile(pattern, sf, false, attrs, support, relativeTarget, fileListToBuild, services);
    			}
        	}
    	}
    }
    else {
    	logError(support, "File does not exist: " +	f.getAbsolutePath());
    }
}

/**
 * Called when a build is complete.
 * @param buildEvent
 */
public void buildFinished(BuildEvent buildEvent) {
    building = false;
    // With totalBytes back at -1, getRequiredBytes reports no bytes until setTotalBytes is called.
    totalBytes = -1;
    buildEvent.getSupport().removeBuildListener(this);
}

private void buildImpl(Vector fileListToBuild, ProductBuilderSupport support,
	WizardServices services) {

	try {
		// List mode only describes entries. It neither writes to the archive nor touches building,
		// totalBytes or the index range.
		if ( fileListToBuild != null ) {
            int len = files.size();
        	for ( int i = 0; i < len; i++ ) {
    			SourceFile file = (SourceFile)files.elementAt(i);
    			buildFile(file.getPattern(), file, true, file.getAttributes(), support, null, fileListToBuild, services);
        	}
        	
          	return;
    	}
    	
	    // While building is set, getFiles returns null; buildFinished clears it and removes the
	    // listener.
	    building = true;
    	support.addBuildListener(this);

        nativeServicesAvailable = true;

        // Classes needed at install time are packaged with the archive; the inner classes are
        // added by name.
        support.putClass((sourceFileClass != null ? sourceFileClass : (sourceFileClass = classForName("com.installshield.product.actions.SourceFile"))).getName());
        support.putClass((filesBeanInfoClass != null ? filesBeanInfoClass : (filesBeanInfoClass = classForName("com.installshield.product.actions.FilesBeanInfo"))).getName());
        support.putClass((filesExtraClass != null ? filesExtraClass : (filesExtraClass = classForName("com.installshield.product.actions.FilesExtra"))).getName());
        support.putClass((softwareVersionClass != null ? softwareVersionClass : (softwareVersionClass = classForName("com.installshield.product.SoftwareVersion"))).getName());
        support.putClass("com.installshield.product.actions.Files$InstalledFile");
        support.putClass("com.installshield.product.actions.Files$InstalledFiles");
        support.putClass("com.installshield.product.actions.Files$NativeAsciiInputStream");
        
        // add the file service as a required service
        support.putRequiredService("fileService");

		// initialize the total bytes
		totalBytes = 0;
	
		// The index entries written between this offset and the one read after the loop belong to
		// this bean, and install and replace walk exactly that range. After a cancel the length
		// still covers what was written.
		archiveIndexOffset = support.getCurrentArchiveIndexOffset();

		// traverse our list of source files, processing each separately
		synchronized(files) {
			int len = files.size();
	    	for ( int i = 0; i < len; i++ ) {
	    		
                if ( buildCanceled(support) ) {
                    break;
                }
                
		    	SourceFile file = (SourceFile)files.elementAt(i);
	    		buildFile(file.getPattern(), file, true, file.getAttributes(), support, null, null, services);
    		}
		}
	
    	archiveIndexLength = support.getCurrentArchiveIndexOffset() - archiveIndexOffset;
	}
    catch (IOException e) {
        logError(support, e);
    }
}

/**
 * Retrieve the list of files that will be installed when the INSTALL 
 * command is run.
 * @param services WizardServices
 * @return Enumeration
 */
public Enumeration buildList(WizardServices services) {
	Vector files = new Vector();
	// buildImpl runs in list mode with no support, so nothing is written to an archive.
	buildImpl(files, null, services);
	return files.elements();
}

/**
 * Build the bean when the project to an MSI file build.
 * @param support com.installshield.product.MSIProductBuilderSupport
 */
public void buildMSI(MSIProductBuilderSupport support) {
    buildMSIImpl(null, support, getServices());
}

/**
 * Builds specified file and children, according to attributes.
 * @param pattern java.lang.String
 * @param file SourceFile
 * @param attrs FileAttributes
 * @param support MSIProductBuilderSupport
 * @param relativeTarget java.lang.String
 * @param prependDir java.lang.String
 * @param fileListToBuild Vector
 * @param services WizardServices
 */
protected final void buildMSIFile(String pattern, SourceFile file, FileAttributes attrs, 
                                  MSIProductBuilderSupport support, String relativeTarget, String prependDir, 
                                  Vector fileListToBuild, WizardServices services) {

    buildMSIFile(pattern, file, true, attrs, support, relativeTarget, prependDir, 
        fileListToBuild, services);
}

/**
 * Builds specified file and children, according to attributes.
 * @param pattern java.lang.String
 * @param file SourceFile
 * @param fileNameNeedsResolve boolean
 * @param attrs FileAttributes
 * @param support MSIProductBuilderSupport
 * @param relativeTarget java.lang.String
 * @param prependDir java.lang.String
 * @param fileListToBuild Vector
 * @param services WizardServices
 */
protected final void buildMSIFile(String pattern, SourceFile file, boolean fileNameNeedsResolve, 
	FileAttributes attrs, MSIProductBuilderSupport support, String relativeTarget, String prependDir, 
	Vector fileListToBuild, WizardServices services) {
	
    String fname = file.getFileName();
    if ( fileNameNeedsResolve ) {
    	fname = StringResolverUtil.resolveString(file.getFileName(), "files", 
    	    support, this, services);
    }
    
    if ( fname == null ) {
    	return;
    }
    
    File f = new File(fname);
    
    String filePath = f.getAbsolutePath();
    
    if ( f.isFile() ) {
    	try {
            String fileName = FileUtils.getName(filePath);
    		String normalizedTarget = relativeTarget == null ? fileName : 
                CoreFileUtils.normalizeFileName(filePath.substring(relativeTarget.length()), '/');
    		
    		String toMatch = file.getPathForFiltering() == 1 
									? normalizedTarget 
									: fileName;
									
			// test for inclusion
    		boolean okay = (pattern == null || pattern.trim().length() == 0 || matchPattern(toMatch, pattern, file.isUsingGNUPattern()));
			
			// test for exclusion
			if ( okay ) {
				String excludePattern = file.getExcludePattern();
				if ( excludePattern != null && excludePattern.trim().length() != 0 ){
					if ( matchPattern(toMatch, excludePattern, file.isUsingGNUExcludePattern()) ){
						okay = false;
					}   
				}
			}
			
            if ( fileListToBuild == null ) {
                if ( okay ) {
                    FileAttributes initializedAttrs = initializeSourceFileForBuild(fname, attrs);
                    String relTarget = CoreFileUtils.normalizeFileName(f.getAbsolutePath());
                    addMSIFile(support, relTarget, normalizedTarget, prependDir, initializedAttrs);
                }
            } else {
                if ( okay ) {
                    Properties sfInfo = new Properties();
                    sfInfo.put("sourceName", CoreFileUtils.normalizeFileName(f.getAbsolutePath()));
                    sfInfo.put("targetName", normalizedTarget);
                    sfInfo.put("size", new Long(f.length()));
                    sfInfo.put("lastModified", new Long(f.lastModified()));
                    sfInfo.put("fileType", new Integer(file.getFileType()));
                    sfInfo.put("entryType", new Integer(file.getEntryType()));
                    sfInfo.put("includeSubdirs", new Boolean(file.getIncludeSubdirs()));

        			fileListToBuild.addElement(sfInfo);
                }
            }
        } catch (IOException e) {
            logEvent(support, this, "err", e);			
        } catch (MSIBuildException e) {
            logEvent(support, this, "err", e);			
        }
    } else if ( f.isDirectory() ) {
    	
    	String[] children = f.list();
    	for ( int i = 0; children != null && i < children.length; i++ ) {
            
            if ( buildCanceled(support) ) {
                return;
            }
                
    		File child = new File(f, children[i]);
    		SourceFile sf = new SourceFile(child.getAbsolutePath());
    		sf.setPattern(pattern);
    		sf.setUsingGNUPattern(file.isUsingGNUPattern());
    		sf.setUsingGNUExcludePattern(file.isUsingGNUExcludePattern());
    		sf.setExcludePattern(file.getExcludePattern());
    		sf.setPathForFiltering(file.getPathForFiltering());
    		sf.setEntryType(2);
    		sf.setFileType(file.getFileType());
    		sf.setIncludeSubdirs(file.getIncludeSubdirs());
    		sf.setPathForFiltering(file.getPathForFiltering());
    			
    		boolean traverseDir = true;
    			
    		if ( child.isFile() ) {
    			sf.setEntryType(1);
    			sf.setFileType(file.getFileType());
    			sf.setIncludeSubdirs(false);
    			buildMSIFile(pattern, sf, false, attrs, support, relativeTarget, prependDir, 
                             fileListToBuild, services);
    		} else if ( f.isDirectory() && file.isDirectoryTree() ) {
    			boolean okay = true;
		    	String cpath = child.getAbsolutePath();			
    			String normalizedTarget = relativeTarget == null ? child.getName() : 
                    CoreFileUtils.normalizeFileName(cpath.substring(relativeTarget.length()), '/');
    			
                // Unlike buildFile, a blank exclude or include pattern is skipped here rather than
                // matched.
                if ( file.getPathForFiltering() == 1 ) {
					String excludePattern = file.getExcludePattern();
					if ( excludePattern != null && excludePattern.trim().length() != 0 ){
						okay = !matchPattern(normalizedTarget, excludePattern, file.isUsingGNUExcludePattern());
						traverseDir = okay;
					}   
                    if ( okay && pattern != null && pattern.trim().length() != 0 ) {
                       	okay = matchPattern(normalizedTarget, pattern, file.isUsingGNUPattern());
                    }
                }
			
                if ( okay ) {
	            	try {
	            		if ( fileListToBuild == null ) {
                            
		            		FileAttributes initializedAttrs = initializeSourceFileForBuild(
                                child.getAbsolutePath(), attrs);
                            
                            if ( initializedAttrs == null ) {
                                initializedAttrs = new FileAttributes();
                            } else {
			    			    initializedAttrs = (FileAttributes)initializedAttrs.clone();
                            }
                            
            				// marks the entry as a directory
            				initializedAttrs.setAttributeState(4096, true);
            				                						
                            addMSIFile(support, child.getAbsolutePath(), 
                                                normalizedTarget, prependDir, initializedAttrs);            				
						} else {
	           	    	    Properties sfInfo = new Properties();
	        			    sfInfo.put("sourceName", CoreFileUtils.normalizeFileName(child.getAbsolutePath()));
	           	    		sfInfo.put("targetName", normalizedTarget);
	        			    sfInfo.put("size", new Long(0));
	        			    sfInfo.put("lastModified", new Long(child.lastModified()));
	           	    		sfInfo.put("fileType", new Integer(sf.getFileType()));
	           	    		sfInfo.put("entryType", new Integer(sf.getEntryType()));
	           	    		sfInfo.put("includeSubdirs", new Boolean(sf.getIncludeSubdirs()));
	           	    		fileListToBuild.addElement(sfInfo);
						}
	            	}
	    			catch ( IOException e ) {
	    				logEvent(support, this, "err", e);			
	    			} catch (MSIBuildException e) {
                        logEvent(support, this, "err", e);			
                    }
                }
    			
    			if ( relativeTarget == null ) {
    				relativeTarget = filePath;
    				if ( !relativeTarget.endsWith(File.separator) ) {
        			 	relativeTarget += File.separator;
    				}
    			}
    			
    			if ( traverseDir ) {
                    if ( buildCanceled(support) ) {
                        return;
                    }
                    
        			buildMSIFile(pattern, sf, false, attrs, support, relativeTarget, prependDir, 
                                 fileListToBuild, services);
    			}
        	}
    	}
    } else {
        logEvent(support, this, "err", "File does not exist: " +	f.getAbsolutePath());
    }
}

private void buildMSIImpl(Vector fileListToBuild, MSIProductBuilderSupport support, WizardServices services) {

    String targetDirPropID = null;
    // targetDirPropID is the install location resolved and formatted as an MSI path. A separator
    // is appended unless it ends in a closing bracket, and it is prefixed to every relative target
    // directory.
    if ( installLocation != null && installLocation.trim().length() > 0 ) {
        String resolved = support.resolveMSIString(installLocation);
        if ( resolved != null && resolved.trim().length() > 0 ) {
            targetDirPropID = support.formatMSIPath(resolved);
            if ( !targetDirPropID.endsWith("]") ) {
                targetDirPropID = CoreFileUtils.appendSeparator(targetDirPropID);
            }
        }
    }
    
	// List mode runs outside the files lock and never registers a build listener.
	if ( fileListToBuild != null ) {
        int len = files.size();
    	for ( int i = 0; i < len; i++ ) {
			SourceFile file = (SourceFile)files.elementAt(i);
			buildMSIFile(file.getPattern(), file, true, file.getAttributes(), support, null, 
                         targetDirPropID, fileListToBuild, services);
    	}
    	
      	return;
	}
	
    building = true;
    support.addMSIBuildListener(this);
    nativeServicesAvailable = true;

    synchronized(files) {
        int len = files.size();
        for ( int i = 0; i < len; i++ ) {
            
            if ( buildCanceled(support) ) {
                return;
            }
                            
            SourceFile file = (SourceFile)files.elementAt(i);
            buildMSIFile(file.getPattern(), file, true, file.getAttributes(), support, null,
                         targetDirPropID, null, services);
        }
    }
}

/**
 * Called when build begins.
 * @param buildEvent The event object that represents the current build event
 */
public void buildStarted(BuildEvent buildEvent) {
}

private int calculateTimeToInstall(int indexLength, long nBytes) {
    // A quarter unit per index entry plus one unit per 4,000,000 bytes, and at least 1 when both
    // are non-zero. Example: 40 entries and 4,000,000 bytes give 10 + 1 = 11. One entry of 1000
    // bytes rounds to 0 + 0 and is raised to 1.
    if (indexLength == 0 || nBytes == 0) {
        return 0;
    } else {
        return Math.max(1, Math.round(((float)indexLength) * 0.25f) + Math.round(((float)nBytes) * 0.00000025f));
    }
}

/**
 * Determine whether a file can be copied.
 * @param file java.io.File
 * @param replaceOption int
 * @param lastModified long
 * @param support com.installshield.product.ProductActionSupport
 * @return boolean
 */
protected boolean canCopyFile(File file, int replaceOption, long lastModified, 
	ProductActionSupport support) throws ServiceException {
        
	// Decision by date only. Option 1 always replaces and option 2 never does; a missing
	// destination is always copied.
	if (!destinationExists(file)) {
		return true;
	}
	else if ( replaceOption == 1 ) {
		return true;
	}
	else if ( replaceOption == 2 ) {
		return false;
	}
	else if ( copyAllowed(compareDates(lastModified, getLastModifiedDate(file)), replaceOption, file, support) ) {
		return true;
	}
	
	return false;
}

/**
 * Determine whether a file can be copied.
 * @param file java.io.File
 * @param replaceOption int
 * @param indexAccessor com.installshield.archive.index.ArchiveIndexAccessor
 * @param index The ArchiveIndexEntry index of the file
 * @param support com.installshield.product.ProductActionSupport
 * @return boolean
 * @exception com.installshield.wizard.service.ServiceException
 * @exception java.io.IOException
 */
protected boolean canCopyFile(File file, int replaceOption, ArchiveIndexAccessor indexAccessor,
	int index, ProductActionSupport support) throws ServiceException, IOException {
        
	// Comparisons are tried in order: platform version checker, JAR manifest versions, then dates;
	// the first that applies decides. If none applies, the existing file is kept. Example:
	// REPLACE_BY_VERSION with no checker and no JAR versions on either side.
	if (file.exists() && destinationExists(file)) {
        
	    if ( replaceOption == 1 ) {
    		return true;
    	}
    	else if ( replaceOption == 2 ) {
    		return false;
    	}

		boolean compared = false;
		boolean allowed = false;

		String filePath = CoreFileUtils.normalizeFileName(file.getAbsolutePath());
        
		// first try to compare platform-specific versions (if plug-in is present)
		try {
			FileService fs = (FileService)getService("fileService");
			FilesExtra pfe = getExtra(fs.getPlatformId());
			if ( pfe != null && usingVersionChecker(pfe) ) {
			    // The checker compares two paths, so the archived source is first extracted to a
			    // temp file. The finally block always deletes it.
			    String tmpFile = CoreFileUtils.createTempFile();
    			InputStream in = getResourceInputStream(index);
				FileOutputStream out = null;
				
            	try {
            	    out = new FileOutputStream(tmpFile);
            	    CoreFileUtils.copy(in, out);
            	    in.close();
            	    in = null;
            	    out.close();
            	    out = null;
            	    allowed = copyAllowed(pfe.compareFileVersions(tmpFile, filePath, getServices()), replaceOption, file, support);
            	    compared = true;
            	}
            	catch (IOException e) {
					warning("Unable to compare platform versions for "+file.getAbsolutePath()+". "+e);
            	}
            	finally {
            	    close(in);
            		close(out);
            	    CoreFileUtils.deleteTempFile(tmpFile);
            	}
			}
		}
		catch (ServiceException e) {
			// no custom platform plug-in available
		}

		if ( !compared && usingJarVersion() ) {

		    byte[] extra = indexAccessor.getExtra(index);
            
		    String myJarVersion = getJarVersion(filePath);
            
            // Compared when at least one side has a JAR version. The archived version comes from
            // the index extra bytes written at build time in JAR_VERSION_ENCODING.
            if ( ((myJarVersion != null && myJarVersion.length() > 0) || (extra != null && extra.length > 0)) ) {
                allowed = copyAllowed(compareVersions(new String(extra, JAR_VERSION_ENCODING), myJarVersion), replaceOption, file, support);
    			compared = true;
            }
		}

		if ( !compared && usingLastModifiedDate() ) {
			allowed = canCopyFile(file, replaceOption, indexAccessor.getLastModified(index), support);
			compared = true;
		}
					
		return allowed;
	}
	else {
		return true;
	}
}

/**
 * Determine whether a file can be copied.
 * @param destFile java.io.File
 * @param srcFile java.io.File
 * @param replaceOption int
 * @param lastModified long
 * @param support ProductActionSupport
 * @return boolean
 * @exception com.installshield.wizard.service.ServiceException
 */
protected boolean canCopyFile(File destFile, File srcFile, int replaceOption, long lastModified,
	ProductActionSupport support) throws ServiceException {
        
	boolean compared = false;
	boolean allowed = false;
		
	if (!destinationExists(destFile)) {
		return true;
	}
	else if ( replaceOption == 1 ) {
		return true;
	}
	else if ( replaceOption == 2 ) {
		return false;
	}
		
	try {
		// compareFileVersions throws when no version checker applies, which drops through to the
		// date comparison below.
		allowed = copyAllowed(compareFileVersions(srcFile.getAbsolutePath(), destFile.getAbsolutePath()), replaceOption, destFile, support);
		compared = true;
	}
	catch (ServiceException e) {
	}
	
	if ( !compared ) {
		allowed = canCopyFile(destFile, replaceOption, srcFile.lastModified(), support);
		compared = true;
	}
	
	return allowed;
}

/**
 * Determine whether the specified file can be removed.
 * @param file java.io.File
 * @param removeOption int
 * @param lastModified long
 * @param support ProductActionSupport
 * @return boolean
 * @exception com.installshield.wizard.service.ServiceException
 */
protected boolean canRemoveFile( File file, int removeOption, long lastModified, ProductActionSupport support ) throws ServiceException {
	
	if ( !destinationExists(file) ) {
		return false;
	}
	
	RegistryService rs = (RegistryService)getService("registryService");
	
	// With VPD logging on, the file is removed only when the registry shows exactly one parent. A
	// count of 0 or of several keeps it.
	if ( logToVPD && rs.getFileParentCount(file.getAbsolutePath()) != 1 ) {
		return false;
	}
	
	boolean modified;
	
	// Option 1 always removes and option 2 never does. Option 3 removes only unmodified files.
	// Option 4 asks only about modified files, with default no. Option 5 asks about every file,
	// with default no when modified and yes otherwise.
	if (removeOption == 1) {
      // remove the file, no questions asked
      return true;
   } else if (removeOption == 2) {
      // don't remove the file
      return false;
   } else {
      // Modified means the current date differs from the date recorded at install by more than one
      // second.
      modified = compareDates(lastModified, getLastModifiedDate(file)) != 0;
   }
	
   if (removeOption == 3) {
      // if a modified issue arises, answer "no" to removal
      return !modified;
	} else if (removeOption == 4) {
      // if file has been modified, ask if it should be removed
      if (modified) {
         return refreshRemoveModifiedResponse(file); 
      } else {
         return true;
      }
   } else if (removeOption == 5) {
      // if file has been modified, ask if it should be removed
      if (modified) {
         return refreshRemoveModifiedResponse(file);
      } else {
         return refreshRemoveExistingResponse(file);                  
      }
   } else {
      support.logEvent(this, "err", 
         localize("Files.illegalRemoveOption", Integer.toString(removeOption)));
      return false;   
   }  
   
}

static Class classForName(String className) {
    try {
        // A missing class surfaces as NoClassDefFoundError, which is unchecked.
        return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
}
private void close(FileOutputStream out) {
  	try {
  		if ( out != null ) {
  			out.close();
  		}
  	}
  	catch (IOException e) {
  	}
}
private void close(InputStream in) {
  	try {
  		if ( in != null ) {
  			in.close();
  		}
  	}
  	catch (IOException e) {
  	}
}
/**
 * Compare the specified dates and determine which one is newer
 *
 * @param date1 The first date to compare
 * @param date2 The second date to compare
 * @return int 0 - if the dates are the same or are not out by more than
 *    1000 milliseconds. 1 - if date1 is newer than date2.
 *		-1 - if date1 is older than date2
 */
protected int compareDates(long date1, long date2) {
	long diff = date1-date2;
	
	// differences of up to one second count as equal
	if ( Math.abs(date1 - date2) <= 1000 )
		return 0;
		
	// Outside the one-second window only the sign matters. Example: 5000 vs 4200 gives 0, 5000 vs
	// 3900 gives 1, and 3900 vs 5000 gives -1.
	return diff > 0 ? 1 : -1;
}

private int compareFileVersions(String file1, String file2) throws ServiceException {

	FileService fs = (FileService)getService("fileService");
	FilesExtra pfe = getExtra(fs.getPlatformId());
	if ( pfe != null && usingVersionChecker(pfe) ) {
		return pfe.compareFileVersions(file1, file2, getServices());
	}
	
	// Thrown as the signal that no platform version checker applies; callers then fall back to
	// other comparisons.
	throw new ServiceException(316);
}	

/**
 * Compares version strings. For example, compareVersion("1.2", "1.3"); returns -1. 
 *
 * @param v1 The first version to compare
 * @param v2 The second verstion to compare
 * @return int 0 - if the versions are the same. 1 - if v1 is newer than v2.
 *		-1 - if v1 is older than v2.
 */
protected int compareVersions (String v1, String v2) {
	return new SoftwareVersion(v1).compareTo(new SoftwareVersion(v2));
}

/**
 * Copy an input stream. 
 * This copy method is provided to enable code to copy streams to files
 * in a manner supporting a cancelable operation.
 * @param in java.io.InputStream
 * @param targetFile java.lang.String
 * @param opState com.installshield.wizard.service.MutableOperationState
 * @return int
 * @exception java.io.IOException
 */
protected int copy(InputStream in, String targetFile, MutableOperationState opState) throws IOException {

	FileOutputStream out = null;
	int bytesWritten = 0;
	try {
	  out = new FileOutputStream(targetFile);
	  int size = 0;
		// Cancellation is checked before each read, so a canceled copy leaves a partial target
		// file, which the finally block still closes. buf belongs to the instance, so two copies
		// must not run at once on one Files object.
		while (checkOperationState(opState) && (size = in.read(buf)) != -1) {
			out.write(buf,0,size);
			bytesWritten += size;
			opState.updatePercentComplete(timeToInstall, size, totalBytes);
		}
		
		// An empty payload never reaches the progress update in the loop, so 1 of 1 is reported to
		// complete the progress.
		if ( size == -1 && totalBytes == 0 ) {
		   opState.updatePercentComplete(timeToInstall, 1, 1);
	   }
	}
	finally {
		if(out != null)
			out.close();
	}
		
	return bytesWritten;
}

/**
 * Is a copy allowed?
 * @param result int
 * @param replaceOption int
 * @param file java.io.File
 * @param support com.installshield.product.ProductActionSupport
 * @return boolean
 * @exception com.installshield.wizard.service.ServiceException
 */
protected boolean copyAllowed(int result, int replaceOption, File file, 
	ProductActionSupport support) throws ServiceException{
	// result compares source to destination: above 0 means the source is newer, 0 means equal,
	// below 0 means the destination is newer. Option 3 replaces only with a newer source. Option 4
	// replaces unless the destination is newer, and then asks with default no. Option 5 always
	// asks, with default no when the destination is newer and yes otherwise. Options 1 and 2 are
	// handled in canCopyFile before this is reached. Any other value is logged as illegal, and the
	// file is not replaced.
	boolean replaceAllowed = false;
	
	switch( replaceOption ) {
		case 3:
			replaceAllowed = result > 0;
			break;
		case 5:
			if ( result < 0 ) {
				replaceAllowed = refreshReplaceNewerResponse(file);
			}
			else {
				replaceAllowed = refreshReplaceExistingResponse(file, result > 0);
			}
			break;
		case 4:
			if ( result < 0 ) {
				replaceAllowed = refreshReplaceNewerResponse(file);
			}
			else {
				replaceAllowed = true;
			}
			break;
		default:
			support.logEvent(this, "err", 
			localize("Files.illegalReplaceOption", Integer.toString(replaceOption)));
	}
	
	return replaceAllowed;
}

/**
 * Copies the stream to a temporary file next to the destination and moves it
 * into place with the FileService.
 */
protected final void copyFileWithFileService(InputStream in, File destFile, 
									      MutableOperationState opState, FileService fs, ArchiveIndexAccessor indexAccessor, int index, ProductActionSupport support) 
	throws IOException, ServiceException {

	// The temp file sits in the destination's own directory. Its attributes and times are set
	// before the move, so the moved file arrives with them.
	File parent = new File(destFile.getParent(), CoreFileUtils.createTempFileName());
	String tempFile = parent.getAbsolutePath();
	
	copy( in, tempFile, opState );
	
	if ( !opState.isCanceled() ) {
		setAttributes( tempFile, indexAccessor, index, fs, support );
		setFileTimes( tempFile, indexAccessor, index, fs, support );
	}
	
	moveFileWithFileService( tempFile, destFile, opState, fs, indexAccessor, index, support );
				
	CoreFileUtils.clearTempFile(tempFile);
}

/**
 * Copy the installed files. This will install
 * the files from the product archive based on the configuration within this bean.
 * @param opState com.installshield.wizard.service.MutableOperationState
 * @param defaultLocation java.lang.String
 * @param support com.installshield.product.ProductActionSupport
 * @exception com.installshield.product.ProductException
 */
protected void copyFilesPayload(MutableOperationState opState, String defaultLocation, ProductActionSupport support) throws ProductException {

	try {
	    
    	// take the replace-response from the product tree
  		int replaceOption = getProductTree().getReplaceOption(this);

		// resolve returns null for blank values, which makes setFileGroup and setFileOwner skip
		// the call.
		String group = resolve(this.group);
		String owner = resolve(this.owner);
	
		ArchiveIndexAccessor indexAccessor = getArchiveIndexAccessor();
		
		// The end is exclusive. Example: offset 120 and length 35 cover entries 120 through 154.
		int archiveIndexEnd = this.archiveIndexOffset + this.archiveIndexLength;

	    FileAttributes allAttrs = new FileAttributes();
    	allAttrs.setAttributes(4607);

		// folders are created first, before any file is copied
		for ( int i = archiveIndexOffset; !opState.isCanceled() && i < archiveIndexEnd; i++ ) {

			FileAttributes attrs = indexAccessor.getAttributes(i);
    		if ( attrs != null && attrs.getAttributeState(4096) ) {
    			
    		    String fname = indexAccessor.getFileName(i).replace('/',File.separatorChar);
    			File file = new File(defaultLocation, fname);
    						
    			String[] dirPath = createDirs(file, loggedFolders, rs);
    			
    			// log the directory
    			logDirectoriesToVPD(dirPath);
    			
    			// log the directory for uninstall
    			logForUninstall(dirPath);
    			
    			String filePath = file.getAbsolutePath();
    			setAttributes(filePath, allAttrs, fs, support);
    			setFileGroup(filePath, group, fs);
    			setFileOwner(filePath, owner, fs);
			    			
    			opState.updatePercentComplete(timeToInstall, indexAccessor.getSize(i), totalBytes);
    		}
		}

		// Pass 2 handles file entries only; an entry without recorded attributes is treated as a
		// file.
		for ( int i = archiveIndexOffset; !opState.isCanceled() && i < archiveIndexEnd; i++ ) {
			// deal only with files in this step
			FileAttributes attrs = indexAccessor.getAttributes(i);
			if ( attrs == null )  {
			    // can be null if attributes were not recorded
    		}
    		else if ( attrs.getAttributeState(4096) ) {
    			continue;  // this is a directory, don't process it
    		}
    			
    		String fname = indexAccessor.getFileName(i).replace('/',File.separatorChar);
    		File file = new File(defaultLocation, fname);
    		String filePath = file.getAbsolutePath();
    		// Captured before the copy, so the hooks and the VPD decision at the end of the loop
    		// see whether the file existed before this run.
    		boolean destExisted = destinationExists(file);
    		
    	    // whether the file is already registered in the VPD
      		boolean fileExistsAurora = rs.getFileParentCount(filePath) > 0;
    				
    		// a registered file gets its parent folders registered as well
    		if( fileExistsAurora ) {
    			String[] parentPath = createDirs(file.getParentFile(), loggedFolders, rs);
    			logDirectoriesToVPD(parentPath);
    			logForUninstall(parentPath);
    		}
    			
    		// The replace rules apply only when the destination exists; canCopyFile holds them.
    		if ( canCopyFile(file, replaceOption, indexAccessor, i, support) ) {
    			
    			if ( destExisted ) {
	    		  	if ( !replaceMode ) {
						overwritingFileDuringInstall(filePath, replaceOption, indexAccessor, i, support);
					}
					else {
						overwritingFileDuringReplace(filePath, replaceOption, indexAccessor, i, support);
					}
    			}
				
    			opState.setStatusDetail(formatPathForCaption(filePath));
    			
				// create the parent folder if it is missing
    			File parentFile = file.getParentFile();
	    			
    			if ( !destinationExists(parentFile) ) {
	    				
    				String[] parentPath = createDirs(parentFile, loggedFolders, rs);
    			    logDirectoriesToVPD(parentPath);
           			logForUninstall(parentPath);
				}
    					
        		try {
        			InputStream in = getResourceInputStream(i);
					int fileType = indexAccessor.getType(i);
        			boolean fileCopied = false;
							
        			try {
	        			String destPath = filePath;
							
	        			// Index type 2 is copied byte for byte. Every other type goes through
	        			// NativeAsciiInputStream, which rewrites line endings only for types 0 and
	        			// 1.
	        			if ( fileType != 2 ) {
							in = new NativeAsciiInputStream(this, in, fileType);
                    	}
		        		
                        // If this write throws IOException, the file goes through
                        // copyFileWithFileService instead. fileCopied then stays false, so
                        // attributes and times are not set again below; that path sets them on its
                        // temp file before the move.
                        copy(in, destPath, opState);
	        			fileCopied = true;
        			}
					catch (IOException e) {
                        // if writing directly failed, copy through the file service
                        close(in);
                        in = getResourceInputStream(i);
                        if ( fileType != 2 ) {
                            in = new NativeAsciiInputStream(this, in, fileType);
                        }
                        copyFileWithFileService(in, file, opState, fs, indexAccessor, i, support);
                    }
	
					in.close();
					
					if ( fileCopied ) {
					   	if ( !opState.isCanceled() ) {
					   		setAttributes(filePath, indexAccessor, i, fs, support);
							// file times are set after the attributes
				   			setFileTimes(filePath, indexAccessor, i, fs, support);
       					}
				    }
								
			   		setFileGroup(filePath, group, fs);
			   		setFileOwner(filePath, owner, fs);
					
					if ( !replaceMode ) {
						wroteFileDuringInstall(filePath, destExisted);
						fireProductActionEvent(new ProductActionEvent(this, getParentComponent(), CREATE_FILE, file));
			    	}
			    	else {
						wroteFileDuringReplace(filePath, destExisted);
						fireProductActionEvent(new ProductActionEvent(this, getParentComponent(), REPLACE_FILE, file));
			    	}
			    }
        		catch ( ServiceException e ) {
        			
        			// Only error code 2 aborts the payload as a ProductException. Any other
        			// ServiceException for this file is dropped, and the loop goes on to the next
        			// entry.
        			if ( e.getErrorCode() == 2 ) {
						throw new ProductException(ProductException.PRODUCT_ACTION_INSTALL_FAILED, e.getMessage());
        			}
    			}
				finally {
					// Runs even when the copy failed, so every file the replace rules allowed is
					// recorded for uninstall. The recorded date is the current one, which is 0
					// from File.lastModified when the file is absent.
					logForUninstall(filePath, getLastModifiedDate(file));
				}
	    	}
    		else {
    			// the file was not copied; keep its uninstall entry if it is registered
    			if ( fileExistsAurora ) {
        			// A skipped file is recorded only when it is already registered, so uninstall
        			// of this bean leaves an unregistered pre-existing file alone.
        			logForUninstall(filePath, getLastModifiedDate(file));
    			}
    				
    			// even though we don't actually copy the file,
    			// we did plan on it so we update the 
    			// percent complete
				opState.updatePercentComplete(timeToInstall, indexAccessor.getSize(i), totalBytes);
    		}
	    		
			if ( !replaceMode ) {
				processedFileDuringInstall(filePath);
			}
			else {
				processedFileDuringReplace(filePath);
			}
    			
    		// if the file was installed
    		if ( !destExisted || fileExistsAurora ) {
    			// Logged to the VPD only when this run created the file or it was registered
    			// before. A pre-existing, unregistered file that was overwritten is not logged.
    			logInstalledFileToVPD(filePath);
			}
		}
	    	
		// apply directory attributes after all files have been written
		for ( int i = archiveIndexOffset; !opState.isCanceled() && i < archiveIndexEnd; i++ ) {
    			
			// Pass 3 runs with all files written. Each surviving directory gets its recorded
			// attributes, then its VPD record is refreshed to match them.
			FileAttributes attrs = indexAccessor.getAttributes(i);
    		if ( attrs != null && attrs.getAttributeState(4096) ) {

		    	String fname = indexAccessor.getFileName(i).replace('/',File.separatorChar);
		    	File dir = new File(defaultLocation,  fname);

		    	if ( destinationExists(dir) ) {
		    		String filePath = dir.getAbsolutePath();
					setAttributes(filePath, indexAccessor, i, fs, support);
					if ( logToVPD ) {
						updateLoggedFolder(filePath, fs);
                    }
		    	}
    		}
    	}
    }
	catch ( ServiceException e ) {
    	error(e);
    	errors = true;
    }
	catch ( IOException e ) {
    	error(e);
    	errors = true;
    }
}

/**
 * Creates the directory specified by file, including all necessary parent directories.
 * @param file java.io.File
 * @param loggedFolders java.util.Hashtable
 * @param rs com.installshield.product.service.registry.RegistryService
 * @return java.lang.String[] The directories created or already registered.
 * @exception java.io.IOException
 * @exception com.installshield.wizard.service.ServiceException
 */
protected String[] createDirs(File file, Hashtable loggedFolders, RegistryService rs)
	throws IOException, ServiceException {
    
	// Collects the missing part of the path, from the file up to the nearest folder already in
	// loggedFolders or the root, then creates it top-down. Example: with /opt logged, /opt/a/b
	// pushes /opt/a/b and then /opt/a, and /opt/a is created first.
	Stack pathElements = new Stack();
	
	// create the list of all of the path elements that need
    // to be created
    File csr = file;
    
	while ( csr != null && !loggedFolders.containsKey(csr.getAbsolutePath()) ) {
	    pathElements.push(csr);
	    
	    String parentPath = csr.getParent();
	    csr = parentPath != null ? new File(parentPath) : null;
	}
		
    Vector modifiedFolders = new Vector();
		
	// for each path element, create it if it doesn't yet exist
	while ( !pathElements.isEmpty() ) {
	    
		csr = (File)pathElements.pop();
        
    	boolean directoryCreated = false;
    	
	    String csrPath = csr.getAbsolutePath();
        
		if ( !csr.exists() ) {
		    
			// mkdir creates one level only; the parents were created by earlier iterations.
			if ( !csr.mkdir() ) {
				throw new IOException(localize("Files.couldNotCreateDir", csrPath));
		    }
		    
			directoryCreated = true;
		}
        
 		// Returns only folders created now or already registered in the registry. An existing
 		// unregistered folder is left out, so it is not recorded for uninstall.
 		if ( directoryCreated || rs.getFolderParentCount(csrPath) > 0 ) {
 			modifiedFolders.addElement(csrPath);
 		}
	}
	
	String[] dirPath = new String[modifiedFolders.size()];
	modifiedFolders.copyInto(dirPath);
	
	return dirPath;
}

/**
 * Creates a new <code>LoggedFile</code> for file
 * @param fileName The name of the file to be logged.
 */
protected LoggedFile createLoggedFile( String fileName, FileService fs ) 
	throws ServiceException, IOException {

	LoggedFile file = new LoggedFile();

	file.addParent(getParentComponent());
	file.setFileName(fileName);
	file.setSize(fs.getFileSize(fileName));
	file.setGroup(fs.getFileOwnerGroup(fileName));
	file.setOwner(fs.getFileOwner(fileName));			
	file.setPermissions(fs.getFileAttributes(fileName).toString());
	byte[] hash = MD5.getHashForFile(fileName);
	file.setDigest(MD5.toHex(hash));

	return file;
}

/**
 * Creates a new <code>LoggedFolder</code> for directory.
 * @param directory The name of the folder to be logged.
 */
protected LoggedFolder createLoggedFolder(String directory) {
	
    LoggedFolder folder = new LoggedFolder();
	
    folder.addParent(getParentComponent());
	folder.setFolder(directory);
	
	return folder;
}

private URL createURL(File file) throws MalformedURLException {
	return new URL("ismpfile", "", -1, CoreURLUtils.encode(CoreFileUtils.normalizeFileName(file.getAbsolutePath())));
}

/**
 * Prefer this method to File.delete because it uses the FileService
 * @param dir java.io.File
 * @return boolean
 */
protected boolean deleteDirWithFileService(File dir) {

	boolean dirDeleted = false;
	
	try {
		FileService fs = (FileService)getService("fileService");
		// The file service deletes a directory with all it holds, so only an empty one is given
		// to it: what others put into the directory stays. Only a return code of 0 counts as
		// deleted.
		String[] entries = dir.list();
		if ( fs != null && entries != null && entries.length == 0 ) {
			dirDeleted = fs.deleteDirectory(dir.getAbsolutePath()) == 0; 
		}
	}
	catch (ServiceException e) {
	}
	
	return dirDeleted;	
}

/**
 * Prefer this method to File.delete because it uses the FileService
 * @param file java.io.File
 * @return boolean
 */
protected boolean deleteFileWithFileService(File file) {

	boolean deleted = false;
	
	try {
		FileService fs = (FileService)getService("fileService");
		if ( fs != null ) {
			// Deletion counts as done when deleteFile returns without a ServiceException.
			fs.deleteFile(file.getAbsolutePath());
			deleted = true;
		}
	}
	catch (ServiceException e) {
		warning(e.getMessage());
	}
	
	return deleted;
}

/**
 * Delete the specified file or directory. Subclasses can override this
 * to change behavior.
 * @param file java.io.File
 * @return boolean	true if deleted
 */
protected boolean deleteWithFile(File file) {
	return file.delete();
}

/**
 * Called for a given file after the file has been removed during uninstall.  Allows
 * developers the opportunity to implement custom behavior.
 */
protected void deletedFileDuringUninstall(String filePath) {
}

/**
 * Called for each file that is about to be deleted during uninstall.  Allows
 * developers the opportunity to implement custom behavior.
 */
protected void deletingFileDuringUninstall(String filePath) {
}

/**
 * Determine whether the destination file exists. Allows
 * developers the opportunity to implement custom behavior.
 * @param file java.io.File
 * @return boolean
 */
protected boolean destinationExists(File file) {
	return file.exists();
}

/**
 * Log an error.
 * @param message java.lang.Object
 */
protected void error(Object message) {
		log("err", message);
}

/**
 * Returns the caption unchanged.
 * @param caption java.lang.String
 */
protected final String formatCaption(String caption) {
	return caption;
}

/**
 * Returns the directory part of the relative target with backslash
 * separators, or null if the target has no directory part.
 * @param source java.lang.String
 * @param target java.lang.String
 * @return java.lang.String
 */
protected String formatMSIRelativeTarget(String source, String target) {
    
    String result = null;

    String sourceName = FileUtils.getName(source);

    // Example: source ".../lib/x.jar" with target "lib/x.jar" gives "lib". A target equal to the
    // bare name, or not ending with it, gives null. The length drops one extra character for the
    // separator before the name.
    if (!target.equals(sourceName) && target.endsWith(sourceName)) {
        int len = target.length() - (sourceName.length() + 1);
        result = target.substring(0, len);
    }
    
    if (result != null) {
        result = CoreFileUtils.normalizeFileName(result, '\\');
    }
    
    return result;
}

/**
 * Returns the path to show in the status caption.
 * @param path java.lang.String
 */
protected String formatPathForCaption(String path) {
	return path;
}

/**
 * Returns the path with platform separators for messages.
 * @param path java.lang.String
 */
protected String formatPathForMessage(String path) {
	path = CoreFileUtils.normalizeFileName(path); // replace w/ platform separator	
	return path;
}

/**
 * The entry into the product archive detailing the start index and length of this
 * file entry.
 * @return java.lang.String
 */
public String getArchiveIndexEntry() {
    
    String entry = null;
    
    // Null until both parts are known, that is, not negative.
    if ( archiveIndexOffset >= 0 && archiveIndexLength >= 0 ) {
        entry =  new StringBuffer(String.valueOf(archiveIndexOffset)).append("/").append(archiveIndexLength).toString();
    }
    
    return entry;
}

private int getArchiveIndexEntryType(SourceFile sourceFile) {
	// SourceFile type 2 maps to index type 2, copied verbatim at install. Type 1 maps to 0, whose
	// LF bytes are translated by NativeAsciiInputStream. Any other type maps to -1, which is
	// copied through unchanged.
	int type = -1;
	
	if ( sourceFile.getFileType() == 2 ) {
		type = 2;
	}
	else if ( sourceFile.getFileType() == 1 ) {
		type = 0;
	}
	
	return type;
}

private boolean getAttributesSupported() {
	return getValue(CANT_SET_ATTRIBUTES_FLAG) == null;
}

/**
 * Returns the estimated time to install the product action.
 * @return int
 */
public int getEstimatedTimeToInstall() {
    return calculateTimeToInstall(archiveIndexLength, totalBytes);
}

/**
 * Returns the estimated time to replace the product action
 * @return int
 */
public int getEstimatedTimeToReplace() {
    return calculateTimeToInstall(archiveIndexLength, totalBytes);
}

/**
 * The name of the directory or jar file that should be used to store
 * external files.
 * 
 * @return java.lang.String
 */
public String getExternalResourceLocation() {
    return externalResourceLocation;
}

/**
 * If the resources were packaged for multiple CDs, each
 * CD has an ID. This property maps this source group to a CD.
 * @return int The ID of the CD that contains the resources for
 * the source group. 
 */
public int getExternalResourceMediaId() {
    return externalResourceMediaId;
}

private FilesExtra getExtra(String platformId) {

	Dictionary extProps = getExtendedProperties();
	
	if ( extProps == null ) {
		return null;
	}
	
	// Returns the first FilesExtra in the extended properties whose platform id equals platformId,
	// or null.
	for ( Enumeration e = extProps.keys(); e.hasMoreElements(); ) {
		
		Object o = extProps.get(e.nextElement());
		
		if ( o != null ) {
			if ( o instanceof FilesExtra ) {
				FilesExtra extra = (FilesExtra)o;
				if ( platformId.equals(extra.getPlatformId()) ) {
					return extra;
				}
			}
		}
	}
		
	return null;
}

/**
 * Return the file at the specified index.
 * @param index int
 * @return SourceFile
 */
public SourceFile getFile(int index) {
	return (SourceFile)files.elementAt(index);
}

/**
 * Get an array containing of all the files.
 * @return SourceFile[]
 */
public SourceFile[] getFiles() {
	
    // Null while a build is walking the list.
    if ( building ) {
        return null;
    }
    
    SourceFile[] files = new SourceFile[this.files.size()];
    this.files.copyInto(files);
	return files;
}

/**
 * Get the number of files.
 * @return int
 */
public int getFilesCount() {
	return files.size();
}

/**
 * Get the default group owner of the files and directories that are installed.
 * @return java.lang.String
 */
public String getGroup() {
	return group;
}

/**
 * Returns the install location, or <code>null</code> if none is set.
 */

public String getInstallLocation() {
    return installLocation;
}

protected String getJarVersion(String filePath) {

	String jarVersion = "";
	
    // An empty zip yields "" without any reflection.
    if(CoreZipUtils.isZipEmpty(filePath)) {
        return jarVersion;
    }
	
	try {
		// Looked up by reflection, so this class still loads where java.util.jar is missing. Any
		// failure there counts as no version.
		Class.forName("java.util.jar.JarFile");
		
		Class manifestHelperClass = Class.forName("com.installshield.util.ManifestHelper");
		if ( manifestHelperClass != null ) {
			Method method = manifestHelperClass.getMethod("getMainImplementationVersion", new Class[] {
			    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))});
			if ( method != null ) {
				jarVersion = (String)method.invoke(null, new String[] {filePath});
			}
		}
	}
	catch ( Throwable e ) {
		// jar versions are not available
	}

	if ( jarVersion == null ) {
		jarVersion = "";
	}
        	
	return jarVersion;
}

/**
 * Get the last modified date of the file.
 * @param file java.io.File
 * @return long
 */
protected long getLastModifiedDate(File file) {
	return file.lastModified();
}

protected Hashtable getLoggedFolders() {
	return loggedFolders;
}

/**
 * Get the owner of the files and directories that are installed.
 * @return java.lang.String
 */
public String getOwner() {
	return owner;
}

/**
 * Get the type of replace rules used when overwriting files.
 * @return int
 */
public int getReplaceType() {
	return replaceType;
}

public RequiredBytesTable getRequiredBytes() throws ProductException {

	RequiredBytesTable table = new RequiredBytesTable();
	// -1 means the size is unknown, and nothing is reported then.
	if ( totalBytes != -1 ) {
    	table.addBytes(getProductTree().getInstallLocation(this), totalBytes);
    }
		
	return table;
}

public RequiredBytesTable getRequiredBytesForReplace() throws ProductException {

	RequiredBytesTable table = new RequiredBytesTable();
	if ( totalBytes != -1 ) {
	    table.addBytes(getProductTree().getInstallLocation(this), totalBytes);
	}

	return table;
}

public ResourceIndexRange[] getResourceIndicesForInstall() {
    
    ResourceIndexRange[] ranges;
    
    // An unbuilt bean (offset -1) or an empty range yields no ranges.
    if ( archiveIndexOffset != -1 && archiveIndexLength > 0 ) {
        ranges = new ResourceIndexRange[] {new ResourceIndexRange(archiveIndexOffset, archiveIndexLength)};
    } else {
        ranges = new ResourceIndexRange[0];
    }
    
    return ranges;
}
	
public ResourceIndexRange[] getResourceIndicesForReplace() {
    
    ResourceIndexRange[] ranges;

    if ( archiveIndexOffset != -1 && archiveIndexLength > 0 ) {
        ranges = new ResourceIndexRange[] {new ResourceIndexRange(archiveIndexOffset, archiveIndexLength)};
    } else {
        ranges = new ResourceIndexRange[0];
    }
    
    return ranges;
}

/**
 * Return input stream based on a resource at a given index.
 * @param index int
 * @return InputStream
 * @exception java.io.IOException
 * @exception com.installshield.wizard.service.ServiceException
 */
public InputStream getResourceInputStream(int index) throws IOException, ServiceException {
  		
  	if ( getStoredAs() == Files.ARCHIVE_RESOURCES ) {
	  	return getIndexedResource(index).openStream();
	}
	else if ( getStoredAs() == Files.EXTERNAL_RESOURCES ) {
	  	return getExternalResource(index).openStream();
	}
  	
  	return null;
}

/**
 * Tests whether the files will be stored in the archive or whether
 * they will be stored on external media.
 * @return int 
 */
public int getStoredAs() {
	return storedAs;
}

/**
 * Returns the total number of bytes recorded for the files, or -1 if
 * it is not known.
 *
 * @return long
 */
public long getTotalBytes() {
	return totalBytes;
}

/**
 * Tests whether it will use the JAR version number to compare files when replacing 
 * files.
 * @return boolean True if JAR version number becomes a criteria used to replace
 * files.
 */
public boolean getUseJARVersion() {
	return useJARVersion;
}

protected String getValue(String key) {
	return (String)getServices().getValue(key);
}

protected final FileAttributes initializeSourceFileForBuild(SourceFile source, FileAttributes attrs, WizardServices services) throws IOException {
	return initializeSourceFileForBuild(services.resolveString(source.getFileName()), attrs);
}
	
protected final FileAttributes initializeSourceFileForBuild(String file, FileAttributes attrs) throws IOException {
    
    // Non-null attrs are returned as given; only null attrs are read from the file. The first
    // ServiceException turns native lookups off for the rest of the build, and each build start
    // resets the flag. Code 305 then yields null quietly; other codes become IOException.
    if (nativeServicesAvailable) {
        if (attrs == null) {
            try {
    			FileService fs = (FileService)getService("fileService");
	    		return fs.getFileAttributes(file);
		    }
    		catch (ServiceException e) {
	    		nativeServicesAvailable = false;
		    	if (e.getErrorCode() != 305) {
			    	throw new IOException(e.toString());
    			}
    		}
        }
    }
    
    return attrs;
}

/**
 * Called when the product is installed in the installation wizard.
 * The operation state and setup descriptor are provided to the
 * install method so that the installation process can be monitored
 * and to make necessary information about installation available.
 * @param support com.installshield.product.ProductActionSupport
 * @exception com.installshield.product.ProductException
 */
public void install(ProductActionSupport support) throws ProductException {
		
	replaceMode = false;
		
	// get the install location to install into
	String defaultLocation = getProductTree().getInstallLocation(this);

	MutableOperationState opState = support.getOperationState();
		
	timeToInstall = getEstimatedTimeToInstall();		
		
	loggedFiles.clear();
	loggedFolders.clear();
		
	try {
        long startTime = System.currentTimeMillis();
        	
   		rs = (RegistryService)getService("registryService");
    	fs = (FileService)getService("fileService");
    	
		installed = new InstalledFiles();
        // The index is written to a temp file and registered as uninstaller resource
        // "<beanId>/installed", e.g. "7/installed".
        String indexName = new StringBuffer(String.valueOf(getBeanId())).append("/installed").toString(); 
    	support.putUninstallerResource(installed.getIndexFileName(), indexName);
        support.removeUninstallerResourceExclusion(indexName);
	   	
    	copyFilesPayload(opState, defaultLocation, support);
    	
	    // log all installed files and folders 
		if ( logToVPD ) {

			long logStartTime = System.currentTimeMillis();
			rs.logInstalledFiles(loggedFiles);
			rs.logInstalledFolders(loggedFolders);
			long logEndTime = System.currentTimeMillis();
		
			if ( System.getProperty("is.debug") != null ) {
				System.out.println("Time to log in Files: " + new Long(logEndTime - logStartTime).toString());
			}
    	}
    		
		long endTime = System.currentTimeMillis();
    		
		if ( System.getProperty("is.debug") != null ){
			System.out.println("Time to install from Files: " + new Long(endTime - startTime).toString());
		}    	
	}
	catch ( IOException e ) {
		error(e);
		errors = true;
	}
	catch ( ServiceException e ) {
		error(e);
		errors = true;
	}
	finally {
		support.getOperationState().setStatusDetail("");
		
	   	loggedFiles.clear();
	   	loggedFolders.clear();
	   	
        // Closing writes the index end marker, which uninstall needs to read the index to its end.
        if ( installed != null ) {
            try {
                installed.close();
            }
            catch ( IOException e ) { }
        }
	}
		
	if ( errors ) {
		support.logEvent(this, "err", localize("Files.installError", getBeanId()));
	}
}

/**
 * Returns true if a build is currently operating on this collection
 * of files. During this time getFiles() returns null.
 */
public boolean isBuilding() {
	return building;
}

protected boolean isDirectory(File file) {
	return file.isDirectory();
}

/**
 * Gets whether the developer has specified that the file should be logged to
 * Aurora.
 * @return boolean
 */
public boolean isLogToVPD() {
	return logToVPD;
}

protected boolean isReplaceMode() {
	return replaceMode;
}

private String localize(String name) {
	return LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", name);
}

private String localize(String name, String param) {
	return LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", name, new String[] {param});
}

private String localize(String name, String param1, String param2) {
	return LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", name, new String[] {param1, param2});
}

private void localizeResponses() {

	// Resolved once, then kept in static fields shared by every instance.
	if ( localizedResponses == null ) {
		localizedYes = resolveString(YES);
		localizedYesToAll = resolveString(YES_TO_ALL);
		localizedNo = resolveString(NO);
		localizedNoToAll = resolveString(NO_TO_ALL); 
		localizedResponses = new Object[] {
			localizedYes,
			localizedYesToAll,
			localizedNo,
			localizedNoToAll
		};
	}
}

/**
 * Log the specified message.
 * @param type java.lang.String
 * @param message java.lang.Object
 */
protected void log(String type, Object message) {
	logEvent(this, type, message);
}

/**
 * Adds the directories to the logged folders when logging to the VPD.
 * @param dirPath java.lang.String[]
 * @exception java.io.IOException
 * @exception com.installshield.wizard.service.ServiceException
 */
protected void logDirectoriesToVPD(String[] dirPath) throws IOException, ServiceException {
	
    for (int i = 0; i < dirPath.length; i++) {
		String dir = dirPath[i];
		
		if ( logToVPD ) {
		    // Keyed by translated path; a repeated folder replaces its earlier record.
		    String vpdPath = rs.translatePathForLogging(dir);
			loggedFolders.put(vpdPath, createLoggedFolder(vpdPath));
		}
	}
}

private void logError(ProductBuilderSupport support, Object message) {
   if ( support != null ) {
       support.logEvent(this, "err", message);
   }
}

private void logEvent(MSIProductBuilderSupport support, Object target, String type, Object message) {
   if (support != null) {
       support.logEvent(target, type, message);
   }
}

/**
 * Log information about the specific file that is installed.
 * @param file java.lang.String
 * @param lastModified long
 * @exception java.io.IOException
 */
protected void logForUninstall(String file, long lastModified) throws IOException { 

	// Install writes straight to the index. Replace buffers the record, keeping the latest date
	// per path, for the merge in updateUninstallerInfo.
	if ( !replaceMode ) {
		installed.add(file, lastModified);
	}
	else {
		installedFileInfo.put(file, new Long(lastModified));	
		orderedInstalledFiles.addElement(file);	
	}
}

/**
 * Log information about the specific directory files that are installed.
 * @param files String[]
 * @exception java.io.IOException
 */
protected void logForUninstall(String[] files) throws IOException { 
	
	int len = files.length;
	for ( int i = 0; i < len; i++ ) {
		if ( !replaceMode ) {
			// Directories are recorded with date -1.
			installed.add(files[i], -1);
		}
		else {
			installedFileInfo.put(files[i], new Long(-1));	
			orderedInstalledFiles.addElement(files[i]);	
		}
	}
}

/** 
 * Inform the log files database of the installation of this file
 * @param filePath java.lang.String
 * @exception com.installshield.wizard.service.ServiceException
 * @exception java.io.IOException
 */
protected void logInstalledFileToVPD(String filePath) throws ServiceException, IOException {
	if ( logToVPD ) {
	    String vpdPath = rs.translatePathForLogging(filePath);
        // Keyed by translated path, so a repeated path replaces its earlier record.
        // createLoggedFile reads the whole file to compute its MD5 digest.
        loggedFiles.put(vpdPath, createLoggedFile(vpdPath, fs));
	}
}

/**
 * Does the file passed in match the pattern?
 * @param name java.lang.String
 * @param pattern java.lang.String
 * @param useGNUPattern boolean
 * @return boolean
 */
private boolean matchPattern(String name, String pattern, boolean useGNUPattern) {
	boolean match = false;
	
	// pattern is a ';'-separated list, and each trimmed token is tried until one matches. Tokens
	// are globs, or Perl5 regular expressions when useGNUPattern is set, and must match the whole
	// name. Example: "*.jar; *.zip" accepts "a.zip". A malformed token is printed and skipped, and
	// an empty list matches nothing.
	StringTokenizer tokens = new StringTokenizer(pattern, ";", false);
		
	PatternCompiler compiler = useGNUPattern ? (PatternCompiler)new Perl5Compiler() : new GlobCompiler();
	PatternMatcher matcher  = new Perl5Matcher();
	
	while ( !match && tokens.hasMoreTokens() ) {
		pattern = tokens.nextToken();
		pattern = pattern.trim();
		if ( pattern.length() > 0 ) {
			try {
				match = matcher.matches(name, compiler.compile(pattern));	
			} catch ( MalformedPatternException e ) {
				e.printStackTrace();
			}
		}
	}

	return match;
}

protected void moveFileWithFileService(String tempFile, File file, MutableOperationState opState, FileService fs, ArchiveIndexAccessor indexAccessor, int index, ProductActionSupport support) throws ServiceException {

    fs.moveFile(tempFile, file.getAbsolutePath(), true);
}

/**
 * Called when builds are complete.
 * @param buildEvent
 */
public void msiBuildFinished(MSIBuildEvent buildEvent) {
    building = false;
    totalBytes = -1;
    buildEvent.getSupport().removeMSIBuildListener(this);
}

/**
 * Called when a build begins.
 * @param buildEvent The event object that represents the current build event
 */
public void msiBuildStarted(MSIBuildEvent buildEvent) {
}

/**
 * Called after write stage finishes (all write listeners are notified).
 */
public void msiWriteFinished(MSIBuildEvent buildEvent) {
}

/**
 * Called before write stage begins (all write listeners are notified).
 */
public void msiWriteStarting(MSIBuildEvent buildEvent) {
}

/** 
 * Called before an existing file is overwritten during installation.
 * This allows developers to implement custom behavior.
 * @param filePath The filePath of the file
 */
protected void overwritingFileDuringInstall(String filePath, int replaceOption, ArchiveIndexAccessor indexAccessor, int index, ProductActionSupport support) {

}

/** 
 * Called before an existing file is overwritten during replace.
 * This allows developers to implement custom behavior.
 * @param filePath The filePath of the file
 */
protected void overwritingFileDuringReplace(String filePath, int replaceOption, ArchiveIndexAccessor indexAccessor, int index, ProductActionSupport support) {

}

/**
 * To be called after the file is processed. Allows developers the 
 * opportunity to implement custom behavior.
 * @param filePath java.lang.String
 */
protected void processedFileDuringInstall(String filePath) {
}

protected void processedFileDuringReplace(String filePath) {
}

/**
 * To be called after the file is processed during uninstall. Allows developers the 
 * opportunity to implement custom behavior.
 * @param filePath java.lang.String
 */
protected void processedFileDuringUninstall(String filePath) {
}

/**
 * Refresh the user's response regarding whether this file
 * should be deleted.
 * @param file java.io.File
 * @return boolean
 * @exception com.installshield.wizard.service.ServiceException
 */
protected boolean refreshRemoveExistingResponse( File file ) throws ServiceException {
	return refreshResponse(REMOVE_EXISTING,
		REMOVE_EXISTING_FILE, 
		FILE_EXISTING,
		file, 
		YES_RESPONSE);
}

/**
 * Refresh the user's response regarding whether this modified file
 * should be deleted.
 * @param file java.io.File
 * @return boolean
 * @exception com.installshield.wizard.service.ServiceException
 */
protected boolean refreshRemoveModifiedResponse( File file ) throws ServiceException {
	return refreshResponse(REMOVE_MODIFIED,
		REMOVE_EXISTING_FILE, 
		FILE_MODIFIED,
		file, 
		NO_RESPONSE);
}
	
/**
 * Refresh the user's response regarding whether this existing file
 * can be replaced.
 * @param file java.io.File
 * @param olderVersionExists boolean
 * @return boolean
 * @exception com.installshield.wizard.service.ServiceException
 */
protected final boolean refreshReplaceExistingResponse(File file, boolean olderVersionExists) throws ServiceException {

	return refreshResponse(REPLACE_EXISTING,
		REPLACE_EXISTING_FILE, 
		olderVersionExists ? OLDER_VERSION_EXISTS : ALREADY_EXIST,
		file,
		YES_RESPONSE);
}
/**
 * Refresh the user's response regarding whether this file
 * can replace an existing newer file.
 * @param file java.io.File
 * @return boolean
 * @exception com.installshield.wizard.service.ServiceException
 */
protected final boolean refreshReplaceNewerResponse(File file) throws ServiceException {

	return refreshResponse(REPLACE_NEWER,
			REPLACE_EXISTING_FILE, 
			NEWER_VERSION_EXIST,
			file,
			NO_RESPONSE);
}

private boolean refreshResponse(String property, String title, String question, File file, String strDefaultAns )
	throws ServiceException {

	// A stored answer ending in "All" (yesToAll or noToAll) is reused without asking, while a
	// stored yes or no asks again. The answer is kept in the wizard services under property, one
	// key per kind of question.
	String value = getValue(property);
	if ( value == null || !value.endsWith("All") ) {
		value = userResponse(title, question, file, strDefaultAns);
		setValue(property, value);
	}
	
	// yesToAll also starts with "yes", so both count as consent.
	return value.startsWith(YES_RESPONSE);
}

/**
 * Removes the file from the collection.
 * @param index int
 */
public void removeFile(int index) {
	files.removeElementAt(index);
}

/**
 * Removes the file from the collection.
 * @param file SourceFile
 */
public void removeFile(SourceFile file) {
	files.removeElement(file);
}

/**
 * Remove the files at the specified indices.
 * @param indices int[]
 */	
public void removeFiles(int[] indices) {
	if ( indices == null || indices.length <= 0 ) {
		return;
	}
	
	SourceFile[] list = new SourceFile[indices.length];
	
	// Resolved to objects first, because removing by index would shift the later indices. Example:
	// removing {1, 3} from five entries must take the original second and fourth.
	for ( int i = 0; i < indices.length; i++ ) {
		list[i] = getFile(indices[i]);
	}
	for ( int i = 0; i < list.length; i++ ) {
		removeFile(list[i]);
	}
}

/**
 * Replace the files. This will replace 
 * the files from the product archive based on the configuration of this bean.
 * @param originalBean com.installshield.product.ProductAction
 * @param support com.installshield.product.ProductActionSupport
 * @exception com.installshield.product.ProductException
 */
public void replace(ProductAction originalBean, ProductActionSupport support) throws ProductException {

	replaceMode = true;
	
	InstalledFiles next = null;
		
	ProductException pe = null;
    	
 	installedFileInfo = new Hashtable();
	orderedInstalledFiles = new Vector();
	loggedFiles.clear();
	loggedFolders.clear();
		
	timeToInstall = getEstimatedTimeToInstall();
	
	MutableOperationState opState = support.getOperationState();
	
	// Files go into the original bean's install location, not this bean's.
	String defaultLocation = originalBean.getProductTree().getInstallLocation(originalBean);
	
	try {
		
		rs = (RegistryService)getService("registryService");
    	fs = (FileService)getService("fileService");
    	
    	copyFilesPayload(opState, defaultLocation, support);
    	
    	// The original bean's index, merged with this run's records by updateUninstallerInfo.
    	next = new InstalledFiles(getResource(new StringBuffer(String.valueOf(originalBean.getBeanId())).append("/installed").toString()));

		updateUninstallerInfo(support, next);
		
		// now log the installed files and folders into the VPD
		if ( logToVPD ) {
    		
    		long logStartTime = System.currentTimeMillis();

        	rs.logInstalledFiles(loggedFiles);
       		rs.logInstalledFolders(loggedFolders);
    		
   			long logEndTime = System.currentTimeMillis();
    			
    		System.out.println("Time to log: " + new Long(logEndTime - logStartTime).toString());
    	}
	}
	catch ( IOException e ) {
    	error(e);
    	pe = new ProductException(ProductException.PRODUCT_ACTION_INSTALL_FAILED, e.toString(), e);
    }
	catch ( ServiceException e ) {
    	error(e);
    	pe = new ProductException(ProductException.PRODUCT_ACTION_INSTALL_FAILED, e.toString(), e);
    }
	finally {
		support.getOperationState().setStatusDetail("");
		
	   	loggedFiles = null;
	   	loggedFolders = null;
	   	installedFileInfo = null;
	   	orderedInstalledFiles = null;
	   
	   	if ( next != null ) {
            try {
                next.close();
            }
            catch ( IOException e ) { }
	    }
        
        if (installed != null) {
            try {
                installed.close();
            }
            catch ( IOException e ) { }
        }
   	}
   	
	if ( pe != null ) {
        support.logEvent(this, "err", localize("Files.replaceError", originalBean.getBeanId(), getBeanId()));
		throw pe;
	}
}

/**
 * Resolves the string; returns null if the result is null or blank.
 *
 * @param target The string to resolve
 */
protected String resolve( String target ) {

	String result = resolveString(target);
	if ( result == null ) {
		return null;
	}
	
	result = result.trim();
	if ( result.length() == 0 ) {
		return null;
	}
	
	return result;
}

/**
 * The entry into the product archive detailing the start index and length of this
 * file entry. This method is used by internal programs, and is not meant to be used
 * by developers when programming.
 * @param archiveIndexEntry java.lang.String
 */
public void setArchiveIndexEntry(String archiveIndexEntry) {
    StringTokenizer st = new StringTokenizer(archiveIndexEntry, "/");
	// The format is "offset/length", e.g. "120/35". Any other token count leaves both fields
	// unchanged, and unparsable numbers reset both to -1.
	if (st.countTokens() == 2) {
        try {
            archiveIndexOffset = Integer.parseInt(st.nextToken());
		    archiveIndexLength = Integer.parseInt(st.nextToken());
        } catch (NumberFormatException e) {
            // Something is wrong with the index entry...
            // Set it to -1 since zero is a valid offset.
            archiveIndexOffset = -1;
            archiveIndexLength = -1;
        }
	}
}

private void setAttributes(String file, ArchiveIndexAccessor indexAccessor, int index, FileService fs, ProductActionSupport support) throws IOException {

	if ( getAttributesSupported() ) {
	    FileAttributes attrs = indexAccessor.getAttributes(index);
    	if ( attrs != null ) {
        	setAttributes(file, attrs, fs, support);
    	}
	}
}

private void setAttributes(String file, FileAttributes attrs, FileService fs, ProductActionSupport support) {

	if ( getAttributesSupported() ) {
		try {
			fs.setFileAttributes(file, attrs);
		}
		catch (ServiceException e){
			// Code 305 sets a flag in the wizard services so later files skip the call. Any other
			// error is logged for this file only. Group, owner and file times follow the same
			// scheme with their own flags.
			if ( e.getErrorCode() == 305 ) {
				warning("Cannot set file attributes: operation is not supported.");
				setAttributesSupported();
			}
			else {
				error(e);
			}
		}
	}
}

private void setAttributesSupported() {
	setValue(CANT_SET_ATTRIBUTES_FLAG, "1");
}

/**
 * Set a flag in the bean to determine if it is currently building.
 * @param b boolean
 */
public void setBuilding(boolean b) {
	this.building = b;
}

/**
 * Property that states the location of resources stored externally to the product.
 * @param externalResourceLocation The name of the directory or jar file.
 */
public void setExternalResourceLocation(String externalResourceLocation) {
	this.externalResourceLocation = externalResourceLocation;
}

/**
 * If the resources were packaged for multiple CDs, each
 * CD has an ID. This property maps this source group to a CD.
 * @param externalResourceMediaId The ID of the CD that contains the resources for
 * the source group.
 */

public void setExternalResourceMediaId(int externalResourceMediaId) {
	this.externalResourceMediaId = externalResourceMediaId;
}

private void setFileGroup(String file, String group, FileService fs) {

	if ( group == null ) {
		return;
	}
	
	if ( getValue(CANT_SET_GROUP_FLAG) != null ) {
		return;
	}

	try {
		fs.setFileOwnerGroup(file, group);
	}
	catch (ServiceException e){
		if ( e.getErrorCode() == 305 ) {
			warning("Cannot set file group: operation is not supported.");
			setValue(CANT_SET_GROUP_FLAG, "1");
		}
		else {
			error(e);
		}
	}
}

private void setFileOwner(String file, String owner, FileService fs) {

	if ( owner == null ) {
		return;
	}
	
	if ( getValue(CANT_SET_OWNER_FLAG) != null ) {
		return;
	}

	try {
		fs.setFileOwner(file, owner);
	}
	catch (ServiceException e){
		if ( e.getErrorCode() == 305 ) {
			warning("Cannot set file owner: operation is not supported.");
			setValue(CANT_SET_OWNER_FLAG, "1");
		}
		else {
			error(e);
		}
	}
}

protected final void setFileTimes(String file, ArchiveIndexAccessor indexAccessor, int index, FileService fs, ProductActionSupport support) throws IOException {

    long lastModified = indexAccessor.getLastModified(index);
    // Entries recorded without a date (0 or less) keep the time the copy gave them.
    if (lastModified <= 0) {
        return;
    }
    
	if ( getValue(CANT_SET_FILE_TIMES_FLAG) != null ) {
		return;
	}
	
	try {
		fs.setFileModified(file, lastModified);
	}
	catch (ServiceException e) {
		if ( e.getErrorCode() == 305 ) {
			warning("Cannot set file times: operation is not supported.");
			setValue(CANT_SET_FILE_TIMES_FLAG, "1");
		}
		else {
			error(e);
		}
	}
}

/**
 * Sets this collection of files, replacing any existing entries.
 * @param files An array of SourceFile structures that particpate
 * in the installation.
 */
public void setFiles(SourceFile[] files) {
	this.files.removeAllElements();
	
	if ( files != null ) {
    	for ( int i = 0; i < files.length; i++ ) {
        	this.files.addElement(files[i]);
    	}
	}
}

/**
 * Set the default group owner of the files and directories that are installed.
 * @param group java.lang.String
 */
public void setGroup(String group) {
	this.group = group;
}

/**
 * Sets the install location; a blank value clears it.
 * @param locationId The install location.
 */
public void setInstallLocation(String locationId) {
    
    if ( locationId.trim().length() == 0 ) {
        this.installLocation = null;
    }
    else {
        this.installLocation = locationId;
    }
}

/**
 * Sets whether the developer has specified that the file should be logged to
 * Aurora.
 * @param logToVPD boolean
 */
public void setLogToVPD(boolean logToVPD) {
	this.logToVPD = logToVPD;
}

/**
 * Set the owner of the files and directories that are installed.
 * @param owner java.lang.String
 */
public void setOwner(String owner) {
	this.owner = owner;
}

/**
 * Set the type of replace rules used when overwriting files.
 * @param replace int
 */
public void setReplaceType(int replace) {
	this.replaceType = replace;
}

/**
 * Set whether the files will be stored in the archive or whether
 * they will be stored on external media.
 * @param b int
 */
public void setStoredAs(int b) {
	this.storedAs = b;
}

/**
 * This property is called during the build to note the total number of bytes that
 * are required to install if they are stored or compressed. 
 *
 * @param nBytes The total number of bytes that the source files will be if they
 * stored or compressed in the installation.
 */
public void setTotalBytes(long nBytes){
	this.totalBytes = nBytes;
}

/**
 * Toggles whether the JAR version number is checked when replacing files.  
 * @param b True if the JAR version number is checked otherwise False.
 */
public void setUseJARVersion(boolean b) {
	useJARVersion = b;
}

protected void setValue(String key, String value) {
	getServices().setValue(key, value);
}

/**
 * Returns the path to use for logging.
 * @param path String.
 */
protected String translatePathForLogging(String path){
	return path;
}

/**
 * Called when this product action is uninstalled. Removes the files and
 * directories recorded during installation.
 * @param support com.installshield.product.ProductActionSupport
 * @exception com.installshield.product.ProductException
 */
public void uninstall(ProductActionSupport support) throws ProductException {

	errors = false;
		
	boolean directoriesOrFilesNotRemoved = false;
	Vector dirsToUninstall = new Vector();

	int len = 0;
		
	try {
	   	
    	int removeOption = getProductTree().getRemoveOption(this);
	   	
	   	// A non-null installed means install ran in this session, so its temp index is reopened
	   	// for reading. Otherwise the index packaged as "<beanId>/installed" is read.
	   	if ( installed != null ) {
            installed = new InstalledFiles(new URL("ismpfile", "", -1, installed.getIndexFileName()));
        } else {
    	    installed = new InstalledFiles(getResource(new StringBuffer(String.valueOf(getBeanId())).append("/installed").toString()));
        }
	   	
		// files are deleted here; directories are collected and deleted afterwards
	   	for ( InstalledFile data = installed.read(); data != null; data = installed.read()) {
	   		
    		File file = new File(data.fileName);
    		
    		// Directories are only collected here and removed after all files, since a folder can
    		// only go once it is empty.
    		if ( isDirectory(file) ) {
	    		dirsToUninstall.addElement(file);
    		}
    		else {
		   		try {
		   			if ( canRemoveFile(file, removeOption, data.lastModified, support) ) {
		    		    
                        deletingFileDuringUninstall(file.getAbsolutePath());
		    		    
		    			boolean removed = false;

						try {
							// java.io.File is tried first; any Throwable there falls back to the
							// file service below.
							if ( deleteWithFile(file) ) {
			   					removed = true;
			   				}
			   			}
			   			catch ( Throwable t ) {
			   				// fall back to the file service below
			   			}
		    			
                        if ( !removed ) {
                            // try fileservice in the event we couldn't delete with java.io.File API
				   			if ( deleteFileWithFileService(file) ) {
				   				removed = true;
				   			}
				   			else {
				                String filePath = file.getAbsolutePath();
					   			warning("Could not delete file " + filePath);
								support.logEvent(this, "wrn", localize("Files.couldNotDeleteFile", filePath));
				    			directoriesOrFilesNotRemoved = true;
				    		}
				    	}
		 				
		 				if ( removed ) {
			    			deletedFileDuringUninstall(data.fileName);

                            fireProductActionEvent(new ProductActionEvent(this, 
				       		         getParentComponent(), DELETE_FILE, data.fileName));
					    }
		    		}
			    }
			   	catch ( ServiceException e ) {
			   		error(e);
			    }
		    }
				
		    processedFileDuringUninstall(data.fileName);
    	}
			
		// delete directories repeatedly until no more can be removed
	    len = -1;
	   	// Repeats until a pass removes nothing, so parents empty out after their children.
	   	// Example: [/a, /a/b] removes /a/b in the first pass and /a in the second.
	   	while ( len != 0 ) {
	   		len = 0;
	   		int count = dirsToUninstall.size();
	   		for ( int i = 0; i < count; i++ ) {
	    			
	    		File dir = (File)dirsToUninstall.elementAt(i);
	    			
	    		if ( dir != null ) {
	    			if ( deleteWithFile(dir) ) {
					   	dirsToUninstall.setElementAt(null, i);
					   	len++;
	    			}
	    		}
	    	}
	   	}
		
		// try the file service for the remaining directories
   		boolean dirDeleted = false;
   		// The same repetition, through the file service, for folders java.io.File could not
   		// remove.
   		do {
   			dirDeleted = false;
   			
	   		int count = dirsToUninstall.size();
	   		for ( int i = 0; i < count; i++ ) {
	    			
		    	File dir = (File)dirsToUninstall.elementAt(i);
	    		if ( dir != null ) {
		    		if ( deleteDirWithFileService(dir) ) {
					   	dirDeleted = true; // at least one dir was deleted
					   	dirsToUninstall.setElementAt(null, i);
					}
		    	}
	    	}
    	} while ( dirDeleted == true );
    		
		// finally list any that could still not be deleted
   		int count = dirsToUninstall.size();
   		for ( int i = 0; i < count; i++ ) {
	    		
	    	File dir = (File)dirsToUninstall.elementAt(i);
	    	if ( dir != null ) {
	           	String dirPath = dir.getAbsolutePath();
					
				// Folders that still exist are handed to support as installed directories.
				support.putInstalledDirectory(dirPath);
	    	}
	   	}
	    	
    }
	catch ( IOException e ) {
    	error(e);
    	errors = true;
    }
	finally {
	   	if ( installed != null ) {
			try {
				installed.close();
                // The index resource is excluded once it has been read. Install and
                // updateUninstallerInfo remove the exclusion again when they write a new index.
                support.putUninstallerResourceExclusion(new StringBuffer(String.valueOf(getBeanId())).append("/installed").toString());
			}
		    catch ( IOException e ) { }
	    }
	}
		
	if ( errors ) {
		support.logEvent(this, "err", localize("Files.uninstallError", getBeanId()));
	}
	
	if ( directoriesOrFilesNotRemoved ) {
        support.logEvent(this, "wrn", localize("Files.couldNotUninstallFiles", getBeanId()));
	}
}

private void updateLoggedFolder(String dirPath, FileService fs) throws ServiceException {
	
	// Only folders already in loggedFolders are updated.
	LoggedFolder folder = (LoggedFolder)loggedFolders.get(dirPath);
	
	if ( folder != null ) {
		FileAttributes attrs = fs.getFileAttributes(dirPath);
    	folder.setPermissions(attrs.toString());
		folder.setOwner(fs.getFileOwner(dirPath));
        folder.setGroup(fs.getFileOwnerGroup(dirPath));
	}
}

private void updateUninstallerInfo(ProductActionSupport support, InstalledFiles origFiles) throws IOException {
	
    support.getOperationState().setStatusDetail(localize("Files.updatingUninstallerInfo"));
    
    // copy uninstallation file info from original bean
    
    installed = new InstalledFiles();
    String indexName = new StringBuffer(String.valueOf(getBeanId())).append("/installed").toString(); 
    support.putUninstallerResource(installed.getIndexFileName(), indexName);
    support.removeUninstallerResourceExclusion(indexName);

	// Original entries keep their order, and a path rewritten in this run takes its new date.
	// Paths removed from installedFileInfo here are skipped later, so the second loop appends only
	// paths new to this run, in logging order.
	for ( InstalledFile data = origFiles.read(); data != null; data = origFiles.read() ) {
		if ( installedFileInfo.containsKey(data.fileName) ) {
		    installed.add(data.fileName, ((Long)installedFileInfo.get(data.fileName)).longValue());
			installedFileInfo.remove(data.fileName);
		}
		else {
		    installed.add(data.fileName, data.lastModified);
		}
	}
	
	// now add any new file entries
	
	for ( Enumeration e = orderedInstalledFiles.elements(); e.hasMoreElements(); ) {
		
		String key = (String)e.nextElement();
		
		if ( installedFileInfo.containsKey(key) ) {
		    installed.add(key, ((Long)installedFileInfo.get(key)).longValue());
		}
	}
}

private String userResponse(String title, String question, File file, String strDefaultAns) throws ServiceException {
	
	localizeResponses();
	
	String localizedTitle = localize(title);
	String formattedMessage = localize(question, formatPathForMessage(file.getAbsolutePath()));
	
	String defaultAns = YES_RESPONSE.equals(strDefaultAns) ? localizedYes : localizedNo;
	String ans = (String)getServices().getUserInput(
									  localizedTitle, 
									  formattedMessage,
									  localizedResponses, 
									  defaultAns);
									  
	// Maps the localized button label back to its fixed response. Any other answer, such as no
	// selection, gives strDefaultAns.
	if ( localizedYes.equals(ans) ) {
		return YES_RESPONSE;
	}
	else if ( localizedYesToAll.equals(ans) ) {
		return YES_TO_ALL_RESPONSE;
	}
	else if ( localizedNo.equals(ans) ) {
		return NO_RESPONSE;
	}
	else if ( localizedNoToAll.equals(ans) ) {
		return NO_TO_ALL_RESPONSE;
	}
	
	return strDefaultAns;
}

private boolean usingJarVersion() {
	
    int replaceType = getReplaceType();
    
    // JAR versions count only under the version replace types, and only when useJARVersion is set.
    if ( replaceType == REPLACE_BY_VERSION ||
        replaceType == REPLACE_BY_VERSION_THEN_DATE ) {
        return getUseJARVersion();
    }

    return false;
}

private boolean usingLastModifiedDate() {
	
    int replaceType = getReplaceType();
    // Dates count under REPLACE_BY_DATE and REPLACE_BY_VERSION_THEN_DATE, so plain
    // REPLACE_BY_VERSION never falls back to dates.
    return replaceType == REPLACE_BY_DATE || replaceType == REPLACE_BY_VERSION_THEN_DATE;
}

private boolean usingVersionChecker(FilesExtra pfe) {

    int replaceType = getReplaceType();
    
    if ( replaceType == REPLACE_BY_VERSION || 
        replaceType == REPLACE_BY_VERSION_THEN_DATE ) {
        return pfe.isVersionCheckingEnabled();
    }
    
    return false;
}

protected void warning(String message) {
	log("wrn", message);
}

/**
 * Called after write stage finishes (all write listeners are notified).
 */
public void writeFinished(BuildEvent buildEvent) {
}

/**
 * Called before write stage begins (all write listeners are notified).
 */
public void writeStarting(BuildEvent buildEvent) {
}

/** 
 * Called after a file has been created or overwritten during installation.
 * This allows developers to implement custom behavior.
 * @param filePath The filePath of the file
 * @param isOverWrite true if the file existed before it was written
 */
protected void wroteFileDuringInstall(String filePath, boolean isOverWrite) {

}

/** 
 * Called after a file has been created or overwritten during maintenance.
 * This allows developers to implement custom behavior.
 * @param filePath The filePath of the file
 * @param isOverWrite true if the file existed before it was written
 */
protected void wroteFileDuringReplace(String filePath, boolean isOverWrite) {

}

/**
 * One index record. lastModified is -1 for directories recorded through logForUninstall(String[]).
 */
protected class InstalledFile {
    public final String fileName;
    public final long lastModified;
    public InstalledFile(String fileName, long lastModified) {
        this.fileName = fileName;
        this.lastModified = lastModified;
    }
}

/**
 * Sequential index of installed paths, read back by uninstall. It is opened either for writing to
 * a new temp file or for reading from a URL, never both; calling a method of the other mode throws
 * Error. Each record is a 0 byte, then the path written with writeUTF, then the 8-byte
 * lastModified. Closing in write mode appends a single 0x80 byte as the end marker, and a stream
 * without that marker makes read throw EOFException.
 */
protected class InstalledFiles {
    
    private final int READ = 1;
    private final int WRITE = 2;
    
    private final byte EOF = (byte)0x80;
    
    private int mode;
    private String indexFileName;
    private DataOutputStream out;
    private DataInputStream in;
    
    public InstalledFiles() throws IOException {
        mode = WRITE;
        FileOutputStream fout;
        indexFileName = CoreFileUtils.createTempFile();
        fout = new FileOutputStream(indexFileName);
        out = new DataOutputStream(fout);
    }
    
    public InstalledFiles(URL url) throws IOException {
        mode = READ;
        in = new DataInputStream(url.openStream());
    }
    
    public void add(String fileName, long lastModified) throws IOException {
        
        if (mode != WRITE) {
            throw new Error();
        }
        
        out.writeByte(0);
        out.writeUTF(fileName);
        out.writeLong(lastModified);
    }
    
    public void close() throws IOException {
        
        // The end marker is written only here, so an index that is never closed cannot be read to
        // its end.
        if (mode == WRITE) {
            out.writeByte(EOF);
            out.flush();
            out.close();
        } else if (mode == READ) {
            in.close();
        } else {
            throw new Error();
        }
    }
    
    public String getIndexFileName() {
        if (mode != WRITE) {
            throw new Error();
        }
        
        return indexFileName;
    }
    
    public InstalledFile read() throws IOException {

        if (mode != READ) {
            throw new Error();
        }

        byte b = in.readByte();
        
        // Any byte other than the end marker is taken as the start of a record; its value is not
        // checked.
        if (b == EOF) {
            return null;
        }
        
        String un = in.readUTF();
        long lm = in.readLong();
        
        return new InstalledFile(un, lm);
    }
}


/**
 * Input stream that rewrites a text resource's line delimiters to the platform line separator as
 * it is read; translateByte holds the rules. It buffers up to 5 KB of the source at a time and
 * closes the wrapped stream on close.
 */
private static class NativeAsciiInputStream extends InputStream {
	private final Files filesAction;
    private InputStream in;
	private byte[] lineSeparatorBytes;
	private int lineDelimiter;
	boolean processingLineSeparator;
	int lineSeparatorIndex;
	private byte[] readBuffer;
	int currReadIndex;
	int readBufferSize;
	
	NativeAsciiInputStream(Files filesAction, InputStream in, int lineDelimiter) {
		this.filesAction = filesAction;
		readBuffer = new byte[5*1024];
        lineSeparatorBytes = System.getProperty ("line.separator").getBytes();
		
		// Falls back to CR LF when the platform separator gives no bytes.
		if ( lineSeparatorBytes == null || lineSeparatorBytes.length == 0 ) {
			lineSeparatorBytes = new String("\r\n").getBytes();
		}
		
        this.in = in;
		this.lineDelimiter = lineDelimiter;
		
		lineSeparatorIndex = 0;
		processingLineSeparator = false;
		currReadIndex = -1;
		readBufferSize = -1;
    }

    public void close() throws IOException {
        in.close();
        super.close();
    }

	/**
	 * Returns the next byte of the platform separator. currReadIndex moves past the source newline
	 * byte only after the separator's last byte is handed out, so one source newline may take
	 * several calls. Example: a CR LF separator takes two calls per LF.
	 */
	private byte getNextLineSeparatorByte() {
		byte b = lineSeparatorBytes[lineSeparatorIndex];
		lineSeparatorIndex++;
		
		if ( lineSeparatorIndex >= lineSeparatorBytes.length ) {
			currReadIndex++;
			processingLineSeparator = false;
			lineSeparatorIndex = 0;
		}
		
		return b;
	}
	
	/**
	 * True while separator bytes are pending or unread buffer bytes remain. The buffer is refilled
	 * once it is exhausted, and the initial currReadIndex of -1 forces the first fill. After the
	 * wrapped stream returns -1 this reports false.
	 */
	private boolean isByteAvailable() throws IOException {
	
		if ( processingLineSeparator ) {
			return true;
		}
		
		if ( currReadIndex < 0 || currReadIndex >= readBufferSize ) {
			readBufferSize = in.read(readBuffer);
			currReadIndex = 0;
		}
		
		return ( readBufferSize != -1 && currReadIndex >= 0 && currReadIndex < readBufferSize ) ?
			true :
			false;
	}
	
    public int read() throws IOException {
    	
    	int b = -1;
    	if ( isByteAvailable() ) {
    		// Masked to 0..255 so that a data byte 0xFF is not mistaken for the -1 end-of-stream
    		// value.
    		b = translateByte() & 0xFF;
    	}
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
    	int i = 0;
    	
    	// Returns -1 only when nothing at all is left. Otherwise it returns the count filled,
    	// which can be less than len near the end of the stream.
    	if ( !isByteAvailable() ) {
    		return -1;
    	}
    	
    	while ( i < len && isByteAvailable() ) {
    		b[off + i] = translateByte();
    		i++;
    	}
    	
    	return i;
    }
    
    /**
     * Converts line endings while the text resource is read. With delimiter 0 each LF byte is
     * replaced by the bytes of the platform line.separator. With delimiter 1 each CR LF pair is
     * replaced by it. A CR not followed by LF comes out unchanged. Any other delimiter value
     * passes every byte through unchanged. Example, where the separator is CR LF: delimiter 0
     * turns "a\nb" into "a\r\nb".
     */
    private byte translateByte() throws IOException {
    	
    	boolean lastByteWasNewline = false;
    	boolean done = false;
    	byte b = -1;
    	
    	// check for line delimiters (0: LF, 1: CR LF)
    	while ( !done && isByteAvailable() ) {
    		
    		if ( processingLineSeparator ) {
    			b = getNextLineSeparatorByte();
    			done = true;
    		}
    		else if ( lineDelimiter == 0 && readBuffer[currReadIndex] == '\n' ) {
	    		processingLineSeparator = true;
	    		b = getNextLineSeparatorByte();
	    		done = true;
    		}
    		else if ( lineDelimiter == 1 && readBuffer[currReadIndex] == '\r' ) {
    			// A second CR arrives while one is pending. The first goes out as a plain CR and
    			// the index stays on the second, which starts a new pair on the next call.
    			// Example: CR CR LF becomes CR followed by the separator.
    			if ( lastByteWasNewline ) {
    				b = '\r';
    				done = true;
    			}
    			else {
	    			lastByteWasNewline = true;
	    			// The CR is skipped only provisionally. If the buffer ends here,
	    			// isByteAvailable refills it inside this loop, so a CR LF pair split across
	    			// two reads is still recognized.
	    			currReadIndex++;
    			}
    		}
    		else if ( lineDelimiter == 1 && readBuffer[currReadIndex] == '\n' && lastByteWasNewline ) {
	    		processingLineSeparator = true;
	    		b = getNextLineSeparatorByte();
	    		done = true;
    		}
    		else {
    			if ( lastByteWasNewline ) {
    				// The pending CR was not followed by LF, so it is emitted. currReadIndex stays
    				// on the current byte, which comes out on the next call.
    				b = '\r';
    			}
    			else {
	    			b = readBuffer[currReadIndex];
	    			currReadIndex++;
    			}
    			done = true;
    		}
    	}
    	
    	return b;
    }

}
	
}
