/*
 * Implements ProductService as a thin proxy. Each method builds a method name, an array of
 * parameter Classes, an array of argument values and the expected result Class, passes them to
 * invokeImpl, and casts what comes back to its declared return type. The class declares no fields
 * of its own, and arguments are forwarded unchecked, so nulls reach the implementor as they are.
 * Product trees are named only by productTreeId or product name strings. The installProduct and
 * uninstallProduct overloads check isNoopMode before the call is made.
 */
package com.installshield.product.service.product;

import com.installshield.database.runtime.ISVariable;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredAssembly;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.util.Log;
import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/**
 * The product service, "productService": hands each call on to its implementor (see
 * ProductServiceImplementor) by name. In no-op mode it installs and uninstalls nothing.
 */
public class GenericProductService extends AbstractService implements ProductService {

	/**
	 * Reports the NAME constant from ProductService, the same value GenericProductServiceBuilder
	 * uses to look this service up.
	 */
	public String getName() {
		return NAME;
	}

	/**
	 * Returns ProductServiceImplementor.class, the type the calls below are handed on to.
	 */
	public Class getServiceImplementorType() {
		return ProductServiceImplementor.class;
	}

	public void clearProductSource(String productSource) throws ServiceException {
		// Methods with no result pass Void.class as the expected type and ignore what invokeImpl
		// returns.
		invokeImpl("clearProductSource", new Class[] {String.class}, new Object[] {productSource}, Void.class);
	}

	public ISVariable createLocalPersistedVariable(String varName) throws ServiceException {
		// invokeImpl yields an Object, so each method casts it; the Class passed last names the
		// same type as the cast.
		return (ISVariable)invokeImpl("createLocalPersistedVariable", new Class[] {String.class}, new Object[] {varName}, ISVariable.class);
	}

	public UninstallerInfo downloadUninstaller(SoftwareObjectKey key) throws ServiceException {
		return (UninstallerInfo)invokeImpl("downloadUninstaller", new Class[] {SoftwareObjectKey.class}, new Object[] {key}, UninstallerInfo.class);
	}

	public Properties executeChecks(String productName, String[] checkIDs, String dictionary) throws ServiceException {
		// Both arrays are positional: the Class at each index describes the argument at the same
		// index, here String, String[] and String.
		return (Properties)invokeImpl("executeChecks", new Class[] {String.class, String[].class, String.class}, new Object[] {productName, checkIDs, dictionary}, Properties.class);
	}

	public RequiredAssembly[] getAllAssemblies(String productTreeId) throws ServiceException {
		// getAllAssemblies, getVisibleAssemblies and getRequiredAssemblies each take only
		// productTreeId and expect a RequiredAssembly array.
		return (RequiredAssembly[])invokeImpl("getAllAssemblies", new Class[] {String.class}, new Object[] {productTreeId}, RequiredAssembly[].class);
	}

	public RequiredAssemblySource[] getAllAssembliesToUninstall(String productTreeId) throws ServiceException {
		// Unlike getAllAssemblies, this call expects an array of RequiredAssemblySource.
		return (RequiredAssemblySource[])invokeImpl("getAllAssembliesToUninstall", new Class[] {String.class}, new Object[] {productTreeId}, RequiredAssemblySource[].class);
	}

	public SoftwareObject[] getCurrentSoftwareObjectInstallSequence(String productTreeId) throws ServiceException {
		return (SoftwareObject[])invokeImpl("getCurrentSoftwareObjectInstallSequence", new Class[] {String.class}, new Object[] {productTreeId}, SoftwareObject[].class);
	}

	public RequiredBytesTable getDiskSpaceRequired(String productTreeId, Log log, int installOptions, int diskSpaceQuality, boolean includeTemp) throws ServiceException {
		// Integer.TYPE and Boolean.TYPE are int.class and boolean.class and name the primitive
		// parameters, while the values are boxed so they fit in the Object array; for example,
		// installOptions 0 travels as new Integer(0) with type int.
		return (RequiredBytesTable)invokeImpl("getDiskSpaceRequired", new Class[] {String.class, Log.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, new Object[] {productTreeId, log, new Integer(installOptions), new Integer(diskSpaceQuality), new Boolean(includeTemp)}, RequiredBytesTable.class);
	}

	public Integer getEstimatedTimeToInstall(String productTreeId, int timeQuality, int installOptions, boolean includeTemp) throws ServiceException {
		// Boxed the same way as getDiskSpaceRequired, but here timeQuality comes before
		// installOptions, and the Class array follows that order.
		return (Integer)invokeImpl("getEstimatedTimeToInstall", new Class[] {String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, new Object[] {productTreeId, new Integer(timeQuality), new Integer(installOptions), new Boolean(includeTemp)}, Integer.class);
	}

	public String[] getInstallCheckNames(String productName) throws ServiceException {
		return (String[])invokeImpl("getInstallCheckNames", new Class[] {String.class}, new Object[] {productName}, String[].class);
	}

	public RequiredAssembly[] getInstalledAssemblies() throws ServiceException {
		// Takes no arguments, so both arrays are empty rather than null.
		return (RequiredAssembly[])invokeImpl("getInstalledAssemblies", new Class[] {}, new Object[] {}, RequiredAssembly[].class);
	}

	public ISVariable getLocalPersistedVariable(String varName) throws ServiceException {
		return (ISVariable)invokeImpl("getLocalPersistedVariable", new Class[] {String.class}, new Object[] {varName}, ISVariable.class);
	}

	public String[] getMissingRequirements(String productName) throws ServiceException {
		return (String[])invokeImpl("getMissingRequirements", new Class[] {String.class}, new Object[] {productName}, String[].class);
	}

	public Properties[] getProductBeanChildren(String productTreeId, String parentName, String[] props, Properties hints) throws ServiceException {
		// hints and props are forwarded as given, with no check for null.
		return (Properties[])invokeImpl("getProductBeanChildren", new Class[] {String.class, String.class, String[].class, Properties.class}, new Object[] {productTreeId, parentName, props, hints}, Properties[].class);
	}

	public Object getProductBeanProperty(String productTreeId, String beanName, String propertyName) throws ServiceException {
		// The value is returned as is: the expected type is Object, so no cast is needed.
		return invokeImpl("getProductBeanProperty", new Class[] {String.class, String.class, String.class}, new Object[] {productTreeId, beanName, propertyName}, Object.class);
	}

	public String[] getProductLocales(String product) throws ServiceException {
		return (String[])invokeImpl("getProductLocales", new Class[] {String.class}, new Object[] {product}, String[].class);
	}

	public String[] getProductPlatforms(String productName) throws ServiceException {
		return (String[])invokeImpl("getProductPlatforms", new Class[] {String.class}, new Object[] {productName}, String[].class);
	}

	public Properties getProductSummary(String product, int summary, String dictionary) throws ServiceException {
		// summary is an int boxed as an Integer between two Strings, so the Class array reads
		// String, Integer.TYPE, String.
		return (Properties)invokeImpl("getProductSummary", new Class[] {String.class, Integer.TYPE, String.class}, new Object[] {product, new Integer(summary), dictionary}, Properties.class);
	}

	public ProductTree getProductTree(String productTreeId) throws ServiceException {
		// GenericProductServiceBuilder also calls this at build time, with DEFAULT_PRODUCT_SOURCE
		// as the id.
		return (ProductTree)invokeImpl("getProductTree", new Class[] {String.class}, new Object[] {productTreeId}, ProductTree.class);
	}

	public Object getProductTreeProperty(String productTreeId, String propertyName) throws ServiceException {
		return invokeImpl("getProductTreeProperty", new Class[] {String.class, String.class}, new Object[] {productTreeId, propertyName}, Object.class);
	}

	public String getProductTreeRoot(String productTreeId) throws ServiceException {
		return (String)invokeImpl("getProductTreeRoot", new Class[] {String.class}, new Object[] {productTreeId}, String.class);
	}

	public RequiredAssembly[] getRequiredAssemblies(String productTreeId) throws ServiceException {
		return (RequiredAssembly[])invokeImpl("getRequiredAssemblies", new Class[] {String.class}, new Object[] {productTreeId}, RequiredAssembly[].class);
	}

	public Properties[] getRequiredByFeatures(String productName, String featureName, boolean immediateOnly) throws ServiceException {
		// immediateOnly is boxed with new Boolean and typed as Boolean.TYPE; getRequiredFeatures
		// forwards its arguments the same way.
		return (Properties[])invokeImpl("getRequiredByFeatures", new Class[] {String.class, String.class, Boolean.TYPE}, new Object[] {productName, featureName, new Boolean(immediateOnly)}, Properties[].class);
	}

	public RequiredBytesTable getRequiredBytes(String productTreeId, String languageId) throws ServiceException {
		return (RequiredBytesTable)invokeImpl("getRequiredBytes", new Class[] {String.class, String.class}, new Object[] {productTreeId, languageId}, RequiredBytesTable.class);
	}

	public Properties[] getRequiredFeatures(String productName, String featureName, boolean immediateOnly) throws ServiceException {
		return (Properties[])invokeImpl("getRequiredFeatures", new Class[] {String.class, String.class, Boolean.TYPE}, new Object[] {productName, featureName, new Boolean(immediateOnly)}, Properties[].class);
	}

	public ProductTree getSoftwareObjectTree(String productName) throws ServiceException {
		// The three getSoftwareObjectTree overloads share one name, so only their Class arrays,
		// with one, two and three entries, tell apart which method is meant.
		return (ProductTree)invokeImpl("getSoftwareObjectTree", new Class[] {String.class}, new Object[] {productName}, ProductTree.class);
	}

	public ProductTree getSoftwareObjectTree(String productName, String[] uids) throws ServiceException {
		return (ProductTree)invokeImpl("getSoftwareObjectTree", new Class[] {String.class, String[].class}, new Object[] {productName, uids}, ProductTree.class);
	}

	public ProductTree getSoftwareObjectTree(String productName, String[] uids, Properties props) throws ServiceException {
		return (ProductTree)invokeImpl("getSoftwareObjectTree", new Class[] {String.class, String[].class, Properties.class}, new Object[] {productName, uids, props}, ProductTree.class);
	}

	public RequiredAssembly[] getVisibleAssemblies(String productTreeId) throws ServiceException {
		return (RequiredAssembly[])invokeImpl("getVisibleAssemblies", new Class[] {String.class}, new Object[] {productTreeId}, RequiredAssembly[].class);
	}

	public void initializeGlobalVariables() throws ServiceException {
		invokeImpl("initializeGlobalVariables", new Class[] {}, new Object[] {}, Void.class);
	}

	public OperationKey installProduct(String productTreeId) throws ServiceException {
		// In no-op mode this returns null before the implementor is reached, so a caller of either
		// installProduct overload gets null instead of an OperationKey or Integer and has to allow
		// for it.
		if (isNoopMode()) {
			return null;
		}
		return (OperationKey)invokeImpl("installProduct", new Class[] {String.class}, new Object[] {productTreeId}, OperationKey.class);
	}

	public Integer installProduct(String productTreeId, AsynchronousOperation op, int installOptions, int timeQuality) throws ServiceException {
		if (isNoopMode()) {
			return null;
		}
		// installOptions comes before timeQuality here, the reverse of getEstimatedTimeToInstall;
		// the boxed values and the Class entries keep this order.
		return (Integer)invokeImpl("installProduct", new Class[] {String.class, AsynchronousOperation.class, Integer.TYPE, Integer.TYPE}, new Object[] {productTreeId, op, new Integer(installOptions), new Integer(timeQuality)}, Integer.class);
	}

	public void overrideChecks(String productName, String[] checkNames) throws ServiceException {
		invokeImpl("overrideChecks", new Class[] {String.class, String[].class}, new Object[] {productName, checkNames}, Void.class);
	}

	public void processProductBeanPropertiesOption(String productTreeId, String xmlFilePath) throws ServiceException {
		invokeImpl("processProductBeanPropertiesOption", new Class[] {String.class, String.class}, new Object[] {productTreeId, xmlFilePath}, Void.class);
	}

	public boolean runUninstallAssemblyCheck() throws ServiceException {
		// The result is unboxed at once with booleanValue(), so it has to be a non-null Boolean; a
		// null would raise NullPointerException here.
		return ((Boolean)invokeImpl("runUninstallAssemblyCheck", new Class[] {}, new Object[] {}, Boolean.class)).booleanValue();
	}

	public void setProductBeanProperty(String productTreeId, String beanName, String propertyName, Object newValue) throws ServiceException {
		invokeImpl("setProductBeanProperty", new Class[] {String.class, String.class, String.class, Object.class}, new Object[] {productTreeId, beanName, propertyName, newValue}, Void.class);
	}

	public void setProductTreeProperty(String productTreeId, String propertyName, Object value) throws ServiceException {
		invokeImpl("setProductTreeProperty", new Class[] {String.class, String.class, Object.class}, new Object[] {productTreeId, propertyName, value}, Void.class);
	}

	public void setRetainedProductBeanProperty(String productTreeId, String beanName, String propertyName, Object newValue) throws ServiceException {
		// Takes the same four arguments as setProductBeanProperty and differs only in the method
		// name handed on.
		invokeImpl("setRetainedProductBeanProperty", new Class[] {String.class, String.class, String.class, Object.class}, new Object[] {productTreeId, beanName, propertyName, newValue}, Void.class);
	}

	public void setRetainedProductTreeProperty(String productTreeId, String propertyName, Object value) throws ServiceException {
		invokeImpl("setRetainedProductTreeProperty", new Class[] {String.class, String.class, Object.class}, new Object[] {productTreeId, propertyName, value}, Void.class);
	}

	public OperationKey uninstallProduct(String productTreeId) throws ServiceException {
		// The same no-op check as installProduct: null instead of an OperationKey, and the
		// implementor is never called.
		if (isNoopMode()) {
			return null;
		}
		return (OperationKey)invokeImpl("uninstallProduct", new Class[] {String.class}, new Object[] {productTreeId}, OperationKey.class);
	}

	public void uninstallProduct(String productTreeId, AsynchronousOperation op) throws ServiceException {
		// With no value to return, no-op mode skips the call, so this method never passes op on.
		if (!isNoopMode()) {
			invokeImpl("uninstallProduct", new Class[] {String.class, AsynchronousOperation.class}, new Object[] {productTreeId, op}, Void.class);
		}
	}

	public void updateSoftwareObjectTree(String productName, ProductTree tree) throws ServiceException {
		// The tree object itself is passed, with ProductTree.class as its parameter type.
		invokeImpl("updateSoftwareObjectTree", new Class[] {String.class, ProductTree.class}, new Object[] {productName, tree}, Void.class);
	}

	public void writeProductTree(String productTreeId, String documentName) throws ServiceException {
		// documentName is forwarded as a plain String, next to productTreeId.
		invokeImpl("writeProductTree", new Class[] {String.class, String.class}, new Object[] {productTreeId, documentName}, Void.class);
	}
}
