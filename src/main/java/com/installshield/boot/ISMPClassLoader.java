package com.installshield.boot;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * The class loader of the installer: it loads classes from the archives and folders of its own
 * class path before those of the application class path (its parent), but for the classes of
 * the Java runtime and this class itself, which its classes share with the parent's. The start
 * runs the installer in it when the installer carries library jars; child archives are added to
 * it while it runs (addURL).
 */
public class ISMPClassLoader extends URLClassLoader {

	public ISMPClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	/**
	 * Adds an archive or folder to the class path.
	 */
	public void addURL(URL url) {
		// Overridden only to make the protected addURL public.
		super.addURL(url);
	}

	/**
	 * Returns the URL of a library: a jar file, or a folder (with its trailing separator).
	 *
	 * @exception IllegalArgumentException if the path gives no URL
	 */
	public static URL createLibraryURL(String path) {
		try {
			// toURI() ends a folder's URL with '/', and URLClassLoader reads a URL that ends with
			// '/' as a folder and any other as a jar.
			return new File(path).getAbsoluteFile().toURI().toURL();
		}
		catch (MalformedURLException e) {
			throw new IllegalArgumentException(path + ": " + e.getMessage());
		}
	}

	/**
	 * Returns the local files and folders of this loader's class path.
	 */
	public String[] getLocalClasspath() {
		URL[] urls = getURLs();
		Vector paths = new Vector();
		for (int i = 0; i < urls.length; i++) {
			if (urls[i].getProtocol().equals("file")) {
				try {
					paths.addElement(new File(urls[i].toURI()).getPath());
				} catch (URISyntaxException e) {
					// The URL is not a valid URI, so its raw path is used, which may still contain
					// escapes.
					paths.addElement(urls[i].getPath());
				}
			}
		}
		String[] s = new String[paths.size()];
		paths.copyInto(s);
		return s;
	}

	protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		// A class already defined by this loader is returned; defining it a second time would
		// fail.
		Class c = findLoadedClass(name);
		if (c == null) {
			// The parent always loads these. The runtime refuses to define java.* classes in
			// another loader. A second copy of this class from the loader's own path would be a
			// different class, and casts between the two would fail.
			if (name.startsWith("java.") || name.startsWith("javax.") || name.equals(ISMPClassLoader.class.getName())) {
				return super.loadClass(name, resolve);
			}
			try {
				c = findClass(name);
			}
			catch (ClassNotFoundException e) {
				// The class is not on this loader's own path, so the parent is asked.
				return super.loadClass(name, resolve);
			}
		}
		if (resolve) {
			resolveClass(c);
		}
		return c;
	}
}
