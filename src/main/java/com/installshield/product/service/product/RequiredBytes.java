package com.installshield.product.service.product;

import com.installshield.product.DynamicSuite;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.StaticSuite;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.actions.UninstallerLauncher;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;

/**
 * This class is a concrete implementation of <code>InstallableObjectVisitor</code>.
 * The responsibility of this class is to determine the amount to space
 * required to install a bean.
 */
public class RequiredBytes extends InstallableObjectVisitor {
	/**
	 * Setting this system property to any value makes the calculations print each table or range
	 * they add to standard output.
	 */
	private static final String DEBUG_REQUIREDBYTES = "is.debug.requiredbytes";
	
	/**
	 * Set from the caller's uninstallerBeanType on each public call; only the value 1 adds JVM
	 * resolution and launcher bytes to the uninstaller size.
	 */
	private int uninstallerType = 1;
	/**
	 * Cached on first use in visitSoftwareObject so the lookup by name runs once per class rather
	 * than once per visited bean.
	 */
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
	return new RequiredBytesTable();
}
/** This method determines the amount of local disk space required to install the suite.
 *
 *  @param containingBean bean on which to iterate products
 *  @param productTree product tree
 *  @param registryService registry service
 *  @param treeSource product tree source
 *  @param log log service
 *  @return  Amount of local disk space required (in bytes)
 *  @exception ServiceException  if this   operation fails.
 */
public RequiredBytesTable getEstimatedRequiredBytes(ProductBean containingBean, ProductTree productTree, ProductTreeSource treeSource, RegistryService registryService, Log log, boolean resolveReferences, int uninstallerBeanType) throws com.installshield.wizard.service.ServiceException {
	// The running total starts as an empty table and every later result is added into this same
	// instance.
	Object val = getDefaultResult();
	
	// Must be stored before getUninstallerSize runs, since that method reads the field rather than
	// taking a parameter.
	uninstallerType = uninstallerBeanType;

	// Only a dynamic suite is summed member by member; any other bean, including a static suite,
	// goes through the superclass visit.
	if (containingBean instanceof DynamicSuite)	{
		// With resolveReferences false a dynamic suite returns an empty table, with not even the
		// uninstaller's size added.
		if (resolveReferences)
		{
			// get required bytes for uninstaller
			try
			{
				// The uninstaller is counted once for the whole suite, before its member products
				// are visited.
				RequiredBytesTable rb = getUninstallerSize(productTree);
				if ( System.getProperty( DEBUG_REQUIREDBYTES ) != null ) {
					System.out.println("Required bytes for "+containingBean.getBeanId()+" - "+containingBean.getClass().getName());
					System.out.println("    "+rb.toString());
				}
				val = processNewResult( val, rb );
			}
			catch( ProductException pe )
			{
				throw new ServiceException( pe );
			}
			ProductTreeIterator it = ProductTreeIteratorFactory.createDynamicSuiteProductIterator(productTree, treeSource, log);
        
			// The loop ends early when shouldContinue reports the running total is finished, or
			// when the iterator reaches its end marker.
			for (ProductBean next = it.getNext(it.begin()); shouldContinue(val) && next != it.end(); next = it.getNext(next)) {
				ProductTree tree = null;
				// The suite itself can appear in its own iteration, and skipping it keeps the
				// suite's bytes from being counted twice.
				if (next != containingBean)
				{
					tree = next.getProductTree();

					// Each member gets a fresh visitor with resolveReferences false and
					// uninstaller type 0, so nested suites are not expanded again and no member
					// adds JVM or launcher bytes.
					RequiredBytesTable rb = new RequiredBytes().getEstimatedRequiredBytes(next, tree, treeSource, registryService, log, false, 0);
					if ( System.getProperty( DEBUG_REQUIREDBYTES ) != null ) {
						System.out.println("Required bytes for "+next.getBeanId()+" - "+next.getClass().getName());
						System.out.println("    "+rb.toString());
					}
					val = processNewResult(val,rb);
				}
			}
		}
	}
	else {
		// a regular product bean - we don't have to deal with any iteration	
		Object o = (RequiredBytesTable)visitProductBeans(containingBean, treeSource, null, registryService, log);		
		// processNewResult ignores a null result, so a bean the visitor skipped adds nothing.
		val = processNewResult( val, o);
	}	

	return (RequiredBytesTable)val;
}
/** Return true to tell superclass to resolve product references.  See superclass abstract method definition. */
boolean getResolveProductReferences() {
	// Unlike the index and time visitors, the byte count asks the superclass to follow product
	// references.
	return true;
}
/** Overrides InstallableObjectVisitor to return the required bytes for the product action. */
Object getResultForAppendProductAction(ProductAction action, SoftwareObject containingProduct, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException {
	return getResultForProductAction(action, actionSupport);
}
/** Return the required bytes for the product action. */
Object getResultForProductAction(ProductAction action, ProductActionSupport actionSupport) throws ServiceException {
	try {
            RequiredBytesTable rb = action.getRequiredBytes( );
			if ( System.getProperty( DEBUG_REQUIREDBYTES ) != null ) {
				System.out.println("Required bytes for installing "+action.getBeanId()+" - "+action.getClass().getName());
				System.out.println("    "+rb.toString());
			}
			return rb;
	} catch(ProductException pe) {
            throw new ServiceException(pe); 
        }
}
/** Overrides InstallableObjectVisitor to return the required bytes for the uninstall action. */
Object getResultForRemoveProductAction(SoftwareObject containingProduct, UninstallProductAction action, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException {
	// Removing a component frees space rather than taking it, so it adds an empty table.
	return getDefaultResult();
}
/** Overrides InstallableObjectVisitor to return the required bytes for the replace action. */
Object getResultForReplaceProductAction(ProductAction productAction, ProductAction replaceAction, SoftwareObject containingProduct, ProductTree productTree, ProductActionSupport actionSupport) throws ServiceException {
	Object val = null;
  
	// Install status 3 takes the replace-specific byte count; any other status counts the
	// replacing action as a fresh install.
	if (containingProduct.getInstallStatus() == 3) {
		try
		{
			RequiredBytesTable rb = replaceAction.getRequiredBytesForReplace();  
			if ( System.getProperty( DEBUG_REQUIREDBYTES ) != null ) {
				System.out.println("Required bytes for replacing "+replaceAction.getBeanId()+" - "+replaceAction.getClass().getName());
				System.out.println("    "+rb.toString());
			}
			return rb;
		}
		catch(ProductException pe)
		{
			throw new ServiceException(pe);	
		}
	} else
		return getResultForProductAction(replaceAction, actionSupport);
}
/**
 * This method calculates the amount of space occupied by the uninstaller.
 */
private RequiredBytesTable getUninstallerSize( ProductTree tree ) throws ProductException
{
	GenericSoftwareObject model;
	UninstallerArchive arc;
	UninstallerJVMResolution jvm;
	UninstallerLauncher launcher;
	
	// An uninstall tree, when present, supplies the root and uninstaller actions in place of the
	// installing tree.
	if ( tree.getUninstallTree() == null )
	{
		model = (Product)tree.getRoot();
		arc		 = tree.getUninstallerArchive();
		jvm 	 = tree.getUninstallerJVMResolution();
		launcher = tree.getUninstallerLauncher();
	}
	else
	{
		model = (Product)tree.getUninstallTree().getRoot();	
		arc		 = tree.getUninstallTree().getUninstallerArchive();
		jvm 	 = tree.getUninstallTree().getUninstallerJVMResolution();
		launcher = tree.getUninstallTree().getUninstallerLauncher();
	}

	RequiredBytesTable totalBytes = new RequiredBytesTable();	
	// The archive's size depends on both the requested uninstaller type and the type set on the
	// root product.
	totalBytes.addBytes( arc.getRequiredBytes( uninstallerType, model.getUninstallerType() ) );	

	// JVM resolution is counted only for uninstaller type 1, and the launcher is counted only
	// inside that branch.
	if ( uninstallerType == 1 &&
		 jvm.isActive() )
	{
		totalBytes.addBytes( jvm.getRequiredBytes() );	
	
		// A launcher that already has an installed file name adds nothing.
		if ( launcher.isActive() && launcher.getInstalledFileName() == null )
			totalBytes.addBytes( launcher.getRequiredBytes() );	
	}
	
	return totalBytes;
}
/** Merges new results with existing result.  See superclass abstract method definition. */
Object processNewResult(Object result, Object newResult) {
	RequiredBytesTable rb = (RequiredBytesTable)result;
	if(newResult != null){
		// The first table is changed in place and returned, so callers must not reuse it as an
		// independent value.
		rb.addBytes((RequiredBytesTable)newResult);
    }
	return rb;  
}
/** Adds the uninstaller's size when the bean is the root suite or product of its tree. */
Object visitSoftwareObject( ProductBean bean, ProductTreeSource treeSource, ProductActionSupport actionSupport, RegistryService registryService, Log log ) throws ServiceException
{	
	Object val = super.visitSoftwareObject( bean, treeSource, actionSupport, registryService, log );
	
	// Only the root bean of its tree gets the uninstaller added; the class test matches Product
	// exactly, so subclasses of Product do not qualify.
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
		try
		{
			RequiredBytesTable rb = getUninstallerSize( bean.getProductTree() );
			((RequiredBytesTable)val).addBytes( rb );
		}
		catch( ProductException pe )
		{
			// A failed uninstaller size is logged and skipped, so the total runs low rather than
			// failing the whole visit.
			log.logEvent( this, "err", pe );
			log.logEvent( this, "wrn", "unable to include required bytes for uninstaller" );
		}
	}
	
	return val;
}
}
