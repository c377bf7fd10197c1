package com.installshield.product.service.product;

import com.installshield.boot.CoreFileUtils;
import com.installshield.database.runtime.ISVariable;
import com.installshield.product.DynamicProductReference;
import com.installshield.product.DynamicSuite;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.RequiredAssembly;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.qjml.QJML;
import com.installshield.util.Log;
import com.installshield.util.Platform;
import com.installshield.util.PropertyReadParser;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * The implementor of the product service on Java alone. A product tree is read through QJML from
 * the resource of its id (normally "/product.xml", which a resource location prepended by
 * ProductServiceUtils.overrideProductTree can override), its beans are given the wizard
 * services, and it is kept as the services value of its id, in a ProductTreeSet. Bean and tree
 * properties are read and set by name; the estimates walk the tree with RequiredBytes,
 * TimeToInstall and RequiredResourceIndices.
 */
public class PureJavaProductServiceImpl extends AbstractServiceImplementor implements ProductServiceImplementor {

	/**
	 * The trees of a product id: the one to install and, once known, that of the installed
	 * product it replaces.
	 */
	public static class ProductTreeSet {
		private ProductTree installTree;

		ProductTreeSet(ProductTree installTree) {
			this.installTree = installTree;
		}

		public ProductTree getInstallTree() {
			return installTree;
		}
	}

	/**
	 * Properties set with the "retained" setters, per tree id: a table of "beanId\nproperty" (the
	 * bean id empty for the root) or of tree property to value, applied again whenever the tree
	 * is read anew.
	 */
	private Hashtable retainedBeanProperties = new Hashtable();
	private InstallChecks installChecks = new InstallChecks();
	private Hashtable retainedTreeProperties = new Hashtable();

	private Log log = new Log() {
		public void logEvent(Object source, String type, Object message) {
			PureJavaProductServiceImpl.this.logEvent(source, type, message);
		}
	};

	/**
	 * Forgets the tree of the id; the next call reads it again.
	 */
	public void clearProductSource(String productSource) throws ServiceException {
		// Retained properties are not cleared here; they are applied again when the tree is next
		// read.
		getServices().setValue(productSource, null);
	}

	public ISVariable createLocalPersistedVariable(String varName) throws ServiceException {
		// Variables are keyed by the root of the default tree, which is read first if it is not
		// yet.
		return getRegistry().createLocalPersistedVariable(getRootKey(DEFAULT_ID), varName);
	}

	/**
	 * Returns the uninstaller of an installed software object, as its registry record gives it,
	 * its locations taken from the object's install location.
	 */
	public UninstallerInfo downloadUninstaller(SoftwareObjectKey key) throws ServiceException {
		SoftwareObject so = getRegistry().getSoftwareObject(key);
		// A missing record, or a record without an uninstaller, is error 315.
		if (so == null || so.getUninstaller() == null) {
			throw new ServiceException(315, "no uninstaller is registered for " + key);
		}
		UninstallerInfo info = new UninstallerInfo();
		info.decodeRegistryValue(so.getUninstaller());
		info.setProductInstallLocation(so.getInstallLocation());
		return info;
	}

	/**
	 * Runs the named install checks (all for none; see InstallChecks).
	 */
	public Properties executeChecks(String productName, String[] checkIDs, String dictionary) throws ServiceException {
		return installChecks.execute(this, productName, checkIDs, dictionary);
	}

	public RequiredAssembly[] getAllAssemblies(String productTreeId) throws ServiceException {
		return toAssemblies(ProductTreeIteratorFactory.createStandardAssemblyIterator(getProductTree(productTreeId)));
	}

	/**
	 * Returns the required assemblies that an uninstall takes back, in uninstall order.
	 */
	public RequiredAssemblySource[] getAllAssembliesToUninstall(String productTreeId) throws ServiceException {
		RequiredAssembly[] asms = ProductServiceUtils.sortAssemblies(
				toAssemblies(ProductTreeIteratorFactory.createActiveForUninstallAssemblyIterator(getProductTree(productTreeId))),
				ProductServiceUtils.UNINSTALL_ORDER);
		RequiredAssemblySource[] sources = new RequiredAssemblySource[asms.length];
		for (int i = 0; i < asms.length; i++) {
			sources[i] = new RequiredAssemblySource(asms[i]);
		}
		return sources;
	}

	/**
	 * Returns the software objects that an install would install now, in the order it would
	 * install them (required ones first).
	 */
	public SoftwareObject[] getCurrentSoftwareObjectInstallSequence(String productTreeId) throws ServiceException {
		ProductTree tree = getProductTree(productTreeId);
		// Membership is by identity: a bean counts only if the required-component walk returned
		// that very object.
		IdentityHashMap installable = new IdentityHashMap();
		ProductTreeIterator it = ProductTreeIteratorFactory.createRequiredComponentIterator(tree.getRoot());
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			installable.put(b, b);
		}
		Vector sequence = new Vector();
		// The ordered walk fixes the sequence and the first walk only filters it, so each bean
		// appears once, at its ordered position.
		it = ProductTreeIteratorFactory.createOrderedComponentIterator(tree.getRoot());
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			if (installable.containsKey(b)) {
				sequence.addElement(b);
			}
		}
		SoftwareObject[] result = new SoftwareObject[sequence.size()];
		sequence.copyInto(result);
		return result;
	}

	/**
	 * Returns the disk space the install of the product needs, per location, uninstaller
	 * included.
	 */
	public RequiredBytesTable getDiskSpaceRequired(String productTreeId, Log log, int installOptions, int diskSpaceQuality, boolean includeTemp) throws ServiceException {
		ProductTree tree = getProductTree(productTreeId);
		// A null log falls back to this service's own log.
		return new RequiredBytes().getEstimatedRequiredBytes(tree.getRoot(), tree, new ProductTreeSource(getServices()), getRegistry(), log != null ? log : this.log, true, getUninstallerType(tree));
	}

	/**
	 * Returns the time the install of the product takes, in the units of the actions'
	 * estimates, uninstaller included.
	 */
	public Integer getEstimatedTimeToInstall(String productTreeId, int timeQuality, int installOptions, boolean includeTemp) throws ServiceException {
		ProductTree tree = getProductTree(productTreeId);
		return new Integer(new TimeToInstall().getEstimatedTimeToInstall(tree.getRoot(), tree, new ProductTreeSource(getServices()), getRegistry(), log, true, getUninstallerType(tree)));
	}

	/**
	 * Returns the names of the product's install checks (see InstallChecks).
	 */
	public String[] getInstallCheckNames(String productName) throws ServiceException {
		return InstallChecks.getNames();
	}

	/**
	 * Returns the assemblies of the product that an applicable instance in the registry already
	 * provides.
	 */
	public RequiredAssembly[] getInstalledAssemblies() throws ServiceException {
		// Only the default tree's assemblies are checked.
		RequiredAssembly[] all = getAllAssemblies(DEFAULT_ID);
		Vector installed = new Vector();
		for (int i = 0; i < all.length; i++) {
			if (ProductServiceUtils.locateApplicableInstalledInstance(all[i], getServices(), this) != null) {
				installed.addElement(all[i]);
			}
		}
		RequiredAssembly[] result = new RequiredAssembly[installed.size()];
		installed.copyInto(result);
		return result;
	}

	public ISVariable getLocalPersistedVariable(String varName) throws ServiceException {
		return getRegistry().getLocalPersistedVariableFromRegistry(getRootKey(DEFAULT_ID), varName);
	}

	/**
	 * Returns the bean ids of the software objects of the product that require an object that
	 * neither the product tree holds nor the registry has installed (in that version or a newer
	 * one).
	 */
	public String[] getMissingRequirements(String productName) throws ServiceException {
		ProductTree tree = getProductTree(productName);
		RegistryService registry = getRegistry();
		Vector missing = new Vector();
		ProductTreeIterator it = ProductTreeIteratorFactory.createSoftwareObjectIterator(tree.getRoot());
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			SoftwareObjectReference[] required = ((SoftwareObject)b).getRequired();
			for (int i = 0; i < required.length; i++) {
				if (tree.resolveKey(required[i].getKey()) == null && !isInstalled(registry, required[i].getKey())) {
					missing.addElement(b.getBeanId());
					// This keeps a bean in the list once, however many of its requirements are
					// missing.
					break;
				}
			}
		}
		String[] result = new String[missing.size()];
		missing.copyInto(result);
		return result;
	}

	/**
	 * Returns, for each child of the named bean (the root for null), the requested properties
	 * that have a value.
	 */
	public Properties[] getProductBeanChildren(String productTreeId, String parentName, String[] props, Properties hints) throws ServiceException {
		ProductTree tree = getProductTree(productTreeId);
		ProductBean parent = findBean(tree, parentName);
		Vector children = new Vector();
		for (Enumeration e = tree.children(parent); e.hasMoreElements();) {
			ProductBean child = (ProductBean)e.nextElement();
			Properties p = new Properties();
			// A null props array gives each child an empty set.
			for (int i = 0; props != null && i < props.length; i++) {
				Object value = readBeanProperty(tree, child, props[i]);
				// Properties rejects null values, so unset properties are left out; every child
				// still gets an entry, in child order.
				if (value != null) {
					p.put(props[i], value);
				}
			}
			children.addElement(p);
		}
		Properties[] result = new Properties[children.size()];
		children.copyInto(result);
		return result;
	}

	/**
	 * Returns a property of the named bean (the root for null). Besides the bean's own
	 * properties, "absoluteInstallLocation" gives where the bean installs, "installed" whether
	 * it is installed, and "displayName" of a product its localized name.
	 */
	public Object getProductBeanProperty(String productTreeId, String beanName, String propertyName) throws ServiceException {
		ProductTree tree = getProductTree(productTreeId);
		return readBeanProperty(tree, findBean(tree, beanName), propertyName);
	}

	/**
	 * Returns the locales that beans of the product name, each once.
	 */
	public String[] getProductLocales(String product) throws ServiceException {
		Vector locales = new Vector();
		ProductTreeIterator it = ProductTreeIteratorFactory.createFindLocalesTreeIterator(getProductTree(product).getRoot());
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			String locale = ((GenericSoftwareObject)b).getLocale();
			if (!locales.contains(locale)) {
				locales.addElement(locale);
			}
		}
		String[] result = new String[locales.size()];
		locales.copyInto(result);
		return result;
	}

	/**
	 * Returns the display names of the platforms that beans of the product name, each once.
	 */
	public String[] getProductPlatforms(String productName) throws ServiceException {
		Vector platforms = new Vector();
		ProductTreeIterator it = ProductTreeIteratorFactory.createFindPlatformsTreeIterator(getProductTree(productName).getRoot());
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			Platform[] p = ((GenericSoftwareObject)b).getPlatforms();
			for (int i = 0; i < p.length; i++) {
				// Null platform entries are skipped, and platforms that share a display name
				// appear once.
				if (p[i] != null && !platforms.contains(p[i].getDisplayName())) {
					platforms.addElement(p[i].getDisplayName());
				}
			}
		}
		String[] result = new String[platforms.size()];
		platforms.copyInto(result);
		return result;
	}

	/**
	 * Returns, under SUMMARY_MSG, what the install would put where: the product, its location
	 * and the features that install, as HTML or text (dictionary "html" or "text").
	 */
	public Properties getProductSummary(String product, int summary, String dictionary) throws ServiceException {
		ProductTree tree = getProductTree(product);
		boolean html = ProductService.HTML.equals(dictionary);
		StringBuffer s = new StringBuffer();
		s.append(html ? "<b>" : "").append(tree.getRoot().getDisplayName()).append(html ? "</b><br>" : "\n");
		s.append(tree.getInstallLocation(tree.getRoot())).append(html ? "<br>" : "\n");
		ProductTreeIterator it = ProductTreeIteratorFactory.createInstallableFeatureIterator(tree.getRoot());
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			s.append(html ? "&nbsp;&nbsp;" : "  ").append(b.getDisplayName()).append(html ? "<br>" : "\n");
		}
		Properties result = new Properties();
		result.setProperty(ProductService.SUMMARY_MSG, s.toString());
		return result;
	}

	/**
	 * Returns the product tree of the id, reading it on first use.
	 */
	public ProductTree getProductTree(String productTreeId) throws ServiceException {
		WizardServices services = getServices();
		Object set = services.getValue(productTreeId);
		// Any value other than a ProductTreeSet, including the null that clearProductSource
		// leaves, makes the tree be read again.
		if (set instanceof ProductTreeSet) {
			return ((ProductTreeSet)set).getInstallTree();
		}
		ProductTree tree;
		try {
			URL url = services.getResource(productTreeId);
			tree = (ProductTree)QJML.read(url, ProductTree.class);
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
		// Beans get the services before the tree is stored or its retained properties are applied,
		// so those setters run on initialized beans.
		setServices(tree, services);
		services.setValue(productTreeId, new ProductTreeSet(tree));
		// The tree is stored before the retained properties are applied. applyRetained writes
		// through writeProperty, not the retained setters, so it neither reads the tree again nor
		// changes the retained tables it enumerates.
		applyRetained(productTreeId, tree);
		return tree;
	}

	public Object getProductTreeProperty(String productTreeId, String propertyName) throws ServiceException {
		try {
			return PropertyReadParser.processReadExpression(getProductTree(productTreeId), propertyName);
		}
		catch (IllegalArgumentException e) {
			throw new ServiceException(315, e.getMessage());
		}
	}

	/**
	 * Returns the bean id of the tree's root, reading the tree if needed.
	 */
	public String getProductTreeRoot(String productTreeId) throws ServiceException {
		return getProductTree(productTreeId).getRoot().getBeanId();
	}

	public RequiredAssembly[] getRequiredAssemblies(String productTreeId) throws ServiceException {
		return toAssemblies(ProductTreeIteratorFactory.createRequiredAssemblyIterator(getProductTree(productTreeId)));
	}

	/**
	 * Returns the bean id and display name of each software object that requires the named one:
	 * directly, or also through others.
	 */
	public Properties[] getRequiredByFeatures(String productName, String featureName, boolean immediateOnly) throws ServiceException {
		ProductTree tree = getProductTree(productName);
		Vector found = new Vector();
		Vector todo = new Vector();
		todo.addElement(findSoftwareObject(tree, featureName));
		// The walk is breadth-first, since remove(0) takes the oldest entry. A bean is queued only
		// when it is first found, so the walk ends even if requirements form a cycle. With
		// immediateOnly nothing is queued, and only the direct requirers are returned.
		while (todo.size() > 0) {
			GenericSoftwareObject so = (GenericSoftwareObject)todo.remove(0);
			ProductTreeIterator it = ProductTreeIteratorFactory.createRequiringSoftwareObjectIterator(tree.getRoot(), so, false);
			for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
				if (!found.contains(b)) {
					found.addElement(b);
					if (!immediateOnly) {
						todo.addElement(b);
					}
				}
			}
		}
		return describe(found);
	}

	/**
	 * Returns the disk space that the install of the named bean needs.
	 */
	public RequiredBytesTable getRequiredBytes(String productTreeId, String beanName) throws ServiceException {
		ProductTree tree = getProductTree(productTreeId);
		return new RequiredBytes().getEstimatedRequiredBytes(findBean(tree, beanName), tree, new ProductTreeSource(getServices()), getRegistry(), log, true, getUninstallerType(tree));
	}

	/**
	 * Returns the bean id and display name of each feature that the named software object
	 * requires: directly, or also through others.
	 */
	public Properties[] getRequiredFeatures(String productName, String featureName, boolean immediateOnly) throws ServiceException {
		ProductTree tree = getProductTree(productName);
		GenericSoftwareObject so = findSoftwareObject(tree, featureName);
		Vector found = new Vector();
		ProductTreeIterator it = ProductTreeIteratorFactory.createFeaturesRequiredBySoftwareObjectIterator(so, false);
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			// With immediateOnly, a feature is kept only if the named object itself requires its
			// key.
			if (!immediateOnly || so.requires(((GenericSoftwareObject)b).getKey())) {
				found.addElement(b);
			}
		}
		return describe(found);
	}

	public ProductTree getSoftwareObjectTree(String productName) throws ServiceException {
		return getProductTree(productName);
	}

	/**
	 * Returns the product tree if its root is one of the given uids; null otherwise.
	 */
	public ProductTree getSoftwareObjectTree(String productName, String[] uids) throws ServiceException {
		ProductTree tree = getProductTree(productName);
		String uid = ((SoftwareObject)tree.getRoot()).getKey().getUID();
		// A null uids array, or no match, gives null.
		for (int i = 0; uids != null && i < uids.length; i++) {
			if (uid.equals(uids[i])) {
				return tree;
			}
		}
		return null;
	}

	/**
	 * As getSoftwareObjectTree(productName, uids), after setting the given tree properties.
	 */
	public ProductTree getSoftwareObjectTree(String productName, String[] uids, Properties props) throws ServiceException {
		// These properties are set but not retained, and they are set even when null is returned.
		for (Enumeration e = props != null ? props.keys() : new Vector().elements(); e.hasMoreElements();) {
			String name = (String)e.nextElement();
			setProductTreeProperty(productName, name, props.get(name));
		}
		return getSoftwareObjectTree(productName, uids);
	}

	public int getSystemCompatibility() {
		return 1;
	}

	public RequiredAssembly[] getVisibleAssemblies(String productTreeId) throws ServiceException {
		return toAssemblies(ProductTreeIteratorFactory.createVisibleAssemblyIterator(getProductTree(productTreeId), getServices(), getRegistry(), false, null, log));
	}

	/**
	 * Gives the registry the global variables of the design database.
	 */
	public void initializeGlobalVariables() throws ServiceException {
		getRegistry().getGlobalVariablesFromDB(getServices().getISDatabase());
	}

	/**
	 * Starts the install of the product on an operation of its own and returns the operation's
	 * key.
	 */
	public OperationKey installProduct(final String productTreeId) throws ServiceException {
		AsynchronousOperation op = new AsynchronousOperation("install " + productTreeId, this) {
			protected void execute() {
				try {
					// Installs with install options and time quality both 0.
					installProduct(productTreeId, this, 0, 0);
				}
				catch (ServiceException e) {
					// Failures are logged here, not thrown, so the caller learns only the
					// operation's key.
					logEvent(PureJavaProductServiceImpl.this, "err", e);
				}
			}
		};
		startOperation(op);
		return op.getKey();
	}

	/**
	 * Installs the product under the operation, which shows its progress and may cancel it (see
	 * ProductInstaller): its software objects in install order, recorded in the registry, then
	 * the uninstaller. The operation's estimated time, unless it has one, is that of the
	 * product's actions.
	 *
	 * @return SoftwareObject.SUCEEDED, or FAILED if an action failed or the operation was
	 * canceled
	 */
	public Integer installProduct(String productTreeId, AsynchronousOperation op, int installOptions, int timeQuality) throws ServiceException {
		ProductTree tree = getProductTree(productTreeId);
		ProductTreeSource source = new ProductTreeSource(getServices());
		// An estimate the caller already set is kept; only zero counts as none.
		if (op.getEstimatedTimeToComplete() == 0) {
			op.setEstimatedTimeToComplete(new TimeToInstall().getEstimatedTimeToInstall(tree.getRoot(), tree, source, getRegistry(), log, true, getUninstallerType(tree)));
		}
		SoftwareObject[] sequence = getCurrentSoftwareObjectInstallSequence(productTreeId);
		int failures = new ProductInstaller(op, log).install(tree, sequence, getUninstallerType(tree), source, getRegistry());
		// Suite products are placed only after a complete install that was not canceled.
		if (failures == 0 && !op.isCanceled() && tree.getRoot() instanceof DynamicSuite) {
			placeSuiteProducts(tree, source);
		}
		// A canceled operation reports FAILED even when no action failed.
		return new Integer(failures == 0 && !op.isCanceled() ? SoftwareObject.SUCEEDED : SoftwareObject.FAILED);
	}

	/**
	 * After the install of a suite: the products of its active references, which their own
	 * installers install next, go at the answer of the product's destination panel, or else at
	 * the reference's install location (or the product's own, relative one), below the suite
	 * unless that location is absolute (the joined location is made canonical, so a ".." in the
	 * answer is not recorded); and they are registered with the suite, whose uninstaller finds
	 * them so.
	 */
	private void placeSuiteProducts(ProductTree tree, ProductTreeSource source) throws ServiceException {
		SoftwareObjectKey suiteKey = ((SoftwareObject)tree.getRoot()).getKey();
		String suiteLocation = tree.getInstallLocation(tree.getRoot());
		RegistryService registry = getRegistry();
		for (int i = 0; i < tree.getChildCount(tree.getRoot()); i++) {
			ProductBean child = tree.getChild(tree.getRoot(), i);
			if (!(child instanceof DynamicProductReference) || !child.isActive() || !((DynamicProductReference)child).getEnabled()) {
				continue;
			}
			DynamicProductReference ref = (DynamicProductReference)child;
			ProductTree productTree = source.getProductTree(ref.getInstaller(), DEFAULT_ID);
			GenericSoftwareObject product = (GenericSoftwareObject)productTree.getRoot();
			Object answer = getServices().getWizardServices(ref.getInstaller()).getValue(ProductService.DESTINATION_ANSWERED);
			// The location comes from the destination panel answer first, then from the product's
			// own install location, resolved, and otherwise is empty.
			String location = answer != null ? answer.toString() : product.getInstallLocation() != null ? getServices().resolveString(product.getInstallLocation()) : "";
			if (!CoreFileUtils.isAbsolute(location)) {
				// The reference's location is used only when there is no answer; an answer always
				// wins.
				String relative = ref.getInstallLocation() != null && answer == null ? ref.getInstallLocation() : location;
				// Example: with the suite at "/opt/suite", no answer and reference location
				// "tools" give "/opt/suite/tools", and an answer "../x" gives "/opt/x" once
				// canonized.
				product.setInstallLocation(CoreFileUtils.canonizePath(CoreFileUtils.isAbsolute(relative) ? relative : CoreFileUtils.createFileName(suiteLocation, relative)));
			}
			else if (answer != null) {
				product.setInstallLocation(location);
			}
			// Every active, enabled reference is registered, whether or not its location changed.
			registry.registerProductWithSuite(product.getKey(), suiteKey);
		}
	}

	/**
	 * Makes the named checks pass for the product from now on.
	 */
	public void overrideChecks(String productName, String[] checkNames) throws ServiceException {
		installChecks.override(productName, checkNames);
	}

	/**
	 * Sets bean properties from a properties file: each line "beanId.property=value" (or
	 * "property=value" for the tree) is set as a retained property.
	 */
	public void processProductBeanPropertiesOption(String productTreeId, String filePath) throws ServiceException {
		Properties props = new Properties();
		try {
			InputStream in = new java.io.FileInputStream(filePath);
			try {
				props.load(in);
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
		// The whole file is loaded before anything is set, so a read error changes nothing. A
		// property that fails later leaves those set before it in place, in Hashtable order.
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			// The key is split at the first dot: "feature1.active=false" sets "active" of bean
			// "feature1", and "a.b.c" sets "b.c" of bean "a". Values stay Strings until
			// writeProperty converts them to the setter's type.
			int dot = key.indexOf('.');
			if (dot < 0) {
				setRetainedProductTreeProperty(productTreeId, key, props.getProperty(key));
			}
			else {
				setRetainedProductBeanProperty(productTreeId, key.substring(0, dot), key.substring(dot + 1), props.getProperty(key));
			}
		}
	}

	/**
	 * Returns whether the assemblies to uninstall may go: none of them is still required by
	 * another installed software object.
	 */
	public boolean runUninstallAssemblyCheck() throws ServiceException {
		RequiredAssemblySource[] asms = getAllAssembliesToUninstall(DEFAULT_ID);
		RegistryService registry = getRegistry();
		for (int i = 0; i < asms.length; i++) {
			SoftwareObject[] installed = registry.getSoftwareObjects(asms[i].getRequiredAssembly().getUID());
			for (int j = 0; j < installed.length; j++) {
				// A second object requiring an installed one fails the check; a single requirer is
				// tolerated.
				if (registry.getSoftwareObjectKeysWithRequired(installed[j].getKey()).length > 1) {
					return false;
				}
			}
		}
		return true;
	}

	public void setProductBeanProperty(String productTreeId, String beanName, String propertyName, Object newValue) throws ServiceException {
		ProductTree tree = getProductTree(productTreeId);
		writeProperty(findBean(tree, beanName), propertyName, newValue);
	}

	public void setProductTreeProperty(String productTreeId, String propertyName, Object value) throws ServiceException {
		writeProperty(getProductTree(productTreeId), propertyName, value);
	}

	/**
	 * Sets the bean property and keeps it, so that it holds again when the tree is read anew.
	 */
	public void setRetainedProductBeanProperty(String productTreeId, String beanName, String propertyName, Object newValue) throws ServiceException {
		setProductBeanProperty(productTreeId, beanName, propertyName, newValue);
		// The value is recorded only after the set succeeded, so a value that could not be set is
		// not replayed. Example: bean "feature1" and property "active" give the key
		// "feature1\nactive"; a null bean name gives "\nactive", the root.
		retained(retainedBeanProperties, productTreeId).put((beanName != null ? beanName : "") + "\n" + propertyName, newValue);
	}

	/**
	 * Sets the tree property and keeps it, so that it holds again when the tree is read anew.
	 */
	public void setRetainedProductTreeProperty(String productTreeId, String propertyName, Object value) throws ServiceException {
		setProductTreeProperty(productTreeId, propertyName, value);
		// As for beans, the value is kept only once it has been set.
		retained(retainedTreeProperties, productTreeId).put(propertyName, value);
	}

	/**
	 * Starts the uninstall of the product on an operation of its own and returns the operation's
	 * key.
	 */
	public OperationKey uninstallProduct(final String productTreeId) throws ServiceException {
		AsynchronousOperation op = new AsynchronousOperation("uninstall " + productTreeId, this) {
			protected void execute() {
				try {
					uninstallProduct(productTreeId, this);
				}
				catch (ServiceException e) {
					logEvent(PureJavaProductServiceImpl.this, "err", e);
				}
			}
		};
		startOperation(op);
		return op.getKey();
	}

	/**
	 * Uninstalls the installed product that the tree of the id describes (the tree that its
	 * uninstaller keeps) under the operation: its software objects back, their records in the
	 * registry, and the uninstaller (see ProductInstaller).
	 */
	public void uninstallProduct(String productTreeId, AsynchronousOperation op) throws ServiceException {
		ProductTree tree = getProductTree(productTreeId);
		if (op.getEstimatedTimeToComplete() == 0) {
			op.setEstimatedTimeToComplete(ProductInstaller.getEstimatedTimeToUninstall(tree));
		}
		new ProductInstaller(op, log).uninstall(tree, getRegistry(), (SystemUtilService)getServices().getService(SystemUtilService.NAME));
	}

	/**
	 * Makes the given tree the one of the id.
	 */
	public void updateSoftwareObjectTree(String productName, ProductTree tree) throws ServiceException {
		// Unlike a tree read by getProductTree, the given tree does not receive the retained
		// properties.
		setServices(tree, getServices());
		getServices().setValue(productName, new ProductTreeSet(tree));
	}

	/**
	 * Writes the tree of the id as QJML to the file.
	 */
	public void writeProductTree(String productTreeId, String documentName) throws ServiceException {
		try {
			QJML.write(getProductTree(productTreeId), ProductTree.class, documentName);
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	private static final String DEFAULT_ID = ProductService.DEFAULT_PRODUCT_SOURCE;

	private void applyRetained(String productTreeId, ProductTree tree) throws ServiceException {
		Hashtable treeProps = (Hashtable)retainedTreeProperties.get(productTreeId);
		// Tree properties go first, then bean properties. Within each table the order is the
		// Hashtable's, not the order in which they were set.
		for (Enumeration e = treeProps != null ? treeProps.keys() : new Vector().elements(); e.hasMoreElements();) {
			String name = (String)e.nextElement();
			writeProperty(tree, name, treeProps.get(name));
		}
		Hashtable beanProps = (Hashtable)retainedBeanProperties.get(productTreeId);
		for (Enumeration e = beanProps != null ? beanProps.keys() : new Vector().elements(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			// The key is split at the first newline: the part before it is the bean id, empty for
			// the root. A bean id holding a newline would therefore split in the wrong place.
			int nl = key.indexOf('\n');
			String beanName = key.substring(0, nl);
			// A retained bean that the newly read tree no longer holds makes findBean throw.
			writeProperty(findBean(tree, beanName.length() > 0 ? beanName : null), key.substring(nl + 1), beanProps.get(key));
		}
	}

	private static Properties[] describe(Vector beans) {
		Properties[] result = new Properties[beans.size()];
		for (int i = 0; i < result.length; i++) {
			ProductBean b = (ProductBean)beans.elementAt(i);
			result[i] = new Properties();
			// Properties cannot hold null, so a missing id or name is left out rather than stored.
			if (b.getBeanId() != null) {
				result[i].setProperty("beanId", b.getBeanId());
			}
			if (b.getDisplayName() != null) {
				result[i].setProperty("displayName", b.getDisplayName());
			}
		}
		return result;
	}

	/**
	 * Returns the bean of the id, or the root for null.
	 */
	private static ProductBean findBean(ProductTree tree, String beanName) throws ServiceException {
		if (beanName == null) {
			return tree.getRoot();
		}
		ProductBean bean = tree.getBean(beanName);
		if (bean == null) {
			throw new ServiceException(315, "no bean " + beanName + " in the product tree");
		}
		return bean;
	}

	private static GenericSoftwareObject findSoftwareObject(ProductTree tree, String beanName) throws ServiceException {
		ProductBean bean = findBean(tree, beanName);
		if (!(bean instanceof GenericSoftwareObject)) {
			throw new ServiceException(315, beanName + " is not a software object");
		}
		return (GenericSoftwareObject)bean;
	}

	private RegistryService getRegistry() throws ServiceException {
		return (RegistryService)getServices().getService(RegistryService.NAME);
	}

	private SoftwareObjectKey getRootKey(String productTreeId) throws ServiceException {
		return ((SoftwareObject)getProductTree(productTreeId).getRoot()).getKey();
	}

	/**
	 * Returns 1 (the uninstaller comes with its engine, JVM and launcher) unless the root says
	 * its uninstaller is data only.
	 */
	private static int getUninstallerType(ProductTree tree) {
		ProductBean root = tree.getRoot();
		// A root that is not a GenericSoftwareObject gets type 1.
		return root instanceof GenericSoftwareObject && ((GenericSoftwareObject)root).getUninstallerType() == 0 ? 0 : 1;
	}

	private static boolean isInstalled(RegistryService registry, SoftwareObjectKey key) throws ServiceException {
		SoftwareObject[] installed = registry.getSoftwareObjects(key.getUID());
		for (int i = 0; i < installed.length; i++) {
			// An installed object with the same UID counts when its version compares equal to or
			// above the required one.
			if (installed[i].getKey().getVersion().compareTo(key.getVersion()) >= 0) {
				return true;
			}
		}
		return false;
	}

	private Object readBeanProperty(ProductTree tree, ProductBean bean, String propertyName) throws ServiceException {
		// The special names are tested before the bean's own properties, so a bean property of the
		// same name cannot be read this way. "displayName" falls through when the bean is not a
		// Product or has no localized name.
		if (propertyName.equals("absoluteInstallLocation")) {
			return tree.getInstallLocation(bean);
		}
		if (propertyName.equals("installed")) {
			if (bean instanceof ProductAction) {
				// An action reports its transient install state. Other beans count as installed
				// only as a SoftwareObject with status INSTALLED.
				return new Boolean(((ProductAction)bean).getTransientInstallState());
			}
			return new Boolean(bean instanceof SoftwareObject && ((SoftwareObject)bean).getInstallStatus() == SoftwareObject.INSTALLED);
		}
		if (propertyName.equals("displayName") && bean instanceof Product && ((Product)bean).getLocalizedDisplayName() != null) {
			return ((Product)bean).getLocalizedDisplayName();
		}
		try {
			return PropertyReadParser.processReadExpression(bean, propertyName);
		}
		catch (IllegalArgumentException e) {
			// Parse errors in the expression become ServiceException 315, as in
			// getProductTreeProperty.
			throw new ServiceException(315, e.getMessage());
		}
	}

	private static Hashtable retained(Hashtable table, String productTreeId) {
		// Per-id tables are made on first use, so applyRetained may find none and then applies
		// nothing.
		Hashtable props = (Hashtable)table.get(productTreeId);
		if (props == null) {
			props = new Hashtable();
			table.put(productTreeId, props);
		}
		return props;
	}

	private static void setServices(ProductTree tree, WizardServices services) {
		ProductTreeIterator it = ProductTreeIteratorFactory.createProductTypeIterator(tree.getRoot(), ProductBean.class);
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			b.initialize(services);
		}
		tree.getUninstallerArchive().initialize(services);
		tree.getUninstallerJVMResolution().initialize(services);
		tree.getUninstallerLauncher().initialize(services);
	}

	private static RequiredAssembly[] toAssemblies(ProductTreeIterator it) {
		Vector v = new Vector();
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			v.addElement(b);
		}
		RequiredAssembly[] result = new RequiredAssembly[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	 * Sets a property through its public setter setP(value), turning a String value into the
	 * setter's type (int, long, boolean) where needed.
	 */
	private static void writeProperty(Object target, String propertyName, Object value) throws ServiceException {
		// The setter name is "set" plus the property with its first letter upper-cased, so
		// "installLocation" looks for setInstallLocation. An empty property name fails here with
		// StringIndexOutOfBoundsException before any setter is tried.
		String setter = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			// Overloaded setters of one name are tried in getMethods order, and the first that
			// accepts the argument wins.
			if (methods[i].getName().equals(setter) && methods[i].getParameterTypes().length == 1) {
				Class type = methods[i].getParameterTypes()[0];
				Object arg = convert(value, type);
				// A null argument cannot go to a primitive parameter, so a null value, or one that
				// failed conversion, skips that setter instead of failing the call.
				if (arg != null || !type.isPrimitive()) {
					try {
						// invoke throws IllegalArgumentException when the argument does not fit
						// the parameter. That is caught below and the loop goes on to the next
						// setter of the same name, while an exception thrown inside the setter is
						// unwrapped and rethrown.
						methods[i].invoke(target, new Object[] {arg});
						return;
					}
					catch (IllegalAccessException e) {
						throw new ServiceException(315, "cannot set " + propertyName + ": " + e.getMessage());
					}
					catch (IllegalArgumentException e) {
						// not this setter's type: try another
					}
					catch (InvocationTargetException e) {
						throw new ServiceException(e.getTargetException());
					}
				}
			}
		}
		// Reached only when no public one-argument setter of that name took the value.
		throw new ServiceException(315, "cannot set " + propertyName + " of " + target.getClass().getName() + " to " + value);
	}

	/**
	 * Turns a String value into the setter's type; any other value is left to the call.
	 */
	private static Object convert(Object value, Class type) {
		// A non-String value, or a setter taking String or Object, passes through as it is; invoke
		// then unwraps, for example, an Integer for an int parameter.
		if (!(value instanceof String) || type.isAssignableFrom(String.class)) {
			return value;
		}
		// Example: " 42 " for an int setter becomes Integer 42, while "4x" gives null, so a
		// primitive setter is then skipped.
		String s = ((String)value).trim();
		try {
			if (type == Boolean.TYPE || type == Boolean.class) {
				// Boolean(String) is true only for "true" in any case, so "yes" or "1" set false
				// rather than fail.
				return new Boolean(s);
			}
			if (type == Integer.TYPE || type == Integer.class) {
				return new Integer(s);
			}
			if (type == Long.TYPE || type == Long.class) {
				return new Long(s);
			}
		}
		catch (NumberFormatException e) {
			return null;
		}
		// Any other target type gets null, so only a non-primitive setter can still take the
		// value, and it receives null.
		return null;
	}
}
