package com.installshield.product.service.product;

import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.product.DynamicSuite;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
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

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is a concrete implementation of <code>InstallableObjectVisitor</code>.
 * The responsibility of this class is to determine the resource index ranges
 * required to install a bean.
 */
public class RequiredResourceIndices extends InstallableObjectVisitor {
	/**
	 * Set from the caller on each public call; only the value 1 adds the JVM resolution and
	 * launcher ranges.
	 */
	private int uninstallerType = 1;
	static Class productClass;
	/**
	 * Ranges are appended in array order, and duplicates are kept.
	 */
	private static void addRangesToVector(Vector vector, ResourceIndexRange[] ranges) {
		for (int i = 0; i < ranges.length; i++) {
			vector.addElement(ranges[i]);
		}
	}
/** Loads the named class, turning a missing class into an error. */
static Class loadClass(String s) {
																		try {
																			return Class.forName(s);
																		} catch (ClassNotFoundException x) {
																			throw new NoClassDefFoundError(x.getMessage());
																		}		}
/** Appends all elements of the second vector to the first. */
private static void combineVectors(Vector vector1, Vector vector2) {
	Enumeration e2 = vector2.elements();
	while (e2.hasMoreElements()) {
		vector1.addElement(e2.nextElement());
	}
}
/** Return a default "block" object.  See superclass abstract method definition. */
Object getDefaultResult() {
	// An empty vector is the neutral result; processNewResult appends into it in place.
	return new Vector();
}
/** This method determines the resource index ranges required to install the suite.
 *
 *  @param containingBean bean on which to iterate products
 *  @param productTree product tree
 *  @param registryService registry service
 *  @param treeSource product tree source
 *  @param log log service
 *  @return  Required resource index ranges
 *  @exception ServiceException  if this   operation fails.
 */
public ResourceIndexRange[] getRequiredResourceIndices(ProductBean containingBean, ProductTree productTree, ProductTreeSource treeSource, RegistryService registryService, Log log, boolean resolveReferences, int uninstallerBeanType) throws com.installshield.wizard.service.ServiceException {
	Object val = getDefaultResult();
	
	uninstallerType = uninstallerBeanType;
	
	// The uninstaller's ranges are added for a dynamic suite even when resolveReferences is false.
	if (containingBean instanceof DynamicSuite)	{
		val = processNewResult( val, getUninstallerResourceIndices(productTree) );

		if (resolveReferences)
		{
			ProductTreeIterator it = ProductTreeIteratorFactory.createDynamicSuiteProductIterator(productTree, treeSource, log);
       
			for (ProductBean next = it.getNext(it.begin()); shouldContinue(val) && next != it.end(); next = it.getNext(next)) {
				ProductTree tree = null;
				// Skipping the suite itself keeps its ranges from being appended twice.
				if (next != containingBean)
				{
					tree = next.getProductTree();
  
					// Members are visited without reference resolution and with uninstaller type
					// 0, so no member adds JVM or launcher ranges.
					ResourceIndexRange[] requiredIndices = new RequiredResourceIndices().getRequiredResourceIndices(next, tree, treeSource, registryService, log, false, 0);
					
					Vector v = new Vector();
					addRangesToVector(v, requiredIndices);
              
					val = processNewResult(val,v);
				}
			}
		}
	}
	else {
		// a regular product bean - we don't have to deal with any iteration	
		val = processNewResult( val, visitProductBeans(containingBean, treeSource, null, registryService, log));
	}	
	
	// The returned array keeps insertion order and may hold the same range more than once.
	Vector vector = (Vector)val;
	ResourceIndexRange[] result = new ResourceIndexRange[vector.size()];
	vector.copyInto(result);

	return result;
}
/** Return false to tell superclass <i>not</i> to resolve product references.  See superclass abstract method definition. */
boolean getResolveProductReferences() {
	return false;
}
/** Overrides InstallableObjectVisitor to return the resource indices for the product action. */
Object getResultForAppendProductAction(ProductAction action, SoftwareObject containingProduct, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException {
	return getResultForProductAction(action, actionSupport);
}
/** Return the resource indices for the product action. */
Object getResultForProductAction(ProductAction action, ProductActionSupport actionSupport) throws ServiceException {
	Vector vector = new Vector();
	addRangesToVector(vector, action.getResourceIndicesForInstall());
	return vector;
}
/** Overrides InstallableObjectVisitor to return the resource indices for the uninstall action. */
Object getResultForRemoveProductAction(SoftwareObject containingProduct, UninstallProductAction action, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException {
	return getDefaultResult();
}
/** Overrides InstallableObjectVisitor to return the resource indices for the replace action. */
Object getResultForReplaceProductAction(ProductAction productAction, ProductAction replaceAction, SoftwareObject containingProduct, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException {
	if (containingProduct.getInstallStatus() == 3) {
		Vector vector = new Vector();
		addRangesToVector(vector, replaceAction.getResourceIndicesForReplace());	
		return vector;
	} else {
		return getResultForProductAction(replaceAction, actionSupport);
	}
}
private Vector getUninstallerResourceIndices(ProductTree tree) {
	ProductAction uninstallAction;
	UninstallerJVMResolution uninstallerJVMAction;
	UninstallerLauncher uninstallerLauncherAction;
	
	if (tree.getUninstallTree() == null) {
		uninstallAction = tree.getUninstallerArchive();
		uninstallerJVMAction = tree.getUninstallerJVMResolution();
		uninstallerLauncherAction = tree.getUninstallerLauncher();
	} else {
		// populate from uninstall tree
		uninstallAction = tree.getUninstallTree().getUninstallerArchive();
		uninstallerJVMAction = tree.getUninstallTree().getUninstallerJVMResolution();
		uninstallerLauncherAction = tree.getUninstallTree().getUninstallerLauncher();
	}

	Vector v = new Vector();
	addRangesToVector(v, uninstallAction.getResourceIndicesForInstall());
	// The JVM and launcher ranges are added together, and only when both actions are active; the
	// byte count tests these conditions differently.
	if (uninstallerType == 1 &&
		uninstallerJVMAction.isActive() &&
		uninstallerLauncherAction.isActive()) {
		addRangesToVector(v, uninstallerJVMAction.getResourceIndicesForInstall());
		addRangesToVector(v, uninstallerLauncherAction.getResourceIndicesForInstall());
	}
	
	return v;
}
/** Merges new results with existing result.  See superclass abstract method definition. */
Object processNewResult(Object result, Object newResult) {
	// Appends into the first vector in place; the caller must pass a non-null second vector.
	combineVectors((Vector)result, (Vector)newResult);	
	return result;
}
/** Adds the uninstaller's resource indices when the bean is the root suite or product of its tree. */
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
		// Uninstaller ranges go only to the root suite or exact Product of its tree, once per
		// tree.
		combineVectors((Vector)val, getUninstallerResourceIndices(bean.getProductTree()));
	}
	
	return val;
}
}
