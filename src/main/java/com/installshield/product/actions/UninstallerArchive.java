package com.installshield.product.actions;

import com.installshield.product.Locatable;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;

import java.io.File;
import java.net.URL;
import java.security.CodeSource;

/**
 * The product action that writes the uninstaller archive: the uninstall wizard, the records of
 * what the install did and, for an uninstaller with its own engine, the engine. Its location is
 * taken under the product's; the resources that actions exclude stay out of it.
 */
public class UninstallerArchive extends ProductAction implements Locatable {

	private String installLocation = "_uninst";
	private String archiveName = "uninstall.jar";
	private String[] resourceExclusions = new String[0];
	private String[] classUpdateExclusions = new String[0];
	private String[] installedFiles = new String[0];
	private String resourcesFileName = null;
	private String uninstallerWizardId = null;
	private String uninstallerWizard = null;
	private String uninstallerWizardTree = null;

	public String getArchiveName() {
		return archiveName;
	}

	public String[] getClassUpdateExclusions() {
		return classUpdateExclusions;
	}

	public String[] getInstalledFiles() {
		return installedFiles;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	/**
	 * Returns the disk space of the uninstaller at its location: with its own engine (an
	 * uninstaller of type 1 whose product does not ask for data only), the size of the engine's
	 * archive, which the uninstaller copies.
	 *
	 * @param uninstallerType 1 for an uninstaller with engine, JVM and launcher
	 * @param rootUninstallerType the uninstaller type the product root asks for (0 data only)
	 */
	public RequiredBytesTable getRequiredBytes(int uninstallerType, int rootUninstallerType) throws ProductException {
		RequiredBytesTable table = new RequiredBytesTable();
		long bytes = 0;
		if (uninstallerType == 1 && rootUninstallerType != 0) {
			bytes = getEngineArchiveSize();
		}
		ProductTree tree = getProductTree();
		table.addBytes(tree != null ? tree.getInstallLocation(this) : installLocation, bytes);
		return table;
	}

	/**
	 * Returns the size of the archive that the engine's classes come from, or 0 when they come
	 * from a folder (nothing to copy in one piece).
	 */
	private static long getEngineArchiveSize() {
		CodeSource source = ProductTree.class.getProtectionDomain().getCodeSource();
		URL location = source != null ? source.getLocation() : null;
		if (location != null && "file".equals(location.getProtocol())) {
			File file = new File(location.getPath());
			if (file.isFile()) {
				return file.length();
			}
		}
		return 0;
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
}
