package com.installshield.boot;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The setup cache: where the installer's start has put the installer's boot resources as files
 * (its install data below the boot resource folder, its library and engine extension jars), and
 * where the install data of the assemblies that the installer works with is found. For an
 * installer that is a folder, the cache is the folder itself; one that is a jar file has them
 * copied out into a temporary folder. The start registers the cache.
 * <p>
 * The install data of an assembly (assembly.dat, with its ProductRef.inf if it is a product of a
 * suite and its resource.map if its resources are spread over the installer's media) is looked
 * up, in this order: in the folder that addInstallDataHome gave for it; for the installer's root
 * assembly, the installer archive itself, which holds the root's wizard, resources and index;
 * in the folder &lt;uuid&gt;/&lt;version&gt; of the default install data search path; below the
 * boot resource folder.
 */
public class SetupCache {
	/**
	 * The folder beside the installer that holds the assemblies of a suite whose resources are
	 * not spread over media: assemblies/&lt;uuid&gt;/&lt;version&gt;/assembly.dat.
	 */
	public static final String ASSEMBLIES_FOLDER = "assemblies";

	private static final String BOOT_RESOURCE_FOLDER = "install";

	/**
	 * Null until setSetupCache is called.
	 */
	private static SetupCache setupCache = null;

	private String archive;
	private String externalHome;
	private String installDataHome;
	private BootInf bootInf;
	private Hashtable installDataHomes = new Hashtable();

	/**
	 * Makes the cache of an installer: a folder installer is its own cache, the boot resources of
	 * a jar installer are copied into a new temporary folder.
	 *
	 * @param archive the installer, a jar file or a folder
	 * @param bootInf its boot.inf, or null if it has none (such as an uninstaller)
	 * @exception IOException if the boot resources cannot be copied out
	 */
	public SetupCache(String archive, BootInf bootInf) throws IOException {
		this.archive = archive;
		this.bootInf = bootInf;
		// The absolute path gives a parent even when the archive is named by a relative path.
		externalHome = CoreFileUtils.getParent(new File(archive).getAbsolutePath());
		if (new File(archive).isDirectory()) {
			installDataHome = archive;
		}
		else {
			installDataHome = CoreFileUtils.createTempDir();
			extract();
		}
	}

	/**
	 * Copies the entries of the boot resource folder and the library and extension jars out of
	 * the jar installer.
	 */
	private void extract() throws IOException {
		Vector names = new Vector();
		// Without a boot.inf, only the boot resource folder is copied.
		for (int i = 0; bootInf != null && i < bootInf.getLibraryJarCount(); i++) {
			names.addElement(bootInf.getRelativeLibraryJar(i));
		}
		for (int i = 0; bootInf != null && i < bootInf.getExtensionJarCount(); i++) {
			names.addElement(bootInf.getRelativeExtensionJar(i));
		}
		ZipFile zip = new ZipFile(archive);
		try {
			for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
				ZipEntry entry = (ZipEntry)e.nextElement();
				// Library and extension jars are matched by their exact entry names. Other entries
				// are copied only if they are below the boot resource folder; folder entries are
				// skipped.
				if (entry.isDirectory() || !(entry.getName().startsWith(BOOT_RESOURCE_FOLDER + "/") || names.contains(entry.getName()))) {
					continue;
				}
				File file = new File(CoreFileUtils.createFileName(installDataHome, entry.getName()));
				CoreFileUtils.createDirs(file.getParentFile());
				CoreFileUtils.copy(zip.getInputStream(entry), file);
			}
		}
		finally {
			// Closed even if a copy fails; files already copied stay in the temporary folder.
			zip.close();
		}
	}

	/**
	 * Makes the folder the home of the install data of the assembly: its install data file is
	 * the assembly.dat in the folder.
	 */
	public void addInstallDataHome(String uuid, String version, String dir) {
		// The key must be built the same way as in getInstallDataFileName. A later call for the
		// same assembly replaces the folder.
		installDataHomes.put(uuid + ";" + version, dir);
	}

	/**
	 * Returns the install data files (assembly.dat) below the folders of the search path
	 * (separated by the path separator), in install order: the assembly of the highest install
	 * precedence first, those without one (negative, or an unreadable assembly.inf) last, and
	 * those of the same precedence in the order of their paths.
	 */
	public static String[] availableInstallDataFiles(String searchPath) {
		Vector files = new Vector();
		// A null search path gives an empty array. Empty entries between separators are skipped.
		for (StringTokenizer st = new StringTokenizer(searchPath != null ? searchPath : "", File.pathSeparator); st.hasMoreTokens(); ) {
			collectInstallDataFiles(new File(st.nextToken()), files);
		}
		String[] result = new String[files.size()];
		files.copyInto(result);
		// Each file's precedence is read once before the sort, so the comparator does not read
		// assembly.inf on every comparison.
		final Hashtable precedences = new Hashtable();
		for (int i = 0; i < result.length; i++) {
			int precedence = -1;
			try {
				precedence = AssemblyInf.createAssemblyInf(result[i]).getInstallPrecedence();
			}
			catch (IOException e) {
				// no precedence: installs last
			}
			// Negative precedences and unreadable files all become -1, so they sort together after
			// every precedence of 0 or more. For example, 5, 0, -3 and unreadable give 5, 0, then
			// the last two by path.
			precedences.put(result[i], new Integer(precedence < 0 ? -1 : precedence));
		}
		java.util.Arrays.sort(result, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				int pa = ((Integer)precedences.get(a)).intValue();
				int pb = ((Integer)precedences.get(b)).intValue();
				// A higher precedence comes first; equal precedences are ordered by their path
				// strings.
				return pa != pb ? pb - pa : ((String)a).compareTo((String)b);
			}
		});
		return result;
	}

	private static void collectInstallDataFiles(File dir, Vector files) {
		String[] children = dir.list();
		// list() is null for a path that is not a readable folder; such a path adds nothing.
		for (int i = 0; children != null && i < children.length; i++) {
			File child = new File(dir, children[i]);
			if (child.isDirectory()) {
				collectInstallDataFiles(child, files);
			}
			else if (children[i].equals(BootResourceCache.INSTALL_DATA_NAME)) {
				files.addElement(child.getPath());
			}
		}
	}

	/**
	 * Returns the installer archive, a jar file or a folder.
	 */
	public String getArchive() {
		return archive;
	}

	/**
	 * Returns the folder where the install data of the assemblies that the installer works with
	 * is found: below the boot resource folder for an installer whose assemblies' resources are
	 * spread over its media, else the assemblies folder beside the installer.
	 */
	public String getDefaultInstallDataSearchPath() {
		if (bootInf != null && bootInf.isSpanned()) {
			return CoreFileUtils.createFileName(installDataHome, BOOT_RESOURCE_FOLDER);
		}
		return CoreFileUtils.createFileName(externalHome, ASSEMBLIES_FOLDER);
	}

	/**
	 * Returns the engine: the jar file or folder that the installer's classes are loaded from.
	 */
	public String getEngineJar() {
		try {
			// A missing code source or a location that is not a file URI falls back to the
			// archive.
			return new File(SetupCache.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		}
		catch (Exception e) {
			return archive;
		}
	}

	/**
	 * Returns the file of an engine extension jar given by its path relative to the installer's
	 * root.
	 */
	public String getEngineExtensionJar(String relativePath) {
		return CoreFileUtils.createFileName(installDataHome, relativePath);
	}

	/**
	 * Returns the folder that child wizards and external resources are found in: that of the
	 * installer's media.
	 */
	public String getExternalHome() {
		return externalHome;
	}

	/**
	 * Returns the install data file of the assembly (see the class comment); one that is not
	 * there yet is named below the boot resource folder.
	 */
	public String getInstallDataFileName(String uuid, String version) {
		String home = (String)installDataHomes.get(uuid + ";" + version);
		if (home != null) {
			return CoreFileUtils.createFileName(home, BootResourceCache.INSTALL_DATA_NAME);
		}
		// Only the root assembly's exact uuid and version map to the archive. A null uuid or
		// version never matches.
		if (bootInf != null && uuid != null && uuid.equals(bootInf.getRootUUID()) && version != null && version.equals(bootInf.getRootVersion())) {
			return archive;
		}
		String file = CoreFileUtils.createFileName(CoreFileUtils.createFileName(CoreFileUtils.createFileName(getDefaultInstallDataSearchPath(), uuid), version), BootResourceCache.INSTALL_DATA_NAME);
		// The default search path is used only if the file is already there.
		if (new File(file).isFile()) {
			return file;
		}
		// This is a name for the file even if it does not exist.
		return CoreFileUtils.createFileName(installDataHome, new BootResourceCache(BOOT_RESOURCE_FOLDER).getRelInstallDataFilePath(uuid, version));
	}

	/**
	 * Returns the folder that holds the installer's boot resources as files.
	 */
	public String getInstallDataHome() {
		return installDataHome;
	}

	/**
	 * Returns the file of a library jar given by its path relative to the installer's root.
	 */
	public String getLibraryJar(String relativePath) {
		return CoreFileUtils.createFileName(installDataHome, relativePath);
	}

	/**
	 * Returns the setup cache that the start registered, or null if the wizard was not started
	 * as an installer.
	 */
	public static SetupCache getSetupCache() {
		return setupCache;
	}

	public boolean isInstallDataAvailable(String uuid, String version) {
		String file = getInstallDataFileName(uuid, version);
		// A folder also counts, because the root assembly's install data can be a folder
		// installer.
		return new File(file).isFile() || new File(file).isDirectory();
	}

	public static void setSetupCache(SetupCache cache) {
		setupCache = cache;
	}
}
