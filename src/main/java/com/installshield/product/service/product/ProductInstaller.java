package com.installshield.product.service.product;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.iterators.ActiveForUninstallChildProductTreeIterator;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.actions.UninstallerLauncher;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The install engine of the product service. Install runs the product actions of each software
 * object that the install takes, in install order and tree order, with one ProductActionSupport:
 * an action that is new installs, one whose component is installed already takes the place of the
 * installed action, and an UninstallProductAction takes back the action it names. Each software
 * object is recorded in the registry, installing while its actions run and installed (or failed)
 * after. Last the uninstaller is installed: its JVM and launcher, for an uninstaller with its own
 * engine, then its archive, which keeps the product tree as the install left it.
 * <p>
 * Uninstall walks the software objects of such a tree that were installed (or failed to install
 * completely) and that are active for uninstall, as are the beans above them, back, the last
 * installed first,
 * takes back their actions in reverse tree order, removes their records from the registry, then
 * takes back the uninstaller and removes the directories that the actions left empty.
 * <p>
 * An action that fails is logged as an error; the software object then fails, and the install
 * stops unless the object's install failure option is CONTINUE. Uninstall goes on past failures.
 */
class ProductInstaller extends InstallableObjectVisitor {

	private AsynchronousOperation operation;
	private Log log;

	ProductInstaller(AsynchronousOperation operation, Log log) {
		this.operation = operation;
		this.log = log;
	}

	/**
	 * The number of actions that failed.
	 */
	Object getDefaultResult() {
		return new Integer(0);
	}

	boolean getResolveProductReferences() {
		// References are not followed, so each software object in the sequence installs only its
		// own actions.
		return false;
	}

	Object getResultForAppendProductAction(ProductAction action, SoftwareObject containingProduct, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException {
		try {
			action.install(actionSupport);
			// The install state is set only after install returns without an exception.
			action.setTransientInstallState(true);
			return new Integer(0);
		}
		catch (ProductException e) {
			return failed(action, e);
		}
	}

	Object getResultForRemoveProductAction(SoftwareObject containingProduct, UninstallProductAction action, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException {
		ProductTree installed = productTree.getUninstallTree();
		SoftwareObject old = installed != null ? installed.findSoftwareObject(containingProduct.getKey().getUID(), productTree.getInstallLocation((ProductBean)containingProduct)) : null;
		ProductAction target = old instanceof ProductComponent ? findAction((ProductComponent)old, action.getTargetBeanId()) : null;
		// When there is nothing installed to take back, the action counts as a success.
		if (target == null) {
			return new Integer(0);
		}
		try {
			target.uninstall(actionSupport);
			return new Integer(0);
		}
		catch (ProductException e) {
			return failed(target, e);
		}
	}

	Object getResultForReplaceProductAction(ProductAction productAction, ProductAction replaceAction, SoftwareObject containingProduct, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException {
		try {
			replaceAction.replace(productAction, actionSupport);
			replaceAction.setTransientInstallState(true);
			return new Integer(0);
		}
		catch (ProductException e) {
			return failed(replaceAction, e);
		}
	}

	private Object failed(ProductAction action, ProductException e) {
		// The class name is logged when the action has no display name.
		log.logEvent(action, "err", (action.getDisplayName() != null ? action.getDisplayName() : action.getClass().getName()) + ": " + e);
		// Each failed action adds one to the failure count.
		return new Integer(1);
	}

	Object processNewResult(Object result, Object newResult) {
		return new Integer(((Integer)result).intValue() + ((Integer)newResult).intValue());
	}

	boolean shouldContinue(Object result) {
		// Only a cancel stops the walk; failures do not. install decides after each object whether
		// to go on.
		return !operation.isCanceled();
	}

	/**
	 * Installs the software objects, then the uninstaller; returns the number of actions that
	 * failed.
	 *
	 * @param sequence the software objects to install, in install order
	 * @param uninstallerType 1 for an uninstaller with its own engine, JVM and launcher, 0 for
	 * one of data only
	 */
	int install(ProductTree tree, SoftwareObject[] sequence, int uninstallerType, ProductTreeSource source, RegistryService registry) throws ServiceException {
		ProductActionSupport support = new ProductActionSupport(operation, log);
		int failures = 0;
		for (int i = 0; i < sequence.length && !operation.isCanceled(); i++) {
			GenericSoftwareObject so = (GenericSoftwareObject)sequence[i];
			operation.setStatusDescription(so.getDisplayName());
			// The object is recorded as INSTALLING before its actions run, so an object that never
			// completes keeps that status in the registry.
			so.setInstallStatus(SoftwareObject.INSTALLING);
			registry.setSoftwareObject(so);
			int failed = ((Integer)visitSoftwareObject(so, source, support, registry, log)).intValue();
			// One failed action marks the whole object FAILED.
			so.setInstallStatus(failed == 0 ? SoftwareObject.INSTALLED : SoftwareObject.FAILED);
			registry.setSoftwareObject(so);
			failures += failed;
			// The loop stops after a failing object unless that object allows CONTINUE. The
			// uninstaller is still installed afterwards unless the operation was canceled.
			if (failed > 0 && so.getInstallFailureOption() != SoftwareObject.CONTINUE) {
				break;
			}
		}
		if (!operation.isCanceled()) {
			failures += installUninstaller(tree, uninstallerType, support, registry);
		}
		// The registry is finalized even after a cancel or a stop.
		registry.finalizeRegistry();
		return failures;
	}

	private int installUninstaller(ProductTree tree, int uninstallerType, ProductActionSupport support, RegistryService registry) throws ServiceException {
		UninstallerArchive archive = tree.getUninstallerArchive();
		UninstallerJVMResolution jvm = tree.getUninstallerJVMResolution();
		UninstallerLauncher launcher = tree.getUninstallerLauncher();
		int failures = 0;
		// Type 1 installs the JVM resolution first, and the launcher only when the JVM resolution
		// succeeded.
		if (uninstallerType == 1 && jvm.isActive()) {
			failures += ((Integer)getResultForAppendProductAction(jvm, null, tree, support)).intValue();
			if (failures == 0 && launcher.isActive()) {
				failures += ((Integer)getResultForAppendProductAction(launcher, null, tree, support)).intValue();
			}
		}
		if (archive.isActive()) {
			GenericSoftwareObject root = (GenericSoftwareObject)tree.getRoot();
			UninstallerInfo info = new UninstallerInfo();
			String location = tree.getInstallLocation(archive);
			String productLocation = CoreFileUtils.appendSeparator(tree.getInstallLocation(root));
			// The location is stored relative to the product's location when it lies under it. For
			// example, product /opt/app with archive /opt/app/_uninst gives _uninst.
			info.setInstallLocation(location.startsWith(productLocation) ? location.substring(productLocation.length()) : location);
			info.setDataFileName(archive.getArchiveName());
			// the uninstaller is the wizard archive of the product's uninstall, which a suite's
			// uninstaller loads as the product's assembly
			info.setAssemblyArchiveFileName(archive.getArchiveName());
			if (uninstallerType == 1) {
				info.setArchiveFileName(archive.getArchiveName());
			}
			if (launcher.getInstalledFileName() != null) {
				info.setLauncherFileName(new File(launcher.getInstalledFileName()).getName());
			}
			// The uninstaller info is set on the root and recorded before the archive action runs,
			// so the tree that the archive keeps already holds it.
			root.setUninstaller(info.encodeRegistryValue());
			registry.setSoftwareObject(root);
			failures += ((Integer)getResultForAppendProductAction(archive, null, tree, support)).intValue();
		}
		return failures;
	}

	/**
	 * Walks the installed software objects of the tree that the uninstall takes back: an object
	 * goes if it and the beans above it are active for uninstall; a feature kept (as a partial
	 * uninstall leaves it) keeps its components.
	 */
	private static ProductTreeIterator createUninstallIterator(ProductTree tree) {
		return new ActiveForUninstallChildProductTreeIterator(
			ProductTreeIteratorFactory.createRegisteredComponentIterator(tree.getRoot(), new int[] {SoftwareObject.INSTALLED, SoftwareObject.FAILED}));
	}

	/**
	 * Whether the uninstall of its software object takes back the child: an active action, not
	 * one of the uninstaller's.
	 */
	private static boolean isUninstalled(ProductBean child) {
		return child instanceof ProductAction && !(child instanceof UninstallProductAction) && child.isActive();
	}

	/**
	 * Returns the time that the uninstall of the installed software objects' actions takes; an
	 * action that estimates none counts one unit, so that the progress moves with each action.
	 */
	static int getEstimatedTimeToUninstall(ProductTree tree) {
		int time = 0;
		ProductTreeIterator it = createUninstallIterator(tree);
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			for (int i = 0; i < tree.getChildCount(b); i++) {
				if (isUninstalled(tree.getChild(b, i))) {
					// Each action counts at least one unit. For example, actions estimating 0, 0
					// and 5 give 7.
					time += Math.max(1, ((ProductAction)tree.getChild(b, i)).getEstimatedTimeToUninstall());
				}
			}
		}
		return time;
	}

	/**
	 * Uninstalls the installed software objects of the tree, then the uninstaller; returns the
	 * number of actions that failed.
	 */
	int uninstall(ProductTree tree, RegistryService registry, SystemUtilService system) throws ServiceException {
		ProductActionSupport support = new ProductActionSupport(operation, log);
		Vector objects = new Vector();
		ProductTreeIterator it = createUninstallIterator(tree);
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			// Inserting at the front reverses the iterator's order, so the last object reached is
			// uninstalled first.
			objects.insertElementAt(b, 0);
		}
		int failures = 0;
		for (int i = 0; i < objects.size() && !operation.isCanceled(); i++) {
			GenericSoftwareObject so = (GenericSoftwareObject)objects.elementAt(i);
			operation.setStatusDescription(so.getDisplayName());
			// Children are taken back in reverse tree order, the opposite of how they were
			// installed.
			for (int j = tree.getChildCount(so) - 1; j >= 0; j--) {
				ProductBean child = tree.getChild(so, j);
				if (isUninstalled(child)) {
					failures += uninstall((ProductAction)child, support);
					// This uses the same at-least-one weight as getEstimatedTimeToUninstall, so
					// the progress adds up to that estimate.
					operation.updatePercentComplete(Math.max(1, ((ProductAction)child).getEstimatedTimeToUninstall()), 1, 1);
				}
			}
			// The registry record is removed even when some of the object's actions failed.
			registry.removeSoftwareObject(so.getKey());
			so.setInstallStatus(SoftwareObject.UNINSTALLED);
		}
		if (!operation.isCanceled()) {
			// The uninstaller goes in the reverse of its install order: launcher, then JVM
			// resolution, then archive.
			failures += uninstall(tree.getUninstallerLauncher(), support);
			failures += uninstall(tree.getUninstallerJVMResolution(), support);
			failures += uninstall(tree.getUninstallerArchive(), support);
			removeEmptyDirectories(support, system);
		}
		registry.finalizeRegistry();
		return failures;
	}

	private int uninstall(ProductAction action, ProductActionSupport support) {
		try {
			action.uninstall(support);
			return 0;
		}
		catch (ProductException e) {
			return ((Integer)failed(action, e)).intValue();
		}
	}

	/**
	 * Removes the directories that actions created or could not remove while they were not
	 * empty: an empty one now, the deepest first, and the others when the uninstaller ends, if
	 * they are empty by then (the uninstaller's files go last).
	 */
	private static void removeEmptyDirectories(ProductActionSupport support, SystemUtilService system) throws ServiceException {
		Vector dirs = new Vector();
		for (Enumeration e = support.getInstalledDirectories(); e.hasMoreElements();) {
			String dir = CoreFileUtils.normalizeFileName((String)e.nextElement());
			int i = 0;
			// Insertion keeps the list sorted longest path first, so a subdirectory comes before
			// its parent. For example, /a/b/c comes before /a/b. A path of equal length goes after
			// those already in the list.
			while (i < dirs.size() && ((String)dirs.elementAt(i)).length() >= dir.length()) {
				i++;
			}
			dirs.insertElementAt(dir, i);
		}
		for (int i = 0; i < dirs.size(); i++) {
			File dir = new File((String)dirs.elementAt(i));
			String[] entries = dir.list();
			// A null list means there is no such directory, and it is skipped. A directory that is
			// not empty, or an empty one that fails to delete, is scheduled for removal when the
			// uninstaller exits.
			if (entries != null && !(entries.length == 0 && dir.delete())) {
				system.deleteDirectoryOnExit(dir.getPath(), false);
			}
		}
	}
}
