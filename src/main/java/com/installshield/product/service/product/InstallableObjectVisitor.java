package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductComponentReference;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;

import java.util.IdentityHashMap;

/**
 * Walks the software objects that an install of a bean would install and asks the subclass for
 * a result for each of their product actions, which it merges into one: an action that installs
 * anew (append), one that takes the place of the same action of the installed product (replace;
 * the installed product is the tree's uninstall tree), and an UninstallProductAction that takes
 * back an action of the installed component (remove). The subclasses answer disk space
 * (RequiredBytes), time (TimeToInstall) and archive resources (RequiredResourceIndices).
 */
abstract class InstallableObjectVisitor {

	/**
	 * Software objects visited during the current walk, so that one reached again through a
	 * ProductComponentReference counts once.
	 */
	private IdentityHashMap visited = new IdentityHashMap();

	/**
	 * Returns the empty result that new results are merged into.
	 */
	abstract Object getDefaultResult();

	/**
	 * Returns whether the components that ProductComponentReferences point to are visited where
	 * the references stand.
	 */
	abstract boolean getResolveProductReferences();

	/**
	 * Gives the result for an action that has no counterpart in the installed product.
	 */
	abstract Object getResultForAppendProductAction(ProductAction action, SoftwareObject containingProduct, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException;

	abstract Object getResultForRemoveProductAction(SoftwareObject containingProduct, UninstallProductAction action, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException;

	/**
	 * productAction is the installed action and replaceAction is the new one; visitSoftwareObject
	 * passes them in that order.
	 */
	abstract Object getResultForReplaceProductAction(ProductAction productAction, ProductAction replaceAction, SoftwareObject containingProduct, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException;

	/**
	 * Merges a new result into the result and returns the merged one.
	 */
	abstract Object processNewResult(Object result, Object newResult);

	/**
	 * Returns the product action of the component with the given bean id, or null.
	 */
	ProductAction findAction(ProductComponent component, String beanId) throws ServiceException {
		ProductTree tree = component.getProductTree();
		// A component outside any tree, or a bean id of null, matches nothing.
		if (tree == null || beanId == null) {
			return null;
		}
		int n = tree.getChildCount(component);
		// Only direct children are searched, and the first match wins.
		for (int i = 0; i < n; i++) {
			ProductBean child = tree.getChild(component, i);
			if (child instanceof ProductAction && beanId.equals(child.getBeanId())) {
				return (ProductAction)child;
			}
		}
		return null;
	}

	/**
	 * Returns the action of the installed product that the action replaces: the action of the
	 * same bean id in the same software object (same uid and install location) of the tree's
	 * uninstall tree; null if there is none.
	 */
	private ProductAction findReplacedAction(GenericSoftwareObject so, ProductAction action) throws ServiceException {
		ProductTree tree = so.getProductTree();
		ProductTree installed = tree != null ? tree.getUninstallTree() : null;
		// Without an uninstall tree no action counts as a replacement, so every action appends.
		if (installed == null) {
			return null;
		}
		SoftwareObject old = installed.findSoftwareObject(so.getKey().getUID(), tree.getInstallLocation(so));
		// Replacement needs the installed object to be a ProductComponent; in any other case the
		// action appends.
		if (!(old instanceof ProductComponent)) {
			return null;
		}
		return findAction((ProductComponent)old, action.getBeanId());
	}

	/**
	 * Returns whether the walk goes on with the result so far; by default it always does.
	 */
	boolean shouldContinue(Object result) {
		return true;
	}

	/**
	 * Visits the software objects that an install of the bean installs: the bean and those
	 * under it that are active, whose conditions are met and that belong to the selected
	 * locales and this platform.
	 */
	Object visitProductBeans(ProductBean containingBean, ProductTreeSource treeSource, ProductActionSupport actionSupport, RegistryService registryService, Log log) throws ServiceException {
		Object result = getDefaultResult();
		// The visited set is shared by the instance and reset on each walk, so one visitor must
		// not run two walks at once.
		visited.clear();
		ProductTreeIterator it = ProductTreeIteratorFactory.createRequiredComponentIterator(containingBean);
		// The walk starts after the begin marker. shouldContinue is checked before each bean, so a
		// stop takes effect between software objects.
		for (ProductBean b = it.getNext(it.begin()); shouldContinue(result) && b != it.end(); b = it.getNext(b)) {
			// A bean already reached through a reference is not visited a second time.
			if (!visited.containsKey(b)) {
				result = processNewResult(result, visitSoftwareObject(b, treeSource, actionSupport, registryService, log));
			}
		}
		return result;
	}

	/**
	 * Visits the active product actions of a software object and, if references are resolved,
	 * the components that its ProductComponentReferences point to.
	 */
	Object visitSoftwareObject(ProductBean bean, ProductTreeSource treeSource, ProductActionSupport actionSupport, RegistryService registryService, Log log) throws ServiceException {
		Object result = getDefaultResult();
		// The bean is marked before its children are visited, so a reference leading back to it
		// does not recurse.
		visited.put(bean, bean);
		// Every bean visited must be a GenericSoftwareObject; for any other bean this cast throws.
		GenericSoftwareObject so = (GenericSoftwareObject)bean;
		ProductTree tree = bean.getProductTree();
		int n = tree.getChildCount(bean);
		// shouldContinue is also tested per child, so a stop can land partway through a software
		// object.
		for (int i = 0; i < n && shouldContinue(result); i++) {
			ProductBean child = tree.getChild(bean, i);
			if (!child.isActive()) {
				continue;
			}
			// UninstallProductAction is tested first because it is itself a ProductAction.
			// Otherwise it would take the replace or append branch.
			if (child instanceof UninstallProductAction) {
				result = processNewResult(result, getResultForRemoveProductAction(so, (UninstallProductAction)child, tree, actionSupport));
			}
			else if (child instanceof ProductAction) {
				ProductAction action = (ProductAction)child;
				ProductAction old = findReplacedAction(so, action);
				if (old != null) {
					result = processNewResult(result, getResultForReplaceProductAction(old, action, so, tree, actionSupport));
				}
				else {
					result = processNewResult(result, getResultForAppendProductAction(action, so, tree, actionSupport));
				}
			}
			else if (child instanceof ProductComponentReference && getResolveProductReferences()) {
				SoftwareObject target = ((ProductComponentReference)child).resolve();
				// Only targets that are GenericSoftwareObjects and not yet visited are followed;
				// the cast in visitSoftwareObject needs the former.
				if (target instanceof GenericSoftwareObject && !visited.containsKey(target)) {
					result = processNewResult(result, visitSoftwareObject((ProductBean)target, treeSource, actionSupport, registryService, log));
				}
			}
		}
		return result;
	}
}
