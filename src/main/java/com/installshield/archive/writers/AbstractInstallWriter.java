package com.installshield.archive.writers;

import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ArchiveFilter;
import com.installshield.archive.ArchiveResourceWriterFactory;
import com.installshield.archive.ArchiveTypeInfo;
import com.installshield.archive.ArchiveWriter;
import com.installshield.archive.ArchiveWriterEntry;
import com.installshield.archive.ArchiveWriterOutputStream;
import com.installshield.archive.ArchiveWriterZipOutputStream;
import com.installshield.archive.ResourceReaderFactory;
import com.installshield.archive.ResourceWriterFactory;
import com.installshield.archive.StandardResourceReaderFactory;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.archive.index.ArchiveIndexMap;
import com.installshield.archive.index.ArchiveIndexMapWriter;
import com.installshield.archive.index.ArchiveIndexReader;
import com.installshield.boot.AssemblyInf;
import com.installshield.boot.BootResourceCache;
import com.installshield.boot.CoreFileUtils;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.LocalWizardServicesManager;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.ZipException;

/**
 * A specialization of BaseInstallWriter with the following features:
 *   - support for spanning assembly resources across multiple media using
 *     indexed resources
 *   - support for adding assembly dependencies
 */
public abstract class AbstractInstallWriter extends BaseInstallWriter {
	
    /**
     * Keys are "uuid;version" strings; they record assemblies already added, so adding one twice
     * fails.
     */
    private Hashtable assemblyKeys = new Hashtable();

    //=======================================
    // constructor
    //=======================================

	/**
	 * Constructor.
	 *
	 * @param archiveName the base name to use, for either this
	 * archive or all medias
	 * @param archiveFolderName sub-directory in the media where
	 * the zip file will be stored
	 * @param archiveExtension file extension name of this zip
	 * @param mediaPath the full path up to the archive name
	 * @param mediaName the base name of the media
	 * @param mediaExtension the file extension name for media
	 * @param stagingPath the path for staging the media
	 * @param mediaSize the number of bytes for each media
	 * @param maxOpenFiles the maximum number of open files
	 * @param metaInfoPath the relative path in each media to store its MEDIA_INF
	 * @param tempPath the default place to store temporary files
	 * @param tempPrefix the prefix of temporary files
	 * @param tempSuffix the suffix of temporary files
     * @param sourcePath the local source directory
     * @param archiveTypeInfo used to automatically determine input file types
     * @exception IOException if any file system error occurs
 	 */
	protected AbstractInstallWriter(
		String archiveName, 
		String archiveFolderName,
		String archiveExtension,
		String mediaPath, 
		String mediaName,
		String mediaExtension,
		String stagingPath,
		int mediaSize,
		int maxOpenFiles,
		String metaInfoPath, 
		String tempPath, 
		String tempPrefix, 
		String tempSuffix,
        String sourcePath,
		ArchiveTypeInfo archiveTypeInfo)
        throws IOException {
		
		super(archiveName, 
              archiveFolderName, 
              archiveExtension, 
              mediaPath, 
              mediaName, 
              mediaExtension,
              stagingPath,
              mediaSize,
              maxOpenFiles,
              metaInfoPath,
              tempPath,
              tempPrefix,
              tempSuffix,
              sourcePath,
              archiveTypeInfo);
	}

    public void addAssemblyDependency(String uuid, String version, String depUUID) {
        getAssemblyWriter().addAssemblyDependency(uuid, version, depUUID);
    }

    
    private boolean assemblyKeyExists(String uuid, String version) {
        String key = createAssemblyKey(uuid, version);
        return (assemblyKeys.containsKey(key));
    }

    
    private String createAssemblyKey(String uuid, String version) {
        // String.valueOf turns a null uuid into "null" instead of throwing.
        return(new StringBuffer(String.valueOf(uuid))
                   .append(";")
                   .append(version).toString());
    }

    
    /**
     * Builds a path with '/' separators and one leading slash. Example: folder "a", name "b.txt"
     * gives "/a/b.txt". A separator is not added when folder ends with '/' or name starts with
     * one.
     */
    private static String createResourcePath(String folder, String name) {
        // convert any platform specific separators to '/'
        folder = folder.replace(File.separatorChar, '/');
        name = name.replace(File.separatorChar, '/');
        
        StringBuffer path = new StringBuffer();    
        if (!folder.startsWith("/")) {
            path.append('/');
        }
        
        path.append(folder);
        if (!folder.endsWith("/") && !name.startsWith("/")) {
            path.append('/');
        }
        
        path.append(name);
        return(path.toString());
    }

    /**
     * Writes a copy of the assembly without the resources already added to this archive, and
     * returns the temp file path; errors from close are ignored only when an earlier step failed.
     */
    private String filterAssemblyResources(String assemblyPath, String assemblyId, Hashtable filtered) throws IOException {
        String resultPath = CoreFileUtils.createTempFile();
        FilteredAssemblyWriter writer = null;
        try {
            AssemblyResourceFilter filter = new AssemblyResourceFilter(assemblyId, filtered);
            writer = new FilteredAssemblyWriter(resultPath, assemblyId);
            writer.putArchive(assemblyPath, filter);
            writer.write();
            writer.close();
            writer = null;
        }
        finally {
            if (writer != null) {
                try {
                    writer.close();
                }
                catch (Exception e) {
                }
            }
        }
        return(resultPath);
    }
    
    
    /**
     * Adds an assembly as install data. With spanning on, its resources go into this archive and a
     * map links the assembly's entry numbers to the new ones.
     */
    public void putAssembly(String assemblyFileName) throws IOException {
        
        // make sure assemblyFileName exists
        File assemblyFile = new File(assemblyFileName);
        if (!assemblyFile.exists()) {
            throw new IOException(new StringBuffer("invalid assembly: source \"")
                                  .append(assemblyFileName)
                                  .append("\" does not exist").toString());
        }
        
        // create ASSEMBLY_INF
        AssemblyInf assemblyInf = AssemblyInf.createAssemblyInf(assemblyFileName);
        String uuid = assemblyInf.getAssemblyUUID();
        String version = assemblyInf.getAssemblyVersion();
        
        // An assembly uuid and version pair may be added only once per writer.
        if (assemblyKeyExists(uuid, version)) {
            throw new IOException(new StringBuffer("assembly already added to archive: uuid = ")
                .append(uuid)
                .append("; version = ")
                .append(version).toString());
        }
        
        BootResourceCache bootCache = new BootResourceCache("install");
        
        if (getSpanAssemblies()) {
            // if requested, share all resources
            
            WizardServices assemblyServices = null;
            
            try {
                // instantiate local WizardServices for this assembly
                assemblyServices = 
                    LocalWizardServicesManager.loadWizardServices(assemblyFileName, null);
                    
                // get ArchiveIndexReader for the assembly
                ArchiveIndexReader index = (ArchiveIndexReader) assemblyServices.getArchiveIndexAccessor();
                ArchiveIndexMapWriter mapWriter = ArchiveIndexMap.getWriter(new StringBuffer(String.valueOf(uuid))
                                                                            .append("/")
                                                                            .append(version)
                                                                            .append("/")
                                                                            .append(ArchiveIndexMap.INDEX_NAME)
                                                                            .toString());
                
                // The index holds no count, so entries are read by number until the lookup of an
                // entry's type throws; that exception ends the loop. A failure once the type was
                // read stops the assembly with its error.
                int x = 0;
                boolean done = false;
                boolean filteredNeeded = false;
                Hashtable filtered = new Hashtable();
                String assemblyId = assemblyServices.getId();
                
                // read entries until the index runs out
                while (!done) {
                    int resType = -1;
                    try {
                        // store the assembly's resource using the keys established in the assembly index
                        resType = index.getResourceType(x);
                        String name = index.getFileName(x);
                        
                        ArchiveIndexEntry entry = null;
                        // Type 0 resources are stored in the main archive and marked for removal
                        // from the assembly copy; types 1 and 2 keep their media type, attributes,
                        // timestamp and extra data.
                        if (resType == 0) {
                            entry = super.putNormalResource(assemblyServices.getNormalResource(x), name);
                            filtered.put(createResourcePath(assemblyId, name), "");
                        }
                        else if (resType == 1) {
                            int mediaType = index.getType(x);
                            FileAttributes attr = index.getAttributes(x);
                            long timestamp = index.getLastModified(x);
                            byte[] custom = index.getExtra(x);
                            entry = super.putIndexedResource(assemblyServices.getIndexedResource(x), mediaType, name, attr, timestamp, custom);
                        }
                        else if (resType == 2) {
                            int mediaType = index.getType(x);
                            FileAttributes attr = index.getAttributes(x);
                            long timestamp = index.getLastModified(x);
                            byte[] custom = index.getExtra(x);
                            int startNum = index.getStartMediaNumber(x);
                            String extName = index.getSource(x);
                            entry = super.putExternalResource(assemblyServices.getIndexedResource(x), mediaType, name, attr, timestamp, extName, custom, startNum);
                        }
                        else {
                            logEvent("err", new StringBuffer("unknown resource type in assembly: ").append(resType).toString());
                        }
                        
                        // Set for each entry read without error, including unknown types, so the
                        // copy is filtered whenever any entry was read.
                        filteredNeeded = true;
                        
                        // Every entry gets a map record, so map position x always matches assembly
                        // entry x; unknown types map to themselves.
                        if (entry != null) {
                            mapWriter.createEntry(entry.entryNumber);
                        }
                        else {
                            mapWriter.createEntry(x);
                        }
                    }
                    catch (Exception e) {
                        if (resType != -1) {
                            throw e;
                        }
                        done = true;
                    }
                    x++;
                }
                
                // The map is closed before its temp index file is added, so the file is complete.
                mapWriter.close();
                putInstallerResource(mapWriter.getTempIndexName(), 
                                     bootCache.getRelResourceMapFilePath(uuid, version));
                
                // if resources were added, filter tmp assembly file based on assemblyServices.
                String file = assemblyFileName;
                if (filteredNeeded) {
                    file = filterAssemblyResources(assemblyFileName, assemblyId, filtered);
                }
                
                putInstallerResource(file, bootCache.getRelInstallDataFilePath(uuid, version));
            }
            catch (ServiceException e) {
                throw new IOException(new StringBuffer("error while adding assembly to archive: ")
                                      .append(e.getMessage()).toString());
            }
            finally {
                if (assemblyServices != null) {
                    ((WizardServicesImpl)assemblyServices).shutdown();
                }
            }
        }
        else {
            // otherwise, just copy the assembly out of the installer as install data
            putInstallerResource(assemblyFileName, 
                                 bootCache.getRelInstallDataFilePath(uuid, version));
        }

        // let subclasses store the assembly info
        storeAssemblyKey(uuid, version);
        
        // store the assembly
        getBootInf().addInstallData(uuid, version);        
    }

	/**
	 * Sets whether the installer prompts the user for phase resolution
	 * in the case of action failures.
	 */
    public void setPromptForPhaseResolution(boolean promptPhase) {
        getBootInf().setPromptForPhaseResolution(promptPhase);
    }
    
    
    protected void storeAssemblyKey(String uuid, String version) {
        assemblyKeys.put(createAssemblyKey(uuid, version), "");
    }


    private class AssemblyResourceFilter implements ArchiveFilter {
        private Hashtable filtered;
        private String md5FolderName;
        private String resId;
        
        
        AssemblyResourceFilter(String resId, Hashtable filtered) {
            this.filtered = filtered;
            this.resId = resId;
            
            // cache md5 folder path
            md5FolderName = createResourcePath(resId, "md5");
        }
        
        /**
         * Returns false for entries to leave out: everything under the assembly's md5 folder, and
         * resources already added to the main archive.
         */
        public boolean filter(ArchiveEntry entry, ResourceWriterFactory writerFactory) throws IOException {
            // sub archive of the assembly to be checked
            boolean result = true;
            // Names are changed to '/' separators with a leading slash so they match the keys made
            // by createResourcePath.
            String name = entry.getName().replace(File.separatorChar, '/');
            if (!name.startsWith("/")) {
               name = new StringBuffer("/").append(name).toString();
            }
            
            if (name.startsWith(md5FolderName)) {
                // reject all items in the md5 folder for the assembly
                result = false;
            }
            else if (name.startsWith(new StringBuffer("/").append(resId).toString()) &&
                     filtered.containsKey(name)) {
                result = false;
            }
            return(result);
        }
    }
    
    
    /**
     * This class writes a copy of an assembly archive with
     * the filtered resources left out.
     */
    private class FilteredAssemblyWriter extends ArchiveWriter {
        private String archiveFileName;
        private ArchiveWriterOutputStream archiveOut;
        private ResourceReaderFactory readerFactory;

        /** 
         * Constructs a writer for a filtered archive.
         * 
         * @param archiveFileName The name of a file that will receive the data
         * written by this writer.
         * @param resourceFolderName The resource folder the data will be stored
         * under within the archive.
         */
        FilteredAssemblyWriter(String archiveFileName, String resourceFolderName) throws IOException {
            String parent = CoreFileUtils.getParent(archiveFileName);
            if (parent != null) {
                CoreFileUtils.createDirs(new File(parent));
            }
            
        	File archiveFile = new File(archiveFileName);
            this.archiveFileName = archiveFileName;
            
            archiveOut = 
                new FilteredAssemblyWriterOutputStream(AbstractInstallWriter.this,
                                                       archiveFile.getParent(),
                                                       archiveFile.getName());

            readerFactory = new StandardResourceReaderFactory("");

            initialize(readerFactory, new ArchiveResourceWriterFactory(archiveOut, resourceFolderName));
        }
        
        /**
         * Finishes the writing process and closes the output stream and
         * the reader factory.
         */
        void close() throws IOException {
            try {
            	archiveOut.finish();
            	archiveOut.close();
            } catch (ZipException e) {
                // Closing a zip with no entries throws; that happens when every resource was
                // filtered out, and the empty result is accepted.
                if (e.getMessage().startsWith("ZIP file must have at least one entry")) {
                    // an empty archive is acceptable
                }
                else {
                    throw e;
                }
            }
            readerFactory.close();
        }
        
        String getArchiveFileName() {
            return(archiveFileName);
        }
        
        public void write() {
            // progress is not calculated for this copy
            setCalculateProgress(false);
            super.write();
        }
    }

    
    private static class FilteredAssemblyWriterOutputStream extends ArchiveWriterZipOutputStream {
		private final AbstractInstallWriter outerWriter;
        /**
         * Constructor.
         * 
         * @param writer the owning install writer
         * @param folderName the absolute path for this output stream
         * @param fileName the file name in the folderName
         */
		public FilteredAssemblyWriterOutputStream(AbstractInstallWriter writer, String folderName, String fileName) {
            // Writes one zip file, named fileName, into folderName; media infs are not needed.
            super(folderName, "disk", fileName, "", null);
			outerWriter = writer;
        }

        // ----------------------------------------
        // Abstract methods
        // ----------------------------------------

        /**
         * External entries are not supported.
         */
        protected void closeExternalEntry(ArchiveWriterEntry entry) throws IOException {
            throw new IOException("External entries not supported for UninstallerArchive.");
        }
        
        /**
         * Closes the given archive entry; indexed and global resource entries are rejected.
         */
        protected void closeInternalEntry(ArchiveWriterEntry entry) throws IOException {
            // Only type 1, plain archive entries, can be stored; types 2 and 3 are rejected, and
            // so is any other type.
            int type = entry.getEntryType();
            if (type == 1) {
                closeArchiveEntry(entry);
            }
            else if (type == 2
                     || type == 3) {
                throw new IOException("Indexed entries not supported for UninstallerArchive.");
            }
            else {
                throw new IOException(new StringBuffer("Unknown archive entry type: ")
                                      .append(entry.getId()).toString());
            }
        }

        /**
         * Get the name of this application archive, including any needed path prefixes.
         */
        public String getApplicationArchiveName() {
        	return(CoreFileUtils.createFileName(super.getArchiveRootFolder(), super.getArchiveName()));
        }
    
        /**
         * External entries are not supported.
         */
        protected void putNextExternalEntry(ArchiveWriterEntry entry) throws IOException {
            throw new IOException("External entries not supported for UninstallerArchive.");
        }
        
        /**
         * Puts the next archive entry; indexed and global resource entries are rejected.
         */
        protected void putNextInternalEntry(ArchiveWriterEntry entry) throws IOException {
            int type = entry.getEntryType();
            if (type == 1) {
                putNextArchiveEntry(entry);
            }
            else if (type == 2
                     || type == 3) {
                throw new IOException("Indexed entries not supported for UninstallerArchive.");
            }
            else {
                throw new IOException(new StringBuffer("Unknown archive entry type: ")
                                      .append(entry.getId()).toString());
            }
        }
        
        /**
         * Media infs are not required for this archive.
         */
        protected boolean requireMediaInfs() {
            return(false);
        }
        
        /**
         * External entries are not supported.
         */
        protected void writeToExternalArchive(byte[] data, int offset, int len) throws IOException {
            throw new IOException("External entries not supported for UninstallerArchive.");
        }
    }
}
