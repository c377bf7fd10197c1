package com.installshield.product;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.actions.UninstallerLauncher;
import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.WizardServices;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * The tree of a product's beans: the root (a Product or suite), its features, components,
 * references and required assemblies, and the product actions under the components. The tree
 * holds each bean's parent and its children in order; a bean belongs to one tree at a time. The
 * tree also holds the beans that install the uninstaller, the selected locales, and the replace
 * and remove options that beans without their own inherit.
 * <p>
 * It is the definition that /product.xml holds: ProductTreeBeanInfo gives the XML encoder the
 * delegate that writes the children.
 */
public class ProductTree implements PropertyAccessible {

	/**
	 * Locale options under which the installer selects the locale closest to the system's.
	 */
	public static final int LOCALE_OPTION_SYSTEM = 1;
	public static final int LOCALE_OPTION_SYSTEM_THEN_PROMPT = 2;
	public static final int LOCALE_OPTION_SYSTEM_THEN_DEFAULT = 3;

	private ProductBean root = null;
	/**
	 * Keyed by identity, so two beans that are equal stay distinct. The root has no entry in
	 * parents, and neither do the uninstaller beans.
	 */
	private IdentityHashMap parents = new IdentityHashMap();
	/**
	 * Maps a parent to the Vector of its children. An entry exists only after the first add under
	 * that parent.
	 */
	private IdentityHashMap children = new IdentityHashMap();
	private String selectedLocales = null;
	/**
	 * These are the defaults that beans whose own option is DEFAULT inherit; see
	 * getReplaceOption(ProductBean).
	 */
	private int replaceOption = SoftwareObject.PROMPT_IF_OLDER;
	private int removeOption = SoftwareObject.REMOVE_IF_UNMODIFIED;
	private UninstallerArchive uninstallerArchive;
	private UninstallerJVMResolution uninstallerJVMResolution;
	private UninstallerLauncher uninstallerLauncher;
	private transient ProductTree uninstallTree = null;

	public ProductTree() {
		// Each uninstaller bean is set through its setter so that it is marked as belonging to
		// this tree. It is kept out of the parent and child maps.
		setUninstallerArchive(new UninstallerArchive());
		setUninstallerJVMResolution(new UninstallerJVMResolution());
		setUninstallerLauncher(new UninstallerLauncher());
	}

	/**
	 * Adds the child as the last child of the parent. A child without a bean id gets one that no
	 * bean of the tree has ("bean1", "bean2", ...), so that it can be named, as the beans that an
	 * installer adds at run time (a suite's product references) are.
	 *
	 * @throws OperationRejectedException if canAdd refuses it
	 */
	public void add(ProductBean parent, ProductBean child) throws OperationRejectedException {
		// Checked before an id is assigned, so a refused child keeps its id unchanged.
		if (!canAdd(child, parent)) {
			throw new OperationRejectedException("cannot add " + child + " to " + parent);
		}
		// A blank id counts as none. The search covers the whole tree and the uninstaller beans
		// for each candidate; with "bean1" and "bean2" taken, the child gets "bean3".
		if (child.getBeanId() == null || child.getBeanId().trim().length() == 0) {
			int n = 1;
			while (getBean("bean" + n) != null) {
				n++;
			}
			child.setBeanId("bean" + n);
		}
		// Children keep the order in which they were added.
		childList(parent, true).addElement(child);
		parents.put(child, parent);
		// Marking the child is what lets canAdd refuse to add it a second time.
		child.setProductTree(this);
	}

	/**
	 * Adds a feature under the parent.
	 */
	public void addFeature(ProductBean parent, ProductFeature feature) throws OperationRejectedException {
		add(parent, feature);
	}

	/**
	 * Returns whether the child may be added under the parent: both are given, the parent is in
	 * this tree and the child in no tree yet.
	 */
	public boolean canAdd(ProductBean child, ProductBean parent) {
		// A child must be in no tree, so it can never be an ancestor of the parent; this also
		// prevents cycles. The uninstaller beans fail contains and cannot be parents.
		return child != null && parent != null && child != parent && contains(parent) && child.getProductTree() == null;
	}

	/**
	 * With create false this returns null for a bean that has no children, and callers must check
	 * for that.
	 */
	private Vector childList(ProductBean parent, boolean create) {
		Vector v = (Vector)children.get(parent);
		if (v == null && create) {
			v = new Vector();
			children.put(parent, v);
		}
		return v;
	}

	/**
	 * Returns the children of the bean in order.
	 */
	public Enumeration children(ProductBean parent) {
		Vector v = childList(parent, false);
		// Returns a copy, so callers may add or remove children while enumerating.
		return (v != null ? (Vector)v.clone() : new Vector()).elements();
	}

	private boolean contains(ProductBean bean) {
		// The root has no entry in parents, so it is checked by identity.
		return bean == root || parents.containsKey(bean);
	}

	/**
	 * Returns the software object of this tree with the given uid whose install location is the
	 * given one, or null.
	 */
	public SoftwareObject findSoftwareObject(String uid, String installLocation) {
		Vector beans = preorder();
		for (int i = 0; i < beans.size(); i++) {
			Object bean = beans.elementAt(i);
			if (bean instanceof GenericSoftwareObject) {
				GenericSoftwareObject so = (GenericSoftwareObject)bean;
				// A bean without a uid, or a null uid argument, never matches. The first match in
				// tree order wins.
				if (so.getKey().getUID() != null && so.getKey().getUID().equals(uid)
						&& CoreFileUtils.comparePaths(getInstallLocation(so), installLocation)) {
					return so;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the bean of this tree with the given bean id (the uninstaller beans included), or
	 * null.
	 */
	public ProductBean getBean(String beanId) {
		if (beanId == null) {
			return null;
		}
		Vector beans = preorder();
		// Appended after the tree's beans, so a tree bean with the same id is found first.
		beans.addElement(uninstallerArchive);
		beans.addElement(uninstallerJVMResolution);
		beans.addElement(uninstallerLauncher);
		for (int i = 0; i < beans.size(); i++) {
			ProductBean bean = (ProductBean)beans.elementAt(i);
			// Skips null because the uninstaller setters accept null.
			if (bean != null && beanId.equals(bean.getBeanId())) {
				return bean;
			}
		}
		return null;
	}

	public ProductBean getChild(ProductBean parent, int index) {
		// Precondition: the parent has children and the index is below getChildCount(parent).
		return (ProductBean)childList(parent, false).elementAt(index);
	}

	public int getChildCount(ProductBean parent) {
		Vector v = childList(parent, false);
		return v != null ? v.size() : 0;
	}

	/**
	 * Returns the position of the child among its parent's children, or -1.
	 */
	public int getChildIndex(ProductBean parent, ProductBean child) {
		Vector v = childList(parent, false);
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				// Compared by identity, like the maps.
				if (v.elementAt(i) == child) {
					return i;
				}
			}
		}
		return -1;
	}

	public ProductBean getFirstChild(ProductBean parent) {
		return getChildCount(parent) > 0 ? getChild(parent, 0) : null;
	}

	/**
	 * Returns where the bean installs: its own location (for a Locatable) resolved through the
	 * wizard services, taken relative to its parent's when it is not absolute, or the parent's
	 * when it has none. The uninstaller beans hang under the root.
	 */
	public String getInstallLocation(ProductBean bean) {
		String location = null;
		if (bean instanceof Locatable) {
			location = resolve(bean, ((Locatable)bean).getInstallLocation());
		}
		ProductBean parent = getParent(bean);
		// A blank location inherits the parent's. The root with none gives null.
		if (location == null || location.trim().length() == 0) {
			return parent != null ? getInstallLocation(parent) : null;
		}
		// Trimmed and normalized before the absolute check, so leading spaces do not hide an
		// absolute path.
		location = CoreFileUtils.normalizeFileName(location.trim());
		if (parent == null || CoreFileUtils.isAbsolute(location)) {
			return location;
		}
		String parentLocation = getInstallLocation(parent);
		// A relative location is joined to the parent's resolved location. The recursion is as
		// deep as the bean is in the tree.
		return parentLocation != null ? CoreFileUtils.createFileName(parentLocation, location) : location;
	}

	/**
	 * Returns the next child of the bean's parent, or null.
	 */
	public ProductBean getNextSibling(ProductBean bean) {
		ProductBean parent = getParent(bean);
		// The root and beans outside the tree have no siblings.
		if (parent == null) {
			return null;
		}
		int index = getChildIndex(parent, bean);
		// The uninstaller beans report the root as parent but are not among its children. Their
		// index is -1, so this gives null.
		return index >= 0 && index + 1 < getChildCount(parent) ? getChild(parent, index + 1) : null;
	}

	/**
	 * Returns the parent of the bean; the root's is null and the uninstaller beans' is the root.
	 */
	public ProductBean getParent(ProductBean child) {
		ProductBean parent = (ProductBean)parents.get(child);
		// The uninstaller beans take the root as parent so that their location and options inherit
		// from it. The root never gets itself as parent.
		if (parent == null && child != root && child != null
				&& (child == uninstallerArchive || child == uninstallerJVMResolution || child == uninstallerLauncher)) {
			parent = root;
		}
		return parent;
	}

	/**
	 * Returns the remove option that applies to the bean: that of the nearest software object at
	 * or above it that has one, else the tree's.
	 */
	public int getRemoveOption(ProductBean bean) {
		for (ProductBean b = bean; b != null; b = getParent(b)) {
			// DEFAULT means "inherit". The walk starts at the bean itself and ends above the root.
			if (b instanceof SoftwareObject && ((SoftwareObject)b).getRemoveOption() != SoftwareObject.DEFAULT) {
				return ((SoftwareObject)b).getRemoveOption();
			}
		}
		return removeOption;
	}

	public int getRemoveOption() {
		return removeOption;
	}

	/**
	 * Returns the replace option that applies to the bean: that of the nearest software object
	 * at or above it that has one, else the tree's.
	 */
	public int getReplaceOption(ProductBean bean) {
		for (ProductBean b = bean; b != null; b = getParent(b)) {
			if (b instanceof SoftwareObject && ((SoftwareObject)b).getReplaceOption() != SoftwareObject.DEFAULT) {
				return ((SoftwareObject)b).getReplaceOption();
			}
		}
		return replaceOption;
	}

	public int getReplaceOption() {
		return replaceOption;
	}

	public ProductBean getRoot() {
		return root;
	}

	/**
	 * Returns the selected locales as a comma separated list (e.g. "en,fr"), or null for none
	 * selected.
	 */
	public String getSelectedLocales() {
		return selectedLocales;
	}

	public UninstallerArchive getUninstallerArchive() {
		return uninstallerArchive;
	}

	public UninstallerJVMResolution getUninstallerJVMResolution() {
		return uninstallerJVMResolution;
	}

	public UninstallerLauncher getUninstallerLauncher() {
		return uninstallerLauncher;
	}

	/**
	 * Returns the tree of the installed product that this one replaces, or null.
	 */
	public ProductTree getUninstallTree() {
		return uninstallTree;
	}

	/**
	 * The beans of the tree, in tree order; none without a root.
	 */
	private Vector preorder() {
		Vector beans = new Vector();
		if (root != null) {
			StandardProductTreeIterator.addSubtree(this, root, beans);
		}
		return beans;
	}

	/**
	 * Removes the bean and the beans under it from the tree.
	 *
	 * @throws OperationRejectedException for the root or a bean not in this tree
	 */
	public void remove(ProductBean bean) throws OperationRejectedException {
		// The root can only be replaced through setRoot. Beans not in parents, the uninstaller
		// beans included, are refused.
		if (bean == root || !parents.containsKey(bean)) {
			throw new OperationRejectedException("cannot remove " + bean + ": not a child in this tree");
		}
		ProductBean parent = (ProductBean)parents.get(bean);
		Vector siblings = childList(parent, false);
		// Removes only the first entry that is the same object.
		for (int i = 0; siblings != null && i < siblings.size(); i++) {
			if (siblings.elementAt(i) == bean) {
				siblings.removeElementAt(i);
				break;
			}
		}
		// Unlinked from the parent first; then the whole subtree leaves the tree.
		detach(bean);
	}

	/**
	 * Removes every bean under the bean.
	 */
	public void removeAllChildren(ProductBean bean) throws OperationRejectedException {
		if (!contains(bean)) {
			throw new OperationRejectedException("cannot remove the children of " + bean + ": not in this tree");
		}
		Vector v = childList(bean, false);
		// v is the live list and each remove shrinks it, so the loop ends when it is empty. Taking
		// the last child avoids shifting the others.
		while (v != null && v.size() > 0) {
			remove((ProductBean)v.lastElement());
		}
	}

	private void detach(ProductBean bean) {
		// Recursion detaches the whole subtree and clears each bean's tree, so each bean can be
		// added again elsewhere. The depth equals the depth of the subtree.
		Vector v = (Vector)children.remove(bean);
		for (int i = 0; v != null && i < v.size(); i++) {
			detach((ProductBean)v.elementAt(i));
		}
		parents.remove(bean);
		bean.setProductTree(null);
	}

	private String resolve(ProductBean bean, String s) {
		WizardServices services = bean.getServices();
		// A bean without its own services uses the root's; without either, the string stays
		// unresolved.
		if (services == null && root != null) {
			services = root.getServices();
		}
		return services != null && s != null ? services.resolveString(s) : s;
	}

	/**
	 * Returns the software object of this tree whose key equals the given one (instance aside),
	 * or null.
	 */
	public SoftwareObject resolveKey(SoftwareObjectKey key) {
		Vector beans = preorder();
		for (int i = 0; i < beans.size(); i++) {
			Object bean = beans.elementAt(i);
			if (bean instanceof SoftwareObject && ((SoftwareObject)bean).getKey().equals(key)) {
				return (SoftwareObject)bean;
			}
		}
		return null;
	}

	public void setRemoveOption(int removeOption) {
		this.removeOption = removeOption;
	}

	public void setReplaceOption(int replaceOption) {
		this.replaceOption = replaceOption;
	}

	/**
	 * Makes the bean the root of an empty tree; the beans of an earlier root leave the tree.
	 *
	 * @throws OperationRejectedException if the bean is null or in another tree
	 */
	public void setRoot(ProductBean bean) throws OperationRejectedException {
		if (bean == null) {
			throw new OperationRejectedException("the root of a product tree cannot be null");
		}
		if (bean.getProductTree() != null && bean.getProductTree() != this) {
			throw new OperationRejectedException("cannot make " + bean + " the root: it is in another tree");
		}
		// The old root and its subtree leave the tree. Setting the same root again detaches
		// nothing.
		if (root != null && root != bean) {
			detach(root);
		}
		// The new root starts with no children.
		parents.clear();
		children.clear();
		root = bean;
		bean.setProductTree(this);
	}

	public void setSelectedLocales(String selectedLocales) {
		this.selectedLocales = selectedLocales;
	}

	public void setUninstallerArchive(UninstallerArchive uninstallerArchive) {
		// Called before the assignment because it needs the old bean.
		attach(this.uninstallerArchive, uninstallerArchive);
		this.uninstallerArchive = uninstallerArchive;
	}

	public void setUninstallerJVMResolution(UninstallerJVMResolution uninstallerJVMResolution) {
		attach(this.uninstallerJVMResolution, uninstallerJVMResolution);
		this.uninstallerJVMResolution = uninstallerJVMResolution;
	}

	public void setUninstallerLauncher(UninstallerLauncher uninstallerLauncher) {
		attach(this.uninstallerLauncher, uninstallerLauncher);
		this.uninstallerLauncher = uninstallerLauncher;
	}

	/**
	 * Puts an uninstaller bean into this tree in place of the old one.
	 */
	private void attach(ProductBean old, ProductBean bean) {
		if (old != null && old != bean) {
			// The replaced bean leaves this tree; setting the same bean again keeps it in.
			old.setProductTree(null);
		}
		if (bean != null) {
			bean.setProductTree(this);
		}
	}

	public void setUninstallTree(ProductTree uninstallTree) {
		this.uninstallTree = uninstallTree;
	}
}
