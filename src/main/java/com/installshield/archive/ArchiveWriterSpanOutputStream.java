package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreURLUtils;
import com.installshield.boot.CoreZipUtils;
import com.installshield.boot.streamhandler.DeflaterOutputStreamWrapper;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ArchiveWriterSpanOutputStream extends AbstractArchiveWriterOutputStream {

	/**
	* Keeps track of the bytes used on each media disk.
	*/
    public class MediaBytesTable {
		private Hashtable mediaDiskBytes = new Hashtable();
		private long mediaSize;
		private long blockSize;
		private int firstMediaDisk;
		private int lastMediaDisk;
		
		
		/**
		* Constructor for class MediaBytesTable.
		*/
		public MediaBytesTable(long mSize, long bSize) {
			mediaSize = mSize;
			blockSize = bSize;
			firstMediaDisk = 1;
			lastMediaDisk = 1;
		}
		
		
		/**
		* Adds the block-rounded size of a file to the given media disk.
		*/
		public void addFile(int mediaDisk, File file) {
			// Entries accumulate per disk; a disk never seen before starts from 0 through
			// getBytes.
			Integer mediaDiskInteger = new Integer(mediaDisk);
			
			long fileLength = file.length();
			fileLength = determineByteSize(fileLength);
			
			// Increase count for that media disk.
			mediaDiskBytes.put(mediaDiskInteger, new Long(fileLength + getBytes(mediaDisk)));
			
			// lastMediaDisk only grows, and findArchiveEntry scans up to it, so disks get recorded
			// here before they can be searched.
			if (mediaDisk > lastMediaDisk)
				lastMediaDisk = mediaDisk;
		}
		
		
		/**
		* Adds the block-rounded size to the given media disk.
		*/
		public void addFileSize(int mediaDisk, long size) {
			Integer mediaDiskInteger = new Integer(mediaDisk);
			
			size = determineByteSize(size);
			
			// Increase count for that media disk.
			mediaDiskBytes.put(mediaDiskInteger, new Long(size + getBytes(mediaDisk)));
			
			if (mediaDisk > lastMediaDisk)
				lastMediaDisk = mediaDisk;
		}
		
		
		/**
		* Determine the total number of bytes that should be added
		* for the file length, including block boundries.
		*/
		private long determineByteSize(long fileLength) {
			// Rounds a length up to whole blocks: with blockSize 512, a length of 1000 gives 1
			// block plus a remainder of 488, so 2 blocks and 1024 bytes; exactly 1024 stays at
			// 1024. Zero gives 0, and blockSize must be nonzero or the division throws.
			int blocks = (int)(fileLength / blockSize);
			
			int remainder = (int)(fileLength % blockSize);
			
			if (remainder > 0)
				blocks++;
			
			// blocks is an int, so a length over about two billion blocks wraps before the
			// multiply; the product itself is computed as long.
			return blocks * blockSize;
		}
		
		
		/**
		* Return the number of bytes used on that media disk.
		*/
		public long getBytes(int mediaDisk) {
			Integer mediaDiskInteger = new Integer(mediaDisk);
			Long bytes = (Long)mediaDiskBytes.get(mediaDiskInteger);
			
			if (bytes != null)
				return bytes.longValue();
			else
				return 0;
		}
		
		
		public int getFirstMediaDisk() {
			return firstMediaDisk;
		}
		
		
		public int getLastMediaDisk() {
			return lastMediaDisk;
		}
		
		
		/**
		* Determine if the specified media disk is full.
		*/
		public boolean isFull(int mediaDisk) {
			// A disk counts as full once used bytes reach mediaSize exactly, so the next spanned
			// entry moves on to the next disk.
			if (getBytes(mediaDisk) >= mediaSize)
				return true;
			else
				return false;
		}
		
		
		/**
		* Determine if things have been over filled.
		*/
		public boolean isOverFilled(int mediaDisk) {
			// Strict comparison, unlike isFull: an exactly full disk is not overfilled and raises
			// no error.
			if (getBytes(mediaDisk) > mediaSize)
				return true;
			else
				return false;
		}
		
		
		/**
		* Returns the number of bytes free.
		*/
		public long spaceAvailable(int mediaDisk) {
			// Clamped at zero because reservations and forced additions can push the used count
			// past mediaSize.
			long size = mediaSize - getBytes(mediaDisk);
			if (size >= 0)
				return size;
			else
				return 0;
		}
		
		
		/**
		* Determine the amount of space required, over the space available,
		* for the specified file.  Basically, the space required for the file,
		* minus the space available.
		*/
		public long spaceRequiredForFile(int mediaDisk, File file) {
			long size = determineByteSize(file.length());
			// Returns how many bytes the file overshoots the disk by after rounding. A file that
			// exactly fills the remaining space gives 0, and callers treat only a positive value
			// as not fitting.
			long diff = size + getBytes(mediaDisk) - mediaSize;
			if (diff >= 0)
				return diff;
			else
				return 0;
		}
    }
    
    
    /**
    * Holds information about the location of a spanned entry within
    * a span archive.  Used primary when rebuilding entries that were
    * previously spanned.
    */
    private class ArchiveEntryLocation {
    	private int startMediaDisk;
    	private int endMediaDisk;
    	
    	public ArchiveEntryLocation(int start, int end) {
    		startMediaDisk = start;
    		endMediaDisk = end;
    	}
    	
    	public int getEndMediaDisk() {
    		return endMediaDisk;
    	}
    	
    	public int getStartMediaDisk() {
    		return startMediaDisk;
    	}
    }
    
    
	/**
	* Default archive name for media archives.
	*/
	private String mediaArchiveName;
    
	/**
	* Name of current file to write to.
	*/
	private String currentMediaArchiveName = "";
	
	/**
	* True if the archive we're working with is new.
	*/
	private boolean newResource = false;
	
	/**
	* Current stream we're writing to.
	*/
	private OutputStream out = null;

	/**
	* The last media disk where files were added to.
	*/
	private int currentMediaDisk;
	
	/**
	* The next media disk where files will be added to.
	*/
	private int currentSpanningMediaDisk;
	
	/**
	* Location information for current archive entry.
	*/
	private ArchiveEntryLocation currentLocation;
	
	/**
	* Name of temporary application archive.
	*/
	private String tempApplicationArchiveName;
    
	/**
	* To write application archive entries to the 
	* application archive.
	*/
	private FileOutputStream zipFileOut = null;
	
	/**
	* To write application archive entries to the 
	* application archive.
	*/
	private ZipOutputStream zipOut = null;
	
	/**
	* Current application archive entry we're on.
	*/
	private ZipEntry currentZipEntry = null;
    
    /**
    * Did we add the index size?
    */
    private boolean indexSizeAdded;
    
	/**
	* Size of each media disk.
	*/
	private long mediaSize;
	
	/**
	* Block size.
	*/
	private long blockSize;
	
	/**
	* Keeps track of the amount of bytes (to account for block sizes).
	*/
	private MediaBytesTable mediaBytes;
    
    
    /**
    * Constructor for the class ArchiveWriterSpanOutputStream.
    */
    public ArchiveWriterSpanOutputStream(String archiveName, 
		String outputDirectory, String applicationArchiveFileName, String archiveIndexFileName, 
		String mediaArchiveName, ArchiveIndexWriter indexWriter, long mediaSize, long blockSize) {
        
		super(archiveName, outputDirectory, applicationArchiveFileName, archiveIndexFileName, indexWriter);
		
		// Need the media archive name
		this.mediaArchiveName = mediaArchiveName;
		
		// Set our media size and block size
		this.mediaSize = mediaSize;
		this.blockSize = blockSize;
		
		initialize();
    }
    
    
	private void addIndexSize() throws IOException {
        if (!indexSizeAdded) {
        	long indexSize = getArchiveIndexWriter().getArchiveIndexSize();
			
        	
        	// The index goes on the first media disk
        	if (mediaBytes.spaceAvailable(1) < indexSize)
        		throw new IOException("Not enough space on application media disk for index.");
        		
        	// Increase the size of files for that media disk.
			mediaBytes.addFileSize(1, indexSize);
			
            indexSizeAdded = true;
        }
    }

	
	private void closeApplicationArchiveEntry(ArchiveWriterEntry inputEntry) throws IOException {
		// Check to see if we were writing an entry...
		if (getCurrentZipEntry() != null)
			getApplicationArchiveStream().closeEntry();
		
		Date lastModified = null;
		
		// Get the date
		ZipEntry ze = getCurrentZipEntry();
		if (ze != null) {
		 	// ZipEntry returns -1 when no time has been set, and that case is left as a null date.
		 	if (ze.getTime() >= 0)
		 		lastModified = new Date(ze.getTime());
		}
		
		// Set the date
		inputEntry.setDate(lastModified);
		
		// Reset stuff
		setCurrentZipEntry(null);
	}
	
	
	private void closeApplicationArchiveStream() throws IOException {
		try {
			if (zipOut != null)
				CoreZipUtils.closeZipStream(zipOut);
		}
		catch (java.io.IOException ioe) {
			throw new IOException("Could not close application archive stream");
		}
		finally {
            // The file stream is closed and both fields are cleared even if closing the zip stream
            // failed, so the next call to getApplicationArchiveStream opens a fresh temp file.
            try {
                if (zipFileOut != null)
                    zipFileOut.close();
            }
            catch (java.io.IOException ioe) {
                // do nothing
            }
		  
			zipOut = null;
			zipFileOut = null;
		}
	}
    
    
    protected void closeExternalEntry(ArchiveWriterEntry entry) throws IOException {
        super.closeExternalEntry(entry);
		
		if (isNewExternalResource()) {
			// Add the file we just wrote
			int mediaDisk = entry.getMediaNumber();
			String path = entry.getId();
			
			String fileName = createArchiveFileName(getExternalResourceLocation(), mediaDisk);
			fileName = CoreFileUtils.createFileName(fileName, path);
			File file = new File(fileName);

			if (file.isFile()) {
				// Only new external resources are charged against disk space; updated ones just
				// get their index properties refreshed.
				if (mediaBytes.spaceRequiredForFile(mediaDisk, file) > 0)
					throw new IOException(
						"Not enough space on media disk (" + mediaDisk + ") for resource: " + path);
            
				// File fit, so add it.
				mediaBytes.addFile(mediaDisk, file);
			}
		}
		else {
			// We updated an old media archive
			getArchiveIndexWriter().setPostBuildProperties(entry.getArchiveIndex(),
				entry.getMediaNumber(), entry.getMediaNumber(), entry.getIndexRef(), true);
		}
    }
	
	
	/**
	* Closes the current archive.  Virtual method overridden from parent.
	*/
	void closeInternalArchive() throws IOException {
		// Every close step is tried even after one fails; the failures are collected and thrown
		// together as one exception.
		boolean okay = true;
		StringBuffer exception = new StringBuffer("Exceptions thrown:\n");
        
        // Add the index size if it hasn't been added yet.
        try {
            addIndexSize();
        }
        catch (IOException ioe) {
            okay = false;
            exception.append("Could not add ArchiveIndex size: " + ioe.getMessage() + "\n");
        }
		
		// Close the application archive
		try {
			closeApplicationArchiveStream();
		}
		catch (IOException ioe) {
			okay = false;
			exception.append("Could not close application archive: " + ioe.getMessage() 
				+ "\n");
		}
		
		// Close the media archive
		try {
			closeMediaArchiveStream();
		}
		catch (IOException ioe) {
			okay = false;
			exception.append("Could not close media archive: " + ioe.getMessage() 
				+ "\n");
		}
		
		if (!okay)
			throw new IOException(exception.toString());
	}
    
    
	/**
	* Close current entry.  Virtual method from parent.
	*/
	void closeInternalEntry(ArchiveWriterEntry entry) throws IOException {
		int entryType = entry.getEntryType();
        
        // Close the current entry based on the entry type (1 application, 2 media, 3 split media)
		if (entryType == 1)
            closeApplicationArchiveEntry(entry);
		else if ((entryType == 2)
				|| (entryType == 3))
            closeMediaArchiveEntry(entry);
		else
			throw new IOException("Unknown archive entry type: " + entry.getId());
	}
	
	
	private void closeMediaArchiveEntry(ArchiveWriterEntry entry) throws IOException {
		// Close the stream
		closeMediaArchiveStream();
		
		// If we opened a new file, add the size
		if (isNewResource()) {
			Date lastModified = null;
			
			String path = getCurrentMediaArchiveName();
			File file = new File(path);
            
			if (file.isFile()) {
				lastModified = new Date(file.lastModified());
                
                // if the new resource is spannable...
                if (entry.isSpannable()) {
					int startMediaDisk;
					int	endMediaDisk;
					
					// A spannable entry that does not fit on the current disk is split across
					// following disks. The next entry then starts on the last disk used, or on the
					// one after it if that disk is now full.
					if (mediaBytes.spaceRequiredForFile(currentMediaDisk, file) > 0) {
						startMediaDisk = currentMediaDisk;
						endMediaDisk = splitArchiveEntry(entry, path, currentMediaDisk, mediaBytes);
						
			            // Check to see if the end media disk is full...
						if (mediaBytes.isFull(endMediaDisk))
							currentSpanningMediaDisk = endMediaDisk + 1;
						else
							currentSpanningMediaDisk = endMediaDisk;
					}
					else {
						// Split wasn't necessary
						mediaBytes.addFile(currentMediaDisk, file);
						startMediaDisk = currentMediaDisk;
						endMediaDisk = currentMediaDisk;
						
			            // Check to see if the current media disk is full...
						if (mediaBytes.isFull(currentMediaDisk))
							currentSpanningMediaDisk = currentMediaDisk + 1;
					}
					
					// Save the location
					getArchiveIndexWriter().setPostBuildProperties(
							entry.getArchiveIndex(), startMediaDisk, endMediaDisk);
				}
				else {
					// File won't span
					if (mediaBytes.spaceRequiredForFile(currentMediaDisk, file) > 0)
						throw new IOException(
							"Not enough space on media disk (" + currentMediaDisk + ") for resource: " 
							+ getCurrentMediaArchiveName());
                    
                    // File fit, so add it.
                    mediaBytes.addFile(currentMediaDisk, file);
				}
			}
			
			// Set the date
			entry.setDate(lastModified);
		}
        else if (entry.isSpannable()) {
            // The entry already existed on the media disks; keep its previous span.
            ArchiveEntryLocation location = getCurrentArchiveEntryLocation();
            
            getArchiveIndexWriter().setPostBuildProperties(entry.getArchiveIndex(),
				location.getStartMediaDisk(), location.getEndMediaDisk(), entry.getIndexRef(), true);
        }
	}
	
	
	/**
	* Close the current archive entry.
	*/
	private void closeMediaArchiveStream() throws IOException {
		try {
			if (out != null)
				out.close();
		}
		catch (java.io.IOException ioe) {
			throw new IOException("Could not close media output stream: " + 
				getCurrentMediaArchiveName());
		}
		finally {
			// Clearing out here is what lets the next init call pass its "not closed" check, even
			// after a failed close.
			out = null;
			resetDeflater();
		}
	}

	
	/**
	* Create the full path name for a given relative path.
	*/
	private String createMediaEntryName(String path, String entryName) {
		String newEntryName = "";
		
		// Normalize the archive directory name
		path = CoreFileUtils.normalizeFileName(path, File.separatorChar);
		path = CoreFileUtils.appendSeparator(path, File.separator);
		
		// Normalize the entry path name
		entryName = CoreFileUtils.normalizeFileName(entryName, File.separatorChar);
		if (entryName.startsWith(File.separator))
			newEntryName = path + entryName.substring(1);
		else
			newEntryName = path + entryName;
		
		return newEntryName;
	}
	
	
	/**
	* Create media.inf.
	*/
	protected void createMediaInf(int mediaDisk) throws IOException {
		if (requireMediaInfs()) {
			// Media inf path
			String mediaInfFileName = createArchiveFileName("", mediaDisk);
			mediaInfFileName = CoreFileUtils.createFileName(mediaInfFileName, "media.inf");
			
			File mediaInfFile = new File(mediaInfFileName);
			// media.inf is written and counted only once per disk; an existing file is neither
			// rewritten nor counted again.
			if (!mediaInfFile.exists()) {
		        String tempDir = mediaInfFile.getParent();
		        
		        if (tempDir != null) 
		            createDirs(tempDir);
				
				MediaInf mInf = new MediaInf(mediaDisk);
				FileOutputStream fout = new FileOutputStream(mediaInfFile);
				
				mInf.write(fout);
				
				fout.close();
				
				// Didn't exist, so add it.
				mediaBytes.addFile(mediaDisk, mediaInfFile);
			}
		}
	}


	/**
	* Finishes the application archive and checks that it fits on the
	* first media disk.
	*/
	protected void finalizeFixedResources() throws IOException {
		// Finish the application archive before adding the archive index
		closeApplicationArchiveStream();
		
		// Add the application archive
        mediaBytes.addFile(1, 
			new File(getTempApplicationArchiveName()));
			
		// Fire the event
		fireApplicationArchiveFinished();
		
		// See if above caused the app archive to be over-filled
		if (mediaBytes.isOverFilled(1))
			// Not enough room on media disk
			throw new IOException("Not enough space on media disk (1) for application archive.");
	}
	
	
	private ArchiveEntryLocation findArchiveEntry(String id, boolean findSplit) {
		ArchiveEntryLocation location = null;
		String path;
		File file;
		int startMediaDisk = 0, endMediaDisk = 0;
		boolean foundArchive = false;
		
		// For split entries every disk from first to last is checked. The span runs from the first
		// disk with a piece to the last one, and any disk in between is assumed to hold a piece
		// too.
		if (findSplit) {
			for (int i=mediaBytes.getFirstMediaDisk(); i <= mediaBytes.getLastMediaDisk(); i++) {
				path = createArchiveFileName(id, i);
				file = new File(path);
	            
				if (file.exists()) {
					if (foundArchive)
						endMediaDisk = i;
					else {
						foundArchive = true;
						startMediaDisk = i;
						endMediaDisk = i;
					}
				}
			}
			
			if (foundArchive)
				location = new ArchiveEntryLocation(startMediaDisk, endMediaDisk);
		}
		else {
			path = createArchiveFileName(id, 1);
			file = new File(path);

			if (file.exists())
				location = new ArchiveEntryLocation(1, 1);
		}
		
		return location;
	}
	
	
    /**
    * Flush the archive output stream.  Virtual method overridden from parent.
    */
    void flushInternalArchive() throws IOException {
		boolean okay = true;
		StringBuffer exception = new StringBuffer("Exceptions thrown:\n");
        
        // Flush the output stream(s)
        try {
            if (out != null)
            	out.flush();
        }
        catch (IOException ioe) {
            okay = false;
			exception.append("Could not flush media archive: " + ioe.getMessage() + "\n");
        }
        
        try {
            if (zipOut != null)
                zipOut.flush();
        }
        catch (IOException ioe) {
            okay = false;
			exception.append("Could not flush application archive: " + ioe.getMessage() + "\n");
        }
            
		if (!okay)
			throw new IOException(exception.toString());
    }
    
    
    public String getApplicationArchiveHome() {
        // Before fixed resources are finalized, the archive only exists in its temp file, and its
        // size estimate includes the index that will be added later.
        if (!isFixedFinalized())
        	return getTempApplicationArchiveName();
        else
        	return getApplicationArchiveName();
    }
    
    
    public String getApplicationArchiveName() {
        return createArchiveFileName(getArchiveName(), 1);
    }
    
    
    public long getApplicationArchiveSize() throws IOException {
        if (!isFixedFinalized())
			return new File(getTempApplicationArchiveName()).length() 
                + getArchiveIndexWriter().getArchiveIndexSize();
        else
			return new File(getApplicationArchiveName()).length();
    }
    
    
    /**
    * Return the ZipOutputStream that we will be writing to.
    */
    private ZipOutputStream getApplicationArchiveStream() throws IOException {
        if (zipOut == null) {
            // The application archive is first built in a temp file. prepareForArchiveIndex later
            // copies it to its real name on disk 1, so that the index can follow its entries.
            String tempFile = CoreFileUtils.createTempFile();
	        createDirsForArchive(getApplicationArchiveName());
			// The media.inf on disk 1 is created together with the application archive so that its
			// size is counted on that disk.
			createMediaInf(1);
            zipFileOut = new FileOutputStream(tempFile);
            zipOut = new ZipOutputStream(zipFileOut);
            
            setTempApplicationArchiveName(tempFile);
        }
        
        return zipOut;
    }
	
	
	/**
	* The current entries start and end media disk locations.
	*/
	private ArchiveEntryLocation getCurrentArchiveEntryLocation() {
		return currentLocation;
	}
    
    
    /**
    * The current media archive name we're writing to.
    */
    private String getCurrentMediaArchiveName() {
        return currentMediaArchiveName;
    }
    
    
	/**
	* Return the current zip entry we're on.
	*/
	private ZipEntry getCurrentZipEntry() {
		return currentZipEntry;
	}
    
    
    /**
    * Return the media archive stub name.
    */
    public String getMediaArchiveName() {
		return mediaArchiveName;
	}
    
    
    /**
    * Return the media archive stream we will be writing to.
    */
    private OutputStream getMediaArchiveStream() {
        return out;
    }
    
    
    protected MediaBytesTable getMediaBytesTable() {
    	return mediaBytes;
    }
    
    
    /**
    * Return our temporary name.
    */
    private String getTempApplicationArchiveName() {
        return tempApplicationArchiveName;
    }
	
	
	private void initMediaArchiveStream(String id, int mediaNumber, boolean deflate) throws IOException {
		boolean isReplacement = true;
		
		if (out != null)
			throw new IOException("Initialization Error:  Previous archive has not been closed.");
		
		String path = createMediaEntryName(getMediaArchiveName(), id);
		String fileName = createArchiveFileName(path, mediaNumber);
		
		// Did we have a directory name at the end?
		if (path.endsWith(File.separator)) {
			createDirs(fileName);
			out = new ByteArrayOutputStream();
		}
		else {
			OutputStream tempOut;
			// If any piece of this entry already exists on a known disk, the data is discarded
			// through a no-op stream and the old span is kept. Such an entry is marked as not new,
			// so its size is not counted again.
			ArchiveEntryLocation location = findArchiveEntry(path, true);
            
			if (location != null) {
	            // Don't allow replacing of single entries
				tempOut = new NoopOutputStream(this);
				out = tempOut;
				isReplacement = false;
			}
			else {
                createDirsForArchive(fileName);
                tempOut = new FileOutputStream(fileName);
				
	            if (deflate) {
					resetDeflater();
					tempOut = new DeflaterOutputStreamWrapper(new DeflaterOutputStream(tempOut, getDeflater()));
	            } 
	                
	            out = tempOut;

	            // The index file is marked as not new so that closing it does not count its size
	            // again; addIndexSize already reserved that space on disk 1.
	            if (id.equals(getArchiveIndexWriter().getIndexName()))
	                isReplacement = false;
            }
			
			// Recorded even when null, so a stale location from an earlier entry is never read
			// back for a new one.
			setCurrentArchiveEntryLocation(location);
		}
		
		createMediaInf(mediaNumber);
		
		// Save the name.
		setCurrentMediaArchiveName(fileName);
		setNewResource(isReplacement);
	}
	
	
	/**
	* Intializes the archive to be written to.
	*/
	private void initSpanArchiveStream(String id, int mediaNumber) throws IOException {
		if (out != null)
			throw new IOException("Initialization Error:  Previous archive has not been closed.");
		
		String path = createMediaEntryName(getMediaArchiveName(), id);
		String fileName = createArchiveFileName(path, mediaNumber);
		createDirsForArchive(fileName);
		
        // all split archive entries are new resources...
		out = new FileOutputStream(fileName);
        
		createMediaInf(mediaNumber);
		
		// Save the name.
		setCurrentMediaArchiveName(fileName);
		setNewResource(true);
	}
    
    
    /**
    * Initialize parameters.
    */
    private void initialize() {
		mediaBytes = new MediaBytesTable(mediaSize, blockSize);
		currentMediaDisk = 1;
		currentSpanningMediaDisk = 1;
		indexSizeAdded = false;
		currentLocation = null;
    }
    
    
    /**
    * Return true if the archive we're writing to is new.  Otherwise, false.
    */
    private boolean isNewResource() {
        return newResource;
    }
	
	
	/**
	* Make certain that our entries don't refer to the same entry more than once
	* without throwing an exception.  Do this by making sure there are no duplicate 
	* separators that aren't at the beginning of the path.  This is normally caused
	* by something like C:\\part1\\ instead of C:\part1\.
	*
	* In the above example, part1 would otherwise be a different entry than a
	* new directory at part1, even though both name the same path.
	*/
	private String normalizeEntryName(String entryName) {
        String tempEntryName = entryName;
        
        // zip uses the '/' for all names internally, so if running
        // on Windows, convert the name so the check works
        tempEntryName = tempEntryName.replace(File.separatorChar, '/');

		char[] buffer = new char[tempEntryName.length()];
		int bufferPos = 0;
        boolean seenNonSlash = false;
		
		// Find the start of it all
		for (int i=0; i < buffer.length; i++) {
			char c = tempEntryName.charAt(i);
            // seenNonSlash latches true at the first character that is not '/', so leading slashes are
            // dropped and never copied.
            seenNonSlash = ((c == '/') ? seenNonSlash : true);

			// Don't check for double slashes until we get to the first non-'/'
			if (seenNonSlash) {
				// Save the character
				buffer[bufferPos++] = c;
				
				// See if there are multiples
				for (int j=i; j < buffer.length - 1 && c=='/' && tempEntryName.charAt(j+1)=='/'; j++, i++)
					; // do nothing (just count)
			}
		}
		tempEntryName = new String(buffer, 0, bufferPos);
		
	    return tempEntryName;
	}
    
    
    protected void prepareForArchiveIndex() throws IOException {
        zipFileOut = new FileOutputStream(getApplicationArchiveName());
		zipOut = new ZipOutputStream(zipFileOut);
        
        ZipFile readZF = new ZipFile(getTempApplicationArchiveName());
		
		InputStream in = null;
        ZipEntry ze;
        
		// Start adding entries
        for (Enumeration e=readZF.entries(); e.hasMoreElements();) {
            // Get the entry, and extract the input stream
            ze = (ZipEntry)e.nextElement();
			in = readZF.getInputStream(ze);
			
			try {
	            // Add the entry to the output file
	            zipOut.putNextEntry(ze);
	            
	            // Copy the bits
				CoreFileUtils.copy(in, zipOut);
			}
			catch (ZipException ze2) {
				// Duplicate entries are skipped.
				if (!ze2.getMessage().startsWith("duplicate entry")) {
					throw ze2;
				}
			}
			
			catch (EOFException eofe) {
				// Keep silent when all available bytes have been read.
				if ((in!=null) && (in.available() > 0)) {
					throw eofe;
                }
			}
			
			in.close();
            
            // Closing the entry will pump the current entry if it's deflated
            zipOut.closeEntry();
        }
        
        try {
            readZF.close();
            // The temp archive is deleted only after its ZipFile is closed; failures here are
            // ignored, so the temp file may remain.
            new File(getTempApplicationArchiveName()).delete();
        }
        catch (Exception e) { /* ignored */ }
    }
    
    
    /**
    * Open the specified entry.  
    */
    private void putNextApplicationArchiveEntry(ArchiveWriterEntry archiveEntry) throws IOException {
		if (getCurrentZipEntry() != null)
			throw new IOException("Entry Error:  Previous application archive entry has not been closed.");
	
        ZipOutputStream zipOut = getApplicationArchiveStream();
        
     	// Get the entry name and normalize it.
		String newEntryName = normalizeEntryName(archiveEntry.getId());
        
        ZipEntry ze = null;
        
        // Directory names ending in '/' get no zip entry, and currentZipEntry stays null, so
        // closing reports no date.
        if (!newEntryName.endsWith("/")) {
            // Create the zip entry
            ze = new ZipEntry(newEntryName);
            
            // Start the file
            zipOut.putNextEntry(ze);
        }
        
		// Keep track of the zip entry we're on
		setCurrentZipEntry(ze);
    }
	
	
    protected void putNextExternalEntry(ArchiveWriterEntry entry) throws IOException {
        // Account for the archive index size (added only once)
        addIndexSize();

        super.putNextExternalEntry(entry);
    }
	
	
    /**
    * Open the specified entry.  Virtual method overridden from parent.
    */
    void putNextInternalEntry(ArchiveWriterEntry archiveEntry) throws IOException {
        // Account for the archive index size (added only once)
		addIndexSize();

		int entryType = archiveEntry.getEntryType();
		
		// 1 application, 2 media, 3 split media
		if (entryType == 1)
            putNextApplicationArchiveEntry(archiveEntry);
		else if (entryType == 2) {
            putNextMediaArchiveEntry(archiveEntry, false);
        }
		else if (entryType == 3) {
            putNextMediaArchiveEntry(archiveEntry, true);
        }
		else
			throw new IOException("Unknown archive entry type: " + archiveEntry.getId());
    }
    
    
	private void putNextMediaArchiveEntry(ArchiveWriterEntry archiveEntry, boolean deflate) throws IOException {
		// Get the media number to start at
		currentMediaDisk = currentSpanningMediaDisk;
        
		// Create the entry
		initMediaArchiveStream(archiveEntry.getId(), currentMediaDisk, deflate);
	}
	
	
	/**
	* Reserve a specified amount of space for a media file.
	*/
	public void reserveMediaDiskSize(int mediaDisk, long size) {
		mediaBytes.addFileSize(mediaDisk, size);
	}


	private void setCurrentArchiveEntryLocation(ArchiveEntryLocation currentLocation) {
		this.currentLocation = currentLocation;
	}
    
    
    private void setCurrentMediaArchiveName(String name) {
        this.currentMediaArchiveName = name;
    }
	
	
	/**
	* Set the current entry we're on.
	*/
	private void setCurrentZipEntry(ZipEntry zipEntry) {
		currentZipEntry = zipEntry;
	}
	
	
    private void setNewResource(boolean newResource) {
        this.newResource = newResource;
    }
    
    
    private void setTempApplicationArchiveName(String name) {
        tempApplicationArchiveName = name;
    }
    
    
    /**
    * Split the archive entry.
    */
    private int splitArchiveEntry(ArchiveWriterEntry entry, String path, int startingMediaDisk, 
    		MediaBytesTable mediaBytes) throws IOException {
    	// Move the entire file to temp
    	String tempPath = CoreFileUtils.createTempFile(new URL("ismpfile", "", -1, CoreURLUtils.encode(path)));
    	File file = new File(path);
         
    	// The original is removed so its piece files can be written under per-disk names; from
    	// here on the data exists only in the temp copy.
    	if (!file.delete())
    		throw new IOException(
    				"File split error: Could not delete original file before split: " + path);
         
    	String id = entry.getId();
    	int endMediaDisk = startingMediaDisk;
    	int mediaDisk = startingMediaDisk;
    	long tempFileSize = new File(tempPath).length();
    	
    	FileInputStream fin = new FileInputStream(tempPath);
    	
    	long result = 0;	// how many bytes were copied to output stream
    	long total = 0;		// the total of all results
        
    	// Each pass writes one piece onto one disk, filling it up to its free space. The loop ends
    	// when the whole temp copy has been written or when copy reports -1.
    	while (result != -1 && total < tempFileSize) {
    		// Start a new file.
            initSpanArchiveStream(id, mediaDisk);
            
            // copies data from the input stream to the output
            // stream and handles the disk splitting for us.
            long space = mediaBytes.spaceAvailable(mediaDisk);
            // The cap is the disk's free space in raw bytes, while addFile afterwards counts the
            // piece rounded to blocks, so a piece that does not end on a block boundary can still
            // round up past mediaSize.
            result = CoreFileUtils.copy(512, fin, getMediaArchiveStream(), space);
            
            total += result;
            endMediaDisk = mediaDisk;
            
            // Close the stream 
            closeMediaArchiveStream();
            
            // The piece is counted only after its stream is closed, so that the file length on
            // disk is final.
            mediaBytes.addFile(mediaDisk, new File(getCurrentMediaArchiveName()));
            
            // Pieces go onto consecutive disks from the starting disk with no gaps, which is why
            // the span can be stored as just a start disk and an end disk.
            mediaDisk++;
    	}
    	
    	try {
			fin.close();
			CoreFileUtils.deleteTempFile(tempPath);
    	}
    	catch (Exception e) {
    		// ignored
    	}
    	
    	return endMediaDisk;
    }
    
	
    /**
    * Write the bytes to the archive.  Virtual method overridden from parent.
    */
    protected void writeToInternalArchive(ArchiveWriterEntry entry, byte buffer[], int start, int length) 
    		throws IOException {
        OutputStream outputStream;
        
        if (entry.getEntryType() == 1)
            outputStream = getApplicationArchiveStream();
        else
            outputStream = getMediaArchiveStream();
        
        outputStream.write(buffer, start, length);
    }
}
