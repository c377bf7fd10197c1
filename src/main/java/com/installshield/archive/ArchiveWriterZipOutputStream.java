/*
 * Streams archive entries into one zip file, which is created when the first entry is put and
 * named as archive number 1. Each put opens a zip entry and chooses the write stream. Writes then
 * go through that stream or are dropped. A close finishes any deflater, closes the zip entry and
 * copies its timestamp to the caller's entry. The fields compressed, discarding and
 * currentZipEntry carry this state from one call to the next, so each put must be followed by its
 * close before the next put.
 */
package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.boot.CoreZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes every entry into one zip archive, opened on the first entry. Only one entry may be open
 * at a time, and entries marked on demand are deflated a second time on top of the zip stream.
 * Entries on demand are named by the digest of their content, so a second one of a name has the
 * content of the first: it is not written again.
 */
public class ArchiveWriterZipOutputStream extends AbstractArchiveWriterOutputStream {
    private String currentArchiveName = "";
    private FileOutputStream zipFileOut = null;
    private ZipOutputStream zipOut = null;
    private DeflaterOutputStream defOut = null;
    private ZipEntry currentZipEntry = null;
    private boolean compressed = false;
    private java.util.Hashtable onDemandEntries = new java.util.Hashtable();
    private boolean discarding = false;


    public ArchiveWriterZipOutputStream(String archiveName, String archiveSuffix, String destinationDirectory, String overrideWarFileName, ArchiveIndexWriter indexFile) {
        super(archiveName, archiveSuffix, destinationDirectory, overrideWarFileName, indexFile);
    }


    /**
     * Runs for every entry type. The deflater is finished before closeEntry so that its remaining
     * compressed output is written inside the current zip entry.
     */
    protected void closeArchiveEntry(ArchiveWriterEntry entry) throws IOException {
        finishWriteOutputStream();

        // A dropped duplicate or a name ending in '/' never opened a zip entry, so there is
        // nothing to close for them.
        if (getCurrentZipEntry() != null) {
            getArchiveStream().closeEntry();
        }

    	Date entryDate = null;
        ZipEntry currentEntry = getCurrentZipEntry();

        if (currentEntry != null) {
    	    long entryTime = currentEntry.getTime();

    	    // ZipEntry.getTime gives -1 when no time is known, and that case leaves the recorded
    	    // date null.
    	    if (entryTime >= 0) {
        		entryDate = new Date(entryTime);
    	    }
    	}

    	entry.setDate(entryDate);

    	// Both are cleared so the next put passes its open-entry check. Without resetting
    	// discarding, every later entry would also be dropped.
    	setCurrentZipEntry(null);
    	discarding = false;
    }


    /**
     * Closes the zip stream only if one was opened, yet fires the finished event in either case.
     * An IOException is replaced by one whose message names the archive file.
     */
    void closeInternalArchive() throws IOException {
        try {
            if (zipOut != null) {
                CoreZipUtils.closeZipStream(zipOut);
                zipOut = null;
            }

            //  fire an event to indicate that the archive jar was just created
            fireApplicationArchiveFinished();    
        }
        catch (IOException e) {
            throw new IOException("Could not close ZipOutputStream: " + currentArchiveName);
        }
    }


    protected void closeInternalEntry(ArchiveWriterEntry entry) throws IOException {
        int entryType = entry.getEntryType();

        // All three types close the same way, because the on-demand difference is already held in
        // compressed and discarding.
        switch (entryType) {
            case 1:
            case 2:
            case 3: {
                closeArchiveEntry(entry);
                break;
            }
            default :
                throw new IOException("Unknown archive entry type: " + entry.getId());
        }
    }


    /**
     * Only finish is called, never close, because closing the DeflaterOutputStream would also
     * close the zip stream beneath it. The finally block drops the wrapper and resets the deflater
     * even if finish throws, so the next compressed entry starts fresh.
     */
    private void finishWriteOutputStream() throws IOException {
        try {
            if (compressed && defOut != null) {
                defOut.finish();
            }
        }
        finally {
            defOut = null;
            resetDeflater();
        }
    }


    void flushInternalArchive() throws IOException {
        if (zipOut != null) {
            zipOut.flush();
        }
    }


    public String getApplicationArchiveName() {
        // Always archive number 1, since every entry goes into this single archive.
        return createArchiveFileName(getArchiveName(), 1);
    }


    public long getApplicationArchiveSize() throws IOException {
        // File.length gives 0 before the archive file exists and counts only the bytes written to
        // disk so far.
        return new File(getApplicationArchiveName()).length();
    }


    /**
     * The first call creates the parent directories, writes the media info for archive 1 and opens
     * the file. Later calls return the same stream until closeInternalArchive sets it back to
     * null.
     */
    private ZipOutputStream getArchiveStream() throws IOException {
        if (zipOut == null) {
            currentArchiveName = getApplicationArchiveName();

            //  ensure that the directories for the archive
            //  file exist
            createDirsForArchive(currentArchiveName);

            createMediaInf(1);

            zipFileOut = new FileOutputStream(currentArchiveName);
            zipOut = new ZipOutputStream(zipFileOut);
        }

        return zipOut;
    }


    private ZipEntry getCurrentZipEntry() {
        return currentZipEntry;
    }


    /**
     * Requires getArchiveStream to have run already, which putNextArchiveEntry ensures before any
     * write. The deflater is reset before it is wrapped so that state from an earlier entry is not
     * carried over.
     */
    private DeflaterOutputStream getDeflaterOutputStream() throws IOException {
        if (zipOut == null) {
            throw new IOException("ZipOutputStream has not been properly initialized");
        }

        if (defOut == null) {
            resetDeflater();
            defOut = new DeflaterOutputStream(zipOut, getDeflater());
        }

        return defOut;
    }


    /**
     * Compressed bytes pass through this deflater into the zip stream, which deflates them again
     * as part of the zip entry.
     */
    private OutputStream getWriteOutputStream() throws IOException {
        return (compressed ? (OutputStream)getDeflaterOutputStream() : getArchiveStream());
    }


    private boolean isCompressed() {
        return compressed;
    }


    /**
     * Converts the entry name to use '/' separators, drops leading
     * slashes and collapses runs of slashes into one.
     */
    private String normalizeEntryName(String entryName) {
        String tempEntryName = entryName.replace(File.separatorChar, '/');
        // The result can only be shorter than the input, so a buffer of the input's length is
        // enough.
        char[] name = new char[tempEntryName.length()];
        int out = 0;
        boolean containsNonSlash = false;

        // For example "//a//b/" becomes "a/b/". Leading slashes are skipped until containsNonSlash
        // turns true, and after each kept slash the inner loop skips the slashes that follow it. A
        // trailing slash is kept.
        for (int in = 0; in < name.length; in++) {
            char c = tempEntryName.charAt(in);

            containsNonSlash |= c != '/';

            if (containsNonSlash) {
                name[out++] = c;

                // The bound in < name.length - 1 keeps charAt(in + 1) inside the string.
                while (in < name.length - 1 && c == '/' && tempEntryName.charAt(in + 1) == '/') {
                    in++;
                }
            }
        }

        return new String(name, 0, out);
    }


    protected void putNextArchiveEntry(ArchiveWriterEntry entry) throws IOException {
        putNextArchiveEntry(entry, false);
    }


    protected void putNextArchiveEntry(ArchiveWriterEntry entry, boolean onDemand) throws IOException {
        if (getCurrentZipEntry() != null) {
            throw new IOException("Entry Error:  Previous archive entry has not been closed.");
        }

        String entryName = normalizeEntryName(entry.getId());
        ZipOutputStream archiveStream = getArchiveStream();
        ZipEntry workingZipEntry = null;

        // Only on-demand names are looked up and recorded. The table lives as long as this writer,
        // so a repeat anywhere later in the archive is dropped.
        if (onDemand && onDemandEntries.containsKey(entryName)) {
            discarding = true;
        }
        else if (!entryName.endsWith("/")) {
            workingZipEntry = new ZipEntry(entryName);
            archiveStream.putNextEntry(workingZipEntry);
            if (onDemand) {
                onDemandEntries.put(entryName, entryName);
            }
        }

        setCurrentZipEntry(workingZipEntry);

        // Compression is on only for an on-demand entry written for the first time. A dropped
        // duplicate writes nothing, so it needs no deflater.
        setCompressed(onDemand && !discarding);
    }


    protected void putNextExternalEntry(ArchiveWriterEntry entry) throws IOException {
        // Every external entry is refused, since all resources must go into the one zip file.
        throw new IOException("External Resources are not allowed in Single Jar Archive build configurations");
    }


    protected void putNextInternalEntry(ArchiveWriterEntry entry) throws IOException {
        int entryType = entry.getEntryType();

        // Types 1 and 2 are plain zip entries, and type 3 is the on-demand kind. Any other type
        // fails before anything is written.
        switch (entryType) {
            case 1:
            case 2: {
                putNextArchiveEntry(entry, false);
                break;
            }
            case 3: {
                putNextArchiveEntry(entry, true);
                break;
            }
            default :
                throw new IOException("Unknown archive entry type: " + entry.getId());
        }
    }


    private void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }


    private void setCurrentZipEntry(java.util.zip.ZipEntry currentZipEntry) {
        this.currentZipEntry = currentZipEntry;
    }


    void writeToInternalArchive(ArchiveWriterEntry writterArchiveEntry, byte[] buffer, int offset, int len) throws IOException {
        // Bytes of a dropped duplicate are accepted and thrown away, so the caller can still
        // stream the whole resource.
        if (!discarding) {
            getWriteOutputStream().write(buffer, offset, len);
        }
    }
}
