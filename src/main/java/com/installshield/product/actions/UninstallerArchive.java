package com.installshield.product.actions;

import com.installshield.archive.index.ArchiveIndex;
import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreMetaInf;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Locatable;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.qjml.QJML;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardInf;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The product action that writes the uninstaller archive, under the product's install location.
 * The archive is a wizard archive as the build tool writes one, which the class "run" starts as
 * it starts the installer: its wizard.inf names the uninstall wizard, its tree and the services,
 * and under the wizard's resource id it holds the product tree as the install left it
 * (/product.xml), the resources that the actions put for their uninstall (such as the
 * "&lt;beanId&gt;/installed" records of Files) and the installer's resources that the actions
 * need again. An uninstaller with its own engine (unless the product asks for data only, by its
 * uninstaller type 0) also holds the installer's classes and application resources, copied from
 * the installer archive; the installer's payload (its archive index and indexed resources) and
 * the resources that the actions or resourceExclusions exclude stay out, as do the classes whose
 * names start with one of classUpdateExclusions. The archive has the installer's manifest, or,
 * where the installer had none (a folder, media), the one that Wizard.createManifest gives.
 * <p>
 * The uninstall wizard is that of the definitions that uninstallerWizard and
 * uninstallerWizardTree name among the installer's resources; by default it is a wizard of the
 * id uninstallerWizardId whose tree runs the product's uninstall (ProductUninstallAction).
 * Uninstall deletes the archive, and the directories that the install created, when the
 * uninstaller ends; a directory goes only if it is empty by then.
 */
public class UninstallerArchive extends ProductAction implements Locatable {

	/**
	 * The wizard action that the default uninstall wizard runs.
	 */
	static final String UNINSTALL_ACTION = "com.installshield.product.wizardbeans.ProductUninstallAction";

	/**
	 * Relative to the product's install location when the action is in a product tree.
	 */
	private String installLocation = "_uninst";
	private String archiveName = "uninstall.jar";
	private String[] resourceExclusions = new String[0];
	private String[] classUpdateExclusions = new String[0];
	/**
	 * Filled by install and read by uninstall; it is a bean property so that it stays with the
	 * action.
	 */
	private String[] installedFiles = new String[0];
	private String resourcesFileName = null;
	private String uninstallerWizardId = "uninstall";
	private String uninstallerWizard = null;
	private String uninstallerWizardTree = null;

	/**
	 * Puts the classes of the default uninstall wizard.
	 */
	public void build(ProductBuilderSupport support) {
		try {
			support.putClass(UninstallerArchiveBeanInfo.class.getName());
			support.putClass(WizardSequence.class.getName());
			// The default tree creates UNINSTALL_ACTION by class name, so that class must be in
			// the build; a tree read from a definition does not need it.
			if (uninstallerWizardTree == null || uninstallerWizardTree.length() == 0) {
				support.putClass(UNINSTALL_ACTION);
			}
			// The same name that uninstall passes to getService.
			support.putRequiredService("systemUtilService");
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	/**
	 * Returns the entries of the installer archive that the uninstaller takes over; none for an
	 * uninstaller of data only or an installer that is not in an archive.
	 */
	private EngineEntries collectEngineEntries(Vector exclusions) throws IOException {
		EngineEntries entries = new EngineEntries();
		WizardServices services = getServices();
		ProductTree tree = getProductTree();
		// No services, or a root of uninstaller type 0 (data only), means that no engine is taken
		// over.
		if (services == null || (tree != null && tree.getRoot() instanceof GenericSoftwareObject
				&& ((GenericSoftwareObject)tree.getRoot()).getUninstallerType() == 0)) {
			return entries;
		}
		String home = services.getHome();
		// A missing or nonexistent home means that the installer is not in an archive.
		if (home == null || home.length() == 0 || !new File(home).exists()) {
			return entries;
		}
		entries.archive = new File(home);
		// For example, id "setup" gives "setup/"; with an empty id, every entry is tested as a
		// class.
		String prefix = services.getId().length() > 0 ? services.getId() + "/" : "";
		Vector names = new Vector();
		if (entries.archive.isFile()) {
			ZipFile zip = new ZipFile(entries.archive);
			try {
				for (Enumeration e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = (ZipEntry)e.nextElement();
					// Directory entries are skipped; the uninstaller archive gets only files.
					if (!entry.isDirectory()) {
						names.addElement(entry.getName());
					}
				}
			}
			finally {
				zip.close();
			}
		}
		else {
			listFiles(entries.archive, "", names);
		}
		for (int i = 0; i < names.size(); i++) {
			String name = (String)names.elementAt(i);
			if (takesOver(name, prefix, exclusions)) {
				entries.names.addElement(name);
			}
		}
		return entries;
	}

	/**
	 * Returns the uninstall wizard and its tree: those of the definitions that
	 * uninstallerWizard and uninstallerWizardTree name, or the default ones.
	 */
	private Object[] createUninstallWizard() throws IOException {
		Wizard wizard;
		WizardTree tree;
		if (uninstallerWizard != null && uninstallerWizard.length() > 0) {
			wizard = (Wizard)QJML.read(getServices().getResource(uninstallerWizard), Wizard.class);
		}
		else {
			wizard = new Wizard();
			wizard.setId(uninstallerWizardId);
			// The title is the product root's display name, or null without a tree.
			wizard.setTitle(getProductTree() != null ? getProductTree().getRoot().getDisplayName() : null);
		}
		if (uninstallerWizardTree != null && uninstallerWizardTree.length() > 0) {
			tree = (WizardTree)QJML.read(getServices().getResource(uninstallerWizardTree), WizardTree.class);
		}
		else {
			WizardBean uninstall;
			try {
				uninstall = (WizardBean)Class.forName(UNINSTALL_ACTION).newInstance();
			}
			catch (Exception e) {
				throw new IOException("cannot create the uninstall action " + UNINSTALL_ACTION + ": " + e);
			}
			uninstall.setBeanId("uninstallProduct");
			WizardSequence root = new WizardSequence();
			root.setBeanId("root");
			root.setBeans(new WizardBean[] {uninstall});
			tree = new WizardTree();
			tree.setRoot(root);
		}
		return new Object[] {wizard, tree};
	}

	private static byte[] definition(Object definition, Class definitionClass) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		QJML.write(definition, definitionClass, out);
		return out.toByteArray();
	}

	/**
	 * Returns the absolute name of the archive.
	 */
	private String getAbsoluteArchiveName() {
		ProductTree tree = getProductTree();
		// The same location rule as getRequiredBytes, so the space is counted where the archive is
		// written.
		return CoreFileUtils.createFileName(tree != null ? tree.getInstallLocation(this) : installLocation, archiveName);
	}

	public String getArchiveName() {
		return archiveName;
	}

	public String[] getClassUpdateExclusions() {
		return classUpdateExclusions;
	}

	/**
	 * The time to write the archive: a quarter per entry taken over from the installer, and one
	 * per 4,000,000 bytes of them, as for Files.
	 */
	public int getEstimatedTimeToInstall() {
		try {
			// Counted without exclusions, so the estimate covers at least the entries that install
			// writes.
			EngineEntries entries = collectEngineEntries(new Vector());
			int count = entries.names.size();
			// For example, 40 entries of 8,000,000 bytes give 10 + 2 = 12; one small entry rounds
			// to 0 + 0 and is raised to 1; no entries give 0.
			return count == 0 ? 0 : Math.max(1, Math.round(count * 0.25f) + Math.round(entries.getSize() * 0.00000025f));
		}
		catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Returns the directories that the install created (those that its actions put as installed
	 * directories, the uninstaller's among them), and the uninstaller archive.
	 */
	public String[] getInstalledFiles() {
		return installedFiles;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	/**
	 * Returns the disk space of the uninstaller at its location: with its own engine (an
	 * uninstaller of type 1 whose product does not ask for data only), the size of what it
	 * takes over from the installer archive.
	 *
	 * @param uninstallerType 1 for an uninstaller with engine, JVM and launcher
	 * @param rootUninstallerType the uninstaller type the product root asks for (0 data only)
	 */
	public RequiredBytesTable getRequiredBytes(int uninstallerType, int rootUninstallerType) throws ProductException {
		RequiredBytesTable table = new RequiredBytesTable();
		long bytes = 0;
		if (uninstallerType == 1 && rootUninstallerType != 0) {
			try {
				bytes = collectEngineEntries(new Vector()).getSize();
			}
			catch (IOException e) {
				throw new ProductException(e);
			}
		}
		ProductTree tree = getProductTree();
		// The location gets an entry even with 0 bytes.
		table.addBytes(tree != null ? tree.getInstallLocation(this) : installLocation, bytes);
		return table;
	}

	public String[] getResourceExclusions() {
		return resourceExclusions;
	}

	public String getResourcesFileName() {
		return resourcesFileName;
	}

	public String getUninstallerWizard() {
		return uninstallerWizard;
	}

	public String getUninstallerWizardId() {
		return uninstallerWizardId;
	}

	public String getUninstallerWizardTree() {
		return uninstallerWizardTree;
	}

	/**
	 * Writes the uninstaller archive.
	 */
	public void install(ProductActionSupport support) throws ProductException {
		String archiveFile = getAbsoluteArchiveName();
		Vector created = new Vector();
		try {
			// Only newly created parents are put as installed directories.
			String[] dirs = CoreFileUtils.createDirs(new File(CoreFileUtils.getParent(archiveFile)));
			for (int i = 0; i < dirs.length; i++) {
				support.putInstalledDirectory(dirs[i]);
			}
			// Copies all directories put so far, those just created included; uninstall walks this
			// list backwards.
			for (Enumeration e = support.getInstalledDirectories(); e.hasMoreElements();) {
				created.addElement(e.nextElement());
			}
			// The archive is last, so uninstall marks it first.
			created.addElement(archiveFile);
			// Set before the product tree is written below, so that the tree in the archive
			// carries the list.
			installedFiles = new String[created.size()];
			created.copyInto(installedFiles);

			// The names of the uninstaller resources are excluded too, so the installer's copies
			// do not clash with the entries written from those resources; ZipOutputStream rejects
			// duplicate names.
			Vector exclusions = new Vector();
			for (int i = 0; i < resourceExclusions.length; i++) {
				exclusions.addElement(resourceExclusions[i]);
			}
			for (Enumeration e = support.getUninstallerResourceExclusions(); e.hasMoreElements();) {
				exclusions.addElement(e.nextElement());
			}
			Hashtable resources = support.getUninstallerResources();
			for (Enumeration e = resources.keys(); e.hasMoreElements();) {
				exclusions.addElement(e.nextElement());
			}
			EngineEntries entries = collectEngineEntries(exclusions);
			int time = getEstimatedTimeToInstall();
			// The wizard's folder is the installer's id or, if that is empty, uninstallerWizardId.
			String resId = getServices().getId().length() > 0 ? getServices().getId() : uninstallerWizardId;
			Object[] wizard = createUninstallWizard();
			// the uninstaller finds its resources in its own archive, not where the installer did
			ServicesDefinition servicesDef = new ServicesDefinition();
			// Without an installer definition, an empty services definition is written.
			if (((WizardServicesImpl)getServices()).getServicesDefinition() != null) {
				servicesDef = new ServicesDefinition(((WizardServicesImpl)getServices()).getServicesDefinition());
				servicesDef.removeAllResourceLocations();
			}

			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archiveFile));
			try {
				// the installer's manifest, or one of an installer, so that java -jar starts it
				if (!entries.names.contains(JarFile.MANIFEST_NAME)) {
					// Written before the taken-over entries, since JarInputStream looks for the
					// manifest only among the first entries.
					write(out, JarFile.MANIFEST_NAME, ((CoreMetaInf)Wizard.createManifest()).getInputStream());
				}
				entries.write(out, support, time);
				for (Enumeration e = resources.keys(); e.hasMoreElements();) {
					String name = (String)e.nextElement();
					// The enumeration is fetched anew for each name because contains uses it up.
					if (!contains(resourceExclusions, name) && !contains(support.getUninstallerResourceExclusions(), name)) {
						InputStream in = new FileInputStream((String)resources.get(name));
						try {
							write(out, resId + "/" + name, in);
						}
						finally {
							in.close();
						}
					}
				}
				WizardInf inf = new WizardInf();
				inf.setResId(resId);
				byte[] wizardDef = definition(wizard[0], Wizard.class);
				byte[] treeDef = definition(wizard[1], WizardTree.class);
				byte[] servicesDefinition = definition(servicesDef, ServicesDefinition.class);
				write(out, resId + inf.getWizard(), wizardDef);
				write(out, resId + inf.getWizardTree(), treeDef);
				write(out, resId + inf.getServices(), servicesDefinition);
				// Digests are taken of the same objects that were written above, so wizard.inf
				// matches the definitions in the archive.
				inf.setWizardDigest(QJML.createDigest(wizard[0], Wizard.class, Wizard.class.getName().getBytes()));
				inf.setWizardTreeDigest(QJML.createDigest(wizard[1], WizardTree.class, WizardTree.class.getName().getBytes()));
				inf.setServicesDigest(QJML.createDigest(servicesDef, ServicesDefinition.class, ServicesDefinition.class.getName().getBytes()));
				write(out, resId + "/product.xml", definition(getProductTree(), ProductTree.class));
				// Written last, after the digests are set on inf.
				write(out, "wizard.inf", inf.getInputStream());
			}
			finally {
				out.close();
			}
		}
		catch (IOException e) {
			// Any I/O failure, the copying of entries included, fails the action with this code.
			throw new ProductException(ProductException.PRODUCT_ACTION_INSTALL_FAILED, "cannot write the uninstaller " + archiveFile + ": " + e.getMessage());
		}
	}

	private static void listFiles(File dir, String path, Vector names) {
		String[] list = dir.list();
		// list() returns null for an unreadable directory, which then counts as empty.
		for (int i = 0; list != null && i < list.length; i++) {
			File f = new File(dir, list[i]);
			if (f.isDirectory()) {
				// Names are joined with "/", as in zip entries, whatever the platform separator.
				listFiles(f, path + list[i] + "/", names);
			}
			else {
				names.addElement(path + list[i]);
			}
		}
	}

	public void setArchiveName(String archiveName) {
		this.archiveName = archiveName;
	}

	public void setClassUpdateExclusions(String[] classUpdateExclusions) {
		this.classUpdateExclusions = classUpdateExclusions;
	}

	public void setInstalledFiles(String[] installedFiles) {
		this.installedFiles = installedFiles;
	}

	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}

	public void setResourceExclusions(String[] resourceExclusions) {
		this.resourceExclusions = resourceExclusions;
	}

	public void setResourcesFileName(String resourcesFileName) {
		this.resourcesFileName = resourcesFileName;
	}

	public void setUninstallerWizard(String uninstallerWizard) {
		this.uninstallerWizard = uninstallerWizard;
	}

	public void setUninstallerWizardId(String uninstallerWizardId) {
		this.uninstallerWizardId = uninstallerWizardId;
	}

	public void setUninstallerWizardTree(String uninstallerWizardTree) {
		this.uninstallerWizardTree = uninstallerWizardTree;
	}

	/**
	 * Returns whether the uninstaller takes over the entry of the installer archive: classes and
	 * application resources, and the wizard's resources, but not the installer's wizard.inf and
	 * definitions, its payload and what is excluded.
	 *
	 * @param prefix the folder of the wizard's resources, with a trailing "/"
	 */
	private boolean takesOver(String name, String prefix, Vector exclusions) {
		// The installer's wizard.inf is replaced by the uninstaller's own.
		if (name.equals("wizard.inf")) {
			return false;
		}
		// Exclusions are matched against the name relative to the wizard's folder; the uninstaller
		// writes its own definitions and product.xml.
		if (prefix.length() > 0 && name.startsWith(prefix)) {
			String resource = name.substring(prefix.length());
			return !(resource.equals(ArchiveIndex.INDEX_NAME) || resource.startsWith("md5/")
					|| resource.equals("wizard.xml") || resource.equals("tree.xml") || resource.equals("services.xml")
					|| resource.equals("product.xml") || exclusions.contains(resource));
		}
		for (int i = 0; i < classUpdateExclusions.length; i++) {
			// A dotted name such as "a.b" matches as the path prefix "a/b", so "a/bc/X.class" is
			// excluded too.
			if (name.startsWith(classUpdateExclusions[i].replace('.', '/'))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Marks the archive, and the directories that the install created, for deletion when the
	 * uninstaller ends; a directory goes only if it is empty by then.
	 */
	public void uninstall(ProductActionSupport support) throws ProductException {
		try {
			SystemUtilService system = (SystemUtilService)getService("systemUtilService");
			// Walked backwards: first the archive, then the directories in reverse order of being
			// put, so inner ones come before their parents.
			for (int i = installedFiles.length - 1; i >= 0; i--) {
				if (new File(installedFiles[i]).isDirectory()) {
					// A directory is deleted only if it is empty when the uninstaller ends, so
					// directories still holding other files stay.
					system.deleteDirectoryOnExit(installedFiles[i], false);
				}
				else {
					system.deleteFileOnExit(installedFiles[i]);
				}
			}
		}
		catch (ServiceException e) {
			throw new ProductException(e);
		}
	}

	private static void write(ZipOutputStream out, String name, byte[] data) throws IOException {
		out.putNextEntry(new ZipEntry(name));
		out.write(data);
		out.closeEntry();
	}

	private static void write(ZipOutputStream out, String name, InputStream in) throws IOException {
		out.putNextEntry(new ZipEntry(name));
		CoreFileUtils.copy(in, out);
		out.closeEntry();
	}

	private static boolean contains(Object[] names, Object name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This consumes the enumeration, so each call needs a fresh one.
	 */
	private static boolean contains(Enumeration names, Object name) {
		while (names.hasMoreElements()) {
			if (names.nextElement().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The entries of the installer archive (a zip file or a folder) that the uninstaller takes
	 * over.
	 */
	private static class EngineEntries {
		/**
		 * The fixed part of an entry's local header (30 bytes), central directory header (46)
		 * and data descriptor (16).
		 */
		static final int ZIP_HEADERS = 92;

		File archive = null;
		Vector names = new Vector();

		/**
		 * Returns the size that the entries take in a zip file: compressed as the installer
		 * archive keeps them (a folder keeps them as they are), with the zip file's two headers
		 * of each entry, which hold its name.
		 */
		long getSize() throws IOException {
			long size = 0;
			// With no entries taken over, archive may be null, so the method returns before using
			// it.
			if (archive == null || names.size() == 0) {
				return 0;
			}
			for (int i = 0; i < names.size(); i++) {
				// A name appears in both the local and the central header, e.g. "a/B.class" adds
				// 92 + 2 * 9 = 110 bytes.
				size += ZIP_HEADERS + 2 * ((String)names.elementAt(i)).length();
			}
			if (archive.isDirectory()) {
				for (int i = 0; i < names.size(); i++) {
					// A folder keeps its files uncompressed, so their full lengths count.
					size += new File(archive, (String)names.elementAt(i)).length();
				}
				return size;
			}
			ZipFile zip = new ZipFile(archive);
			try {
				for (int i = 0; i < names.size(); i++) {
					ZipEntry entry = zip.getEntry((String)names.elementAt(i));
					// getCompressedSize is -1 when unknown, so the uncompressed size is used
					// instead.
					size += entry.getCompressedSize() >= 0 ? entry.getCompressedSize() : entry.getSize();
				}
			}
			finally {
				zip.close();
			}
			return size;
		}

		/**
		 * Copies the entries to the uninstaller archive, reporting the progress of a step of the
		 * given time.
		 */
		void write(ZipOutputStream out, ProductActionSupport support, int time) throws IOException {
			// Returns before archive is used, since it is null when no entries are taken over.
			if (names.size() == 0) {
				return;
			}
			ZipFile zip = archive.isFile() ? new ZipFile(archive) : null;
			try {
				for (int i = 0; i < names.size(); i++) {
					String name = (String)names.elementAt(i);
					InputStream in = zip != null ? zip.getInputStream(zip.getEntry(name)) : new FileInputStream(new File(archive, name));
					try {
						UninstallerArchive.write(out, name, in);
					}
					finally {
						in.close();
					}
					// Reports progress after each entry, as one of names.size() parts of the
					// step's time.
					support.getOperationState().updatePercentComplete(time, 1, names.size());
				}
			}
			finally {
				if (zip != null) {
					zip.close();
				}
			}
		}
	}
}
