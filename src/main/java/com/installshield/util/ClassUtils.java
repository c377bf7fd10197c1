package com.installshield.util;

import com.installshield.beans.ISIntrospector;
import com.installshield.boot.ISMPClassLoader;

import java.beans.FeatureDescriptor;
import java.io.File;
import java.util.StringTokenizer;

/**
 * Java class management utility functions.
 */
public class ClassUtils {

	// translation table for displayed names to actual names
	static String[] displayedNames = { "Aix", "os400", "Unix", "HpuxIA64",
			"OSX", "Hpux", "IA64", "AMD64" };
	/**
	 * Indexes must line up with displayedNames; entry i replaces displayedNames[i]. Order matters
	 * too: the first match in the list wins, so "HpuxIA64" must stay ahead of "Hpux" and "IA64".
	 */
	static String[] actualNames = { "AIX", "OS/400", "UNIX", "HP-UX IA64",
			"OS X", "HP-UX", "IA64", "AMD64" };

	private static ClassLocator classLocator = new ClassLocator();

	static {
		// initialize the memory class path
		putClassPath(System.getProperty("java.class.path"));

		// Runs after the system class path is added, so the installer loader's local entries come
		// after it in the locator.
		ClassLoader loader = classForName("com.installshield.util.ClassUtils")
				.getClassLoader();
		if (loader instanceof ISMPClassLoader) {
			// add the local class path of the installer's class loader
			String[] paths = ((ISMPClassLoader) loader)
					.getLocalClasspath();
			for (int i = 0; (paths != null) && (i < paths.length); i++)
				putClassPath(paths[i]);
		}
	}

	private static String capitalizeIDs(final String s) {
		if (s.equalsIgnoreCase("id")) {
			return "ID";
		}

		// Delimiters are returned as tokens, so spaces survive the rebuild and only whole words
		// equal to "id" in any case become "ID".
		StringTokenizer st = new StringTokenizer(s, " ", true);
		StringBuffer sb = new StringBuffer();
		String str;
		while (st.hasMoreTokens()) {
			str = st.nextToken();
			if (str.equalsIgnoreCase("id")) {
				sb.append("ID");
			} else {
				sb.append(str);
			}
		}

		return sb.toString();
	}

	/*
	 * Wrapper for Class.forName which converts the ClassNotFoundException into
	 * a NoClassDefFoundError.
	 */
	static Class classForName(String classname) {
		try {
			return (Class.forName(classname));
		} catch (ClassNotFoundException exc) {
			throw new NoClassDefFoundError(exc.getMessage());
		}
	}

	/**
	 * Clears all paths in the current class location.
	 */
	public static void clearClassPath() {
		classLocator.clearClassPath();
	}

	/**
	 * Creates a display name derived from the display name of the specified
	 * object's class. If the class's display name has not been set, or it
	 * contains no spaces, one will be derived from the class name using the
	 * technique outlined in the documentation for the
	 * <code>formatObjectDisplayName</code> method.
	 * <p>
	 * 
	 * If the given object is an instance of Class, the display name will be
	 * derived from that object.
	 * 
	 * @param target
	 *            java.lang.Object
	 * @return java.lang.String
	 */
	public static String createObjectDisplayName(Object target) {
		Class targetClass;

		if (target instanceof Class)
			targetClass = (Class) target;
		else
			targetClass = target.getClass();

		String displayName = null;
		try {
			FeatureDescriptor descriptor = ISIntrospector.getBeanInfo(
					targetClass).getBeanDescriptor();
			if (descriptor != null)
				displayName = descriptor.getDisplayName();
		} catch (Throwable t) {
		}

		if (displayName == null)
			displayName = targetClass.getName();

		if (displayName.indexOf(' ') == -1) {
			// An inner class name keeps only the part after '$'; otherwise the package is cut off,
			// e.g. "a.b.SystemJRE" gives "System JRE".
			int start = displayName.lastIndexOf('$');

			if (start == -1)
				start = displayName.lastIndexOf('.');

			displayName = formatObjectDisplayName(displayName.substring(start + 1));
		}

		return displayName;
	}

	/**
	 * Converts a property name into a name to display to the user: the first
	 * character is capitalized and camel case words are separated by spaces.
	 */
	public static String createPropertyDisplayName(String s) {
		StringBuffer buf = new StringBuffer();

		int index = findPlatformName(s);
		if (index != -1) {
			// replace platform name so it doesn't play into the name translation
			s = StringUtils.replace(s, displayedNames[index], "#");
		}

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (i == 0) {
				c = Character.toUpperCase(c);
			} else if (buf.length() > 0) {
				// generally add a space when symbol is uppercase, except when
				// all chars in the word are upper
				if ((Character.isUpperCase(c) || (c == '#'))) {
					// A capital after a non-capital starts a word; inside a run of capitals, a new
					// word starts only where the next character is lowercase, so
					// "SystemJRELocator" splits before the 'L'.
					if (!Character.isUpperCase(s.charAt(i - 1))) {
						// previous character is not uppercase, so this is new word
						buf.append(' ');
					} else {
						// previous symbol is uppercase; is next symbol uppercase too?
						if (i < (s.length() - 1)) {
							if (!Character.isUpperCase(s.charAt(i + 1))) {
								// next symbol is lowercase -- add space
								buf.append(' ');
							}
						}
					}
				}
			}

			buf.append(c);
		}
		String text = buf.toString();
		if (index != -1) {
			text = StringUtils.replace(text, "#", actualNames[index]);
			// ID words are capitalized only when a platform name was found; other names keep "Id"
			// as it was.
			return capitalizeIDs(text);
		} else {
			return text;
		}
	}

	/**
	 * Searches the current class location for a class with the specified name.
	 */
	public static String findClass(String name) {
		return classLocator.findClass(name);
	}

	private static int findPlatformName(String s) {
		for (int i = 0; i < displayedNames.length; i++) {
			if (s.indexOf(displayedNames[i]) != -1)
				return i;
		}
		return -1;
	}

	/**
	 * Format the given String using a convention for this class which, roughly,
	 * does the following:
	 * <ul>
	 * <li>If a word is fully capitalized, then the format remains the same
	 * <li>For camel case, words are decomposed and converted into sentences
	 * </ul>
	 * For example, the following names would be formatted accordingly:
	 * <table>
	 * <tr>
	 * <td><b>Given String</b></td>
	 * <td><b>Formatted String</b></td>
	 * </tr>
	 * <tr>
	 * <td>InstallSite</td>
	 * <td>Install Site</td>
	 * </tr>
	 * <tr>
	 * <td>SystemJRE</td>
	 * <td>System JRE</td>
	 * </tr>
	 * <tr>
	 * <td>SystemJRELocator</td>
	 * <td>System JRE Locator</td>
	 * </tr>
	 * </table>
	 */
	public static String formatObjectDisplayName(String name) {
		StringBuffer sb = new StringBuffer();

		int platformIndex = findPlatformName(name);
		if (platformIndex != -1) {
			// replace platform name so it doesn't play into the name translation
			name = StringUtils.replace(name, displayedNames[platformIndex], "#");
		}

		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			// No space is added before the first character, so a leading capital or "#" never gets
			// a space in front of it.
			if ((sb.length() > 0) && (Character.isUpperCase(ch) || (ch == '#'))) {
				// add a space when symbol is uppercase, except when all
				// chars in the word are upper
				if (!Character.isUpperCase(name.charAt(i - 1))) {
					// previous character is not uppercase, so this is
					// new word
					sb.append(' ');
				} else {
					// previous symbol is uppercase; is next symbol
					// uppercase too?
					if (i < (name.length() - 1)) {
						if (!Character.isUpperCase(name.charAt(i + 1))) {
							// next symbol is lowercase -- add space
							sb.append(' ');
						}
					}
				}
			}
					  
			sb.append(ch);
		}
		name = sb.toString();

		if (platformIndex != -1) {
			name = StringUtils.replace(name, "#", actualNames[platformIndex]);
		}

		return name;
	}

	/**
	 * Prepares the given name for use as a property name.
	 */
	public static String formatPropertyName(String name) {
		// check for ' ' -- if none, the name has not been formatted yet
		return (name != null) && (name.indexOf(' ') == -1) ? createPropertyDisplayName(name)
				: name;
	}

	/**
	 * Gets the fully-qualified file name for the specified class.
	 * 
	 * @param theClass
	 *            java.lang.Class
	 * @return java.lang.String
	 */
	public static String getClassFileName(Class theClass) {
		return getClassFileName(theClass.getName());
	}

	/**
	 * Gets the fully-qualified file name for the specified class name.
	 * 
	 * @param className
	 *            java.lang.String
	 * @return java.lang.String
	 */
	public static String getClassFileName(String className) {
		return new StringBuffer(className.replace('.', File.separatorChar))
				.append(".class").toString();
	}

	/**
	 * Returns the class name component of the full name supplied.
	 */
	public static String getClassName(String fullName) {
		int index = fullName.lastIndexOf('.');
		if (index != -1)
			return fullName.substring(index + 1);
		else
			return fullName;
	}

	/**
	 * Returns the package component of the full name supplied.
	 */
	public static String getPackageName(String fullName) {
		int index = fullName.lastIndexOf('.');
		if (index != -1)
			return fullName.substring(0, index);
		else
			return "";
	}

	/**
	 * Adds a path to the current class location.
	 */
	public static void putClassPath(String p) {
		classLocator.putClassPath(p);
	}

	/**
	 * Removes a path from the current class location.
	 */
	public static void removeClassPath(String p) {
		classLocator.removeClassPath(p);
	}
}
