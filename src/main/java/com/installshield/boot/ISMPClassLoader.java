package com.installshield.boot;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * The class loader of the installer: it loads classes from the archives and folders of its own
 * class path before those of the application class path.
 */
public class ISMPClassLoader extends URLClassLoader {

	public ISMPClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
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
					paths.addElement(urls[i].getPath());
				}
			}
		}
		String[] s = new String[paths.size()];
		paths.copyInto(s);
		return s;
	}
}
