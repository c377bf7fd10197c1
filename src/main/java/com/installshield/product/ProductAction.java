package com.installshield.product;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.util.StringResolverException;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;
import java.net.URL;

/**
 * The base of the product actions: the beans under a component that do the work of installing
 * it (copy files, write launchers, run commands...). The product service runs install when the
 * component installs, uninstall when it is removed and replace when a newer one takes its place;
 * the estimates tell what the action will need. An action without a payload keeps the defaults:
 * nothing to install or take back, no bytes, no time, no archive resources. ProductWriter builds
 * each action into the installer (build) after its extended properties.
 */
public abstract class ProductAction extends ProductBean implements ProductBuilder {

	/**
	 * Starts false on each new action; only setTransientInstallState changes it.
	 */
	private boolean transientInstallState = false;

	/**
	 * Puts what the action needs at run time into the installer; ProductWriter has already put
	 * its class.
	 */
	public void build(ProductBuilderSupport support) {
	}

	/**
	 * Returns whether the operation may go on: false once it has been canceled.
	 */
	protected boolean checkOperationState(MutableOperationState state) {
		// A null state counts as not canceled, so callers without an operation state go on.
		return state == null || !state.isCanceled();
	}

	/**
	 * Logs the event of the action (a file created, replaced, removed...) as a detail of the
	 * install log.
	 */
	protected void fireProductActionEvent(ProductActionEvent event) {
		logEvent(this, "msg2", event.toString());
	}

	/**
	 * Returns the archive index of the installer, which tells where the action's resources are.
	 */
	public ArchiveIndexAccessor getArchiveIndexAccessor() throws ServiceException, IOException {
		// Throws ServiceException instead of a NullPointerException when no services are set.
		return requireServices().getArchiveIndexAccessor();
	}

	public int getEstimatedTimeToInstall() {
		return 0;
	}

	public int getEstimatedTimeToReplace() {
		// Replacing defaults to the install estimate; uninstall defaults to 0.
		return getEstimatedTimeToInstall();
	}

	public int getEstimatedTimeToUninstall() {
		return 0;
	}

	/**
	 * Returns the external resource of the given index (one kept beside the installer).
	 */
	public URL getExternalResource(int index) throws ServiceException, IOException {
		return requireServices().getExternalResource(index);
	}

	/**
	 * Returns the archive resource of the given index.
	 */
	public URL getIndexedResource(int index) throws ServiceException, IOException {
		return requireServices().getIndexedResource(index);
	}

	/**
	 * Returns the software object the action belongs to: the nearest one above it in the tree.
	 */
	public GenericSoftwareObject getParentComponent() {
		ProductTree tree = getProductTree();
		// Starts at the parent, so the action itself never counts; an action outside a tree gives
		// null.
		for (ProductBean b = tree != null ? tree.getParent(this) : null; b != null; b = tree.getParent(b)) {
			if (b instanceof GenericSoftwareObject) {
				return (GenericSoftwareObject)b;
			}
		}
		return null;
	}

	/**
	 * Returns the disk space the action needs to install.
	 */
	public RequiredBytesTable getRequiredBytes() throws ProductException {
		// A new empty table: by default the action needs no space.
		return new RequiredBytesTable();
	}

	/**
	 * Returns the disk space the action needs to replace an installed one; by default what it
	 * needs to install.
	 */
	public RequiredBytesTable getRequiredBytesForReplace() throws ProductException {
		// Subclasses that only override getRequiredBytes get the same figure for replace.
		return getRequiredBytes();
	}

	/**
	 * Returns a resource of the installer by its path, e.g. "&lt;beanId&gt;/installed".
	 */
	public URL getResource(String path) throws IOException {
		// Unlike the archive lookups, a missing services object throws IOException here, not
		// ServiceException.
		if (getServices() == null) {
			throw new IOException("services not set on bean " + getBeanId());
		}
		return getServices().getResource(path);
	}

	/**
	 * Returns the ranges of archive resources the action needs to install.
	 */
	public ResourceIndexRange[] getResourceIndicesForInstall() {
		// An empty array, not null, so callers can loop without a check.
		return new ResourceIndexRange[0];
	}

	/**
	 * Returns the ranges of archive resources the action needs to replace an installed one; by
	 * default those it needs to install.
	 */
	public ResourceIndexRange[] getResourceIndicesForReplace() {
		return getResourceIndicesForInstall();
	}

	/**
	 * Returns whether the action was installed during this run.
	 */
	public boolean getTransientInstallState() {
		return transientInstallState;
	}

	/**
	 * Installs what the action holds.
	 */
	public void install(ProductActionSupport support) throws ProductException {
	}

	/**
	 * Takes the place of the installed action; by default installs this one.
	 */
	public void replace(ProductAction oldAction, ProductActionSupport support) throws ProductException {
		// By default the old action is not consulted.
		install(support);
	}

	private com.installshield.wizard.service.WizardServices requireServices() throws ServiceException {
		if (getServices() == null) {
			throw new ServiceException(315, "services not set on bean " + getBeanId());
		}
		return getServices();
	}

	/**
	 * Resolves a property value at build time. A value that does not resolve is logged as an
	 * error of the property and gives null.
	 */
	public String resolveString(String value, String property, ProductBuilderSupport support) {
		// A null value or missing services gives the value unresolved, without logging.
		if (value == null || getServices() == null) {
			return value;
		}
		try {
			return getServices().resolveStringWithValidation(value);
		}
		catch (StringResolverException e) {
			support.logEvent(this, "err", "cannot resolve " + property + " of " + getDisplayName() + ": " + e.getMessage());
			// null tells the caller the property failed; the error is already logged.
			return null;
		}
	}

	public void setTransientInstallState(boolean transientInstallState) {
		this.transientInstallState = transientInstallState;
	}

	/**
	 * Takes back what the action installed.
	 */
	public void uninstall(ProductActionSupport support) throws ProductException {
	}
}
