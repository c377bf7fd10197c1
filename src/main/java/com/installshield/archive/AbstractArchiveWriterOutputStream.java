/*
 * Streams the bytes of one archive entry at a time either into a separate file under a numbered
 * media folder (entry type 0) or into an internal archive that subclasses define (any other type),
 * while the resources are recorded through an archive index writer. Callers call open, then repeat
 * putNextEntry, write and closeEntry, with at most one entry open at a time. finish finalizes the
 * fixed resources, runs the subclass preparation hook, then copies the index writer's temporary
 * file into the archive as a type 1 entry. close refuses to run until both finalization flags are
 * set, and then ends the Deflater that subclasses share.
 */
package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.boot.CoreFileUtils;
import com.installshield.util.FileAttributes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Vector;
import java.util.zip.Deflater;

public abstract class AbstractArchiveWriterOutputStream extends OutputStream implements ArchiveWriterOutputStream, ArchiveBuildInfo {
    private ArchiveIndexWriter indexWriter;
    private String  archiveRootFolder;
    private String  archiveMediaRootName;
    private String  archiveName;
    /**
     * Starts at 1 in initialize and changes only through incrementCurrentMediaNumber; external
     * entries carry their own media number and do not read this field.
     */
    private int     currentMediaNumber;
    /**
     * Entry opened by putNextEntry and cleared by closeEntry; null means no entry is open, and
     * write then fails.
     */
    private ArchiveWriterEntry currentEntry;
    private boolean finalized;
    /**
     * Set by finishFixedResources even when the hook throws; putNextEntry rejects spannable
     * entries until it is true.
     */
    private boolean fixedResourcesFinalized;
    /**
     * Relative folder placed under each media folder, ahead of the resource name, when external
     * file paths are built.
     */
    private String  externalResourceLocation = "";
    private Deflater deflater=null;
    private String     currentExternalName="";
    /**
     * Stream of the current external entry; a non-null value makes initExternalStream refuse to
     * start another one.
     */
    private OutputStream out=null;
    /**
     * True when the current external target did not exist yet; closeExternalEntry stamps a date
     * only in that case.
     */
    private boolean    newExternalResource = false;
    private Vector applicationArchiveListeners = new Vector();
    
   
    /**
     * Uses "disk" as the media root name, so media folders are named disk1, disk2 and so on under
     * archiveRootFolder.
     */
    protected AbstractArchiveWriterOutputStream(String archiveRootFolder, String archiveName, String externalRes, ArchiveIndexWriter indexWriter) {
	this.indexWriter = indexWriter;
	this.archiveRootFolder = archiveRootFolder;
	this.archiveMediaRootName= "disk";
	this.archiveName = archiveName;
	this.externalResourceLocation = externalRes;
	initialize();
    }
    
    protected AbstractArchiveWriterOutputStream(String archiveRootFolder, String archiveMediaRootName, String archiveName, String externalRes, ArchiveIndexWriter indexWriter) {
	this.indexWriter = indexWriter;
	this.archiveRootFolder = archiveRootFolder;
	this.archiveMediaRootName= archiveMediaRootName;
	this.archiveName = archiveName;
	this.externalResourceLocation = externalRes;
	initialize();
    }
    
    /**
    * Adds the listener.
    * @param listener com.installshield.archive.ApplicationArchiveListener
    */
    public void addApplicationArchiveListener(ApplicationArchiveListener listener) {
	this.applicationArchiveListeners.addElement(listener);
    }
    
    public ArchiveIndexEntry addExternalFileToArchiveIndex(
      URL source,
      int indexFlags,
      String name,
      FileAttributes attributes,
      long freeSpaceDelta,
      String resourceLocation, 
      byte[] digest,
      int mediaNumber) throws IOException 
    {   
	return (getArchiveIndexWriter().createExternalIndexEntry(source, indexFlags, name, attributes, freeSpaceDelta, resourceLocation, digest, mediaNumber));
    }
    public ArchiveIndexEntry addIndexedFileToArchiveIndex(
      URL source,
      int indexFlags,
      String name,
      FileAttributes attributes,
      long freeSpaceDelta,
      byte[] digest) throws IOException 
    {   
	return (getArchiveIndexWriter().createMD5IndexEntry(source, indexFlags, name, attributes, freeSpaceDelta, digest));
    }
    public ArchiveIndexEntry addNormalFileToArchiveIndex(String name) throws IOException {
	return (getArchiveIndexWriter().createIndexEntry(name));
    }

/**
 * Tries the external close and the internal close even if the first one fails, joins every
 * IOException message into one exception, and ends the deflater in either case.
 */
public void close() throws IOException {
    if (!isFixedFinalized()) {
	throw new IOException("Fixed resources have not been finalized.");
    }
    if (!isFinalized()) {
	throw new IOException("OutputStream has not been finalized.");
    }
    boolean success = true;
    StringBuffer buf = new StringBuffer("Exceptions thrown:\n");
    try {
	closeExternalArchive();
    }
    catch (IOException ioe) {
	success = false;
	// For the external stream the report gives the path of the last external resource instead of
	// the exception's message.
	buf.append("Could not close OutputStream: "+this.currentExternalName+"\n");
    }
    try {
	closeInternalArchive();
    }
    catch (IOException ioe) {
	success = false;
	buf.append(ioe.getMessage()+"\n");
    }
    closeDeflater();
    if (!success) {
	throw new IOException(buf.toString());
    }
}

private void closeDeflater() {
    if (this.deflater != null) {
	this.deflater.end();
    }
    // Clearing the field lets getDeflater build a fresh Deflater on the next use.
    this.deflater = null;
}
/**
 * Does nothing when no entry is open; the finally clears the current entry even if closing fails,
 * so the next putNextEntry is not rejected.
 */
public void closeEntry() throws IOException {
    try {
        ArchiveWriterEntry entry = getCurrentEntry();
	if (entry!=null) {
	    // entry type 0 is an external resource
	    if (entry.getEntryType() == 0) {
		closeExternalEntry(entry);
	    } else {
		closeInternalEntry(entry);
	    }
	}
    }
    finally {
	setCurrentEntry(null);
    }
}
    private void closeExternalArchive() throws IOException {
	if (out!=null) {
	    out.close();
	    out = null;
	}
    }
    /**
     * Only a newly created resource gets a date: for a directory name the path is a folder, isFile
     * is false and the date set is null; for an existing resource the entry's date is left as it
     * was.
     */
    protected void closeExternalEntry(ArchiveWriterEntry entry) throws IOException {
	if (out != null) {
	    out.close();
	}
	out = null;
	if (this.isNewExternalResource()) {
	    Date lastModDate = null;
	    File file = new File(this.currentExternalName);
	    // The date stays null when the written path does not name a regular file, for example a
	    // directory.
	    if (file.isFile()) {
		lastModDate = new Date(file.lastModified());
	    }
	    entry.setDate(lastModDate);
	}
    }
/*
    This method should close any open streams associated with the archive
    being written and perform any other housekeeping that needs to be 
    done to finalize the archive
 */
    abstract void closeInternalArchive() throws IOException;

abstract void closeInternalEntry(ArchiveWriterEntry entry) throws IOException;

    protected String createArchiveFileName(String archivePath, int mediaNumber) {
	// The media folder is the media root name followed by the number, such as disk2 for media 2
	// with the default root; archivePath is then resolved inside it.
	return (CoreFileUtils.createFileName(CoreFileUtils.createFileName(this.archiveRootFolder, getArchiveMediaRootName() + mediaNumber), archivePath));
    }
    
    protected void createDirs(String toCreate) throws IOException {
	CoreFileUtils.createDirs(new File(toCreate));
    }
    
    protected void createDirsForArchive(String fileName) throws IOException {
	File file = new File(fileName);
	// A bare file name has no parent, so no folders are created.
	if (file.getParent() != null) {
	    createDirs(file.getParent());
	}
    }
    
    /**
     * Writes media.inf into the media folder once, leaving an existing file untouched;
     * createArchiveFileName with an empty path names the folder itself.
     */
    protected void createMediaInf(int mediaNumber) throws IOException {
	if (requireMediaInfs()) {
	    String mediaInfFileName = CoreFileUtils.createFileName(createArchiveFileName("", mediaNumber), "media.inf");
	    File file = new File(mediaInfFileName);
	    if (!file.exists()) {
		if (file.getParent()!=null) {
		    createDirs(file.getParent());
		}
		MediaInf mediaInf = new MediaInf(mediaNumber);
		FileOutputStream fos = new FileOutputStream(file);
		mediaInf.write(fos);
		fos.close();
	    }
	}
    }
    /**
     * The index writer is closed first so that its temporary file is complete, then that file is
     * written through this stream as a type 1 entry, which means no other entry may be open at
     * this point.
     */
    protected void finalizeArchiveIndex(ArchiveIndexWriter archiveIndexWriter) throws IOException {
	archiveIndexWriter.close();
	//prepare an entry to receive it's own data
	putNextEntry(new ArchiveWriterEntry(1, archiveIndexWriter.getIndexName()));
//
	// Copy the contents of the archive Index output stream via the archiveWriterStream
	//
	String tempIndexName = archiveIndexWriter.getTempIndexName();
	FileInputStream fis = null;
	try {
	    fis = new FileInputStream(tempIndexName);
	    // Passing this sends the copied bytes through write, and so into writeToInternalArchive
	    // for the index entry.
	    CoreFileUtils.copy(fis, this);
	    closeEntry();
	} finally {
	    if (fis!=null) {
		try {fis.close();}catch(IOException ioe) {}
	    }
	}
	//
	// Attempt to cleanup the temporary section reference file.
	//
	try {
	    (new File(tempIndexName)).delete();
	    // Errors while deleting the temporary index file are ignored, so they do not make finish
	    // fail.
	    CoreFileUtils.clearTempFile(tempIndexName);
	} catch (Exception ex) {
	}    	
    }
/*
    Create unit-scope resources needed before starting 
    writing out resources (for example a smart array of file references)
*/
    protected void finalizeFixedResources() throws IOException {
    
    }
    /**
     * Runs once: the order lets spannable entries in before the preparation hook and the index
     * copy. If a step throws, finalized stays false and close refuses; without an index writer
     * only the flag is set.
     */
    public void finish() throws IOException {
	if (!isFinalized()) {
	    finishFixedResources();
	    prepareForArchiveIndex();
	    //
	    // Close out the archive index stream
	    //
	    ArchiveIndexWriter archiveIndexWriter = getArchiveIndexWriter();
	    if (archiveIndexWriter!=null) {
		finalizeArchiveIndex(archiveIndexWriter);
	    }
	    setFinalized(true);
	}
    }
/**
 * The flag is set in a finally block, so the hook is attempted at most once even if it throws.
 */
public void finishFixedResources() throws IOException {
    if (!isFixedFinalized()) {
	try {
	    finalizeFixedResources();
	} finally {
	    setFixedFinalized(true);
	}
    }
}
/**
 * Listeners run in the order they were added; an exception from one stops the rest.
 */
public void fireApplicationArchiveFinished() {
    for (int i=0; i<this.applicationArchiveListeners.size(); i++) {
	((ApplicationArchiveListener)this.applicationArchiveListeners.elementAt(i)).applicationArchiveFinished(this);
    }
}
public void fireApplicationArchiveStarted() {
    for (int i=0; i<this.applicationArchiveListeners.size(); i++) {
	((ApplicationArchiveListener)this.applicationArchiveListeners.elementAt(i)).applicationArchiveStarted(this);
    }
}
/**
 * Like close, both flushes are attempted and their failures are reported together.
 */
public void flush() throws IOException {
    boolean success = true;
    StringBuffer buf = new StringBuffer("Exceptions thrown:\n");
    try {
	flushExternalArchive();
    }
    catch (IOException ioe) {
	success = false;
	buf.append("Could not flush OutputStream: "+this.currentExternalName+"\n");
    }
    try {
	flushInternalArchive();
    }
    catch (IOException ioe) {
	success = false;
	buf.append(ioe.getMessage()+"\n");
    }
    if (!success) {
	throw new IOException(buf.toString());
    }
}
    private void flushExternalArchive() throws IOException {
	if (out!=null) {
	    out.flush();
	}
    }
/*
    This method should flush any open buffers/streams associated with the 
    archive being written
 */
    abstract void flushInternalArchive() throws IOException;
    public String getApplicationArchiveHome() {
	return getApplicationArchiveName();
    }
    public abstract String getApplicationArchiveName();
    /**
     * @inheritdoc
     * @see com.installshield.archive.ArchiveBuildInfo
     */
    public long getApplicationArchiveSize() throws IOException {
	// The base class has no size to report and always throws.
	throw new IOException("Application archive size is unavailable");
    }
/**
 * @return ArchiveIndexWriter
 */
protected ArchiveIndexWriter getArchiveIndexWriter() throws IOException {
    return this.indexWriter;
}

public String getArchiveMediaRootName() {
	return archiveMediaRootName;
}
public String getArchiveName() {
    return this.archiveName;
}
public String getArchiveRootFolder() {
    return this.archiveRootFolder;
}

    public int getCurrentArchiveIndexOffset() throws IOException {
	return getArchiveIndexWriter().getCurrentOffset();
    }
    public ArchiveWriterEntry getCurrentEntry() {
	return this.currentEntry;
    }
public int getCurrentMediaNumber() {
    return this.currentMediaNumber;
}
/**
 * Returns the shared deflater, creating it on first use.
 * @return java.util.zip.Deflater
 */
protected Deflater getDeflater() {
    // Built lazily with the default level; resetDeflater clears it between uses, and closeDeflater
    // ends it.
    if (this.deflater==null) {
	this.deflater = new Deflater();
    }
    return this.deflater;
}
    public String getExternalResourceLocation() {
	return this.externalResourceLocation;
    }
    /**
     * @return the name of the terminal archive (if any) or null.
     * Archives that don't support multipart archives will return 
     * null
     * Archives that support multiple media (like CABArchives) will return the
     * name of the last part that has been started.
     */
    public String getMediaArchiveName() {
	// The base class keeps a single media part and so has no terminal part name.
	return null;
    }
protected void incrementCurrentMediaNumber() {
    this.currentMediaNumber += 1;
}
/**
 * The path is media folder, then externalResourceLocation, then resourceName. A name ending in a
 * separator counts as a directory: the folders are created and its bytes go to an unread memory
 * buffer. Any other name gets its parent folders and a new file. A path that already exists keeps
 * its contents and its bytes are thrown away.
 */
private void initExternalStream(String resourceName, int mediaNumber) throws IOException {
    boolean newExternalResource = true;
    if (out!=null) {
	throw new IOException("Could not start new external stream:  Previous stream was not closed.");
    }
    currentExternalName = createArchiveFileName(externalResourceLocation, mediaNumber);
    currentExternalName = CoreFileUtils.createFileName(currentExternalName, resourceName);
    if (currentExternalName==null || !(new File(currentExternalName)).exists()) {
	if (!resourceName.endsWith(File.separator) && !resourceName.endsWith("/")) {
	    createDirsForArchive(currentExternalName);
	    out = new FileOutputStream(currentExternalName);
	} else {
	    createDirs(currentExternalName);
	    out = new ByteArrayOutputStream();
	}
    } else {
	// resource already exists: discard its data
	newExternalResource = false;
	out = new NoopOutputStream(this);
    }
    // Runs in all three cases, so every media folder that receives an external resource gets a
    // media.inf.
    createMediaInf(mediaNumber);
    setNewExternalResource(newExternalResource);
}
    private void initialize() {
	this.finalized = false;
	this.fixedResourcesFinalized = false;
	this.currentMediaNumber = 1;
    }
public boolean isFinalized() {
    return this.finalized;
}
protected boolean isFixedFinalized() {
    return this.fixedResourcesFinalized;
}
/**
 * @return boolean
 */
protected boolean isNewExternalResource() {
    return this.newExternalResource;
}
/**
 * Notifies the started listeners and hands back this stream itself for writing.
 */
public OutputStream open() {
    fireApplicationArchiveStarted();
    return this;
}
/*
    Derived classes should implement this method to build and 
    write any of the intermediate data structures required 
    before writing the archive index (ie. smart arrays or template 
    catalogs require this).
*/
protected void prepareForArchiveIndex() throws IOException {
}
/**
 * @exception java.io.IOException
 */
public void putNextEntry(ArchiveWriterEntry entry) throws IOException {
    // The current entry is set only after the type-specific start succeeds, so a failed start
    // leaves no entry open.
    if (getCurrentEntry()!=null) {
	throw new IOException("New entry added before old entry was closed.");
    }
    if (entry.isSpannable() && !isFixedFinalized()) {
	throw new IOException("Spannable entry added before fixed resources are finalized");
    }
    if (entry.getEntryType() == 0) {
	putNextExternalEntry(entry);
    } else {
	putNextInternalEntry(entry);
    }
    setCurrentEntry(entry);
}
/**
 * @param entry
 * @exception java.io.IOException
 */
    protected void putNextExternalEntry(ArchiveWriterEntry entry) throws IOException {
        try {
            // Every IOException from initExternalStream, including folder or file creation
            // failures, is replaced by a message about an unclosed previous entry, without the
            // original as cause.
            initExternalStream(entry.getId(), entry.getMediaNumber());
        }
        catch (IOException io) {
            throw new IOException("Could not start new external entry:  Previous entry was not closed.");
        }
    }

/**
 * @param entry
 * @exception java.io.IOException
 */
abstract void putNextInternalEntry(ArchiveWriterEntry entry) throws IOException;
    public void removeApplicationArchiveListener(ApplicationArchiveListener listener) {
        this.applicationArchiveListeners.removeElement(listener);
    }
/*
    Derived classes implement this method if media.inf files are not having
    an indexed archive type
 */
protected boolean requireMediaInfs() {
    // Subclasses return false to skip writing media.inf files.
    return true;
}
/*
    Derived classes should implement this method to allow builders to communicate
    archive size estimates to the writer.
*/
public void reserveMediaDiskSize(int mediaNumber, long initialMediaSizeInMB) {
}
    public void reserveMediaDiskSize(long initialMediaSizeInMB) {
	// The one-argument form applies the estimate to media 1; the base two-argument form does
	// nothing.
	reserveMediaDiskSize(1, initialMediaSizeInMB);
    }
    /**
     * Resets the deflater, discarding it if the reset fails.
     */
    protected void resetDeflater() {
        if (this.deflater!=null) {
	    try {
		// A failed reset ends and drops the deflater, so getDeflater builds a new one next time.
		this.deflater.reset();
	    }
	    catch (Exception ex) {
		closeDeflater();
	    }
	}
    }
    protected void setCurrentEntry(ArchiveWriterEntry entry) {
	this.currentEntry = entry;
    }
private void setFinalized(boolean finalized) {
    this.finalized = finalized;
}
private void setFixedFinalized(boolean fixedResourcesFinalized) {
    this.fixedResourcesFinalized = fixedResourcesFinalized;
}
    protected void setNewExternalResource(boolean val) {
	this.newExternalResource = val;
    }
public void write(byte b) throws IOException {
    // Every write variant ends in write(byte[], int, int); write(int) keeps only the low 8 bits
    // through the cast.
    write(new byte[] {b}, 0, 1);
}
public void write(int b) throws IOException {
    write((byte)b);
}
    public void write(byte b[]) throws IOException {
	write(b, 0, b.length);
    }
public void write(byte[] b, int off, int len) throws IOException {
    //
    //  Get the current entry location
    //
    ArchiveWriterEntry entry = getCurrentEntry();
    if (entry==null) {
	throw new IOException("Write error: No entry has been put to OutputStream.");
    }
    // Type 0 bytes go to the external stream; all other types go to the subclass along with the
    // entry.
    if (entry.getEntryType() == 0) {
	writeToExternalArchive(b, off, len);
    } else {
	writeToInternalArchive(entry, b, off, len);
    }
}
/**
 * @param b byte[]
 * @param off int
 * @param len int
 * @exception java.io.IOException
 */
    protected void writeToExternalArchive(byte[] b, int off, int len) throws IOException {
        if (out!=null) {
            out.write(b, off, len);
        }
        else {
            throw new IOException("Could not write to external entry:  External entry is not initialized.");
        }
    }

/**
 * @param b byte[]
 * @param off int
 * @param len int
 * @exception java.io.IOException
 */
abstract void writeToInternalArchive(ArchiveWriterEntry entry, byte[] b, int off, int len) throws IOException;

    /**
     * A no-operation stream used to discard the data of external
     * resources that already exist.
     */
   static class NoopOutputStream extends OutputStream {
	private final AbstractArchiveWriterOutputStream archiveStream;
	NoopOutputStream(AbstractArchiveWriterOutputStream stream) {
	    this.archiveStream = stream;
	}
	/**
	 * Every method ignores its input, so closeExternalEntry can close this stream like any other
	 * while nothing reaches disk.
	 */
	public void close() throws IOException {}
	public void flush() throws IOException {}
	public  void write(byte b) throws IOException{}
	public void write(int b) throws IOException {}
	public void write(byte b[]) throws IOException {}
	public void write(byte b[], int off, int len) throws IOException{}
   } 
}
