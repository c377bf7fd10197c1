package com.installshield.wizard;

import com.installshield.archive.ArchiveTypeInfo;
import com.installshield.archive.ArchiveWriter;
import com.installshield.archive.BuildEvent;
import com.installshield.archive.BuildListener;
import com.installshield.archive.CondensedDistributionCreator;
import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.archive.index.ArchiveIndexMap;
import com.installshield.archive.writers.AbstractInstallWriter;
import com.installshield.archive.writers.ArchiveWriterFactory;
import com.installshield.archive.writers.InstallWriter;
import com.installshield.archive.writers.SuiteInstallWriter;
import com.installshield.boot.AssemblyInf;
import com.installshield.boot.BootResourceCache;
import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreMetaInf;
import com.installshield.boot.CoreURLUtils;
import com.installshield.database.ISBackup;
import com.installshield.boot.SetupCache;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.product.DynamicProductReferenceInf;
import com.installshield.qjml.QJML;
import com.installshield.util.FileUtils;
import com.installshield.util.LogListener;
import com.installshield.util.UID;
import com.installshield.wizard.service.DefaultServiceBuilderResolver;
import com.installshield.wizard.service.ServicesBuilder;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class WizardWriter implements LogListener, BuildListener {
	public static final String BUILD_STARTED = "msg1.build.started"; // NON-NLS-1
	public static final String BUILD_FINISHED = "msg1.build.finished"; // NON-NLS-1
	public static final String BUILD_CANCELED = "err.build.canceled"; // NON-NLS-1
	public static final String SECTION_STARTED = "msg1.build.section"; // NON-NLS-1
	public static final String ARCHIVE_WRITTEN = "msg1.archive.written"; // NON-NLS-1

	public static final int PRODUCT_TYPE_BUILD = 1;
    public static final int ASSEMBLY_TYPE_BUILD = 2;
    public static final int SUITE_TYPE_BUILD = 3;
    public static final String BOOT_RES_REL_PATH = "install";

    protected String classPath = System.getProperty("java.class.path");
    private int buildType = 1;
    protected ArchiveTypeInfo archiveTypeInfo = new ArchiveTypeInfo(1);
    protected String archiveOutputDir = null;
    protected String archiveMediaRootName = null;
    protected String archiveName = null;
    private WizardTree wizardTree = null;
    private String wizardTreeSource = null;
    protected Wizard wizard = null;
    private String wizardSource = null;
    private Hashtable classSources = new Hashtable();
    private Hashtable resources = new Hashtable();
    private Hashtable definitions = new Hashtable();
    private Hashtable resourceBundles = new Hashtable();
    private WizardServices buildtimeServices = null;
    private ServicesDefinition servicesDef = null;
    private String servicesSource = null;
    private Locale[] selectedLocales = null;
    private Vector supplements = new Vector();
    private Vector logListeners = new Vector();
    private Vector buildListeners = new Vector();
    private boolean stopBuild = false;
    private boolean canceled = false;
    private WizardBuilderSupport currentSupport = null;
    protected ArchiveWriter currentWriter = null;
    protected String externalResourceLocation = "";
    private ISDatabaseDef databaseDef = null;
    private String installScriptName;
    private String databaseFolder = null;
    protected String rootDataUUID = null;
    protected String rootDataVersion = null;
    protected String rootDataName = null;
    protected int rootDataInstallPrecedence = -1;
    protected int rootDataUninstallPrecedence = -1;
    protected String rootLocaleInfo = null;
    protected String rootPlatformInfo = null;
    protected String engineRes = null;
    protected String databaseRes = null;
    private String bootstrapRes = null;
    protected boolean includeProductInf = false;
    private String assemblyManifest = null;
    protected boolean promptForPhaseResolution = false;
    
    private static final String DEFAULT_MANIFEST_NAME = "manifest.xml";
    
    private CondensedDistributionCreator distroCreator = null;

    // library and engine extension jars carried whole (separated by the path separator), the
    // assemblies of a suite ({source, "true" for a product of the suite, install location}) and
    // the launchers of condensed installers ({source, platform})
    private String libraryRes = null;
    private String servicesResourcePath = null;
    private String extensionRes = null;
    private Vector assemblies = new Vector();
    private Vector condenserLaunchers = new Vector();

    /** The resource that lists the launchers of condensed installers by platform. */
    public static final String DISTRO_INDEX_FILE = "distroIndexFile";
    /** The prefix of the names of the launchers of condensed installers. */
    public static final String CONDENSER_LAUNCHER_PREFIX = "CondenserLauncher_";
	public void addBuildListener(BuildListener listener) {
		buildListeners.addElement(listener);
	}
	public void addLogListener(LogListener listener) {
		logListeners.addElement(listener);
	}

	public void addSupplement(WizardWriterSupplement supplement) {
		supplements.addElement(supplement);
	}

	public void buildFinished(BuildEvent evt) {
		// forward build events to any registered listeners
		for (int i = 0; i < buildListeners.size(); i++) {
			((BuildListener)buildListeners.elementAt(i)).buildFinished(evt);
		}
	}

	public void buildStarted(BuildEvent evt) {
		// forward build events to any registered listeners
		for (int i = 0; i < buildListeners.size(); i++) {
			((BuildListener)buildListeners.elementAt(i)).buildStarted(evt);
		}
	}
    /**
     * This can be called from another thread while write() runs. The flag is only acted on at the
     * next checkCanceled() call. The active support object and writer are told directly so they
     * can stop sooner.
     */
    public void cancel() {
        // cancel the build
        canceled = true;
        
        // cancel the active support implementation
        if (currentSupport != null) {
            currentSupport.setBuildCanceled(true);
        }
        
        // cancel the active writer
        if (currentWriter != null) {
            currentWriter.cancel();
        }
    }	
	/**
	 * Called between the build steps, so a cancel takes effect at the next step boundary rather
	 * than immediately.
	 */
	private void checkCanceled() throws WizardException {
        // check to see if the build has been canceled, and
        // abort if so
        if (canceled) {
            throw new WizardException(301);
        }
	}
	
	static Class classParser;
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
	
    /**
     * For install and suite builds the archive lives in the first media folder:
     * outputDir/<mediaRoot>1/<archiveName>. Assemblies instead go to
     * outputDir/<uuid>/<version>/assembly.dat. Every part must be set, which write() checks before
     * calling this.
     */
    private String createArchiveName() {
        // determine the name of the archive
        String name;
        if (isInstallWriter() || isSuiteWriter()) {
            name = CoreFileUtils.createFileName(CoreFileUtils.createFileName(getArchiveOutputDir(), getArchiveMediaRootName() + "1"), getArchiveName());
        }
        else {
            String dirName = getArchiveOutputDir();
            dirName = CoreFileUtils.createFileName(dirName, getRootDataUUID());
            dirName = CoreFileUtils.createFileName(dirName, getRootDataVersion());
            name = CoreFileUtils.createFileName(dirName, "assembly.dat");
        }
        return name;
    }
    
    protected InputStream createManifest() throws IOException {
        // create the manifest file, which is needed for JAR files
        CoreMetaInf mi = (CoreMetaInf)Wizard.createManifest();
        return mi.getInputStream();
    }
	/**
	 * Absolute paths become "ismpfile" URLs, and directories get a trailing separator so relative
	 * lookups resolve inside them. Relative strings are tried as a URL first. If that fails, they
	 * are resolved against the current working directory.
	 */
	private static URL createURL(String source) throws MalformedURLException {
		File f = new File(source);
		if (f.isAbsolute()) {
			boolean isDir = f.isDirectory();
			String filePath = null;
			
			if (isDir) {
				filePath = CoreFileUtils.appendSeparator(f.getAbsolutePath());
			}
			else {
				filePath = source;
			}
			
			// The path is encoded before it is put into the URL, so spaces and other reserved
			// characters survive URL parsing.
			return new URL("ismpfile", "", -1, CoreURLUtils.encode(filePath));
		}
		else {
			try {
				return new URL(source);
			} catch (MalformedURLException e) {
				// not a URL; resolve it against the working directory below
			}
			
			String dirName = CoreFileUtils.appendSeparator(new File("").getAbsolutePath());
			URL u = new URL("ismpfile", "", -1, CoreURLUtils.encode(dirName));
			// Resolving against a directory URL that ends with a separator keeps the last
			// directory name. Without the separator, "a/b" resolved against "/work" would replace
			// "work".
			return new URL(u, CoreURLUtils.encode(source));
		}
	}
    // factory method for subclasses to supply alternate support class
    protected WizardBuilderSupport createWizardBuilderSupport(ArchiveWriter writer, Locale[] locales, Wizard wizard, ServicesDefinition servicesDef, ISDatabaseDef databaseDef, String installScriptName) {
        return new AdvancedWizardBuilderSupport(writer, locales, wizard, servicesDef, databaseDef, installScriptName);
    }
    private InputStream createWizardInf() throws IOException {
        // create wizard.inf from the wizard's info
        CoreMetaInf mi = (CoreMetaInf)wizard.getWizardInf();
        return mi.getInputStream();
    }	
    /**
     * Both dat file names are empty, so these are local services built only from the given
     * definition, which may be null when no services source was configured.
     */
    private WizardServices createWizardServices(ServicesDefinition def) {
        // create the services implementation
        String wizDATFile = "";
        String debugDATFile = "";
        return WizardServicesFactory.createLocalWizardServices(wizDATFile, debugDATFile, def, null, null);
    }
	/**
	 * Any "err" event marks the build as stopped, whether or not listeners exist. Without
	 * listeners, events go to System.out, with a stack trace for Throwable messages.
	 */
	public void eventLogged(Object source, String type, Object message) {
		// forward events to any registered listeners
		if (type.equals("err")) {
			stopBuild = true;
		}
		
		if (logListeners.size() == 0) {
			// if there are no listeners registered,
			// dump errors to System.out (stack-trace
			// for exceptions)
			System.out.println(getEventDesc(type) + 
				": " + message + " (" + source.getClass().getName() + ")");
			
			if (message instanceof Throwable) {
				((Throwable)message).printStackTrace();
			}
		}
		else {
			for (int i = 0; i < logListeners.size(); i++) {
				((LogListener)logListeners.elementAt(i)).eventLogged(source, type, message);
			}
		}
	}
	public String getArchiveMediaRootName() {
		return archiveMediaRootName;
	}
	public String getArchiveName() {
		return archiveName;
	}
	public String getArchiveOutputDir() {
		return archiveOutputDir;
	}
	public ArchiveTypeInfo getArchiveTypeInfo() {
		return archiveTypeInfo;
	}
	public String getBootstrapResource() {
		return bootstrapRes;
	}
	public int getBuildType() {
		return buildType;
	}
	public WizardServices getBuildtimeServices() {
		return buildtimeServices;
	}
	public String getClassPath() {
		return classPath;
	}
	public String getDatabaseResource() {
		return databaseRes;
	}
	public String getEngineResource() {
		return engineRes;
	}
	protected String getEventDesc(String type) {
		// return a descriptive string for the given
		// log event type
		if (type.equals("err")) {
			return "ERROR";
		}
		else if (type.equals("wrn")) {
			return "WARNING";
		}
		else if (type.equals("msg1") || type.equals("msg2")) {
			return "MESSAGE";
		}
		else {
			return type;
		}
	}
	public String getExternalResourceLocation() {
		return externalResourceLocation;
	}
	public ISDatabaseDef getISDatabaseDef() {
		return databaseDef;
	}
	public String getISDatabaseFolder() {
		return databaseFolder;
	}
	public boolean getIncludeProductInf() {
	    return includeProductInf;
	}
	public String getInstallScriptName() {
		return installScriptName;
	}
	public int getRootDataInstallPrecedence() {
		return rootDataInstallPrecedence;
	}
	public String getRootDataName() {
		return rootDataName;
	}
	public String getRootDataUUID() {
		return rootDataUUID;
	}
	public int getRootDataUninstallPrecedence() {
		return rootDataUninstallPrecedence;
	}
	public String getRootDataVersion() {
		return rootDataVersion;
	}
	public String getRootLocaleInfo() {
		return rootLocaleInfo;
	}	
	public String getRootPlatformInfo() {
		return rootPlatformInfo;
	}
	public Locale[] getSelectedLocales() {
		return selectedLocales;
	}
	public ServicesDefinition getServicesDefinition() {
		return servicesDef;
	}
	public String getServicesSource() {
		return servicesSource;
	}
	public Wizard getWizard() {
		return wizard;
	}
	public String getWizardSource() {
		return wizardSource;
	}
	public WizardTree getWizardTree() {
		return wizardTree;
	}
	public String getWizardTreeSource() {
		return wizardTreeSource;
	}
	protected boolean isInstallWriter() {
	    // if the build type is PRODUCT_TYPE_BUILD, we're
	    // building an install
        return buildType == PRODUCT_TYPE_BUILD;
	}
	protected boolean isSuiteWriter() {
	    // if the build type is SUITE_TYPE_BUILD, we're
	    // building a suite
        return buildType == SUITE_TYPE_BUILD;
	}	
    /**
     * Missing or malformed entries only print a warning, and the existing value is kept. The one
     * exception is archive.type, which is always replaced once the property is present.
     */
    public void load(Properties props) {
        String prop = props.getProperty("wizard");
        if (prop != null) {
            this.setWizardSource(prop);
        }        
        prop = props.getProperty("java.class.path");
        if (prop != null) {
            this.setClassPath(prop);
        }
		prop = props.getProperty("archive.type");
		
		if (prop != null) {
		    // The default ArchiveTypeInfo is kept when the type is unknown or when custom sizes
		    // are missing or unparsable. So a bad "custom" entry still replaces the default zip
		    // type set in the field initializer.
		    ArchiveTypeInfo typeInfo = new ArchiveTypeInfo();
		    
			// The type codes used are zip = 1, dir = 2, custom = 3 and cdrom = 4. setCurrentWriter
			// adds a JAR manifest only for type 1.
			if (prop.equals("zip")) {
			    typeInfo = new ArchiveTypeInfo(1);
			}
			else if (prop.equals("dir")) {
			    typeInfo = new ArchiveTypeInfo(2);
			}
			else if (prop.equals("cdrom")) {
			    typeInfo = new ArchiveTypeInfo(4);
			}
			else if (prop.equals("custom")) {
			    
			    String availStr = props.getProperty("archive.media.size");
			    String bsStr = props.getProperty("archive.block.size");
			    
			    if (availStr == null || bsStr == null) {
			        System.err.println("WARNING: missing info for custom archive type");
			    }
			    else {
			        try {
			            // Both sizes are trimmed and parsed as long values. If either fails,
			            // neither is applied, and the type stays at the default.
			            long avail = Long.parseLong(availStr.trim());
			            long bs = Long.parseLong(bsStr.trim());
			            
			            typeInfo = new ArchiveTypeInfo(3);
			            typeInfo.setMediaSize(avail);
			            typeInfo.setBlockSize(bs);
			        }
			        catch (Exception e) {
			            System.err.println("WARNING: invalid entry for archive sizes");
			        }
			    }
			}
			else {
				System.err.println("WARNING: invalid entry for archive type");
			}
			
			this.setArchiveTypeInfo(typeInfo);
		}
		else {
			System.err.println("WARNING: missing entry for archive type");
		}
		
		prop = props.getProperty("archive.name");
		if (prop != null) {
			this.setArchiveName(prop);
		}
		
		prop = props.getProperty("archive.output.dir");
		if (prop != null) {
			this.setArchiveOutputDir(prop);
		}
		
		
		prop = props.getProperty("archive.media.root.name");
		if (prop != null) {
			this.setArchiveMediaRootName(prop);
		}		
		
		prop = props.getProperty("root.data.uuid");
		if (prop != null) {
			this.setRootDataUUID(prop);
		}
		
		prop = props.getProperty("root.data.version");
		if (prop != null) {
			this.setRootDataVersion(prop);
		}
		
		prop = props.getProperty("root.data.name");
		if (prop != null) {
			this.setRootDataName(prop);
		}
		
		prop = props.getProperty("wizard.tree");
		if (prop != null) {
			this.setWizardTreeSource(prop);
		}
		
		prop = props.getProperty("services");
		if (prop != null) {
			this.setServicesSource(prop);
		}				
		// where the services find their resources at build time (the product tree), in place of
		// the resource path of the services definition
		prop = props.getProperty("services.resource.path");
		if (prop != null) {
			this.setServicesResourcePath(prop);
		}
		// the install and uninstall precedence of the root assembly: the higher installs first
		prop = props.getProperty("root.data.install.precedence");
		if (prop != null) {
			try {
				this.setRootDataInstallPrecedence(Integer.parseInt(prop.trim()));
			} catch (NumberFormatException nfe) {
				System.err.println("WARNING: invalid value for root.data.install.precedence");
			}
		}
		prop = props.getProperty("root.data.uninstall.precedence");
		if (prop != null) {
			try {
				this.setRootDataUninstallPrecedence(Integer.parseInt(prop.trim()));
			} catch (NumberFormatException nfe) {
				System.err.println("WARNING: invalid value for root.data.uninstall.precedence");
			}
		}

		// the design database, saved as isdb.save is: it is opened from a copy in a temporary
		// folder, where the build saves it again for the archive
		prop = props.getProperty("design.database");
		if (prop != null) {
			try {
				String folder = CoreFileUtils.createTempDir();
				this.setISDatabaseDef(new ISDatabaseDef(ISBackup.restore(new FileInputStream(prop), CoreFileUtils.createFileName(folder, "isdb"))));
				this.setISDatabaseFolder(folder);
			} catch (IOException ioe) {
				System.err.println("WARNING: invalid entry for design database: " + ioe);
			}
		}

		// the engine's classes and the database's, which the installer runs on
		prop = props.getProperty("engine.resource");
		if (prop != null) {
			this.setEngineResource(prop);
		}
		prop = props.getProperty("database.resource");
		if (prop != null) {
			this.setDatabaseResource(prop);
		}

		// what the build writes: an installer (install, the default), an assembly of a suite
		// (assembly), written to <archive.output.dir>/<uuid>/<version>/assembly.dat, or the
		// installer of a suite (suite)
		prop = props.getProperty("build.type");
		if (prop != null) {
			if (prop.equals("install")) {
				this.setBuildType(PRODUCT_TYPE_BUILD);
			}
			else if (prop.equals("assembly")) {
				this.setBuildType(ASSEMBLY_TYPE_BUILD);
			}
			else if (prop.equals("suite")) {
				this.setBuildType(SUITE_TYPE_BUILD);
			}
			else {
				System.err.println("WARNING: invalid entry for build type");
			}
		}

		// jars that the installer carries whole and puts on its class path
		prop = props.getProperty("library.resource");
		if (prop != null) {
			this.setLibraryResource(prop);
		}
		prop = props.getProperty("extension.resource");
		if (prop != null) {
			this.setExtensionResource(prop);
		}

		// the assemblies of a suite, numbered from 1: assembly.N.source an assembly archive that an
		// assembly build wrote, assembly.N.product true for a product of the suite, with its
		// assembly.N.installLocation
		prop = props.getProperty("assembly.count");
		if (prop != null) {
			try {
				int count = Integer.parseInt(prop.trim());
				for (int i = 1; i <= count; i++) {
					String source = props.getProperty("assembly." + i + ".source");
					if (source != null) {
						this.putAssembly(source, "true".equals(props.getProperty("assembly." + i + ".product")), props.getProperty("assembly." + i + ".installLocation"));
					}
					else {
						System.err.println("WARNING: missing source of assembly " + i);
					}
				}
			} catch (NumberFormatException nfe) {
				System.err.println("WARNING: invalid value for assembly.count property");
			}
		}

		// the launchers of the installers that the condenser writes, numbered from 1, each with
		// the platform it is for (name,version,architecture as regular expressions)
		prop = props.getProperty("condenser.launcher.count");
		if (prop != null) {
			try {
				int count = Integer.parseInt(prop.trim());
				for (int i = 1; i <= count; i++) {
					String source = props.getProperty("condenser.launcher." + i + ".source");
					String platform = props.getProperty("condenser.launcher." + i + ".platform");
					if (source != null && platform != null) {
						this.putCondenserLauncher(source, platform);
					}
					else {
						System.err.println("WARNING: missing complete condenser launcher entry for item " + i);
					}
				}
			} catch (NumberFormatException nfe) {
				System.err.println("WARNING: invalid value for condenser.launcher.count property");
			}
		}

		// Entries are numbered from 1 to count. Each item needs both source and name, and an
		// incomplete item is skipped without ending the loop. A non-numeric count skips all items.
		prop = props.getProperty("resource.count");
		if (prop != null) {
			try {
				int count = Integer.parseInt(prop);
				for (int i = 1; i <= count; i++) {
					String source = props.getProperty("resource." + i + ".source");
					String name = props.getProperty("resource." + i + ".name");
					
					if (source != null && name != null) {
						this.putResource(name, source);
					}
					else {
						System.err.println("WARNING: missing complete resource entry for item " + i);
					}
				}
			} catch (NumberFormatException nfe) {
				System.err.println("WARNING: invalid value for resource.count property");
			}
		}
		
		prop = props.getProperty("definition.count");
		if (prop != null) {
			try {
				int count = Integer.parseInt(prop);
				for (int i = 1; i <= count; i++) {
					String source = props.getProperty("definition." + i + ".source");
					String name = props.getProperty("definition." + i + ".name");
					
					if (source != null && name != null) {
						this.putDefinition(name, source);
					}
					else {
						System.err.println("WARNING: missing complete definition entry for item " + i);
					}
				}
			} catch (NumberFormatException nfe) {
				System.err.println("WARNING: invalid value for definition.count property");
			}
		}		
    }
	private void logError(Throwable t) {
		if (System.getProperty("is.debug") != null) {
			t.printStackTrace();
		}
		
		String msg = "An unhandled error occurred: " + t;
		eventLogged(this, "err", msg);
		stopBuild = true;
	}
	public static void main(String[] args) {
		if (args.length != 1) {
			System.err.println("use: WizardBuild <properties file>");
			System.exit(-1);
		}

		// create a new WizardWriter, and configure it from the given properties file
		WizardWriter builder = null;
		
        // The parser class is looked up once and cached in the static field. If it is not on the
        // class path, NoClassDefFoundError ends main before any build starts.
        String parserName = ( classParser != null ? classParser : ( classParser = classForName("com.sun.xml.parser.Parser") ) ).getName();
        QJML.setParserClass(parserName);
        builder = new WizardWriter();
        
		// A failed properties load is only reported, and write() is still attempted. It will then
		// fail on the first required setting that is missing.
		try {
			Properties prefs = new Properties();
			prefs.load(new FileInputStream(args[0]));
			
			builder.load(prefs);
		} catch (IOException ioe) {
			System.err.println("The following error occurred: " + ioe);			
		}
		
		try {
			builder.write();
		} catch (Exception e) {
			System.err.println("The following error occurred: " + e);
			
			if (System.getProperty("is.debug") != null) {
				e.printStackTrace();
			}
		}

		// Temporary files are deleted whether or not the build succeeded.
		FileUtils.deleteTempFiles();
	}
    /**
     * A null source removes the name, and a null name does nothing. putDefinition and putResource
     * follow the same rule.
     */
    public void putClassFromSource(String name, String source) {
		if (name != null && source != null) {
			classSources.put(name, source);
		}
		else if (name != null) {
			classSources.remove(name);
		}
	}
	public void putDefinition(String name, String source) {
		if (name != null && source != null) {
			definitions.put(name, source);
		}
		else if (name != null) {
			definitions.remove(name);
		}
	}
	public void putResource(String targetName, String resName) {
		if (targetName != null && resName != null) {
			resources.put(targetName, resName);
		}
		else if (targetName != null) {
			resources.remove(targetName);
		}
	}
	
	/**
	 * A placeholder value means the bundle is written for the selected locales at build time, not
	 * for a fixed list.
	 */
	public void putResourceBundles(String name) {
		Object placeHolder = new Object();
		resourceBundles.put(name, placeHolder);
	}
	
	/**
	 * A null array removes the bundle entirely rather than falling back to the selected locales.
	 */
	public void putResourceBundles(String name, Locale[] locales) {
		if (locales != null) {
			resourceBundles.put(name, locales);
		}
		else {
			resourceBundles.remove(name);
		}
	}	
	public void removeBuildListener(BuildListener listener) {
		buildListeners.removeElement(listener);
	}
	public void removeLogListener(LogListener listener) {
		logListeners.removeElement(listener);
	}
	public void removeSupplement(WizardWriterSupplement supplement) {
		supplements.removeElement(supplement);
	}
	public void setArchiveMediaRootName(String archiveMediaName) {
		this.archiveMediaRootName = archiveMediaName;
	}
	public void setArchiveName(String archiveName) {
		this.archiveName = archiveName;
	}
	public void setArchiveOutputDir(String archiveOutputDir) {
		this.archiveOutputDir = archiveOutputDir;
	}
	public void setArchiveTypeInfo(ArchiveTypeInfo typeInfo) {
		this.archiveTypeInfo = typeInfo;
	}
	public void setAssemblyManifest(String assemblyManifest) {
		this.assemblyManifest = assemblyManifest;
	}
	public void setBootstrapResourceFolder(String _bootstrapRes) {
		this.bootstrapRes = _bootstrapRes;
	}
	/**
	 * Adds an assembly to the suite that the build writes.
	 *
	 * @param source an assembly archive (assembly.dat) that an assembly build wrote
	 * @param product true for a product of the suite, which the suite's installer offers
	 * @param installLocation where the product goes, or null
	 */
	public void putAssembly(String source, boolean product, String installLocation) {
		assemblies.addElement(new Object[] {source, new Boolean(product), installLocation});
	}

	/**
	 * Adds a launcher of the installers that the condenser writes from the installer.
	 *
	 * @param platform the platforms it is for: name, version and architecture, separated by
	 * commas, each a regular expression
	 */
	public void putCondenserLauncher(String source, String platform) {
		condenserLaunchers.addElement(new String[] {source, platform});
	}

	public void setExtensionResource(String res) {
		extensionRes = res;
	}

	public void setServicesResourcePath(String path) {
		servicesResourcePath = path;
	}

	public void setLibraryResource(String res) {
		libraryRes = res;
	}

	public void setBuildType(int buildType) {
		this.buildType = buildType;
	}
	public void setBuildtimeServices(WizardServices buildtimeServices) {
		this.buildtimeServices = buildtimeServices;
	}
	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}	
	public void setCondensedDistributionCreator(CondensedDistributionCreator distroCreator) {
	    this.distroCreator = distroCreator;
	}	
    /**
     * The wizard must already be set, since its resource ID is passed to every writer. write()
     * calls this only after assigning a fresh ID, so the archive and its index share that ID.
     */
    protected void setCurrentWriter(String bootstrapResource) throws IOException {
        // create the appropriate writer implementation
        if (isInstallWriter()) {
            // if we are building an install, create
            // an install writer
            currentWriter = ArchiveWriterFactory.createInstallWriter
							(archiveOutputDir, archiveMediaRootName, archiveName,
							externalResourceLocation, 
							rootDataUUID, rootDataVersion, rootDataName, 
							rootDataInstallPrecedence, rootDataUninstallPrecedence,
							engineRes, databaseRes, bootstrapResource, 
							this.classPath, wizard.getWizardInf().getResId(),
                            this.archiveTypeInfo);
            // Only type 1 archives (zip) are JAR files that need META-INF/MANIFEST.MF. Directory,
            // custom and cdrom outputs get no manifest.
            if (archiveTypeInfo.getArchiveType() == 1)
                ((InstallWriter)currentWriter).putInstallerResource(createManifest(), "META-INF/MANIFEST.MF");
            ((InstallWriter)currentWriter).setPromptForPhaseResolution(promptForPhaseResolution);
        }
        else if (isSuiteWriter()) {
            // if we are building a suite, create
            // a suite writer
            currentWriter = ArchiveWriterFactory.createSuiteInstallWriter
							(archiveOutputDir, archiveMediaRootName, archiveName,
							externalResourceLocation, 
							rootDataUUID, rootDataVersion, rootDataName, 
							rootDataInstallPrecedence, rootDataUninstallPrecedence,
							engineRes, databaseRes, bootstrapResource, 
							this.classPath, wizard.getWizardInf().getResId(),
                            this.archiveTypeInfo);
			((SuiteInstallWriter)currentWriter).setPromptForPhaseResolution(promptForPhaseResolution);                    
            if (archiveTypeInfo.getArchiveType() == 1)
                ((SuiteInstallWriter)currentWriter).putInstallerResource(createManifest(), "META-INF/MANIFEST.MF");            
        }
        else {
            // if we are building an assembly, create
            // an assembly writer
            
            currentWriter = ArchiveWriterFactory.createAssemblyWriter
							(rootDataUUID, rootDataVersion, rootDataName,
							rootDataInstallPrecedence, rootDataUninstallPrecedence,
							includeProductInf, archiveOutputDir, wizard.getWizardInf().getResId(),
                            classPath, ArchiveIndex.getWriter(wizard.getWizardInf().getResId() + "/" + "index"), 
                            rootLocaleInfo, rootPlatformInfo);							
		}
    }
    public void setDatabaseResource(String res) {
        this.databaseRes = res;
    }
	public void setEngineResource(String res) {
		engineRes = res;
	}
	public void setExternalResourceLocation(String resourceLocation) {
		this.externalResourceLocation = resourceLocation;
	}
	public void setISDatabaseDef(ISDatabaseDef databaseDef) {
		this.databaseDef = databaseDef;
	}
	public void setISDatabaseFolder(String databaseFolder) {
		this.databaseFolder = databaseFolder;
	}
	public void setIncludeProductInf(boolean includeProductInf) {
	    this.includeProductInf = includeProductInf;
	}
	public void setInstallScriptName(String installScriptName) {
		this.installScriptName = installScriptName;
	}	
	public void setPromptForPhaseResolution(boolean promptForPhaseResolution) {
		this.promptForPhaseResolution = promptForPhaseResolution;
	}		
	public void setRootDataInstallPrecedence(int rootDataInstallPrecedence) {
		this.rootDataInstallPrecedence = rootDataInstallPrecedence;
	}
	public void setRootDataName(String rootDataName) {
		this.rootDataName = rootDataName;
	}
	public void setRootDataUUID(String rootDataUUID) {
		this.rootDataUUID = rootDataUUID;
	}
	public void setRootDataUninstallPrecedence(int rootDataUninstallPrecedence) {
		this.rootDataUninstallPrecedence = rootDataUninstallPrecedence;
	}
	public void setRootDataVersion(String rootDataVersion) {
		this.rootDataVersion = rootDataVersion;
	}
	public void setRootLocaleInfo(String rootLocaleInfo) {
		this.rootLocaleInfo = rootLocaleInfo;
	}
	public void setRootPlatformInfo(String rootPlatformInfo) {
		this.rootPlatformInfo = rootPlatformInfo;
	}
	public void setSelectedLocales(Locale[] selectedLocales) {
		this.selectedLocales = selectedLocales;
	}
	public void setServicesDefinition(ServicesDefinition servicesDef) {
		this.servicesDef = servicesDef;
	}
	public void setServicesSource(String servicesSource) {
		this.servicesSource = servicesSource;
	}	
	public void setWizard(Wizard wizard) {
		this.wizard = wizard;
	}
	public void setWizardSource(String wizardSource) {
		this.wizardSource = wizardSource;
	}
	public void setWizardTree(WizardTree wizardTree) {
		this.wizardTree = wizardTree;
	}
	public void setWizardTreeSource(String wizardTreeSource) {
		this.wizardTreeSource = wizardTreeSource;
	}
    /**
     * Required settings are checked before any logging or file work. archive.name is needed only
     * for install and suite builds, while media root, output dir and root data are needed for all
     * build types.
     */
    public void write() throws WizardException, IOException {
		if ((isInstallWriter() || isSuiteWriter()) && archiveName == null) {
			throw new WizardException(300, "archive.name must be specified");
		}
        if (archiveOutputDir == null) {
            throw new WizardException(300, "archive.output.dir must be specified");
        }
        
        if (archiveMediaRootName == null) {
            throw new WizardException(300, "archive.media.root.name must be specified");
        }
        if (rootDataUUID == null) {
            throw new WizardException(300, "root data uuid must be specified");
        }
        if (rootDataVersion == null) {
            throw new WizardException(300, "root data version must be specified");
        }
        if (rootDataName == null) {
            throw new WizardException(300, "root data name must be specified");
        }
        
        // track how long the build takes
        long startTime = System.currentTimeMillis();
        
        // setup a formatter to display times
        DateFormat formatter = DateFormat.getDateTimeInstance();
        formatter.setTimeZone(TimeZone.getDefault());
        
        // log the start of the build
        String msg = "Started build at " + formatter.format(Calendar.getInstance().getTime());
        eventLogged(this, BUILD_STARTED, msg);
        msg = "Building archive " + createArchiveName();
        eventLogged(this, BUILD_STARTED, msg);        
        
        // indicates whether the archive was written successfully,
        // which determines whether writeFinished is sent
        boolean finishedSuccessfully = false;
        WizardBuilderSupport bSupport = null;
        BuildEvent evt = null;
        
        try {
            checkCanceled();
            
            // if this builder doesn't have an instance of wizard,
            // go ahead and create and configure one now
    		if (this.wizard == null) {
    			if (this.wizardSource == null) {
    			    throw new WizardException(300, "wizard must be specified");
    			}
    	        
    			this.wizard = (Wizard)QJML.read(createURL(this.wizardSource), classWizard != null ? classWizard : (classWizard = classForName("com.installshield.wizard.Wizard")));
    		}
    		
    		// give the wizard a new resource ID and the external
    		// resource location
    		wizard.getWizardInf().setResId(UID.createUIDAsString());
    		wizard.getWizardInf().setExternalResourceLocation(externalResourceLocation);			
            
            checkCanceled();
            
    		// if this builder doesn't have an instance of wizardTree,
    		// go ahead and create and configure one now
    		if (this.wizardTree == null) {
    			if (this.wizardTreeSource == null) {
                    throw new WizardException(300, "wizard.tree must be specified");
    			}
    	        
    			this.wizardTree = (WizardTree)QJML.read(createURL(this.wizardTreeSource), classWizardTree != null ? classWizardTree : (classWizardTree = classForName("com.installshield.wizard.WizardTree")));						
    		}
    		// The tree is attached even if the wizard was supplied preset, so the tree configured
    		// here always replaces the one on the wizard.
    		this.wizard.setWizardTree(wizardTree);
    		
            checkCanceled();
            
    		// if this builder doesn't have an instance of servicesDef,
    		// try to create this instance
    		if (this.servicesDef == null && this.servicesSource != null) {
    			this.servicesDef = (ServicesDefinition)QJML.read(createURL(this.servicesSource),
					classServicesDefinition != null ? classServicesDefinition : (classServicesDefinition = classForName("com.installshield.wizard.service.ServicesDefinition")));
    		}	
    		if (this.servicesDef != null && this.servicesResourcePath != null) {
    			this.servicesDef.removeAllResourceLocations();
    			this.servicesDef.setResourcePath(this.servicesResourcePath);
    		}
    		
            checkCanceled();
            
            if (this.buildtimeServices == null){
    			this.buildtimeServices = createWizardServices(servicesDef);
            }

            // reset the archive index state
            ArchiveIndex.reset();
            ArchiveIndexMap.reset();
            
            checkCanceled();
            
	    	// create the directory the archive is written to
            File dir = new File(CoreFileUtils.getParent(createArchiveName()));
            if (!dir.exists()) {
                dir.mkdirs();
            }
			// restricted wizards use their start type resource in place
			// of the bootstrap resource
			String restrictedInstaller = null;
			// A restricted wizard must name a start type resource that exists as a local file.
			// Otherwise the build aborts before any writer is created.
			if(this.wizard.isRestricted()){
				restrictedInstaller = this.wizard.getStartTypeResource();
				// make sure to validate restrictedInstaller name
				if (restrictedInstaller == null || !new File(restrictedInstaller).exists()) { 
					throw new WizardException(300, "wizard start type resource is missing.");
				}
			} else {
				restrictedInstaller = this.bootstrapRes;
			}
			
			checkCanceled();
	        
            // create the appropriate implementation of ArchiveWriter
            setCurrentWriter(restrictedInstaller);
	        // Registering this class as listener routes the writer's errors into stopBuild.
	        currentWriter.addLogListener(this);
	
		    checkCanceled();
            
            // create the wizard builder support object
            bSupport = createWizardBuilderSupport(currentWriter, 
            									selectedLocales, 
            									wizard, 
            									servicesDef,
            									databaseDef,
												installScriptName);
            
			// set the mode for the wizard builder support
			if (bSupport instanceof UninstallerWizardBuilderSupport) {
				((UninstallerWizardBuilderSupport)bSupport).setMode(0);
			}
		
            currentSupport = bSupport;
            
            // create a corresponding build event, which is 
            // used throughout the build process
            evt = new BuildEvent(this, bSupport);
            
	        bSupport.addLogListener(this);
			bSupport.addBuildListener(this);
			
	        checkCanceled();
	
            // physically start the build with this instance of BuildEvent
    		bSupport.buildStarted(evt);	
	        
            try {
    	        if (this.assemblyManifest != null) {
    	            // add the custom assembly manifest
    	            ArchiveWriter writer = currentWriter;
    	            // The custom manifest is stored under the fixed name manifest.xml, whatever
    	            // its file name on disk.
    	            writer.putClassResource(new FileInputStream(this.assemblyManifest), DEFAULT_MANIFEST_NAME);
    	        }	        
    	        
    	        // write all definition files
    	        checkCanceled();
    	        // Hashtable enumeration order is unspecified, so definitions, classes and
    	        // resources are written in no guaranteed order.
    	        Enumeration _enum = definitions.keys();
    	        while (_enum.hasMoreElements()) {
    	        	String name = (String)_enum.nextElement();
    	        	String source = (String)definitions.get(name);
    	        	
    				currentWriter.putDefinition(createURL(source), name);
    	        }	
    	        
    	        // write any classes to resources that were registered
    	        // through putClassFromSource method
    	        checkCanceled();
    	        _enum = classSources.keys();
    	        while (_enum.hasMoreElements()) {
    	        	String name = (String)_enum.nextElement();
    	        	String source = (String)classSources.get(name);
    	        	
    				currentWriter.putClassFromSource(name, source);
    	        }	    	        
    	        
	            // write all resource files
	            checkCanceled();
	            _enum = resources.keys();
	            while (_enum.hasMoreElements()) {
	            	String name = (String)_enum.nextElement();
	            	String source = (String)resources.get(name);
	            	
    				currentWriter.putResource(source, name);
	            }	
    	        
    	        // write any resource bundle files
    	        checkCanceled();
    	        _enum = resourceBundles.keys();
    	        while (_enum.hasMoreElements()) {
    	        	String name = (String)_enum.nextElement();
					Locale locales[] = null;
					// An explicit locale array wins. Otherwise the selected locales are used, and
					// they may be null.
					if (resourceBundles.get(name) instanceof Locale[]) {
						locales = (Locale[])resourceBundles.get(name);
					} else { // the default
						locales = this.getSelectedLocales();
				    }
    	        		
    	        	try {
    					currentWriter.putResourceBundles(name, locales);
    	        	} catch (IOException ioe) {
    	        		// A failed bundle is logged, which sets stopBuild. However, the flag is
    	        		// cleared again before wizard.build, so this alone does not stop the
    	        		// write.
    	        		logError(ioe);
    	        	}
    	        }	    	        
	            
	            // build the wizard
	            checkCanceled();
	            eventLogged(this, SECTION_STARTED, "wizard");
	            // Clearing the flag here discards errors logged while definitions, classes,
	            // resources and bundles were being queued. Only failures from wizard.build onward
	            // can stop the archive from being written.
	            stopBuild = false;
	            wizard.build(bSupport);	
            
                for (int i = 0; i < supplements.size(); i++) {
                    // iterate through any available supplements, and write out 
                    // appropriate resources and services for each
                    checkCanceled();
                    WizardWriterSupplement supp = (WizardWriterSupplement)supplements.elementAt(i);
                    // One failing supplement is logged and the rest still run. A cancellation
                    // thrown inside writeSupplement is logged rather than aborting the loop.
                    try {
                        supp.writeSupplement(bSupport, buildtimeServices);
                    }
                    catch (Exception e) {
                        // log the error
                        logError(e);
                    }
                }
	            
	            checkCanceled();
	            putBootExtras();

	            // if an IS database folder was given, save the
	            // database there and add it as an application resource
	            checkCanceled();
	            if (this.databaseFolder != null) {
	                String fileName = CoreFileUtils.createFileName(this.databaseFolder, "isdb.save");
	                // databaseDef must be set whenever a database folder is given. The saved file
	                // is then added under the fixed name isdb.save.
	                ISBackup backup = new ISBackup(databaseDef.getConnectionDef());
	                backup.save(fileName);
	                
	    	        bSupport.putApplicationResource(fileName, "isdb.save");
	            }
	            
	            // now that all of the prerequisite services and
	            // resources have been written out, give the 
	            // builder the opportunity to write out
	            // the listed services
	            checkCanceled();
                // Services are built last, because the available and required service lists are
                // only complete after the wizard and the supplements have registered theirs.
                DefaultServiceBuilderResolver resolver = new DefaultServiceBuilderResolver();
                ServicesBuilder builder = new ServicesBuilder(wizard.getWizardInf().getServices(), 
							resolver, this.buildtimeServices);
                
		        builder.setAvailableServices(bSupport.getAvailableServices());
                builder.setAvailableImplementors(bSupport.getAvailableServiceImplementors());
		        builder.setRequiredServices(bSupport.getRequiredServices());	
				builder.setStringResolverMethods(bSupport.getStringResolverMethods());		        
	            
	            eventLogged(this, SECTION_STARTED, "services");
	            builder.build(bSupport, this.getWizard().getWizardInf());

	            // last, so that leaving them out of a condensed installer moves no other
	            // resource's number
	            checkCanceled();
	            putCondenserLaunchers();
	            
				// record digests of the wizard and the wizard tree
				// in the wizard info
				wizard.getWizardInf().setWizardDigest(QJML.createDigest(wizard,
					classWizard != null ? classWizard : (classWizard = classForName("com.installshield.wizard.Wizard")),
					(classWizard != null ? classWizard : (classWizard = classForName("com.installshield.wizard.Wizard"))).getName().getBytes()));
            
				wizard.getWizardInf().setWizardTreeDigest(QJML.createDigest(wizard.getWizardTree(),
					classWizardTree != null ? classWizardTree : (classWizardTree = classForName("com.installshield.wizard.WizardTree")),
					(classWizardTree != null ? classWizardTree : (classWizardTree = classForName("com.installshield.wizard.WizardTree"))).getName().getBytes()));            
	            
            }
            catch (WizardException e) {
                // cancellation is re-thrown to outside block, where the "error" is
                // eaten
                if (e.getErrorCode() == 301) {
                    throw e;
                }
                logError(e);
            }
            catch (Throwable t) {
                // log any other unexpected errors
                logError(t);
            }
			// stopBuild is set by any "err" event, including errors logged by the writer, the
			// support object and supplements, because this class registers itself as their log
			// listener. It was reset just before wizard.build, so only errors from that point on
			// decide whether the archive is written.
			if (stopBuild) {
				eventLogged(this, "msg1", "Build stopped because of errors");
			}	            
            
            checkCanceled();
            
            if (!stopBuild) {
                try {
                    // writeStarting is sent before wizard.inf is added, so listeners can still
                    // change the wizard info that gets serialized.
                    bSupport.writeStarting(evt);
                    
                    ArchiveWriter writer = currentWriter;
	            	// wizard.inf is serialized only now, after services and digests have been
	            	// recorded in it. Adding it earlier would miss them.
	            	writer.putClassResource(createWizardInf(), "/wizard.inf");
                    checkCanceled();
	            	
                    // now call write
                    writer.write();
                    checkCanceled();
                    finishedSuccessfully = true;
		        }
                catch (WizardException e) {
		            // cancellation is reported in the finally block
		            if (e.getErrorCode() != 301) {
		                logError(e);
		            }
                }
                catch (Throwable t) {
                    logError(t);
                }
            }
        }
        finally {
            // bSupport and evt are only non-null once the support object was created. If
            // validation or loading failed earlier, no buildFinished is sent. writeFinished is
            // sent only after writer.write() returned and the cancel check after it passed.
            if (bSupport != null && evt != null) {
                if (finishedSuccessfully) {
                    bSupport.writeFinished(evt);
                }
                bSupport.buildFinished(evt);
			}
        
            // log the time taken to create the build
            double diff = System.currentTimeMillis() - startTime; 
            diff = diff / 1000;
            
			// The finish message is logged even if the build stopped because of errors. Only
			// cancellation replaces it with BUILD_CANCELED.
			if (!canceled) {
	            msg = "Finished build at " + formatter.format(Calendar.getInstance().getTime()) + " (" + diff + " seconds)";
    			eventLogged(this, BUILD_FINISHED, msg);
			}
			else {
				eventLogged(this, BUILD_CANCELED, "Build canceled");
			}
            // Clearing currentSupport means a later cancel() call no longer reaches this finished
            // support object. currentWriter is kept, so cancel() still forwards to the last
            // writer.
            currentSupport = null;
        }
    }
	/**
	 * Puts the library and engine extension jars into an installer, and the assemblies into a
	 * suite's installer: an installer whose resources are spread over media carries them, with
	 * their resource maps (AbstractInstallWriter.putAssembly); otherwise they are copied beside it,
	 * into &lt;media folder 1&gt;/assemblies/&lt;uuid&gt;/&lt;version&gt;/. A product of the suite
	 * gets a ProductRef.inf beside its assembly.dat, with its display name (the assembly's name)
	 * and install location.
	 */
	private void putBootExtras() throws IOException {
		if (!(currentWriter instanceof AbstractInstallWriter)) {
			return;
		}
		AbstractInstallWriter writer = (AbstractInstallWriter)currentWriter;
		for (StringTokenizer st = new StringTokenizer(libraryRes != null ? libraryRes : "", File.pathSeparator); st.hasMoreTokens(); ) {
			writer.putLibrary(st.nextToken());
		}
		for (StringTokenizer st = new StringTokenizer(extensionRes != null ? extensionRes : "", File.pathSeparator); st.hasMoreTokens(); ) {
			writer.putEngineExtension(st.nextToken());
		}
		if (!isSuiteWriter()) {
			return;
		}
		BootResourceCache cache = new BootResourceCache(BOOT_RES_REL_PATH);
		for (int i = 0; i < assemblies.size(); i++) {
			Object[] assembly = (Object[])assemblies.elementAt(i);
			String source = (String)assembly[0];
			if (!new File(source).isFile()) {
				throw new IOException("assembly " + source + " does not exist");
			}
			AssemblyInf inf = AssemblyInf.createAssemblyInf(source);
			DynamicProductReferenceInf ref = null;
			if (((Boolean)assembly[1]).booleanValue()) {
				ref = new DynamicProductReferenceInf();
				ref.setDisplayName(inf.getAssemblyName());
				if (assembly[2] != null) {
					ref.setInstallLocation((String)assembly[2]);
				}
			}
			eventLogged(this, "msg1", "Adding assembly " + inf.getAssemblyName() + " (" + source + ")");
			if (writer.getSpanAssemblies()) {
				writer.putAssembly(source);
				if (ref != null) {
					writer.putInstallerResource(ref.getInputStream(), CoreFileUtils.createFileName(CoreFileUtils.getParent(cache.getRelInstallDataFilePath(inf.getAssemblyUUID(), inf.getAssemblyVersion())), DynamicProductReferenceInf.RESOURCE_NAME));
				}
			}
			else {
				String folder = CoreFileUtils.createFileName(CoreFileUtils.createFileName(CoreFileUtils.createFileName(
					CoreFileUtils.createFileName(getArchiveOutputDir(), getArchiveMediaRootName() + "1"), SetupCache.ASSEMBLIES_FOLDER), inf.getAssemblyUUID()), inf.getAssemblyVersion());
				CoreFileUtils.createDirs(new File(folder));
				CoreFileUtils.copy(new FileInputStream(source), new File(folder, BootResourceCache.INSTALL_DATA_NAME));
				if (ref != null) {
					CoreFileUtils.copy(ref.getInputStream(), new File(folder, DynamicProductReferenceInf.RESOURCE_NAME));
				}
			}
		}
	}

	/**
	 * Puts the launchers of condensed installers as normal resources named with the prefix
	 * CONDENSER_LAUNCHER_PREFIX, and the resource DISTRO_INDEX_FILE that lists their resource
	 * numbers with their platforms.
	 */
	private void putCondenserLaunchers() throws IOException {
		if (condenserLaunchers.size() == 0) {
			return;
		}
		Properties index = new Properties();
		for (int i = 0; i < condenserLaunchers.size(); i++) {
			String[] launcher = (String[])condenserLaunchers.elementAt(i);
			if (!new File(launcher[0]).isFile()) {
				throw new IOException("condenser launcher " + launcher[0] + " does not exist");
			}
			ArchiveIndexEntry entry = currentWriter.putNormalResource(launcher[0], CONDENSER_LAUNCHER_PREFIX + new File(launcher[0]).getName());
			index.setProperty(Integer.toString(entry.entryNumber), launcher[1]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		index.store(out, "the launchers of condensed installers: resource number=platform");
		currentWriter.putResource(new ByteArrayInputStream(out.toByteArray()), DISTRO_INDEX_FILE);
	}

	/**
	 * Besides forwarding the event, this deletes the custom assembly manifest through
	 * deleteTempFile once the archive is written. It is only reached when the support object
	 * forwards writeFinished to this listener.
	 */
	public void writeFinished(BuildEvent evt) {
		for (int i = 0; i < buildListeners.size(); i++) {
			((BuildListener)buildListeners.elementAt(i)).writeFinished(evt);
		}
		if (this.assemblyManifest != null) {
	        // delete this file if it's a temp file
	        CoreFileUtils.deleteTempFile(this.assemblyManifest);
		}
	}
	public void writeStarting(BuildEvent evt) {
		for (int i = 0; i < buildListeners.size(); i++) {
			((BuildListener)buildListeners.elementAt(i)).writeStarting(evt);
		}
	}
	static Class classWizard;
	static Class classWizardTree;
	static Class classServicesDefinition;
}
