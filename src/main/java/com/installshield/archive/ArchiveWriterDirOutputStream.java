package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.streamhandler.DeflaterOutputStreamWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;

/**
Represents an archive output stream for file system archives.
*/
public class ArchiveWriterDirOutputStream extends AbstractArchiveWriterOutputStream {

    /**
     * Empty while no entry is open; set only after an entry's stream has been created.
     */
    private String currentArchiveName = "";
    private OutputStream out = null;

    /**
    Creates a directory archive output stream.

    @param                         writer The archive index writer.
    */
    public ArchiveWriterDirOutputStream(String archiveName, String parentName, String extension, String filePrefix, ArchiveIndexWriter writer) {

        super(archiveName, parentName, extension, filePrefix, writer);
    }

    /**
    Closes a single directory resource within an archive.

    @param                       mediaEntry The entry to close.
    @exception                   IOException Problems occurred during the close operation.
    */
    private void closeArchiveEntry(ArchiveWriterEntry mediaEntry) throws IOException {

        // The stream is closed before the file date is read, so the date reflects the last data
        // written.
        closeArchiveStream();

        Date date = null;
        File f = new File(getCurrentArchiveName());

        // Directory entries are not files, so their date is set to null.
        if (f.isFile()){
            date = new Date(f.lastModified());
        }

        mediaEntry.setDate(date);
    }

    /**
    Closes a stream for a directory entry.
    
    @exception    IOException
    */
    private void closeArchiveStream() throws IOException {

        // Clearing the field in finally lets the next entry open even when close failed; otherwise
        // initArchiveStream would reject every later entry.
        try {
            if (out != null) {
                out.close();
            }
        }
        finally {
            out = null;
            resetDeflater();
        }
    }

    /**
    Closes a directory archive.
    
    @exception    IOException Thrown if archive close failed.
    */
    void closeInternalArchive() throws IOException {

        try {
            closeArchiveStream();

            setCurrentArchiveName("");

            fireApplicationArchiveFinished();
        }
        catch (IOException ioe) {
            // The original exception is replaced by one naming the archive; since the name was
            // already cleared before the finish event, the name is empty when that event fails.
            throw new IOException("Could not close OutputStream: " + getCurrentArchiveName());
        }
    }

    /**
    Closes a resource within the directory output stream.

    @param                       mediaEntry The entry to close.
    @exception                   IOException Problems occurred during the close operation.
    */
    void closeInternalEntry(ArchiveWriterEntry mediaEntry) throws IOException {

        int type = mediaEntry.getEntryType();

        // Only types 1, 2 and 3 are accepted here, matching the types putNextInternalEntry opens.
        if ((type != 1) &&
            (type != 2) &&
            (type != 3)) {

            throw new IOException("Unknown archive entry type: " + mediaEntry.getId());
        }

        closeArchiveEntry(mediaEntry);
    }

    /**
    Creates the name of an archive entry by combining the parent directory path with
    a child directory path.

    @return       The complete archive entry name.
    @param        parentName The parent directory name.
    @param        entryName The name of the entry.
    */
    private String createEntryName(String parentName, String entryName) {

        String normalizedParent = CoreFileUtils.normalizeFileName(parentName, File.separatorChar);
        String formattedParent = CoreFileUtils.appendSeparator(normalizedParent, File.separator);
        String normalizedChild = CoreFileUtils.normalizeFileName(entryName, File.separatorChar);

        String fullName = null;
        // One leading separator is removed from the child so that it does not double the one
        // appended to the parent.
        if (normalizedChild.startsWith(File.separator)) {
            fullName = formattedParent + normalizedChild.substring(1);
        }
        else {
            fullName = formattedParent + normalizedChild;
        }

        return fullName;
    }

    /**
    Flushes a directory archive.

    @exception                 IOException Thrown if flush failed.
    */
    void flushInternalArchive() throws IOException {

        if (out != null) {
            out.flush();
        }
    }

    /**
    Returns the name of a directory archive.

    @return       The name of the application archive.
    */
    public String getApplicationArchiveName() {

        return createArchiveFileName(getArchiveName(), 1);
    }

    /**
    Returns the size of the data written to a directory archive.  Directory
    archives do not track this size, so this method always returns 0.

    @return        Always 0.
    @exception     IOException Declared for subclasses and callers.
    */
    public long getApplicationArchiveSize() throws IOException {

        return 0;
    }

    /**
    Returns the current archive entry stream.

    @return         The current archive stream.
    */
    private OutputStream getArchiveStream() {

        return out;
    }

    /**
    Returns the name of the current archive.

    @return        The current archive name.
    */
    private String getCurrentArchiveName() {

        return currentArchiveName;
    }

    /**
    Opens a directory archive onto a backing <code>FileOutputStream</code>.

    @param                    entryId The name of the entry to open.
    @param                    compress If <code>true</code>, compresses the data as it is written to the output stream.
    @exception                IOException Initialization error.
    */
    private void initArchiveStream(String entryId, boolean compress) throws IOException {

        // Only one entry may be open at a time; the previous entry must be closed first.
        if (out != null) {
            throw new IOException("Initialization Error:  Previous archive has not been closed.");
        }

        String fullEntryName = createEntryName(getArchiveName(), entryId);
        String archiveFileName = createArchiveFileName(fullEntryName, 1);

        OutputStream temp;
        // A name ending in a separator stands for an empty directory: the directory is created and
        // any data written goes to an in-memory buffer that is thrown away.
        if (fullEntryName.endsWith(File.separator)) {
        	// putting an empty directory
            createDirs(archiveFileName);
            temp = new ByteArrayOutputStream();
        }
        else {
        	createDirsForArchive(archiveFileName);
            temp = new FileOutputStream(archiveFileName);

            // support writing to the archive with compression
            if (compress) {
                // The deflater is reset before it is reused, so no state carries over from the
                // previous compressed entry.
                resetDeflater();
                temp = new DeflaterOutputStreamWrapper(new DeflaterOutputStream(temp, getDeflater()));
            }
        }

        out = temp;
        createMediaInf(1);
        setCurrentArchiveName(archiveFileName);
    }

    /**
    Opens the next archive entry as a file system archive.

    @param                      mediaEntry The next entry to open.
    @exception                  IOException Problems occurred during the open operation.
    */
    protected void putNextArchiveEntry(ArchiveWriterEntry mediaEntry) throws IOException {

        putNextArchiveEntry(mediaEntry, false);
    }

    /**
    Opens the next archive entry as a file system archive.

    @param                      mediaEntry The next entry to open.
    @param                      compress If <code>true</code>, deflates the entry as it is written.
    @exception                  IOException Problems occurred during the open operation.
    */
    void putNextArchiveEntry(ArchiveWriterEntry mediaEntry, boolean compress) throws IOException {

        // start a new archive with the new resource
        initArchiveStream(mediaEntry.getId(), compress);
    }

    /**
    Opens the next archive entry in this output stream.

    @param                      mediaEntry The next entry to open.
    @exception                  IOException Problems occurred while opening the new entry.
    */
    void putNextInternalEntry(ArchiveWriterEntry mediaEntry) throws IOException {

        int type = mediaEntry.getEntryType();
        if ((type == 1) || (type == 2)) {
            putNextArchiveEntry(mediaEntry, false);
        }
		else if (type == 3) {
            // Only type 3 entries are compressed; types 1 and 2 are stored as they are.
            putNextArchiveEntry(mediaEntry, true);
        }
        else {
            throw new IOException("Unknown archive entry type: " + mediaEntry.getId());
        }
    }

    /**
    Sets the name of the current archive entry on which the stream
    is working.

    @param                     currentName The current archive name.
    */
    private void setCurrentArchiveName(String currentName) {

        currentArchiveName = currentName;
    }

    /**
    Writes to the current entry in a directory archive.

    @param                      mediaEntry The target entry
    @param                      buffer The buffer containing the data to write
    @param                      offset The offset in the data buffer from which to start writing
    @param                      len The number of bytes to write
    @exception                  IOException Thrown if the write operation failed.
    */
    void writeToInternalArchive(ArchiveWriterEntry mediaEntry, byte[] buffer, int offset, int len) throws IOException {

        // Throws NullPointerException if no entry is open.
        getArchiveStream().write(buffer, offset, len);
    }
}
