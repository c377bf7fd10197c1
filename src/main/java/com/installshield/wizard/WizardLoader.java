/*
 * Loads an installer wizard from an install path that is either an archive file or a directory.
 * The static helpers read wizard.inf from the archive's root entry or from the directory. load
 * then uses that inf to locate the wizard, wizard tree and services resources, and checks each one
 * against its recorded digest through QJML before reading it. Resources are tried first as archive
 * URLs, with the Wizard class's getResource as fallback. A missing wizard or tree aborts with a
 * WizardException, while a services file that is absent or fails to read leaves services null.
 */
package com.installshield.wizard;

import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreURLUtils;
import com.installshield.boot.CoreZipUtils;
import com.installshield.qjml.QJML;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServicesDefinition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WizardLoader {


	/**
	 * These fields start null, are filled on first use by the conditional expressions below, and
	 * are reused on every later call.
	 */
	static Class wizardLoaderClass;
	static Class wizardClass;
	static Class wizardTreeClass;
	static Class servicesDefinitionClass;
	
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the lazy lookups can
	 * sit inside expressions.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Works like createWizardInf but passes only the stream to NonsecureWizardInf. It throws
	 * FileNotFoundException when the path is neither a file nor a directory, or when wizard.inf is
	 * absent.
	 */
	public static NonsecureWizardInf createNonsecureWizardInf(String installPath) throws IOException {
		NonsecureWizardInf inf = null;
		
		File installArchive = new File(installPath);
		
		if (installArchive.isFile()) {
			ZipFile zipFile = new ZipFile(installArchive);
			ZipEntry ze = zipFile.getEntry(CoreZipUtils.cleanZipEntry("/wizard.inf"));
			
			if (ze != null)
				inf = new NonsecureWizardInf(CoreZipUtils.createZipInputStream(zipFile.getInputStream(ze)));
				
			// The archive is closed right after construction, so the inf must be built from the
			// entry stream before this line.
			zipFile.close();
		}
		else if (installArchive.isDirectory()) {
			// look for /wizard.inf in the directory
			File file = new File(installPath, "/wizard.inf");
			
			if (file.isFile()) {
				FileInputStream fis = new FileInputStream(file);
				inf = new NonsecureWizardInf(fis);
				fis.close();
			}
		}
				
		if (inf == null)
			throw new FileNotFoundException("cannot find /wizard.inf in " + installPath);
			
		return inf;
	}
	
	
	public static WizardInf createWizardInf(String installPath) throws IOException {
		WizardInf inf = null;

		File installArchive = new File(installPath);

		if (installArchive.isFile()) {
			ZipFile zipFile = new ZipFile(installArchive);
			ZipEntry ze = zipFile.getEntry(CoreZipUtils.cleanZipEntry("/wizard.inf"));

			// The second argument is the bytes of this class's name,
			// "com.installshield.wizard.WizardLoader".
			if (ze != null)
				inf = new WizardInf(CoreZipUtils.createZipInputStream(zipFile.getInputStream(ze)), (wizardLoaderClass != null ? wizardLoaderClass : (wizardLoaderClass = classForName("com.installshield.wizard.WizardLoader"))).getName().getBytes());

			zipFile.close();
		}
		else if (installArchive.isDirectory()) {
			// look for /wizard.inf in the directory
			File file = new File(installPath, "/wizard.inf");

			if (file.isFile()) {
				FileInputStream fis = new FileInputStream(file);
				inf = new WizardInf(fis, (wizardLoaderClass != null ? wizardLoaderClass : (wizardLoaderClass = classForName("com.installshield.wizard.WizardLoader"))).getName().getBytes());
				fis.close();
			}
		}

		if (inf == null)
			throw new FileNotFoundException("cannot find /wizard.inf in " + installPath);

		return inf;
	}


	/**
	 * Adds a leading slash, then builds an archive URL whose path is installPath, "+",
	 * resourcePath, and opens and closes a stream to prove it resolves. For example, "a.xml" under
	 * "/tmp/setup.jar" is tried as "/tmp/setup.jar+/a.xml". On any IOException, or when
	 * resourcePath is null, it falls back to Wizard.class.getResource.
	 */
	protected URL getResource(String resourcePath, String installPath) {
		URL url = null;

		if (resourcePath != null) {
			if (resourcePath.startsWith("/") == false)
				resourcePath = "/" + resourcePath;
				
			// first, try to use an archive URL if possible
			try {
				// If no "archive" protocol handler is available, the URL constructor throws
				// MalformedURLException, an IOException, so that case also falls back.
				url = new URL("archive", "", -1, CoreURLUtils.encodeArchiveURLPath(installPath + "+" + resourcePath));
				url.openStream().close();
			}
			catch (IOException e) {
				url = null;
			}
		}

		// if that failed, fall back to looking the resource up through the Wizard class
		if (url == null)		
			url = (wizardClass != null ? wizardClass : (wizardClass = classForName("com.installshield.wizard.Wizard"))).getResource(resourcePath);

		return url;
	}


	private void initializeWizardHome(Wizard wizard, String installPath) throws WizardException {


		// The normalized path is made absolute, so the stored home does not change if the working
		// directory changes later.
		File file = new File(CoreFileUtils.normalizeFileName(installPath));

		wizard.setHome(file.getAbsolutePath());
	}


	/**
	 * Steps run in a fixed order: inf, parser selection, wizard, home, tree, services, then
	 * wiring. The wizard must be read before initializeWizardHome uses it.
	 */
	public Wizard load(String installPath, String args[]) throws WizardException {
		WizardInf inf = null;
		WizardTree tree = null;
		Wizard wizard = null;
		ServicesDefinition services = null;
		
		
		// get the wizard.inf
		try {
			inf = createWizardInf(installPath);
		}
		catch (Exception e) {
			if (System.getProperty("is.debug") != null)
				e.printStackTrace();
			
			// Any failure to obtain the inf, including FileNotFoundException, is reported as code
			// 105.
			throw new WizardException(105, "wizard inf could not be loaded: " + e.getMessage());
		}
	
		// select the XML parser used by QJML
		QJML.setParserClass("com.sun.xml.parser.Parser");
	
		// read the wizard, check the digest
		try {
			// Each resource name is "/" + resId + the file name recorded in the inf.
			URL url = getResource("/" + inf.getResId() + inf.getWizard(), installPath);
			if (url == null)
				throw new WizardException(104, "cannot find " + inf.getWizard());

			// The digest is computed with the Wizard class and its name bytes, and a mismatch
			// throws 107 before the file is parsed.
			if (inf.getWizardDigest().equals(QJML.createDigest(url, (wizardClass != null ? wizardClass : (wizardClass = classForName("com.installshield.wizard.Wizard"))), ((wizardClass != null ? wizardClass : (wizardClass = classForName("com.installshield.wizard.Wizard")))).getName().getBytes())) == false)
				throw new WizardException(107, "wizard file has changed since it was created");

			wizard = (Wizard)QJML.read(url, (wizardClass != null ? wizardClass : (wizardClass = classForName("com.installshield.wizard.Wizard"))));
		}
		catch (IOException e) {
			if (System.getProperty("is.debug") != null)
				e.printStackTrace();
			
			// I/O failures while digesting or reading become code 104 with no message.
			throw new WizardException(104);
		}

		// initialize the home directory of the wizard
		initializeWizardHome(wizard, installPath);

		// read the tree, check the digest
		try {
			URL url = getResource("/" + inf.getResId() + inf.getWizardTree(), installPath);
			if (url == null)
				throw new WizardException(106, "cannot find " + inf.getWizardTree());

			if (inf.getWizardTreeDigest().equals(QJML.createDigest(url, (wizardTreeClass != null ? wizardTreeClass : (wizardTreeClass = classForName("com.installshield.wizard.WizardTree"))), (wizardTreeClass != null ? wizardTreeClass : (wizardTreeClass = classForName("com.installshield.wizard.WizardTree"))).getName().getBytes())) == false)
				throw new WizardException(107, "wizard tree file has changed since it was created");

			tree = (WizardTree)QJML.read(url, (wizardTreeClass != null ? wizardTreeClass : (wizardTreeClass = classForName("com.installshield.wizard.WizardTree"))));
		}
		catch (IOException e) {
			if (System.getProperty("is.debug") != null)
				e.printStackTrace();
				
			throw new WizardException(106);
		}
	
		// read the services file, check the digest
		try {
			URL url = getResource("/" + inf.getResId() + inf.getServices(), installPath);
			// A services resource that cannot be found is not an error, and services stays null.
			if (url != null) {
				if (inf.getServicesDigest().equals(QJML.createDigest(url, (servicesDefinitionClass != null ? servicesDefinitionClass : (servicesDefinitionClass = classForName("com.installshield.wizard.service.ServicesDefinition"))), ((servicesDefinitionClass != null ? servicesDefinitionClass : (servicesDefinitionClass = classForName("com.installshield.wizard.service.ServicesDefinition")))).getName().getBytes())) == false)
					throw new WizardException(107, "services file has changed since it was created");

				services = (ServicesDefinition)QJML.read(url, (servicesDefinitionClass != null ? servicesDefinitionClass : (servicesDefinitionClass = classForName("com.installshield.wizard.service.ServicesDefinition"))));
			}
		}
		catch (IOException e) {
			// print a message, but don't die
			System.err.println(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "WizardLoader.couldNotLoadService", new String[] { "/wizard.inf" }));
			
			if (System.getProperty("is.debug") != null)
				e.printStackTrace();
		}

		// The inf, args, tree and services, which may be null, are attached only after every
		// resource has been handled.
		wizard.setWizardInf(inf);
		wizard.setCommandLineArgs(args);
		wizard.setServicesDefinition(services);
		wizard.setWizardTree(tree);

		return wizard;
	}
	

}
