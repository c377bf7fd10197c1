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
import com.installshield.archive.writers.SuiteInstallWriter;
import com.installshield.boot.AssemblyInf;
import com.installshield.boot.BootInf;
import com.installshield.boot.BootResourceCache;
import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreMetaInf;
import com.installshield.boot.SetupCache;
import com.installshield.product.DynamicProductReference;
import com.installshield.product.RequiredAssembly;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.LogListener;
import com.installshield.util.LogSummary;
import com.installshield.util.LogUtils;
import com.installshield.util.Progress;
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
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class DynamicSuiteCondenserAction extends CancelableWizardAction implements LogListener {


	ProductService productService = null;
	FileService fs = null;
	DynamicProductReference[] products = null;
	LogSummary summary = null;

	private java.util.Vector	resIdsToIgnore;
	private String	archivePath;
	private int totalSize;
	private	double lastComplete;
	
	// resource ids that are found in the source assemblies; these are
	// skipped when the suite install writer adds its own resources
	private	Vector assemblyIndexes;


	public DynamicSuiteCondenserAction() {
		resIdsToIgnore = new Vector();
		archivePath = "";
		totalSize = 0;
		lastComplete = 0;
		assemblyIndexes = new Vector();
		setCancelable(true);
		setProgressRenderer(new StandardProgressRenderer());
	}
	
	private	void addKeyToHash(
		String filename,
		Hashtable hash) {

		try {
			AssemblyInf assemblyInf = AssemblyInf.createAssemblyInf(filename);
			String uuid = assemblyInf.getAssemblyUUID();
			String version = assemblyInf.getAssemblyVersion();
	
			RequiredAssembly key = new RequiredAssembly();
			key.getKey().setUID(uuid);
			key.getKey().setVersion(new SoftwareVersion(version));
			key.setDisplayName(assemblyInf.getAssemblyName());
	
			// The map is keyed by the SoftwareObjectKey (UID plus version) and holds the
			// assembly.dat path, so dependencies can later be looked up by key. When the inf
			// cannot be read, the assembly is simply left out of the map.
			hash.put(key.getKey(), filename);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	private	boolean	checkForProductReference(AssemblyInf assemblyInf) {
		for (int i=0; i < products.length; i++) {
			// The match is on both UUID and version, compared as strings. The products field must
			// already be set by execute.
			if ((products[i].getUUID().equals(assemblyInf.getAssemblyUUID())) &&
				(products[i].getVersion().equals(assemblyInf.getAssemblyVersion()))) {
				return true;
			}	
		}
		
		return false;
	}
	
	
	private	void collectAllAssemblySources(
		File f,
		Hashtable hash) {

		// list() returns null when f is not a readable directory, so the loop throws. In execute
		// the caller catches this and clears the products.
		String[] children = f.list();
		for (int i=0; i < children.length; i++) {
			File child = new File(f, children[i]);
			if ((child.isFile()) &&
				(child.getAbsolutePath().endsWith("assembly.dat"))) {
				
				addKeyToHash(child.getAbsolutePath(), hash);
			}
			else if (child.isDirectory()) {
				collectAllAssemblySources(child, hash);
			}
		}
	}
	

	/**
	 * Adds the assembly at <code>assemblyPath</code> and, recursively, its
	 * visible dependencies (looked up in the <code>Hashtable</code> of assemblies)
	 * to the given <code>Vector</code>.
	 */
	private	void collectFilterableAssemblySources(
		String assemblyPath,
		Hashtable assembliesMap,
		Vector updatedVector) throws Exception {

		AssemblyInf assemblyInf = AssemblyInf.createAssemblyInf(assemblyPath);
		
		// add the initial assembly to the list
		updatedVector.add(assemblyPath);

		// get the filtered visible assemblies from the this assembly to ensure
		// that we include only the required assemblies.
		RequiredAssembly[] assemblies = 
			((ProductService)getServices().getWizardServices(assemblyPath).getService("productService")).getVisibleAssemblies("/product.xml");
		
		for (int i=0; i < assemblyInf.getDependencyCount(); i++) {
			// create a new software object key
			SoftwareObjectKey ref = new SoftwareObjectKey();
			ref.setUID(assemblyInf.getDependencyUUID(i));
			ref.setVersion(new SoftwareVersion(assemblyInf.getDependencyVersion(i)));

			// iterate through the possible assemblies and add them if the filter
			// matches
			for (int j=0; j < assemblies.length; j++) {
				if (assemblies[j].getKey().equals(ref)) {
					// we have to find the corresponding assembly source
					// and recurse
					String sourcePath = (String)assembliesMap.get(ref);
					// The path comes from the key map built earlier. The same assembly reached
					// through two parents is added once for each parent.
					collectFilterableAssemblySources(sourcePath, assembliesMap, updatedVector);
					break;
				}
			}
		}
	}
	
	
	/**
	 * Adds the assembly sources of all active product references to the
	 * given <code>Vector</code>.
	 */
	private	void collectFilteredAssemblySources(
		DynamicProductReference[] refs,
		Hashtable assembliesMap,
		Vector updatedVector) throws Exception {

		for (int i=0; i < refs.length; i++) {
			// Inactive references and everything they depend on are left out of the condensed
			// suite.
			if (refs[i].isActive()) {
				collectFilterableAssemblySources(refs[i].getInstaller(), assembliesMap, updatedVector);
			}
		}
	}
	
	
	private	void copyAssembly(
		String srcPath,
		AssemblyInf ai,
		String destPath) throws Exception {

		File srcFile = new File(srcPath);
		File destFile = new File(destPath);
		// Target layout: <parent of destPath>/assemblies/<uuid>/<version>/<source file name>.
		File assemblyFile = new File(destFile.getParent() + File.separator + 
			"assemblies" + File.separator + ai.getAssemblyUUID() + File.separator +
			ai.getAssemblyVersion() + File.separator + srcFile.getName());

		CoreFileUtils.createDirs(assemblyFile.getParentFile());
		assemblyFile.createNewFile();

		FileInputStream fis = new FileInputStream(srcFile);
		FileOutputStream fos = new FileOutputStream(assemblyFile);
        CoreFileUtils.copy(fis, fos);
        fis.close();
        fos.close();
		
		// product references also carry a ProductRef.inf file
		if (checkForProductReference(ai)) {
			srcFile = new File(srcFile.getParent() + File.separator + "ProductRef.inf");
			destFile = new File(destFile.getParent() + File.separator +
				"assemblies" + File.separator + ai.getAssemblyUUID() + File.separator +
				ai.getAssemblyVersion() + File.separator + "ProductRef.inf");
			destFile.createNewFile();
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(destFile);
			CoreFileUtils.copy(fis, fos);
			fis.close();
			fos.close();
		}
	}
    
    

	/**
	 * Used to determine whether or not a software object key
	 * refers to the same object as passed from the archive.
	 */
	private	boolean	equals(
		RequiredAssembly ra,
		AssemblyInf ai) {

		SoftwareObjectKey key = ra.getKey();
		// The version is compared through its toString form, because AssemblyInf gives the version
		// as a string.
		return (key.getUID().equals(ai.getAssemblyUUID()) && key.getVersion().toString().equals(ai.getAssemblyVersion()));
	}


	/**
	 * <code>eventLogged</code> is called by the <code>ArchiveWriter</code>
	 * object and used to update the state of the progress bar accordingly.
	 */
	public void eventLogged(
		Object source,
		String type,
		Object data) {

		try {
			if (type.equals("progress")) {
				// check to see if the user has canceled this action
				checkCanceled();
		
				// the progress is divided into two sections
				double percent = ((Progress)data).getPercentComplete() / 100.0;
				// sizePercent is the running installer archive's share of the total work. Example:
				// a 30 MB archive out of 100 MB in total gives 30, so a finished write
				// (newcomplete 1.0) shows 30% and the assemblies added later make up the rest.
				double sizePercent = (double)fs.getFileSize(archivePath) / (double)totalSize * 100.0;
				double newcomplete = 0.0;
	
				// if the percentage if lower than last cycle, then I know I'm on 
				// pass 2, otherwise, I'm on pass 1
				if (lastComplete > percent) {
					// pass 2; add the two passes together
					newcomplete = percent / 2 + 0.5;
				}
				else {
					// pass 1; divide by two so that the first half does not complete
					// all by itself, set the last complete to the current percentage
					lastComplete = percent;
					newcomplete = percent / 2;
				}
				
				// scale the pass progress by the archive's share of the total size
				getState().setPercentComplete((int)((newcomplete * sizePercent)));
			}
		}
		catch (WizardException e) {
			// this exception is only thrown if the user
			// cancels the execution of the wizard.
			((ArchiveWriter)source).cancel();
		}
		catch (ServiceException e) {
			e.printStackTrace();
		}
	}


  	/**
	 * <code>execute</code> is called by the <code>Wizard</code> object when
	 * this action is run.  This method does all of the work
	 * and completes without error if all operations are successful.
	 */
	public void execute(WizardBeanEvent event) {
		try {
			if (productService == null) {
				productService = (ProductService)getService("productService");
			}
			
			if (fs == null) {
				fs = (FileService)getService("fileService");
			}
			
			summary = CondensorUtils.createCondenserLogSummary(getServices());
			
			SetupCache setupCache = SetupCache.getSetupCache();
			archivePath = setupCache.getArchive();
			File archive = new File(archivePath);
			
			BootInf bootInf = Wizard.getBootstrapInfo().getBootInf();
			
			getState().setStatusDescription(getServices().resolveString("$L(com.installshield.product.i18n.ProductResources, CondenserAction.description)"));
			getState().setStatusDetail(getServices().resolveString("$L(com.installshield.product.i18n.ProductResources, CondenserAction.bootstrap)"));
			
            // extract the class entries of the running installer into a temp dir
			ArchiveReader	localInstaller = new ArchiveReader(archivePath);
	        // Only the class entries of the running installer are extracted. The temp directory is
	        // passed to the suite writer below.
	        Enumeration entries = localInstaller.entries(new ClassArchiveFilter(), null);
	        String tmp = CoreFileUtils.createTempDir();
	        while (entries.hasMoreElements()) {
	        	ArchiveEntry ae = (ArchiveEntry)entries.nextElement();
	        	File file = new File(CoreFileUtils.appendSeparator(tmp) + ae.getName());
            	CoreFileUtils.createDirs(file.getParentFile());
            	file.createNewFile();
            	FileOutputStream fos = new FileOutputStream(file);
            	InputStream is = ae.getReader().open();
            	CoreFileUtils.copy(is, fos);
            	is.close();
            	fos.close();
		    }
	        
            
			// read the products currently configured for this suite
			products = readProductRefs(getServices());

			
			// parse all the product references and obtain a list of
			// all the assemblies that will be in this condensed suite
			Vector newAssemblyVector = new Vector();
			Hashtable assemblyRefs = new Hashtable();
			
			if (bootInf.isSpanned()) {
				for (int i=0; i < bootInf.getInstallDataCount(); i++) {
					// put the path to the assembly in the hashtable; this
					// allows for reverse retrieval so that dependencies can
					// be mapped properly
					addKeyToHash(setupCache.getInstallDataFileName(
						bootInf.getInstallDataUUID(i),
						bootInf.getInstallDataVersion(i)), assemblyRefs);
				}
			}
			else {
				try {
					// for nonspanned installers, the installer does not have a
					// complete list of install data; it has to be found
					collectAllAssemblySources(new File(setupCache.getDefaultInstallDataSearchPath()), assemblyRefs);
				}
				catch(Exception e) {
					// If the search path cannot be listed, no product references are kept, so no
					// assemblies are collected and only the root installer is condensed.
					products = new DynamicProductReference[0];
					LogUtils.getLog().logEvent(this, "err", e);
				}
			}
			
			// now, the complete list of active assemblies is built and
			// ready to be added to the archive
			collectFilteredAssemblySources(products, assemblyRefs, newAssemblyVector);

			// create the suite install writer to create the outer layer
			// of the suite and to write the suite data to the embedded
			// application archive
			
			getState().setStatusDetail(getServices().resolveString("$L(com.installshield.product.i18n.ProductResources, CondenserAction.newWriter)"));
			
			String rootUUID = bootInf.getRootUUID();
			String rootVersion = bootInf.getRootVersion();
			String command = (String)productService.getProductBeanProperty("/product.xml", null, "absoluteInstallLocation");

			int installprecedence = ((Integer)productService.getProductBeanProperty("/product.xml", productService.getProductTreeRoot("/product.xml"), "installPrecedence")).intValue();
			int uninstallprecedence = ((Integer)productService.getProductBeanProperty("/product.xml", productService.getProductTreeRoot("/product.xml"), "uninstallPrecedence")).intValue();

			String displayName = (String)productService.getProductBeanProperty("/product.xml", null, "displayName");
			
			// look at the condenser output property to see if a single
			// jar (1) should be created or a zip with sections (2)
			String modeString = (String)getServices().getValue("condenserOutput");
			// Any value other than exactly "Single JAR", or none, selects mode 2, the zip with
			// sections. Only mode 1 gets a manifest added below.
			int mode = 2;
			if ("Single JAR".equals(modeString)) {
				mode = 1;
			}

			SuiteInstallWriter installWriter = 
				ArchiveWriterFactory.createSuiteInstallWriter(command, 
					"disk", 
					archive.getName(), 
					setupCache.getExternalHome(), 
					rootUUID, rootVersion, displayName, 
					installprecedence, 
					uninstallprecedence, 
					setupCache.getEngineJar(), 
					null, 
					tmp,
					setupCache.getInstallDataHome(),
					getWizard().getWizardInf().getResId(),
					new ArchiveTypeInfo(mode));
			
			// Phase resolution prompting is turned off so the writer does not stop for input while
			// it runs on the background thread.
			installWriter.setPromptForPhaseResolution(false);
			
			if (mode == 1) {
				// put the manifest file in the application writer
				installWriter.putInstallerResource(((CoreMetaInf)Wizard.createManifest()).getInputStream(), "META-INF/MANIFEST.MF");
			}                                          

			getState().setStatusDetail(getServices().resolveString("$L(com.installshield.product.i18n.ProductResources, CondenserAction.addLibraryJars)"));
			
			// add the runtime library jars, use the full path
			// to the lib jars as stored in the boot.inf
			for (int i=0; i < bootInf.getLibraryJarCount(); i++) {
				String libraryJar = setupCache.getLibraryJar(bootInf.getRelativeLibraryJar(i));
				installWriter.putLibrary(libraryJar);
			}

			getState().setStatusDetail(getServices().resolveString("$L(com.installshield.product.i18n.ProductResources, CondenserAction.addExtJars)"));
			
			// add the engine extension jars, use the full path
			// to the ext jars as stored in the boot.inf
			for (int i=0; i < bootInf.getExtensionJarCount(); i++) {
				String extJar = setupCache.getEngineExtensionJar(bootInf.getRelativeExtensionJar(i));
				installWriter.putEngineExtension(extJar);
			}

			// In spanned installers assemblyIndexes is filled here, before the root resources are
			// written, so the filtered pass can leave out resources that belong to the source
			// assemblies. In non-spanned installers it stays empty.
			if (bootInf.isSpanned()) {
				// grab the index information out of the Assemblies
				populateFileInformation(newAssemblyVector);
			}

			// install data of the root assembly
			String archivePath = setupCache.getInstallDataFileName(bootInf.getRootUUID(), bootInf.getRootVersion());
			
			// put all the directly writable bits to calculate the amount of work
			totalSize = fs.getFileSize(this.archivePath);
			
			// before actually doing the write, the total size of the application
			// and the sources has to be calculated
			for (int i=0; i < newAssemblyVector.size(); i++) {
				String temppath = (String)newAssemblyVector.get(i);
				totalSize += fs.getFileSize(temppath);
			}
			
			// use the installWriter to determine where the installer should go
			putCondensedLaunchers(getServices(), CoreFileUtils.getParent(installWriter.getArchiveBuildInfo().getApplicationArchiveHome()));

			// add any assembly-specific resources in the application archive
			// and create index file that will remember what is there.
			putAssemblyResources(archivePath, installWriter, true);
			
			
			installWriter.putArchive(archivePath, new IndexArchiveFilter(getWizard().getWizardInf().getResId()));
			
			getState().setStatusDetail(getServices().resolveString("$L(com.installshield.product.i18n.ProductResources, CondenserAction.createInstaller)"));
			
			// create the suite installer jar in its own low priority thread
			// and wait for it to finish
			installWriter.addLogListener(this);
			// The suite writer runs on its own minimum-priority thread, but join() blocks here
			// until it finishes, so the assembly loop below only starts once the application
			// archive is fully written. Progress reaches this action through eventLogged while the
			// thread runs.
			Thread t = new Thread(new WriteThread(installWriter));
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
			t.join();
			
			// add all the assemblies to create a truly complete suite
			getState().setStatusDetail(getServices().resolveString("$L(com.installshield.product.i18n.ProductResources, CondenserAction.addAssemblies)"));
			String homeDir = installWriter.getArchiveBuildInfo().getApplicationArchiveHome();
			for (int i=0; i < newAssemblyVector.size(); i++) {
				// check to see if the user has canceled this action
				checkCanceled();
				
				String assemblyPath = (String)newAssemblyVector.get(i);
				AssemblyInf assemblyInf = AssemblyInf.createAssemblyInf(assemblyPath);
				// The root assembly is left out here because its install data has already been
				// written by the suite writer through putArchive.
				if ((!assemblyInf.getAssemblyUUID().equals(rootUUID)) ||
					(!assemblyInf.getAssemblyVersion().equals(rootVersion))) {
					putAssembly(assemblyPath, assemblyInf, setupCache, homeDir);
					
					// add up the percentages
					getState().setPercentComplete((int)(((double)fs.getFileSize(assemblyPath)/(double)totalSize*100))+getState().getPercentComplete());
				}
			}
			
			getState().setPercentComplete(100);
		}
		catch (WizardException e) {
			// nothing to do in this catch; the user cancelled the action
		}
		catch (Exception e) {
			summary.eventLogged(this, "err", e);
		}
	}
	
	private	void populateFileInformation(Vector assemblies) throws ServiceException, IOException {
		// iterate through the assemblies and get the index files
		for (int i=0; i < assemblies.size(); i++) {
			String assemblyPath = (String)assemblies.get(i);

			// resolve indexes in the services loaded for this assembly
			// until one fails, which marks the end of its resources
			boolean more = true;
			int j=0;
			
			// There is no count here either. Indexes are resolved from 0 upward until resolveIndex
			// throws. Each resolved value is stored as an Integer to match the contains() check in
			// putAssemblyResources.
			while (more) {
				try {
					// if this resolve is successful, there are still resources in this assembly;
					int k = ((WizardServicesImpl)getServices().getWizardServices(assemblyPath)).resolveIndex(j);
					assemblyIndexes.add(new Integer(k));
				}
				catch(Exception e) {
					// this happens when the index being requested is greater than the number
					// of resources in the assembly; don't let it kill the execution
					more = false;	
				}
				j++;
			}		
		}
	}
    

	private	void putAssembly(
		String path,
		AssemblyInf ai,
		SetupCache setupCache,
		String appArchiveHome) throws Exception {
            	
		String assemblyPath = "";
        if (Wizard.getBootstrapInfo().getBootInf().isSpanned()) {
			// places the complete assembly directory into this tmp directory; this
			// is done for each assembly because the assembly archive has to be 
			// written prior to putting it in the application
			String tmp = CoreFileUtils.createTempDir();
			
			// this wizard object is the "sub wizard", which I use for its
			// unique resid
			Wizard wizard = getWizard().getExternalWizard(path);
			boolean aHasProductRef = checkForProductReference(ai);
			
			// create the assembly writer for this assembly
			AssemblyWriter assemblyWriter = ArchiveWriterFactory.createAssemblyWriter(
				ai.getAssemblyUUID(), 
				ai.getAssemblyVersion(), 
				ai.getAssemblyName(), 
				ai.getInstallPrecedence(),
				ai.getUninstallPrecedence(),
				aHasProductRef,
				tmp, 
				wizard.getWizardInf().getResId(),
				setupCache.getInstallDataHome(),
				ArchiveIndex.getWriter(wizard.getWizardInf().getResId()+"/"+"index"),
				ai.getLocale(),
				ai.getPlatforms());
		
			// add any assembly-specific resources in the application archive
			// and create index file that will remember what is there.
			putAssemblyResources(path, assemblyWriter, false);
		
			assemblyPath = CoreFileUtils.appendSeparator(tmp) + 
				CoreFileUtils.appendSeparator(ai.getAssemblyUUID()) + 
				CoreFileUtils.appendSeparator(ai.getAssemblyVersion()) + 
				"assembly.dat";
		
			// put assembly archive in application
			assemblyWriter.putArchive(path, new IndexArchiveFilter(wizard.getWizardInf().getResId()));
			assemblyWriter.write();
		}
		else {
			// the path is simply the assembly
			assemblyPath = path;
		}
        
		copyAssembly(assemblyPath, ai, appArchiveHome);
	}
		

    public	void putAssemblyResources(
    	String assemblyArchivePath,
    	ArchiveWriter archiveWriter,
    	boolean filterOnIndexFlag) throws IOException {
    		
		// A missing source file fails fast with a message naming the path, rather than failing
		// later inside AssemblyInf.
		if(!(new File(assemblyArchivePath)).exists()) {
			throw new IOException("invalid assembly: source \"" + assemblyArchivePath + "\" does not exist");
		}
		
		// get the assembly information; an assembly archive should always have an
		// assembly.inf which identifies its version and uuid.
		AssemblyInf	assemblyInf = AssemblyInf.createAssemblyInf(assemblyArchivePath);
		String	uuid = assemblyInf.getAssemblyUUID();
		String	version = assemblyInf.getAssemblyVersion();
		
		BootResourceCache resourceCache = new BootResourceCache("install");
		SetupCache setupCache = SetupCache.getSetupCache();

		Object currentResource = null;

		try {
			WizardServices services = getServices().getWizardServices(assemblyArchivePath);
			
			// each assembly INF should have the index -- this index first is read and then the
			// resources are pulled out of the archive; when this is done, the actual data is
			// streamed directly into the archive writer.
			ArchiveIndexReader indexAccessor = (ArchiveIndexReader)services.getArchiveIndexAccessor();
				
			// iterate through each resource, adding its associated data to the
			// archive; resource types: 0 normal, 1 indexed, 2 external
			boolean more = true;
			int i = 0;
			// There is no resource count here. The loop stops at the first exception, which marks
			// the end of the index, so an exception from putResource itself also ends it.
			while (more) {
				try {
					// add the resources to the archive
					if ((filterOnIndexFlag) && (resIdsToIgnore.contains(Integer.toString(i)))) {				
						// A placeholder is written rather than nothing, so the resource count
						// written stays in step with the index i of the source resources.
						// resIdsToIgnore holds strings, so i is compared as its decimal text.
						archiveWriter.putResource(new EmptyInputStream(this), "dummy");
					}
					else if (filterOnIndexFlag && assemblyIndexes.contains(new Integer(i))) {
						// skip every resource that belongs to a source assembly;
						// when filterOnIndexFlag is false, then no skipping takes place
						archiveWriter.putResource(new EmptyInputStream(this), "dummy");
					}		
					else {
						int type = indexAccessor.getResourceType(i);
						String	fileName = indexAccessor.getFileName(i);
						currentResource = null;
						// Resource types: 0 is normal, 1 is indexed and carries attributes and
						// extra data, and 2 is external and also records its source and start
						// media number. Any other value is only logged, and the loop goes on.
						if (type == 0) {
							archiveWriter.putNormalResource(services.getNormalResource(i), fileName);
						}
						else if (type == 1)	{
							int resourceType = indexAccessor.getType(i);
							FileAttributes resourceAttributes = indexAccessor.getAttributes(i);						
							long lastModified = indexAccessor.getLastModified(i);						
							byte[] extraData = indexAccessor.getExtra(i);
	    					
							archiveWriter.putIndexedResource(services.getIndexedResource(i), resourceType, fileName, resourceAttributes, lastModified, extraData);
						}
						else if (type == 2) {
							int resourceType = indexAccessor.getType(i);
							FileAttributes resourceAttributes = indexAccessor.getAttributes(i);						
							long lastModified = indexAccessor.getLastModified(i);						
							byte[] extraData = indexAccessor.getExtra(i);
							int startMediaNumber = indexAccessor.getStartMediaNumber(i);						

							String source = indexAccessor.getSource(i);
	    					
							archiveWriter.putExternalResource(services.getIndexedResource(i), 
								resourceType, 
								fileName, 
								resourceAttributes, 
								lastModified, 
								source, 
								extraData, 
								startMediaNumber);
		            }
		            else {
		            	logEvent(this, "err", "unknown resource type in assembly: "+type);
		            }
					
				}
				}
				catch (Exception e) {
					// no more resources in the index
					more = false;
				}

				i++;
			}
		}
		catch(ServiceException e) {	
			throw new IOException("error while adding resources to assembly: "+ e.getMessage());
		}
		
    }

	/**
	 * <code>putCondensedLaunchers</code> is called to add the launchers listed in the
	 * distribution index to the directory of the resulting condensed installer.
	 * @param services - the installation services assocated with this jar file
	 * @param installDir - the location where the launcher should be placed
	 */
	private	void putCondensedLaunchers(WizardServices services, String installDir) throws IOException, ServiceException {


		String tmpIndex = CoreFileUtils.createTempFile();
        InputStream is = services.getResource("distroIndexFile").openStream();            
        OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpIndex));
        CoreFileUtils.copy(is, os);
        is.close();
        os.close();
        Properties props = new Properties();
        props.load(new FileInputStream(tmpIndex));
        
        Enumeration keys = props.keys();
        while(keys.hasMoreElements()) {
        	String key = (String)keys.nextElement();
			// Each launcher's resource id is recorded, so the filtered root pass writes a
			// placeholder instead of the launcher's data.
			resIdsToIgnore.addElement(key);

			URL url = services.getNormalResource(Integer.valueOf(key));
            String name = FileUtils.getName(url.getFile());
            // The prefix is removed, so the launcher lands in the install directory under its
            // plain name.
            if(name.startsWith("CondenserLauncher_"))
                name = name.substring("CondenserLauncher_".length());
	        
            String	launcherFile = CoreFileUtils.createFileName(installDir, name);
            CoreFileUtils.createDirs(new File(installDir));

            os = new BufferedOutputStream(new FileOutputStream(launcherFile));
            CoreFileUtils.copy(url.openStream(), os);
            os.close();
            
            // The file is marked executable only after it has been written.
            if (new File(launcherFile).exists()) {
				((FileService)getServices().getService("fileService")).setFileExecutable(launcherFile);
			}
        }
	}



  	/**
	 * <code>readProductRefs</code> is called by the <code>execute</code> method
	 * to set up the components corresponding to the products available to
	 * be installed.
	 * @param services - the installation services for the suite installer
	 */
	private DynamicProductReference[] readProductRefs(WizardServices services) throws ServiceException {
		// each of these beans will have an attribute
		// that helps the user pick which installer
		// to use -- use that as the display name
		Vector returnVector = new Vector();
		
		ProductService productSvc = (ProductService)services.getService("productService");
		Properties[] installerRefBeans = 
			productSvc.getProductBeanChildren("/product.xml", 
				null, 
				new String[] { "beanId", "installer", "active", "uUID", "version" }, 
				null);
				
		
		String installer = null;
		for (int i=0; i < installerRefBeans.length; i++) {
			String beanId = installerRefBeans[i].getProperty("beanId");
			installer = (String)installerRefBeans[i].get("installer");
			// A reference is kept only when its installer has services that can be loaded.
			// Failures are logged and the reference is dropped, not shown.
			if(installer != null) {
				try {
					WizardServices ws = services.getWizardServices(installer);
					ProductService ps = (ProductService)ws.getService("productService");
					String displayName = (String)ps.getProductBeanProperty("/product.xml", null, "displayName");

					installerRefBeans[i].put("displayName", displayName);
					returnVector.addElement(installerRefBeans[i]);
				}
				catch (ServiceException e) {
					// the product ref was not valid so it should not
					// be displayed to the user
					LogUtils.getLog().logEvent(this, "err", e);
				}
			}
			else {
				LogUtils.getLog().logEvent(this, "wrn", "Could not find property \"installer\" in bean " + installerRefBeans[i].get("beanId") + " -- unable to display product reference");
			}
		}

		// now go through the return vector and create the actual references
		DynamicProductReference[] refs = new DynamicProductReference[returnVector.size()];
		for (int i=0; i < refs.length; i++) {			
			Properties props = (Properties)returnVector.elementAt(i);
			refs[i] = new DynamicProductReference();
			refs[i].setBeanId(props.getProperty("beanId", ""));
			refs[i].setDisplayName(props.getProperty("displayName", ""));
			refs[i].setInstaller(props.getProperty("installer", ""));
			refs[i].setUUID(props.getProperty("uUID", ""));
			refs[i].setVersion(props.getProperty("version", ""));

			try {
				// A missing or non-Boolean "active" property makes the reference inactive rather
				// than stopping the read.
				refs[i].setActive(((Boolean)props.get("active")).booleanValue());
			}
			catch (Exception e) {
				refs[i].setActive(false);
				LogUtils.getLog().logEvent(this, "err", e);
			}
		}
		
		return refs;
	}
	
	/**
	 * <code>WriteThread</code> is a <code>Runnable</code> implementation
	 * which runs the write method of the <code>SuiteInstallWriter</code> object
	 * in its own thread.
	 */
	public class WriteThread implements Runnable {
		SuiteInstallWriter	installWriter = null;
		
		public	WriteThread(SuiteInstallWriter w) {
			this.installWriter = w;
		}        	

		public	void 	run() {
			installWriter.write();
		}
	}
	
	
	/**
	 * <code>EmptyInputStream</code> is an implementation of <code>InputStream</code>
	 * which allows no data to be read from it.
	 */
	public static class EmptyInputStream extends InputStream {
        private final DynamicSuiteCondenserAction owner;

        public EmptyInputStream(DynamicSuiteCondenserAction owner){
            this.owner = owner;
        }

		public int available() { return 0; }
		public int read() { return -1; }
	}     	

}
