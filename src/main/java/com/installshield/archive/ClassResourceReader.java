package com.installshield.archive;

import com.installshield.boot.CoreURLUtils;
import com.installshield.util.ClassLocator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * @see ResourceReader
 */

public class ClassResourceReader implements ResourceReader {
	private String resName;
	private ResourceReader reader;
	
	/**
	 * Creates a <code>ClassResourceReader</code> to
	 * read the resource specified by <code>className</code>.
	 * This is passed along to <code>ClassLocator</code> to find
	 * the first class path location with the resource.
	 * 
	 * @param className a String.
	 * @param cl the associated <code>ClassLocator</code>.
	 */
	public ClassResourceReader(String className, ClassLocator cl)
		throws FileNotFoundException {
		// A location containing "!/" names an entry inside an archive. The part before it is the
		// archive file and the part after it is the entry path.
		String loc = cl.findClassResource(className);
		
		if (loc == null) {
			throw new FileNotFoundException("could not find resource " + className);
		}

		int pos = loc.indexOf("!/");
		
		if (pos != -1) {
			reader = new ZipEntryResourceReader(loc.substring(0, pos), loc.substring(pos + 2));
		}
		else {
			try {
				// Plain locations are wrapped as an ismpfile URL with an encoded path.
				// URLResourceReader decodes it again.
				reader = new URLResourceReader(new URL("ismpfile", "", -1, CoreURLUtils.encode(loc)));
			}
			catch(MalformedURLException ex) {
				// Construction with this fixed scheme and empty host is not expected to fail.
				throw new Error();
			}
		}
			
		resName = className;
	}
	
	
	/**
	 * Creates a <code>ClassResourceReader</code> to
	 * read the resource specified by <code>className</code>.
	 * This is passed along to <code>ClassLocator</code> to find
	 * the resource in the class path location given by
	 * <code>classPathIndex</code>.
	 * 
	 * @param className a String.
	 * @param cl the associated <code>ClassLocator</code>.
	 */
	public ClassResourceReader(String className, String classPathIndex, ClassLocator cl)
		throws FileNotFoundException {
		String loc = cl.findClassResource(className, classPathIndex);
		
		if (loc == null) {
			throw new FileNotFoundException("could not find resource " + className + " in location " + classPathIndex);
		}

		int pos = loc.indexOf("!/");
		
		if (pos != -1) {
			reader = new ZipEntryResourceReader(loc.substring(0, pos), loc.substring(pos + 2));
		}
		else {
			try {
				reader = new URLResourceReader(new URL("ismpfile", "", -1, CoreURLUtils.encode(loc)));
			}
			catch(MalformedURLException ex) {
				throw new Error();
			}
		}
			
		resName = className;
	}
	
	
	public void close(InputStream is) throws IOException {
		is.close();
	}
	

	/**
	 * Equality and the hash use only the class name, not the location, so the same class found in
	 * two places compares equal.
	 */
	public boolean equals(Object o) {
		return (o instanceof ClassResourceReader) && ((ClassResourceReader)o).resName.equals(resName);
	}
	

	public Date getDate() {
		return reader.getDate();
	}
	

	public String getId() {
		return reader.getId();
	}
	

	/**
	 * Returns the name of the class specified in the 
	 * <code>ClassResourceReader</code> constructor.
	 * @return a String.
	 */
	public String getResourceName() {
		return resName;
	}
	

	public int getSize() throws IOException {
		return reader.getSize();
	}
	

	/** @exclude */
	public static String getTypeDescription() {
		return "class definitions";
	}
	

	public int hashCode() {
		return resName.hashCode();
	}
	

	public InputStream open() throws IOException {
		return reader.open();
	}
	

	public String toString() {
		return "Class Resource Reader (" + resName + ")";
	}
}
