package com.installshield.product.wizardbeans.condenser;

import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ArchiveReader;
import com.installshield.archive.ArchiveTypeInfo;
import com.installshield.archive.ArchiveWriter;
import com.installshield.archive.ClassArchiveFilter;
import com.installshield.archive.IndexArchiveFilter;
import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexReader;
import com.installshield.archive.writers.ArchiveWriterFactory;
import com.installshield.archive.writers.AssemblyWriter;
import com.installshield.archive.writers.InstallWriter;
import com.installshield.boot.AssemblyInf;
import com.installshield.boot.BootInf;
import com.installshield.boot.BootResourceCache;
import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreMetaInf;
import com.installshield.boot.SetupCache;
import com.installshield.product.RequiredAssembly;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.LocaleUtils;
import com.installshield.util.LogListener;
import com.installshield.util.LogSummary;
import com.installshield.util.Platform;
import com.installshield.util.PlatformUtils;
import com.installshield.util.Progress;
import com.installshield.util.StringUtils;
import com.installshield.wizard.CancelableWizardAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.progress.StandardProgressRenderer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Builds a smaller installer from the running one, keeping only visible assemblies and launchers
 * that pass the platform filter. It also listens to the writer's log to turn its progress into
 * wizard progress.
 */
public class CondenserAction extends CancelableWizardAction implements LogListener {
	private ProductService productService;
	private Vector assemblyIndexes;

	// trap real resources 
	private Vector resIdsToIgnore = new Vector();

	// list of locales to process 
	private Locale localeFilters[] = new Locale[0];

	// list of platforms to process 
	private Platform platformFilters[] = new Platform[0];

	// list of assemblies to process 
	RequiredAssembly visibleAssemblies[];

	// summary of invalid locales, resource files missing, etc. 
	LogSummary summary = null;

	// convenience to allow two logListeners - create and post processing 
	private int lastPercent = 0;

	public static final String CONDENSER_LOCALES = "condenserLocales";

	public static final String CONDENSER_PLATFORMS = "condenserPlatforms";

	// constants for status panel 
	public static final String DESC = "$L(com.installshield.product.i18n.ProductResources, CondenserAction.description)";

	public static final String BOOTSTRAP = "$L(com.installshield.product.i18n.ProductResources, CondenserAction.bootstrap)";

	public static final String NEW_WRITER = "$L(com.installshield.product.i18n.ProductResources, CondenserAction.newWriter)";

	public static final String ADD_LIBRARY_JARS = "$L(com.installshield.product.i18n.ProductResources, CondenserAction.addLibraryJars)";

	public static final String ADD_EXT_JARS = "$L(com.installshield.product.i18n.ProductResources, CondenserAction.addExtJars)";

	public static final String ADD_ASSEMBLIES = "$L(com.installshield.product.i18n.ProductResources, CondenserAction.addAssemblies)";

	public static final String CREATE_INSTALLER = "$L(com.installshield.product.i18n.ProductResources, CondenserAction.createInstaller)";

	public CondenserAction() {
		setCancelable(true);
		setProgressRenderer(new StandardProgressRenderer());
		assemblyIndexes = new Vector();
	}

	/**
	 * Specifies whether an assembly should be included in the onDemand installer. Inaccessible assemblies
	 * are excluded.
	 */
	private boolean accept(AssemblyInf inf) throws ServiceException {
		// The loop does not stop at the first match. A null visibleAssemblies array throws here,
		// so execute must fill it before any call.
		boolean found = false;

		for (int i = 0; i < visibleAssemblies.length; i++) {
			if (equals(visibleAssemblies[i], inf))
				found = true;
		}
		return found;
	}


	/**
	 * Specifies whether a launcher for the given platform passes the platform filter.
	 *@param platform Platform
	 *@return true if there is no filter, no platform, or the platform matches a filter entry
	 */
	private boolean acceptLauncher(Platform platform) {
		// if there is no platform list, then allow absolutely everything 
		if (platformFilters.length == 0 || platform == null) {
			// An empty filter list means no platform filtering at all. A launcher with no
			// decodable platform is always kept.
			return true;
		} else {
			for (int index = 0; index < platformFilters.length; index++) {
				if (PlatformUtils.matches(platform, platformFilters[index], getServices())) {
					return true;
				}
			}
			return false;
		}
	}


	private static Platform decodeLauncherPlatform(String platformString) {
		// Returns null unless the string splits into exactly three comma-separated fields. The
		// fourth Platform argument is always an empty string.
		Platform platform = null;

		if (platformString != null) {
			String[] platformInfo = StringUtils.parseCommaDelimitedString(platformString);
			if (platformInfo.length == 3) {
				platform = new Platform(platformInfo[0], platformInfo[1], platformInfo[2], "");
			}
		}
		return platform;
	}

	/**
	 * Specifies whether an assembly and an abstract assembly represent the same assembly.
	 */
	private boolean equals(RequiredAssembly assembly, AssemblyInf inf) {
		// Both the UID and the version text must match. Version is compared through toString(), so
		// its text form must agree with the string that AssemblyInf stores.
		SoftwareObjectKey key = assembly.getKey();
		return key.getUID().equals(inf.getAssemblyUUID()) && key.getVersion().toString().equals(inf.getAssemblyVersion());
	}

	/**
	 * Method to monitor the build.
	 *@param source java.lang.Object
	 *@param type String
	 *@param data java.lang.Object
	 */
	public void eventLogged(Object source, String type, Object data) {
		// Any log event on a canceled action cancels the writer that sent it. This means source
		// must be an ArchiveWriter, or the cast fails.
		try {
			checkCanceled();
			if (type.equals("progress")) {
				int percentComplete = ((Progress) data).getPercentComplete();
				// Two passes report progress through this one listener. While percentages keep
				// rising, they map onto 0 to 49. Once a value drops below lastPercent, the second
				// pass has begun and maps onto 50 to 100. For example, 80 then 10 gives 40, then
				// 55.
				if (lastPercent <= percentComplete) {
					getState().setPercentComplete(percentComplete / 2);
					lastPercent = percentComplete;
				} else {
					// lastPercent is not updated in this branch. So every second-pass value stays
					// below the first pass's peak, and if the second pass ever climbs past that
					// peak, it would be read as the first pass again.
					getState().setPercentComplete(percentComplete / 2 + 50);
				}
			}
		} catch (WizardException e) {
			((ArchiveWriter) source).cancel();
		}
	}


	/**
	 * Produce a condensed version of the installer.
	 */
	public void execute(WizardBeanEvent event) {
		try {
			// The filters must be read before any launcher or assembly is judged.
			getFilterInfo();

			if (productService == null) {
				productService = (ProductService) getService("productService");
			}
			// Errors from the whole build, including the catch below, go to this summary. It is
			// also stored in the services for the post-build summary.
			summary = CondensorUtils.createCondenserLogSummary(getServices());

			visibleAssemblies = productService.getVisibleAssemblies("/product.xml");
			SetupCache cache;

			// get the current information associated with the setup 
			cache = SetupCache.getSetupCache();
			String createdInstaller = cache.getArchive();
			File file = new File(createdInstaller);

			BootInf bootInf;

			bootInf = Wizard.getBootstrapInfo().getBootInf();

			this.getState().setStatusDescription(getServices().resolveString(DESC));
			this.getState().setStatusDetail(getServices().resolveString(BOOTSTRAP));

			//Rip out the bootstrap classes to temporary directory 
			ArchiveEntry entry;
			// Only class entries are copied out, into a fresh temp directory. The writer below is
			// given that directory.
			ArchiveReader reader = new ArchiveReader(createdInstaller);
			Enumeration entries = reader.entries(new ClassArchiveFilter(), null);

			String dir = CoreFileUtils.createTempDir();

			while (entries.hasMoreElements()) {
				entry = (ArchiveEntry) entries.nextElement();

				File newFileJre = new File(CoreFileUtils.appendSeparator(dir) + entry.getName());
				CoreFileUtils.createDirs(newFileJre.getParentFile());
				newFileJre.createNewFile();
				FileOutputStream fos = new FileOutputStream(newFileJre);
				InputStream in = entry.getReader().open();

				CoreFileUtils.copy(in, fos);
				in.close();
				fos.close();
			}

			Vector condensedBuildInfo = new Vector();

			// Every install-data file listed by the boot info is a candidate. Filtering by
			// visibility happens later in accept().
			for (int i = 0; i < bootInf.getInstallDataCount(); i++) {
				// populate the list of candidate assemblies 
				condensedBuildInfo.add(cache.getInstallDataFileName(bootInf.getInstallDataUUID(i), bootInf.getInstallDataVersion(i)));
			}

			this.getState().setStatusDetail(getServices().resolveString(NEW_WRITER));

			// create an InstallWriter for the new file 
			String rootAssemblyUUID = bootInf.getRootUUID();
			String rootAssemblyVersion = bootInf.getRootVersion();

			String installLocation = (String) productService.getProductBeanProperty("/product.xml", null, "absoluteInstallLocation");
			int installPrecedence = ((Integer) productService.getProductBeanProperty("/product.xml", productService.getProductTreeRoot("/product.xml"), "installPrecedence")).intValue();
			int uninstallPrecedence = ((Integer) productService.getProductBeanProperty("/product.xml", productService.getProductTreeRoot("/product.xml"), "uninstallPrecedence")).intValue();
			String displayName = (String) productService.getProductBeanProperty("/product.xml", null, "displayName");
			int type;
			String outputType = (String) this.getServices().getValue("condenserOutput");
			// archive type 1 for a single JAR, 2 otherwise 
			if (outputType != null && outputType.equals("Single JAR")) {
				type = 1;
			} else {
				type = 2;
			}

			InstallWriter newInstaller = ArchiveWriterFactory.createInstallWriter(installLocation, 
					"disk",  // not a removable medium 
					file.getName(), cache.getExternalHome(), rootAssemblyUUID, rootAssemblyVersion, displayName, installPrecedence, uninstallPrecedence, cache.getEngineJar(),  // could be jre dependent 
					null,  // jre jar part of library jars 
					dir,  // temp directory 
					cache.getInstallDataHome(), this.getWizard().getWizardInf().getResId(), new ArchiveTypeInfo(type));
			newInstaller.setPromptForPhaseResolution(false);

			// set the manifest for a single JAR installer 
			if (type == 1) {
				// A single-JAR installer needs its own manifest. Other types are written without
				// one.
				newInstaller.putInstallerResource(((CoreMetaInf) Wizard.createManifest()).getInputStream(), "META-INF/MANIFEST.MF");
			}

			this.getState().setStatusDetail(getServices().resolveString(ADD_LIBRARY_JARS));

			// add the library jars 
			for (int i = 0; i < bootInf.getLibraryJarCount(); i++) {
				newInstaller.putLibrary(cache.getLibraryJar(bootInf.getRelativeLibraryJar(i)));
			}

			this.getState().setStatusDetail(getServices().resolveString(ADD_EXT_JARS));

			// add the extension jars 
			for (int i = 0; i < bootInf.getExtensionJarCount(); i++) {
				newInstaller.putEngineExtension(cache.getEngineExtensionJar(bootInf.getRelativeExtensionJar(i)));
			}

			// Resource indexes must be gathered before the assemblies are added, because
			// putAssemblyResources uses assemblyIndexes to decide which resources become dummies.
			if (bootInf.isSpanned()) {
				populateFileInformation(condensedBuildInfo);
			}
			this.getState().setStatusDetail(getServices().resolveString(ADD_ASSEMBLIES));
			String rootAssembly = "";

			// add the condensed pieces to the new installer 
			for (int i = 0; i < condensedBuildInfo.size(); i++) {
				String assembly = (String) condensedBuildInfo.get(i);
				AssemblyInf inf = AssemblyInf.createAssemblyInf(assembly);
				// The root assembly skips accept() and is always included. It is written last,
				// after the launchers have filled resIdsToIgnore.
				if (inf.getAssemblyUUID().equals(rootAssemblyUUID) && inf.getAssemblyVersion().equals(rootAssemblyVersion)) {
					rootAssembly = assembly;

					//Distinguished later 

				} else {
					// put an assembly if it is accessible 
					if (accept(inf))
						putAssembly(cache, newInstaller, assembly, inf);
				}
			}

			// add the relevant launcher executables to the condensed installer 
			putCondensedLaunchers(getServices(), CoreFileUtils.getParent(newInstaller.getArchiveBuildInfo().getApplicationArchiveHome()));

			// add base assembly and launcher exe's as resources to the condensed installer 
			putAssemblyResources(rootAssembly, newInstaller, true);
			// The root is added only after its resources, so its dummy entries keep their index
			// positions.
			newInstaller.putArchive(rootAssembly, new IndexArchiveFilter(this.getWizard().getWizardInf().getResId()));

			this.getState().setStatusDetail(getServices().resolveString(CREATE_INSTALLER));
			//Adding Log Listener for writting archive 

			newInstaller.addLogListener(this);

			// create the new installer 
			Thread t = new Thread(new WriteThread(newInstaller));
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();

			// wait for true termination 
			t.join();
		} catch (Exception e) {
			// Failures are not rethrown but recorded as errors in the summary. If summary is still
			// null at this point, this call throws.
			summary.eventLogged(this, "err", e);
		}
	}

	/**
	 * This method gets platform and locales filter info.
	 */
	private void getFilterInfo() {
		String inputLocaleList = "";
		String inputPlatformList = "";

		// get locales filter from ProductComponent 
		if (getWizard().getServices().getValue(CONDENSER_LOCALES) != null) {
			inputLocaleList = (String) getWizard().getServices().getValue(CONDENSER_LOCALES);
		}
		// get platforms filter form ProductComponent 
		if (getWizard().getServices().getValue(CONDENSER_PLATFORMS) != null) {
			inputPlatformList = (String) getWizard().getServices().getValue(CONDENSER_PLATFORMS);
		}

		// parse the locale list 
		localeFilters = LocaleUtils.decodeLocales(inputLocaleList);

		// parse the platform list 
		platformFilters = PlatformUtils.decodePlatforms(inputPlatformList);
	}

	/**
	 * Populates information about all the resources associated with an assembly.
	 */
	private void populateFileInformation(Vector condensedBuildInfo) throws ServiceException, IOException {
		// for each selected assembly, capture the resolved resource indexes 
		for (int j = 0; j < condensedBuildInfo.size(); j++) {
			String assembly = (String) condensedBuildInfo.get(j);
			WizardServices services;
			int resId = 0;
			boolean found = true;
			// Resource ids are probed from 0 upward. The first id that throws ends the scan for
			// that assembly.
			while (found) {

				try {
					services = getServices().getWizardServices(assembly);
					int resolvedIndex = ((WizardServicesImpl) services).resolveIndex(resId);
					assemblyIndexes.add(new Integer(resolvedIndex));
				} catch (Exception e) {
					found = false;
				}
				resId++;
			}
		}

	}


	/**
	 * Adds an assembly to the build.
	 * <p>
	 * @param cache
	 * @param writer
	 * @param assembly name of original assembly
	 * @param inf assembly information
	 */
	private void putAssembly(SetupCache cache, InstallWriter writer, String assembly, AssemblyInf inf) throws IOException, WizardException {
		String assemblyPath = "";

		//Get Bootinfromation 

		if (Wizard.getBootstrapInfo().getBootInf().isSpanned()) {
			String masterDir = CoreFileUtils.createTempDir();

			// put the assembly's resources into a separate AssemblyWriter 
			Wizard restoredAssembly = getWizard().getExternalWizard(assembly);

			AssemblyWriter newAssembly = ArchiveWriterFactory.createAssemblyWriter(inf.getAssemblyUUID(), inf.getAssemblyVersion(), inf.getAssemblyName(), inf.getInstallPrecedence(), inf.getUninstallPrecedence(), false,  // no multiple assemblies 
					masterDir, restoredAssembly.getWizardInf().getResId(), cache.getInstallDataHome(), ArchiveIndex.getWriter(new StringBuffer().append(restoredAssembly.getWizardInf().getResId()).append("/").append("index").toString()), inf.getLocale(), inf.getPlatforms());

			// PuttingAssembly Resources 
			putAssemblyResources(assembly, newAssembly, false);
			// The path is built as masterDir/UUID/version/assembly.dat. This must match where the
			// AssemblyWriter writes.
			assemblyPath = CoreFileUtils.appendSeparator(masterDir) + CoreFileUtils.appendSeparator(inf.getAssemblyUUID()) + CoreFileUtils.appendSeparator(inf.getAssemblyVersion()) + "assembly.dat";

			//Putting Assembly Resources 
			newAssembly.putArchive(assembly, new IndexArchiveFilter(restoredAssembly.getWizardInf().getResId()));
			newAssembly.write();
		} else
			assemblyPath = assembly;

		// write the new AssemblyArchiveEntry 
		writer.putAssembly(assemblyPath);
	}

	/**
	 * Adds the resources of an assembly. All dummy files to be replaced are added.
	 * <p>
	 * @param oldAssembly java.lang.String
	 * @param assemblyWriter
	 * @param otherThanSpan whether ignored and spanned resources are replaced by dummy entries
	 * @exception java.io.IOException if the assembly does not exist or its resources cannot be accessed
	 */
	public void putAssemblyResources(String oldAssembly, ArchiveWriter assemblyWriter, boolean otherThanSpan) throws IOException {
		if (new File(oldAssembly).exists() == false) {
			throw new IOException("invalid assembly: source \"" + oldAssembly + "\" does not exist");
		}
		String assemblyUUID;
		String assemblyVersion;
		// create an AssemblyInf for the old Assembly 
		AssemblyInf oldAssemblyInf = AssemblyInf.createAssemblyInf(oldAssembly);

		assemblyUUID = oldAssemblyInf.getAssemblyUUID();
		assemblyVersion = oldAssemblyInf.getAssemblyVersion();
		new BootResourceCache("install");
		SetupCache.getSetupCache();

		ArchiveIndexReader indexAccessor;
		indexAccessor = null;

		WizardServices archive;
		try {
			archive = getServices().getWizardServices(oldAssembly);

			indexAccessor = (ArchiveIndexReader) archive.getArchiveIndexAccessor();

			int resId = 0;
			boolean found = true;
			// Resource ids are walked from 0 until a lookup throws. Any exception, not only the
			// end of the index, stops the walk, so later resources are silently dropped.
			while (found) {
				// For the root, launcher resources are replaced by an empty "dummy" entry rather
				// than skipped, so resource ids keep their positions.
				if (otherThanSpan && resIdsToIgnore.contains(java.lang.Integer.toString(resId))) {
					assemblyWriter.putResource(new CondenserAction.EmptyInputStream (this), "dummy");

				} else {

					try {
						if (otherThanSpan && assemblyIndexes.contains(new Integer(resId))) {
							//Set of condensed installer there should be no normal resources 
							assemblyWriter.putResource(new CondenserAction.EmptyInputStream(this), "dummy");

						} else {

							int resType = indexAccessor.getResourceType(resId);
							String resName = indexAccessor.getFileName(resId);

							// resource types: 0 normal, 1 indexed, 2 external 
							if (resType == 0) {
								assemblyWriter.putNormalResource(archive.getNormalResource(resId), resName);
							} else if (resType == 1) {
								int resCompression = indexAccessor.getType(resId);
								FileAttributes attributes = indexAccessor.getAttributes(resId);
								long lastModified = indexAccessor.getLastModified(resId);
								byte[] checksum = indexAccessor.getExtra(resId);

								assemblyWriter.putIndexedResource(archive.getIndexedResource(resId), resCompression, resName, attributes, lastModified, checksum);
							} else if (resType == 2) {
								int resCompression = indexAccessor.getType(resId);
								FileAttributes attributes = indexAccessor.getAttributes(resId);
								long lastModified = indexAccessor.getLastModified(resId);
								byte[] checksum = indexAccessor.getExtra(resId);
								int startMediaNumber = indexAccessor.getStartMediaNumber(resId);

								String webSource = indexAccessor.getSource(resId);
								assemblyWriter.putExternalResource(archive.getIndexedResource(resId), resCompression, resName, attributes, lastModified, webSource, checksum, startMediaNumber);
							} else {
								logEvent(this, "err", "unknown resource type in assembly: " + resType);
							}
						}
					} catch (Exception e) {
						found = false;
					}
				}
				resId++;
			}

		} catch (ServiceException e) {
			throw new IOException("error while adding resources to assembly: " + e.getMessage());
		}

	}

	/**
	 * Puts the supported launcher executables into the condensed installer.
	 *
	 * @param services wizard services object enabling access to installer resources
	 * @param destinationDirectory contains the directory where the executables should be copied.
	 */
	private void putCondensedLaunchers(WizardServices services, String destinationDirectory) throws IOException, ServiceException {
		// The index is copied to a temp file before loading it as Properties. Each key is a
		// resource id, and every one of those ids is later replaced by a dummy in the root.
		String resourcesIndexPath = CoreFileUtils.createTempFile();
		// copy resource index from installer to filesystem to make it easy to load 
		InputStream in = services.getResource("distroIndexFile").openStream();
		OutputStream out = new BufferedOutputStream(new FileOutputStream(resourcesIndexPath));
		CoreFileUtils.copy(in, out);
		in.close();
		out.close();

		Properties resourcesIndex = new Properties();
		resourcesIndex.load(new FileInputStream(resourcesIndexPath));
		Enumeration keys = resourcesIndex.keys();

		// extract all launchers from installer 
		while (keys.hasMoreElements()) {
			String resId = (String) keys.nextElement();
			// The ids are stored as strings to match the check in putAssemblyResources.
			resIdsToIgnore.addElement(resId);
			if (!acceptLauncher(decodeLauncherPlatform(resourcesIndex.getProperty(resId))))
				continue;
			URL launcherURL = services.getNormalResource(Integer.valueOf(resId));
			String fileName = FileUtils.getName(launcherURL.getFile());
			// The "CondenserLauncher_" prefix is stripped, so a file named
			// CondenserLauncher_setup.exe is written as setup.exe.
			if (fileName.startsWith("CondenserLauncher_"))
				fileName = fileName.substring(new String("CondenserLauncher_").length());

			String destinationPath = CoreFileUtils.createFileName(destinationDirectory, fileName);
			CoreFileUtils.createDirs(new File(destinationDirectory));
			OutputStream outStream = new BufferedOutputStream(new FileOutputStream(destinationPath));
			CoreFileUtils.copy(launcherURL.openStream(), outStream);
			outStream.close();

			// make sure the launcher is executable 
			// NOTE: we only do this if the file exists. 
			if (new File(destinationPath).exists()) {
				FileService fileService = (FileService) getServices().getService("fileService");
				fileService.setFileExecutable(destinationPath);
			}
		}
	}

	/**
	 * A thread for executing the write method.
	 */
	public class WriteThread implements Runnable {
		InstallWriter installWriter = null;

		public WriteThread(InstallWriter newInstaller) {
			this.installWriter = newInstaller;
		}

		public void run() {
			installWriter.write();
		}

	}

	/**
	 * This class is used for writing an empty entry to the archive
	 */
	public static class EmptyInputStream extends InputStream {
		/**
		 * The owner is stored but never read by this stream.
		 */
		private final  CondenserAction owner;

		public  EmptyInputStream(CondenserAction owner) {
		    this.owner = owner;			  
 		}

		public int available() {
			return 0;
		}

		/**
		 * The stream is always at its end, so readers get zero bytes.
		 */
		public int read() {
			return -1;
		}

	}

}
