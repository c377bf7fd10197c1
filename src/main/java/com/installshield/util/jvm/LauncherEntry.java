/*
 * Abstract base for one named entry of a launcher file: subclasses supply its type, size and
 * stream, and write copies the entry's bytes to an output and returns how many were written.
 * Defaults describe one uncompressed file.
 */
package com.installshield.util.jvm;

public abstract class LauncherEntry
{
	private String name = null;
	private java.io.InputStream inputStream = null;
	
	public abstract long	calculateSize()
		throws java.io.IOException;
	
	public long calculateTotalDecompressedSize()
		throws java.io.IOException 
	{
		return 0;
	}

	public long getDecompressedFileCount()
		throws java.io.IOException 
	{
		return 1;
	}

	public abstract java.io.InputStream getInputStream()
		throws java.io.IOException;
	
	public String getName() {
		return name;
	}
	
	public abstract int getType();
	
	public boolean isCompressed()
		throws java.io.IOException
	{
		return false;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setSource(java.io.InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public int write(java.io.OutputStream output)
		throws java.io.IOException
	{
		// A stream given through setSource takes the place of getInputStream; whichever is used is
		// closed after the copy.
		java.io.InputStream input = (inputStream != null) ? inputStream : getInputStream();
		int numBytesWritten = com.installshield.boot.CoreFileUtils.copy(input, output);
		input.close();
		return numBytesWritten;
	}
}
