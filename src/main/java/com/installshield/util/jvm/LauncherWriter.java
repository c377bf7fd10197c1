package com.installshield.util.jvm;

/**
 * Writes a launcher file: the stub bytes, then each entry's bytes back to back, then an index
 * block describing them.
 */
public class LauncherWriter {
	/**
	 * Values for the purpose byte written after the index entries.
	 */
	public static final byte INSTALLER_LAUNCHER   = 0;
	public static final byte PRODUCT_LAUNCHER     = 1;
	public static final byte UNINSTALLER_LAUNCHER = 2;

	/**
	 * Rebuilt by refreshEntriesList() after every add or set. calculateSize() and
	 * getLauncherEntryIndex() use this order; write() uses its own.
	 */
	private java.util.Vector entries = new java.util.Vector();

	private java.util.Vector jvmFiles = new java.util.Vector();
	private java.util.Vector jarFiles = new java.util.Vector();
	private java.util.Vector exeFiles = new java.util.Vector();
	private Instructions 	instructions 	 = null;
	private LaunchScript 	launchScript 	 = null;
	private JVMInstaller	jvmInstaller	 = null;
	private ApplicationArchive	applicationArchive	 = null;
	
	private java.net.URL LauncherStub = null;
	private VerifyClass	verifyClass = null;
	private String fileName = null;
	private boolean isOuterLauncherWriter = false;
	private byte launcherPurpose = INSTALLER_LAUNCHER;
	
	/**
 	 * Adds an ExecutableFile entry to this LauncherWriter. Call this method if the inner launcher is 
 	 * an executable file.  
 	 * @param exeFile The ExecutableFile object.
	 */
	public void addExecutableFile(ExecutableFile exeFile) {
		if (exeFile == null)
			throw new java.lang.IllegalArgumentException("exeFile cannot be null");
		exeFiles.addElement(exeFile);
		refreshEntriesList();
	}
	
	/**
 	 * Adds a JARFile entry to this LauncherWriter.
 	 * @param jarFile The JARFile object to add.
	 */	
	public void addJARFile(JARFile jarFile) {
		if (jarFile == null)
			throw new java.lang.IllegalArgumentException("jarFile cannot be null");
		jarFiles.addElement(jarFile);
		refreshEntriesList();
	}
	
	/**
 	 * Adds a JVMFile entry to this LauncherWriter.
 	 * @param jvmFile The JVMFile object to add.
	 */
	public void addJVMFile(JVMFile jvmFile) {
		if (jvmFile == null)
			throw new java.lang.IllegalArgumentException("jvmFile cannot be null");
		jvmFiles.addElement(jvmFile);
		refreshEntriesList();
	}
	
	public long calculateSize()
		throws java.io.IOException
	{
		validate();
		
		long size = getInputStreamSize(LauncherStub.openStream());
		java.util.Vector entries = new java.util.Vector();
		int nextOffset = 0;
		for (int i = 0; i < this.entries.size(); i++) {
			LauncherEntry launcherEntry = (LauncherEntry)this.entries.elementAt(i);
			long entryFileSize;
		
			// The archive counts as zero bytes, so the result covers the stub, every other entry
			// and the index, but not the archive contents.
			if (launcherEntry instanceof ApplicationArchive) {
				entryFileSize = 0;	
			}
			else {
				entryFileSize = launcherEntry.calculateSize();
			}
			size += entryFileSize;
			// Sizes are cast to int because the index stores 32-bit values; an entry over
			// Integer.MAX_VALUE bytes would wrap.
			entries.addElement(new IndexEntry(launcherEntry.getType(), (int)entryFileSize, nextOffset, launcherEntry.getName(), launcherEntry.isCompressed(), (int)launcherEntry.getDecompressedFileCount(), (int)launcherEntry.calculateTotalDecompressedSize()));
			nextOffset += (int)entryFileSize;
		}

		// measure the size of the index block by writing it to a memory buffer
		java.io.DataOutputStream output = null;
		try {
			
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			output = new java.io.DataOutputStream(baos);
			// Offsets are fixed 4-byte ints, so passing 0 gives the same index length that write()
			// produces.
			writeIndex(entries, 0, output);
			output.flush();
			byte[] b = baos.toByteArray();
			size += b.length;
		}
		finally {
			output.close();
		}		
		return size;
	}
	
	protected java.util.Vector getEntries() {
		return entries;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * Reads to end of stream in 4096-byte chunks and closes the stream even when a read fails.
	 */
	public static long getInputStreamSize(java.io.InputStream stream)
		throws java.io.IOException
	{
		long size = 0;
		try {
			byte[] b = new byte[4096];
			int r = stream.read(b);
			while (r >= 0) {
				size += r;
				r = stream.read(b);
			}
		}
		finally {
			if (stream != null)
				stream.close();
		}
		return size;
	}
	
	protected Instructions getInstructions() {
		return instructions;
	}
	
	protected LaunchScript getLaunchScript() {
		return launchScript;
	}
	
	/**
	 * Returns the index within this LauncherWriter's internal Vector of the first
	 * entry of the given type.
	 * @param fileType The entry type
	 * @return The LauncherEntry entry index within the entry vector, or -1.
     */
	public int getLauncherEntryIndex(int fileType) {
		return getLauncherEntryIndex(fileType, 0);
	}
	/**
	 * typeIndex is zero-based among entries of that type: 1 returns the position of the second
	 * matching entry.
	 */
	public int getLauncherEntryIndex(int fileType, int typeIndex) {
		int cnt = 0;
		for (int i = 0; i < entries.size(); i++) {
			LauncherEntry entry = (LauncherEntry)entries.elementAt(i);
			if (entry.getType() == fileType) {
				if ( cnt++ == typeIndex)
					return i;
			}
		}
		return -1;
	}
		
	/**
	 * Gets the purpose of the launcher being written.
	 * @return One of INSTALLER_LAUNCHER, UNINSTALLER_LAUNCHER, or PRODUCT_LAUNCHER.
	 */
	public byte getLauncherPurpose() {
		return launcherPurpose;
	}
	
	protected java.net.URL getLauncherStub() {
		return LauncherStub;
	}
	
	protected boolean isOuterLauncherWriter() {
		return isOuterLauncherWriter;
	}
	
	// We keep vectors of entries (jvm, jar, and exe files) so that they can be added regardless of order; this
	// collects all LauncherEntry items into a single ordered list, with applicationArchive last.
	private void refreshEntriesList() {
		// Resulting order: verify class, instructions, launch script, JVM files, JAR files,
		// executables, JVM installer, application archive.
		entries.removeAllElements();
		if (verifyClass != null) 
			entries.addElement(verifyClass);
		if (instructions != null) 
			entries.addElement(instructions);
		if (launchScript != null) 
			entries.addElement(launchScript);
		
		for (int i = 0; i < jvmFiles.size(); i++)
			entries.addElement(jvmFiles.elementAt(i));

		for (int i = 0; i < jarFiles.size(); i++)
			entries.addElement(jarFiles.elementAt(i));

		for (int i = 0; i < exeFiles.size(); i++)
			entries.addElement(exeFiles.elementAt(i));

		if (jvmInstaller != null) 
			entries.addElement(jvmInstaller);
			
		// MUST be last index file -- counted with zero size when calculating the launcher size.
		if (applicationArchive != null)
			entries.addElement(applicationArchive); 
	}

	/**
	 * Provides an optional entry containing the application payload.
	 * @param ine The ApplicationArchive object
 	 */
	public void setApplicationArchive(ApplicationArchive ine) {
		applicationArchive = ine;
		refreshEntriesList();
	}
	
	/**
	 * Sets the name to be used for the written launcher.
  	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
  	 * Sets the Instructions (script) file to execute.
	 * @param ins The Instructions object.
	 */
	public void setInstructions(Instructions ins) {
		instructions = ins;
		refreshEntriesList();
	}
	
	/**
 	 * Optional -- provides a JVMInstaller entry.
 	 * @param ji The JVMInstaller object.
	 */
	public void setJVMInstaller(JVMInstaller ji) {
		jvmInstaller = ji;
		refreshEntriesList();
	}
	
	/**
	 * Sets the LaunchScript entry -- required unless writing an outer launcher.
  	 * @param ls The LaunchScript object
	 */
	public void setLaunchScript(LaunchScript ls) {
		launchScript = ls;
		refreshEntriesList();
	}
	
	/**
 	 * Sets the purpose of the launcher being written.
 	 * Valid options are INSTALLER_LAUNCHER, UNINSTALLER_LAUNCHER, PRODUCT_LAUNCHER.
  	 * @param lp  The Launcher purpose byte.
	 */
	public void setLauncherPurpose(byte lp) {
		launcherPurpose = lp;
	}
	
	/**
 	 * Required -- sets the launcher stub executable that is written at the start of the launcher.
 	 * @param launcherStubURL The URL of the Launcher stub executable bytes.
	 */
	public void setLauncherStub(java.net.URL launcherStubURL) {
		LauncherStub = launcherStubURL;
	}
	
	public void setOuterLauncherWriter(boolean isOuterLauncherWriter) {
		this.isOuterLauncherWriter = isOuterLauncherWriter;
	}

	/**
 	 * Sets the URL of the VerifyClass resource.
 	 * @param url The URL of the VerifyClass
	 */
	public void setVerifyClass(java.net.URL url) {
		// Keeps a single VerifyClass and only replaces its resource. A null URL keeps the entry,
		// but validate() rejects it for an inner launcher.
		if (verifyClass == null)
			verifyClass = new VerifyClass();
		verifyClass.setClassResource(url);
		refreshEntriesList();
	}
	
	/**
	 * The stub and instructions are always required. An outer launcher needs at least one
	 * executable; any other launcher needs a verify class resource and a launch script.
	 */
	protected void validate()
		throws java.io.IOException
	{
		if (LauncherStub == null) {
			throw new java.io.IOException("launchStub not specified -- cannot write");
		}
		if (instructions == null) {
			throw new java.io.IOException("instructions not specified -- cannot write");
		}
		if (isOuterLauncherWriter) {
			if (exeFiles.size() <= 0) {
				throw new java.io.IOException("inner launcher executable not specified -- cannot write");
			}
		}
		else {
			if (verifyClass == null || verifyClass.getClassResource() == null) {
				throw new java.io.IOException("verifyClass not specified -- cannot write");
			}
			if (launchScript == null) {
				throw new java.io.IOException("launchScript not specified -- cannot write");
			}
		}
	}
	
	public void write()
		throws java.io.IOException
	{
		validate();
		
		int currentOffset = 0;
		java.util.Vector entries = new java.util.Vector();
		// The file is created or truncated before anything is written, so a failure partway leaves
		// a partial file.
		java.io.FileOutputStream fileStream = new java.io.FileOutputStream(fileName);
		
		try {
			java.io.DataOutputStream output = new java.io.DataOutputStream(fileStream);
			
			// Offsets count from the start of the file, so the stub length is the first entry's
			// offset.
			java.io.InputStream stream = LauncherStub.openStream();
			currentOffset += com.installshield.boot.CoreFileUtils.copy(stream, output);
			stream.close();
			
			// Instructions are written before the verify class, unlike the getEntries() order. The
			// index lists entries in the order written here.
			currentOffset += writeEntry(instructions, output, currentOffset, entries);
			if (verifyClass != null)
				currentOffset += writeEntry(verifyClass, output, currentOffset, entries);
			if (launchScript != null)
				currentOffset += writeEntry(launchScript, output, currentOffset, entries);
			
			for (int i = 0; i < jvmFiles.size(); i++) {
				JVMFile jvmFile = (JVMFile)jvmFiles.elementAt(i);
				currentOffset += writeEntry(jvmFile, output, currentOffset, entries);
			}
			
			if (jarFiles.size() > 0) {
				for (int i = 0; i < jarFiles.size(); i++) {
					JARFile jarFile = (JARFile)jarFiles.elementAt(i);
					currentOffset += writeEntry(jarFile, output, currentOffset, entries);
				}
			}
			
			if (exeFiles.size() > 0) {
				for (int i = 0; i < exeFiles.size(); i++) {
					ExecutableFile exeFile = (ExecutableFile)exeFiles.elementAt(i);
					currentOffset += writeEntry(exeFile, output, currentOffset, entries);
				}
			}
			
			if (jvmInstaller != null)
				currentOffset += writeEntry(jvmInstaller, output, currentOffset, entries);
			
			if (applicationArchive != null)
				currentOffset += writeEntry(applicationArchive, output, currentOffset, entries);
			
			// currentOffset now equals the stub plus all entry bytes, which is where the index
			// block starts.
			writeIndex(entries, currentOffset, output);
			output.flush();
		}
		finally {
			// DataOutputStream adds no buffering, and flush() already ran on success, so closing
			// only the file stream loses nothing. A close failure is ignored.
			try {
				fileStream.close();
			}
			catch (java.io.IOException e) {
			}
		}
	}
	
	/**
	 * The index length is the number of bytes actually written, not calculateSize().
	 */
	private int writeEntry(LauncherEntry formatEntry, java.io.OutputStream output, int currentOffset, java.util.Vector entries)
		throws java.io.IOException
	{
		int numBytesWritten = formatEntry.write(output);
		entries.addElement(new IndexEntry(formatEntry.getType(), numBytesWritten, currentOffset, formatEntry.getName(), formatEntry.isCompressed(), (int)formatEntry.getDecompressedFileCount(), (int)formatEntry.calculateTotalDecompressedSize()));
		return numBytesWritten;
	}
	
	/**
	 * Layout: int count; per entry a type byte, int position, int length, int offset, a writeUTF
	 * name, a compressed flag byte, and two ints only when compressed. Then the purpose byte, the
	 * index start offset and an end marker int. A name over 65535 encoded bytes makes writeUTF()
	 * throw UTFDataFormatException.
	 */
	private void writeIndex(java.util.Vector entries, int currentOffset, java.io.DataOutputStream ostream)
		throws java.io.IOException
	{
		// write index block
		ostream.writeInt(entries.size());
		for (int i = 0; i < entries.size(); i++) {
			IndexEntry indexEntry = (IndexEntry)entries.elementAt(i);
			// writeByte() keeps only the low 8 bits of the type.
			ostream.writeByte(indexEntry.fileType);
			ostream.writeInt(i);
			ostream.writeInt(indexEntry.byteLength);
			ostream.writeInt(indexEntry.offset);
			ostream.writeUTF(indexEntry.fileNameOnly);
			ostream.writeByte(indexEntry.isCompressed ? 1 : 0);
			if (indexEntry.isCompressed) {
				ostream.writeInt(indexEntry.decompressedFileCount);
				ostream.writeInt(indexEntry.decompressedSize);
			}
		}
		ostream.writeByte(launcherPurpose);
		ostream.writeInt(currentOffset);
		// terminating marker of the index block
		ostream.writeInt(-897398142);
	}
}
