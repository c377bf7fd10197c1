package com.installshield.wizard.service;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexMapReader;
import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreURLUtils;
import com.installshield.database.ISBackup;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.impl.ISDatabaseImpl;
import com.installshield.util.CommandLineTokenizer;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogListener;
import com.installshield.util.LogUtils;
import com.installshield.util.StringResolverException;
import com.installshield.util.StringResolverMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * The part of the wizard services that does not depend on where the services run: the wizard's
 * resources, its archive index and media, the values, the string resolver and the log.
 * <p>
 * The wizard's archive (its home) is a zip file or a folder. Resources put under the wizard's
 * resource ID are found by name; classes and application resources sit at the root of the
 * archive. Indexed resources are found by their number through the archive index, by the
 * wizard's own LocalIndexedResourceManager (which also knows the media locations); where a
 * resource map gives the numbers of the index of the archive that the wizard was started from
 * (an assembly that a suite carries on its media), by the indexed resource manager that is set,
 * which serves that archive.
 * <p>
 * Strings are resolved by the string resolver methods: each <code>$name(arg,...)</code> in a
 * string is replaced by what the method of that name returns for the arguments. The arguments
 * are resolved first and trimmed; a name that no method has is left as it is. The localized
 * string resolver ($L), with the string table of the design database if the wizard has one, and
 * the methods that the services definition lists are added when the first string is resolved.
 * <p>
 * Values set with clearOnExitCurrentScope are removed when the scope that was current when they
 * were set is exited (see enterScope and exitScope).
 */
public abstract class AbstractWizardServices implements WizardServicesImpl {

	/**
	 * Never null: the constructor turns null arguments into "", so the length checks below work.
	 */
	private String id;
	private String mediaHome;
	private String home;
	private String archiveHome;
	private String externalHome;
	private ServicesDefinition servicesDef;

	/**
	 * Searched first to last by getResource. putResourceLocation adds at the end without
	 * duplicates, and prependResourceLocation moves a location to the front.
	 */
	private Vector resourceLocations = new Vector();
	/**
	 * Maps an archive path to its open ZipFile. Each entry stays open until closeResourceArchive
	 * or shutdown.
	 */
	private Hashtable openArchives = new Hashtable();
	private ArchiveIndexMapReader mapReader = null;
	private LocalIndexedResourceManager resources = null;

	private Hashtable values = new Hashtable();
	/**
	 * A stack of key lists, one per scope. The first one, made by the constructor, is never
	 * removed, so lastElement always has a scope.
	 */
	private Vector scopes = new Vector();

	/**
	 * Maps a method name to its method; a new method of the same name replaces the old one.
	 */
	private Hashtable resolvers = new Hashtable();
	private boolean resolversLoaded = false;

	private Vector logListeners = new Vector();
	private WizardLog wizardLog = null;

	private ISDatabase database = null;
	/**
	 * The database as restored by getISDatabase. database wraps it, and shutdown closes only this
	 * one.
	 */
	private ISDatabaseDef openedDatabase = null;

	/**
	 * The design database that the build tool saves at the root of the wizard's archive.
	 */
	public static final String DESIGN_DATABASE = "isdb.save";

	/**
	 * @param id the resource ID of the wizard, the folder of its resources in the archive
	 * @param mediaHome the home of the wizard's media
	 * @param home the wizard's archive, a zip file or a folder
	 * @param archiveHome the folder of the media archive, that of the first disk
	 * @param externalHome the home of the external resources
	 * @param servicesDef the services, implementors, string resolvers and resource path
	 */
	public AbstractWizardServices(String id, String mediaHome, String home, String archiveHome, String externalHome, ServicesDefinition servicesDef) {
		this.id = (id != null ? id : "");
		this.mediaHome = (mediaHome != null ? mediaHome : "");
		this.home = (home != null ? home : "");
		this.archiveHome = (archiveHome != null ? archiveHome : "");
		this.externalHome = (externalHome != null ? externalHome : "");
		this.servicesDef = servicesDef;
		scopes.addElement(new Vector());

		if (servicesDef != null) {
			// Each token of the resource path becomes a resource location, in order, with
			// duplicates dropped.
			for (Enumeration e = new CommandLineTokenizer(servicesDef.getResourcePath()); e.hasMoreElements();) {
				putResourceLocation((String) e.nextElement());
			}
		}
		// resources of zip archives are given out as archive: URLs
		CoreURLUtils.registerStreamHandlers();
	}

	public void addLogListener(LogListener listener) {
		if (!logListeners.contains(listener)) {
			logListeners.addElement(listener);
		}
	}

	/**
	 * Adds a string resolver method; it replaces a method of the same name. A method that
	 * depends on the services is initialized with them.
	 */
	public void addStringResolverMethod(StringResolverMethod m) {
		// Initialized before it is put in, so it is never found by name without the services.
		if (m instanceof ServicesDependentStringResolverMethod) {
			((ServicesDependentStringResolverMethod) m).initialize(this);
		}
		resolvers.put(m.getName(), m);
	}

	/**
	 * Adds a string resolver method that the services definition lists, with its priority.
	 */
	protected abstract void addStringResolverMethod(StringResolverMethod m, int priority);

	public void clearIndexedResourceQueue() {
		getIndexedResources().clearIndexedResourceQueue();
	}

	/**
	 * Closes the zip archive that resources were looked up in, if it is open; it is opened again
	 * when a resource is next looked up in it.
	 */
	public void closeResourceArchive(String archiveName) throws IOException {
		// Removed before closing, so an archive whose close fails is still forgotten and is opened
		// again on the next lookup.
		ZipFile zip = (ZipFile) openArchives.remove(archiveName);
		if (zip != null) {
			zip.close();
		}
	}

	/**
	 * Makes sure that the resources of the archive in the given folder whose names start with the
	 * given text are there; a local archive has them all, so only a missing archive is an error.
	 */
	public void ensureResources(String withinDir, String startingWith) throws ServiceException {
		// An empty home passes, since there is then no archive to look for.
		if (home.length() > 0 && !new File(home).exists()) {
			throw new ServiceException(315, "wizard archive does not exist: " + home);
		}
	}

	/**
	 * Starts a new scope for values set with clearOnExitCurrentScope.
	 */
	public void enterScope() {
		scopes.addElement(new Vector());
	}

	/**
	 * Removes the values that were set with clearOnExitCurrentScope in the current scope, and
	 * goes back to the scope before it.
	 */
	public void exitScope() {
		// Exiting the first scope removes its values but keeps the scope, so exiting more often
		// than entering does not fail.
		Vector keys = (Vector) scopes.lastElement();
		for (int i = 0; i < keys.size(); i++) {
			values.remove(keys.elementAt(i));
		}
		keys.removeAllElements();
		if (scopes.size() > 1) {
			scopes.removeElementAt(scopes.size() - 1);
		}
	}

	/**
	 * Returns the URL of an entry of an archive (a zip file or a folder), or null if it has no
	 * such entry.
	 */
	URL findInArchive(String archive, String entry) throws IOException {
		if (archive.length() == 0) {
			return null;
		}
		// Leading slashes are stripped; zip entry names and child paths are relative to the
		// archive's root.
		while (entry.startsWith("/")) {
			entry = entry.substring(1);
		}
		File f = new File(archive);
		if (f.isDirectory()) {
			File resource = new File(f, entry);
			return (resource.isFile() ? createFileURL(resource.getPath()) : null);
		}
		if (f.isFile()) {
			ZipFile zip = (ZipFile) openArchives.get(archive);
			// Each zip file is opened once per archive path and kept for later lookups.
			if (zip == null) {
				zip = new ZipFile(f);
				openArchives.put(archive, zip);
			}
			if (zip.getEntry(entry) != null) {
				// The archive path and the entry are joined with "+/": "/m/setup.jar" and
				// "res/a.txt" give "/m/setup.jar+/res/a.txt", encoded.
				return new URL("archive:" + CoreURLUtils.encodeArchiveURLPath(archive + "+/" + entry));
			}
		}
		return null;
	}

	/**
	 * Returns the URL of a resource below a resource location: a URL, the path of a folder or a
	 * zip file, or such a path followed by "+" and the folder within it.
	 */
	private URL findInLocation(String location, String path) throws IOException {
		URL base = null;
		try {
			base = new URL(location);
		}
		catch (MalformedURLException e) {
			// "archive+prefix" names the resources below prefix in a folder or zip file
			int plus = location.lastIndexOf('+');
			if (plus != -1) {
				String prefix = location.substring(plus + 1);
				return findInArchive(location.substring(0, plus), prefix + "/" + path);
			}
			return findInArchive(location, path);
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		URL url = new URL(base, CoreFileUtils.appendSeparator(base.getFile(), "/") + path);
		InputStream in = null;
		try {
			in = url.openStream();
			return url;
		}
		catch (IOException e) {
			return null;
		}
		finally {
			CoreFileUtils.close(in);
		}
	}

	private URL findOnClassPath(String path) {
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		ClassLoader loader = getClass().getClassLoader();
		// A class loaded by the bootstrap loader has a null loader, so the system loader is asked
		// instead.
		return (loader != null ? loader.getResource(path) : ClassLoader.getSystemResource(path));
	}

	static URL createFileURL(String path) throws MalformedURLException {
		// An ismpfile URL with no host and no port; the path is encoded.
		return new URL("ismpfile", "", -1, CoreURLUtils.encode(path));
	}

	/**
	 * Returns an application resource, at the root of the wizard's archive.
	 */
	public URL getApplicationResource(String path) throws IOException {
		return getApplicationResource(path, true);
	}

	/**
	 * Returns an application resource: with jarRelative, one at the root of the wizard's archive,
	 * otherwise a file relative to the folder of the media archive.
	 */
	public URL getApplicationResource(String path, boolean jarRelative) throws IOException {
		URL url;
		if (jarRelative) {
			url = findInArchive(home, path);
		}
		else {
			// The path is taken relative to the folder of the media archive, not to the wizard's
			// archive.
			File f = new File(CoreFileUtils.createFileName(getMediaArchiveHome(), path));
			url = (f.exists() ? createFileURL(f.getPath()) : null);
		}
		if (url == null) {
			throw new FileNotFoundException("application resource " + path);
		}
		return url;
	}

	/**
	 * Returns the index of the wizard's own archive.
	 */
	public ArchiveIndexAccessor getArchiveIndexAccessor() throws ServiceException, IOException {
		return getArchiveResources().getArchiveIndexAccessor();
	}

	public ArchiveIndexMapReader getArchiveIndexMapReader() {
		return mapReader;
	}

	public URL getExternalResource(int index) throws ServiceException, IOException {
		return getIndexedResources().getExternalResource(resolveIndex(index));
	}

	public String getExternalResourcesHome() {
		return externalHome;
	}

	public String getHome() {
		return home;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the resource with the given number: an MD5 indexed, external or normal one.
	 */
	public URL getIndexedResource(int index) throws ServiceException, IOException {
		return getIndexedResources().getIndexedResource(resolveIndex(index));
	}

	/**
	 * Returns the indexed resource manager that serves the archive that the wizard was started
	 * from, or null if none was set.
	 */
	public abstract IndexedResourceManager getIndexedResourceManager();

	/**
	 * Local services have no install checker (error 305).
	 */
	public InstallChecker getInstallChecker() throws ServiceException {
		throw new ServiceException(305, "the wizard services have no install checker");
	}

	/**
	 * Returns the design database of the wizard: the one that the build tool saved into the
	 * wizard's resources in its archive (DESIGN_DATABASE), opened from a temporary copy on first
	 * use.
	 *
	 * @exception ServiceException (315) if the wizard has none
	 */
	public synchronized ISDatabase getISDatabase() throws ServiceException {
		if (database == null) {
			URL save = null;
			try {
				// Looked up in the wizard's resource folder, or at the archive's root when the
				// wizard has no ID.
				save = findInArchive(home, id.length() > 0 ? id + "/" + DESIGN_DATABASE : DESIGN_DATABASE);
				if (save == null) {
					throw new ServiceException(315, "the wizard has no design database");
				}
				InputStream in = save.openStream();
				try {
					String dbFile = CoreFileUtils.createFileName(CoreFileUtils.createTempDir(), "isdb");
					openedDatabase = new ISDatabaseDef(ISBackup.restore(in, dbFile));
				}
				finally {
					in.close();
				}
			}
			catch (IOException e) {
				throw new ServiceException(315, "cannot open the design database " + save + ": " + e.getMessage());
			}
			// Set only after a successful restore, so after a failure the next call tries again.
			database = new ISDatabaseImpl(openedDatabase);
		}
		return database;
	}

	public String getMediaArchiveHome() {
		return archiveHome;
	}

	/**
	 * Returns the media location set for the context and disk (see LocalIndexedResourceManager).
	 */
	public String getMediaLocation(String context, int mediaID) throws ServiceException {
		return getArchiveResources().getMediaLocation(context, mediaID);
	}

	public URL getNormalResource(int index) throws ServiceException, IOException {
		return getIndexedResources().getNormalResource(resolveIndex(index));
	}

	/**
	 * Returns the indexed resource manager of the wizard's own archive (the installer's start
	 * sets it as the one that the assemblies of a suite find their resources by).
	 */
	public synchronized LocalIndexedResourceManager getArchiveResources() {
		if (resources == null) {
			resources = new LocalIndexedResourceManager(this);
		}
		return resources;
	}

	/**
	 * Returns the indexed resource manager that finds the resources by the numbers that
	 * resolveIndex gives: with a resource map, the one that is set; otherwise, or if none is set,
	 * that of the wizard's own archive.
	 */
	private IndexedResourceManager getIndexedResources() {
		IndexedResourceManager manager = getIndexedResourceManager();
		// The manager that is set serves only mapped numbers. Without a map, or when none is set,
		// the wizard's own archive serves.
		return (mapReader != null && manager != null ? manager : getArchiveResources());
	}

	/**
	 * Returns a resource by name: from the resource locations, in order, then from the wizard's
	 * resources in its archive, then from the class path.
	 *
	 * @exception FileNotFoundException if there is none
	 */
	public URL getResource(String path) throws IOException {
		for (int i = 0; i < resourceLocations.size(); i++) {
			URL url = findInLocation((String) resourceLocations.elementAt(i), path);
			if (url != null) {
				return url;
			}
		}
		String name = path;
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		// Named resources of the wizard sit in its ID folder; without an ID they sit at the
		// archive's root.
		URL url = findInArchive(home, id.length() > 0 ? id + "/" + name : name);
		if (url == null) {
			// The original path is passed on; findOnClassPath strips leading slashes itself.
			url = findOnClassPath(path);
		}
		if (url == null) {
			throw new FileNotFoundException("resource " + path);
		}
		return url;
	}

	/**
	 * Returns a resource; an absolute path is taken from the root of the wizard's archive, or
	 * the class path, rather than from the wizard's resources.
	 */
	public URL getResource(String path, boolean absolute) throws IOException {
		if (!absolute) {
			return getResource(path);
		}
		// An absolute path skips the resource locations and the wizard's ID folder.
		URL url = findInArchive(home, path);
		if (url == null) {
			url = findOnClassPath(path);
		}
		if (url == null) {
			throw new FileNotFoundException("resource " + path);
		}
		return url;
	}

	/**
	 * Returns a resource that a service brought with it (a launcher, a helper script), from the
	 * root of the wizard's archive or the class path, or null if there is none.
	 */
	public URL getServiceResource(String path) throws IOException {
		URL url = findInArchive(home, path);
		return (url != null ? url : findOnClassPath(path));
	}

	public ServicesDefinition getServicesDefinition() {
		return servicesDef;
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * Returns the log filter of the services; unless one is set, the default one.
	 */
	public WizardLog getWizardLog() {
		if (wizardLog == null) {
			wizardLog = new WizardLog();
		}
		return wizardLog;
	}

	/**
	 * Adds the localized string resolver and the methods that the services definition lists,
	 * unless a method of the same name has been added before.
	 */
	private synchronized void loadStringResolverMethods() {
		if (resolversLoaded) {
			return;
		}
		// Set before loading: a method that resolves strings while it is being initialized calls
		// back here and returns at once, rather than loading again.
		resolversLoaded = true;
		if (!resolvers.containsKey("L")) {
			LocalizedStringResolver localized = new LocalizedStringResolver();
			try {
				localized.initialize(getISDatabase().getDatabaseDef());
				addStringResolverMethod(localized);
			}
			catch (ServiceException e) {
				// no design database: the bundles only
				resolvers.put(localized.getName(), localized);
			}
		}
		if (servicesDef == null) {
			return;
		}
		for (Enumeration e = servicesDef.stringResolverMethods(); e.hasMoreElements();) {
			StringResolverMethodDef def = (StringResolverMethodDef) e.nextElement();
			try {
				StringResolverMethod m = (StringResolverMethod) Class.forName(def.getClassName()).newInstance();
				// A method added by name before loading wins over one of the same name in the
				// services definition.
				if (!resolvers.containsKey(m.getName())) {
					addStringResolverMethod(m, def.getPriority());
				}
			}
			catch (Exception ex) {
				// A method that cannot be created is logged and skipped; the others are still
				// loaded.
				logEvent(this, "err", "cannot create string resolver method " + def.getClassName() + ": " + ex);
			}
		}
	}

	/**
	 * Passes the event to the log listeners if the wizard log logs events of its type; with no
	 * listener, to the program's log.
	 */
	public void logEvent(Object source, String type, Object message) {
		if (!getWizardLog().isEventLogged(type)) {
			return;
		}
		// A copy, so a listener may add or remove listeners while the event is delivered.
		Vector listeners = (Vector) logListeners.clone();
		if (listeners.size() == 0) {
			// The program's log gets the event only when no listener is registered.
			LogUtils.getLog().logEvent(source, type, message);
		}
		for (int i = 0; i < listeners.size(); i++) {
			((LogListener) listeners.elementAt(i)).eventLogged(source, type, message);
		}
	}

	public void prependResourceLocation(String baseUrl) {
		// Removed first, so a location that is already present moves to the front rather than
		// appearing twice.
		resourceLocations.removeElement(baseUrl);
		resourceLocations.insertElementAt(baseUrl, 0);
	}

	public void putResourceLocation(String baseUrl) {
		if (!resourceLocations.contains(baseUrl)) {
			resourceLocations.addElement(baseUrl);
		}
	}

	/**
	 * Checks that the resources of the ranges, by the numbers that resolveIndex takes, are there.
	 */
	public void queueIndexedResources(ResourceIndexRange[] ranges) throws ServiceException, IOException {
		for (int i = 0; i < ranges.length; i++) {
			for (int j = 0; j < ranges[i].length; j++) {
				// Each number of a range is checked: offset 10 with length 3 checks 10, 11 and 12.
				// The first one that is missing throws an IOException.
				resolveIndex(ranges[i].offset + j);
			}
		}
	}

	public void removeAllStringResolvers() {
		// Marks the methods as loaded, so the localized resolver and the listed methods are not
		// added again later.
		resolversLoaded = true;
		resolvers.clear();
	}

	public void removeLogListener(LogListener listener) {
		logListeners.removeElement(listener);
	}

	public void removeResourceLocation(String base) {
		resourceLocations.removeElement(base);
	}

	public void removeStringResolverMethod(StringResolverMethod m) {
		// Removes the method only if it is still the one registered under its name, so a method
		// that replaced it stays.
		if (resolvers.get(m.getName()) == m) {
			resolvers.remove(m.getName());
		}
	}

	/**
	 * Resolves the $name(args) expressions in s (see the class comment). With validation, an
	 * unknown method, a missing ')' or a method's failure is thrown; without, the text is left as
	 * it is.
	 */
	private String resolve(String s, boolean validate) throws StringResolverException {
		// Null, and text without '$', is returned as it is, without loading the methods.
		if (s == null || s.indexOf('$') == -1) {
			return s;
		}
		loadStringResolverMethods();
		StringBuffer out = new StringBuffer();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '$') {
				int open = i + 1;
				// A method name is made of letters, digits and '_'.
				while (open < s.length() && (Character.isLetterOrDigit(s.charAt(open)) || s.charAt(open) == '_')) {
					open++;
				}
				// A '$' that is not followed by a name and '(' is copied as it is: "$5" and "$x y"
				// stay unchanged.
				if (open > i + 1 && open < s.length() && s.charAt(open) == '(') {
					String name = s.substring(i + 1, open);
					int close = open + 1;
					// Parentheses are counted, so in "$A($B(x),y)" the last ')' closes A. When no
					// ')' closes it, close ends at the text's length.
					for (int depth = 1; close < s.length(); close++) {
						if (s.charAt(close) == '(') {
							depth++;
						}
						else if (s.charAt(close) == ')' && --depth == 0) {
							break;
						}
					}
					StringResolverMethod m = (StringResolverMethod) resolvers.get(name);
					if (close < s.length() && m != null) {
						String[] args = splitArguments(s.substring(open + 1, close));
						for (int a = 0; a < args.length; a++) {
							// Arguments are resolved before the method is called, and then
							// trimmed: "$A( $B(x) , y)" passes the value of $B(x) and "y".
							args[a] = resolve(args[a], validate).trim();
						}
						String value = (validate ? m.invokeWithValidation(args) : m.invoke(args));
						// A null value from the method becomes empty text.
						out.append(value != null ? value : "");
						i = close + 1;
						continue;
					}
					// Without validation the '$' is copied and scanning goes on after it, so the
					// text is kept while nested expressions are still resolved: "$Q($B(x))", with
					// no method Q, gives "$Q(", then the value of $B(x), then ")".
					if (validate) {
						throw new StringResolverException(close < s.length() ? "unknown string resolver method: " + name : "missing ')' in " + s);
					}
				}
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	/**
	 * Maps a resource number of this wizard's archive index to the number of the index its
	 * resource is in: through the resource map when one is set, otherwise to itself.
	 *
	 * @exception IOException if the map or the index has no such number
	 */
	public int resolveIndex(int index) throws IOException {
		if (mapReader != null) {
			// With a map the mapped number is returned as the map gives it, without a check
			// against an index.
			return mapReader.getMappedEntryNumber(index);
		}
		try {
			// Asking for the resource type is used as the check that the index has the number.
			getArchiveIndexAccessor().getResourceType(index);
		}
		catch (ServiceException e) {
			throw new IOException(e.getMessage());
		}
		return index;
	}

	/**
	 * Resolves the $name(args) expressions in the string; what cannot be resolved is left as it
	 * is.
	 */
	public String resolveString(String source) {
		try {
			return resolve(source, false);
		}
		catch (StringResolverException e) {
			// only thrown with validation
			return source;
		}
	}

	public String resolveStringWithValidation(String source) throws StringResolverException {
		return resolve(source, true);
	}

	public void setArchiveIndexMapReader(ArchiveIndexMapReader reader) {
		mapReader = reader;
	}

	public void setMediaLocation(String context, int mediaID, String location) throws ServiceException {
		getArchiveResources().setMediaLocation(context, mediaID, location);
	}

	/**
	 * Sets a value; a null value removes it.
	 */
	public void setValue(String key, Object value) {
		// Hashtable accepts no null values, so a null value removes the key instead.
		if (value == null) {
			values.remove(key);
		}
		else {
			values.put(key, value);
		}
	}

	/**
	 * Sets a value; with clearOnExitCurrentScope it is removed when the current scope is exited.
	 */
	public void setValue(String key, Object value, boolean clearOnExitCurrentScope) throws ServiceException {
		// A null key is refused here; the Hashtable would otherwise throw a NullPointerException.
		if (key == null) {
			throw new ServiceException(399, "value key cannot be null");
		}
		setValue(key, value);
		if (clearOnExitCurrentScope) {
			Vector keys = (Vector) scopes.lastElement();
			// A key is recorded once per scope; setting it again in the same scope adds nothing.
			if (!keys.contains(key)) {
				keys.addElement(key);
			}
		}
	}

	public void setWizardLog(WizardLog log) {
		wizardLog = log;
	}

	/**
	 * Closes the archives that resources were looked up in, and the design database if the
	 * services opened it.
	 */
	public void shutdown() {
		// Only a design database that these services restored is closed.
		if (openedDatabase != null) {
			openedDatabase.shutdown();
			openedDatabase = null;
			database = null;
		}
		// A copy of the table, because closeResourceArchive removes each entry while the names are
		// enumerated.
		Enumeration names = ((Hashtable) openArchives.clone()).keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			try {
				closeResourceArchive(name);
			}
			catch (IOException e) {
				logEvent(this, "wrn", "cannot close " + name + ": " + e);
			}
		}
	}

	/**
	 * Splits the text between the parentheses of a $name(...) at the commas that are not inside
	 * a nested expression; empty text gives no arguments.
	 */
	private static String[] splitArguments(String text) {
		Vector args = new Vector();
		// Commas inside parentheses do not split: "x,$B(1,2)" gives "x" and "$B(1,2)". Empty parts
		// are kept, so "a,,b" gives "a", "" and "b".
		if (text.trim().length() > 0) {
			int depth = 0;
			int start = 0;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '(') {
					depth++;
				}
				else if (c == ')') {
					depth--;
				}
				else if (c == ',' && depth == 0) {
					args.addElement(text.substring(start, i));
					start = i + 1;
				}
			}
			args.addElement(text.substring(start));
		}
		String[] result = new String[args.size()];
		args.copyInto(result);
		return result;
	}
}
