/*
 * Creates resource writers that bind an archive index entry to an ArchiveWriterEntry written
 * through one shared ArchiveWriterOutputStream. Each indexed create method first registers the
 * resource in the stream's index, then derives the entry type and path: type 0 for external
 * resources under the resource location, type 3 for digest-named resources in an md5 folder of the
 * resource root, and type 2 for normal resources under the resource root. getIndexRef turns the
 * index entry into a typed reference string kept on the writer entry. Listener and finishing calls
 * are passed on to the stream.
 */
package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreURLUtils;
import com.installshield.util.FileAttributes;
import com.installshield.util.MD5;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class ArchiveResourceWriterFactory extends DefaultResourceWriterFactory {
    private ArchiveWriterOutputStream out;
    public ArchiveResourceWriterFactory(ArchiveWriterOutputStream out, String resourcePrefix) throws IOException {
	super(resourcePrefix);
	this.out = out;	
    }
    /**
     * Adds the listener.
     * @param listener com.installshield.archive.ApplicationArchiveListener
     */
    public void addApplicationArchiveListener(ApplicationArchiveListener listener) {
	out.addApplicationArchiveListener(listener);
    }
    public ResourceWriter createApplicationResourceWriter(String name) {
	// Type 1 with no index entry and no reference, the same type finalizeArchiveIndex uses for the
	// index file itself.
	return new ArchiveResourceWriter(out, new ArchiveWriterEntry(1, name));
    }
    public IndexedResourceWriter createExternalResourceWriter(
      java.net.URL source,
      int indexFlags,
      String name,
      FileAttributes attributes,
      long freeSpaceDelta,
      String resourceLocation, 
      byte[] digest,
      int mediaNumber) throws IOException {

	ArchiveIndexEntry indexEntry = out.addExternalFileToArchiveIndex(
	  source,indexFlags,name,attributes,freeSpaceDelta,resourceLocation,digest,mediaNumber);
	String resourceName = name;
	// directory sources get a trailing separator
	String protocol = source.getProtocol();
	// Only file and ismpfile sources are checked on disk; ismpfile paths are URL-encoded, so they
	// are decoded first. The trailing separator matters because initExternalStream treats such
	// names as directories.
	if (protocol.equals("file") || protocol.equals("ismpfile")) {
	    String path = source.getFile();
	    if (protocol.equals("ismpfile")) {
	    	path = CoreURLUtils.decode(path);
	    }
	    File sourceFile = new File(path);
	    if (sourceFile.isDirectory()) {
		resourceName = CoreFileUtils.appendSeparator(resourceName);
	    }
	}
	// With a null or empty location the resource name is used as it stands.
	if (resourceLocation != null && resourceLocation.length() > 0) {
	    resourceName = CoreFileUtils.createFileName(resourceLocation, resourceName);
	}
	ArchiveWriterEntry entry = new ArchiveWriterEntry(0, resourceName, getIndexRef(indexEntry));
	entry.setArchiveIndex(indexEntry.entryNumber);
	// The media number decides which numbered media folder receives the external file.
	entry.setMediaNumber(mediaNumber);
	return new IndexedResourceWriter(new ArchiveResourceWriter(out, entry), indexEntry);
    }

    public IndexedResourceWriter createIndexedResourceWriter(
      java.net.URL source,
      int indexFlags,
      String name,
      FileAttributes attributes,
      long freeSpaceDelta,
      byte[] digest) throws IOException {
	ArchiveIndexEntry indexEntry = out.addIndexedFileToArchiveIndex(
	  source, indexFlags, name, attributes, freeSpaceDelta, digest);
	// The name is the hex form of the index entry's digest, so resources with equal digests share
	// one path.
	String md5Name = MD5.toHex(indexEntry.digest);

	String path = createFileName(getResourceRoot()+File.separatorChar+"md5", md5Name);
	ArchiveWriterEntry entry = new ArchiveWriterEntry(3, path, getIndexRef(indexEntry));
	entry.setArchiveIndex(indexEntry.entryNumber);
	return new IndexedResourceWriter(new ArchiveResourceWriter(out, entry), indexEntry);
    }
    
    public IndexedResourceWriter createNormalResourceWriter(String name)  throws IOException {
	ArchiveIndexEntry indexEntry = out.addNormalFileToArchiveIndex(name);
	String path = createFileName(getResourceRoot(), name);
	ArchiveWriterEntry entry = new ArchiveWriterEntry(2, path, getIndexRef(indexEntry));
	entry.setArchiveIndex(indexEntry.entryNumber);
	return new IndexedResourceWriter(new ArchiveResourceWriter(out, entry), indexEntry);
    }

    public void finishFixedResources() throws IOException {
	out.finishFixedResources();
    }

public ArchiveBuildInfo getArchiveBuildInfo() {
    // The cast throws ClassCastException if the stream does not also implement ArchiveBuildInfo.
    return (ArchiveBuildInfo)this.out;
}

/**
 * @return int
 */
public int getCurrentArchiveIndexOffset() throws IOException {
    return out.getCurrentArchiveIndexOffset();
}

    /**
     * Builds the index reference string for the given index entry,
     * or null for an unknown resource type.
     */
    public static String getIndexRef(ArchiveIndexEntry entry) throws IOException {
	// Example: resourceType 2 with startMediaNumber 3 and fileName a.txt gives "2:3|", then the
	// source, then "|a.txt"; type 0 gives "0:" plus the file name, and any type other than 0, 1 or
	// 2 gives null.
	String indexRef = null;
	switch (entry.resourceType)
	{
	    case 0:
		indexRef =  "0:" + entry.fileName;
		break;
	    case 1:
		indexRef =  "1:"+MD5.toHex(entry.digest);
		break;
	    case 2:
		indexRef =  "2:"+entry.startMediaNumber + "|"+entry.source+"|" + entry.fileName;
		break;
	}
	return indexRef;
    }

public void removeApplicationArchiveListener(ApplicationArchiveListener listener) {
    out.removeApplicationArchiveListener(listener);
}
}
