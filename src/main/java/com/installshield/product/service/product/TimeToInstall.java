package com.installshield.product.service.product;

import com.installshield.product.DynamicSuite;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.StaticSuite;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.actions.UninstallerLauncher;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;

/**
 * This class is a concrete implementation of <code>InstallableObjectVisitor</code>.
 * The responsibility of this class is to determine the amount to time
 * required to install a bean.
 */
public class TimeToInstall extends InstallableObjectVisitor {
	private int uninstallerType = 1;
	static Class productClass;
/** Loads the named class, turning a missing class into an error. */
static Class loadClass(String s) {
																		try {
																			return Class.forName(s);
																		} catch (ClassNotFoundException x) {
																			throw new NoClassDefFoundError(x.getMessage());
																		}		}
/** Return a default "block" object.  See superclass abstract method definition. */
Object getDefaultResult() {
	// Time totals start at 0 and are summed as plain ints, so a very large total can wrap around.
	return new Integer(0);
}
/** This method determines the amount of time required to install the suite.
 *
 *  @param containingBean the suite to check
 *  @param productTree product tree
 *  @param registryService registry service
 *  @param treeSource product tree source
 *  @param log log service
 *  @return  Estimated time required to install
 *  @exception ServiceException  if this   operation fails.
 */
public int getEstimatedTimeToInstall(ProductBean containingBean, ProductTree productTree, ProductTreeSource treeSource, RegistryService registryService, Log log, boolean resolveReferences, int uninstallerBeanType) throws com.installshield.wizard.service.ServiceException {
	Object val = getDefaultResult();
	
	uninstallerType = uninstallerBeanType;
	
	if (containingBean instanceof DynamicSuite)	{
		// The uninstaller's time is added for a dynamic suite whether or not references are
		// resolved.
		val = processNewResult( val, new Integer(getUninstallerTime(productTree)));

		if (resolveReferences)
		{
			ProductTreeIterator it = ProductTreeIteratorFactory.createDynamicSuiteProductIterator(productTree, treeSource, log);
		
			for (ProductBean next = it.getNext(it.begin()); shouldContinue(val) && next != it.end(); next = it.getNext(next)) {
				ProductTree tree = null;
				if (next != containingBean)
				{
					tree = next.getProductTree();
  
					// A nested call uses type 0 and no reference resolution, so a member adds no
					// JVM or launcher time and its inner suites are not expanded.
					val = processNewResult(val, new Integer(new TimeToInstall().getEstimatedTimeToInstall(next,tree,treeSource,registryService,log,false,0)));
				}
			}
		}
	}
	else {
		// a regular product bean - we don't have to deal with any iteration	
		Object o = (Integer)visitProductBeans(containingBean, treeSource, null, registryService, log);
		
		val = processNewResult( val, o );
	}	
	
	return ((Integer)val).intValue();
}
/** Return false to tell superclass to <i>not</i> resolve product references.  See superclass abstract method definition. */
boolean getResolveProductReferences() {
	return false;
}
/** Overrides InstallableObjectVisitor to return the time required for the product action. */
Object getResultForAppendProductAction(ProductAction action, SoftwareObject containingProduct, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException {
	return getResultForProductAction(action, actionSupport);
}
/** Return the time required for the product action. */
Object getResultForProductAction(ProductAction action, ProductActionSupport actionSupport) throws ServiceException {
	return(new Integer(action.getEstimatedTimeToInstall()));
}
/** Overrides InstallableObjectVisitor to return the time required for the uninstall action. */
Object getResultForRemoveProductAction(SoftwareObject containingProduct, UninstallProductAction action, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException 
{
	// The cast assumes remove actions only occur under a ProductComponent, and a
	// ClassCastException results otherwise.
	ProductComponent comp = (ProductComponent)containingProduct;
	ProductAction actionToUninstall = findAction(comp, action.getTargetBeanId());

	// When no action with the target bean id is found, the uninstall counts as taking no time.
	if (actionToUninstall != null)
		return (new Integer(actionToUninstall.getEstimatedTimeToUninstall()));
	else
		return (getDefaultResult());
}
/** Overrides InstallableObjectVisitor to return the time required for the replace action. */
Object getResultForReplaceProductAction(ProductAction productAction, ProductAction replaceAction, SoftwareObject containingProduct, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException {
	// Install status 3 uses the replace time; any other status counts the action as a fresh
	// install.
	if (containingProduct.getInstallStatus() == 3) {
		return (new Integer(replaceAction.getEstimatedTimeToReplace()));
	} else {
		return getResultForProductAction(replaceAction, actionSupport);
	}
}
private int getUninstallerTime(ProductTree tree) {
	ProductAction uninstallerAction;
	UninstallerJVMResolution uninstallerJVMAction;
	UninstallerLauncher uninstallerLauncherAction;

	if (tree.getUninstallTree() == null) {
		uninstallerAction = tree.getUninstallerArchive();
		uninstallerJVMAction = tree.getUninstallerJVMResolution();
		uninstallerLauncherAction = tree.getUninstallerLauncher();
	} else {
		// populate from uninstall tree
		uninstallerAction = tree.getUninstallTree().getUninstallerArchive();
		uninstallerJVMAction = tree.getUninstallTree().getUninstallerJVMResolution();
		uninstallerLauncherAction = tree.getUninstallTree().getUninstallerLauncher();
	}

	int value = uninstallerAction.getEstimatedTimeToInstall();
	
	// JVM resolution and launcher time are both added only for type 1, and only when both actions
	// are active.
	if (uninstallerType == 1 &&
		uninstallerJVMAction.isActive() &&
		uninstallerLauncherAction.isActive()) {
		value += uninstallerJVMAction.getEstimatedTimeToInstall();
		value += uninstallerLauncherAction.getEstimatedTimeToInstall();
	}

	return value;
}
/** Merges new results with existing result.  See superclass abstract method definition. */
Object processNewResult(Object result, Object newResult) {
	int r1 = ((Integer)result).intValue();
	int r2 = ((Integer)newResult).intValue();

	// Returns a new Integer, since Integer values are immutable and cannot be added to in place.
	Integer ret = new Integer( r1 + r2 );
	return ret;
}
/** Adds the uninstaller's install time when the bean is the root suite or product of its tree. */
Object visitSoftwareObject( ProductBean bean, ProductTreeSource treeSource, ProductActionSupport actionSupport, RegistryService registryService, Log log ) throws ServiceException
{
	Object val = super.visitSoftwareObject( bean, treeSource, actionSupport, registryService, log );
	
	if (
		(
			bean instanceof DynamicSuite ||
			bean instanceof StaticSuite ||
			bean.getClass() == ( productClass != null ? productClass : (productClass = loadClass("com.installshield.product.Product")) )
		)
		&&
		bean == bean.getProductTree().getRoot()
		)
	{
		// The root bean of a tree adds its uninstaller time on top of the time the superclass
		// visit returned.
		val = new Integer( getUninstallerTime( bean.getProductTree()) + ((Integer)val).intValue() );
	}
	
	return val;
}
}
