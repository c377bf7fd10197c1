/*
 * Declares the implementor-side counterpart of ProductService under ServiceImplementor: the same
 * product tree, check, assembly, disk space, install and uninstall operations, plus members the
 * client-facing interface lacks. Those extras are clearing a product source, downloading an
 * uninstaller by software object key, handing out the ProductTree object itself, and the
 * PRODUCT_TREE and PRODUCT_DEF key strings. Shared methods keep ProductService's parameter types,
 * parameter order and return types, so each call maps across one for one.
 */
package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.product.RequiredAssembly;
import com.installshield.product.RequiredBytesTable;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceImplementor;

import java.util.Properties;

public interface ProductServiceImplementor extends ServiceImplementor {
	/**
	 * Key strings productTree and productDef, declared only on this implementor side.
	 */
	public static final String PRODUCT_TREE = "productTree";
	
	public static final String PRODUCT_DEF = "productDef";	
	
	/**
	 * Addressed by a product source string rather than by a product or tree ID.
	 */
	public void clearProductSource(String productSource) throws com.installshield.wizard.service.ServiceException;

	public com.installshield.database.runtime.ISVariable createLocalPersistedVariable(String varName) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Looks up by SoftwareObjectKey instead of a tree ID and returns an UninstallerInfo.
	 */
	public UninstallerInfo downloadUninstaller(com.installshield.product.SoftwareObjectKey key) throws com.installshield.wizard.service.ServiceException;

	public Properties executeChecks(String productName, String[] checkIDs, String dictionary) throws com.installshield.wizard.service.ServiceException;

	public RequiredAssembly[] getAllAssemblies(String productTreeId) throws ServiceException;

	public RequiredAssemblySource[] getAllAssembliesToUninstall(String productTreeId) throws ServiceException;

	public com.installshield.product.SoftwareObject[] getCurrentSoftwareObjectInstallSequence(String productTreeId) throws com.installshield.wizard.service.ServiceException;

	public RequiredBytesTable getDiskSpaceRequired(String productTreeId, com.installshield.util.Log log, int installOptions, int diskSpaceQuality, boolean includeTemp) throws com.installshield.wizard.service.ServiceException;

	public Integer getEstimatedTimeToInstall(String productTreeId, int timeQuality, int installOptions, boolean includeTemp) throws com.installshield.wizard.service.ServiceException;

	public String[] getInstallCheckNames(String productName) throws com.installshield.wizard.service.ServiceException;

	public RequiredAssembly[] getInstalledAssemblies() throws com.installshield.wizard.service.ServiceException;

	public com.installshield.database.runtime.ISVariable getLocalPersistedVariable(String varName) throws com.installshield.wizard.service.ServiceException;

	public String[] getMissingRequirements(String productName) throws com.installshield.wizard.service.ServiceException;

	public Properties[] getProductBeanChildren(String productTreeId, String parentName, String[] props, Properties hints) throws com.installshield.wizard.service.ServiceException;

	public Object getProductBeanProperty(String productTreeId, String beanName, String propertyName) throws com.installshield.wizard.service.ServiceException;

	public String[] getProductLocales(String product) throws com.installshield.wizard.service.ServiceException;

	public String[] getProductPlatforms(String productName) throws com.installshield.wizard.service.ServiceException;

	public Properties getProductSummary(String product, int summary, String dictionary) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Returns the tree object itself, where getProductTreeRoot returns only a String;
	 * ProductService has no method with this name.
	 */
	public ProductTree getProductTree(String productTreeId) throws com.installshield.wizard.service.ServiceException;

	public Object getProductTreeProperty(String productTreeId, String propertyName) throws com.installshield.wizard.service.ServiceException;

	public String getProductTreeRoot(String productTreeId) throws com.installshield.wizard.service.ServiceException;

	public RequiredAssembly[] getRequiredAssemblies(String productTreeId) throws com.installshield.wizard.service.ServiceException;
	
	public Properties[] getRequiredByFeatures(String productName, String featureName, boolean immediateOnly) throws ServiceException;
	
	public RequiredBytesTable getRequiredBytes(String productTreeId, String languageId) throws com.installshield.wizard.service.ServiceException;
	
	public Properties[] getRequiredFeatures(String productName, String featureName, boolean immediateOnly) throws ServiceException;

	public ProductTree getSoftwareObjectTree(String productName) throws com.installshield.wizard.service.ServiceException;

	public ProductTree getSoftwareObjectTree(String productName, String[] uids) throws com.installshield.wizard.service.ServiceException;

	public ProductTree getSoftwareObjectTree(String productName, String[] uids, Properties props) throws com.installshield.wizard.service.ServiceException;

	public RequiredAssembly[] getVisibleAssemblies(String productTreeId) throws ServiceException;

	public void initializeGlobalVariables() throws com.installshield.wizard.service.ServiceException;

	/**
	 * As in ProductService, one form returns an OperationKey and the other runs under a caller's
	 * AsynchronousOperation and returns an Integer.
	 */
	public OperationKey installProduct(String productTreeId) throws com.installshield.wizard.service.ServiceException;

	public Integer installProduct(String productTreeId, com.installshield.wizard.service.AsynchronousOperation op, int installOptions, int timeQuality) throws com.installshield.wizard.service.ServiceException;

	public void overrideChecks(String productName, String[] checkNames) throws com.installshield.wizard.service.ServiceException;
	
	/**
	 * Takes a path to an XML file for the given tree, with the same arguments as the
	 * ProductService method of this name.
	 */
	public void processProductBeanPropertiesOption(String productTreeId, String xmlFilePath) throws ServiceException;

	public boolean runUninstallAssemblyCheck() throws com.installshield.wizard.service.ServiceException;

	/**
	 * Plain and retained setters take the same keys; retained forms exist for both bean and tree
	 * properties.
	 */
	public void setProductBeanProperty(String productTreeId, String beanName, String propertyName, Object newValue) throws com.installshield.wizard.service.ServiceException;

	public void setProductTreeProperty(String productTreeId, String propertyName, Object value) throws com.installshield.wizard.service.ServiceException;	

    public void setRetainedProductBeanProperty(String productTreeId, String beanName, String propertyName, Object newValue) throws com.installshield.wizard.service.ServiceException;

	public void setRetainedProductTreeProperty(String productTreeId, String propertyName, Object value) throws com.installshield.wizard.service.ServiceException;	

	public OperationKey uninstallProduct(String productTreeId) throws com.installshield.wizard.service.ServiceException;

	public void uninstallProduct(String productTreeId, com.installshield.wizard.service.AsynchronousOperation op) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Takes a whole ProductTree, unlike most methods here, which take only ID strings.
	 */
	public void updateSoftwareObjectTree(String productName, ProductTree tree) throws com.installshield.wizard.service.ServiceException;

	/**
	 * The second argument names the output document for the tree.
	 */
	public void writeProductTree(String productTreeId, String documentName) throws com.installshield.wizard.service.ServiceException;
	
}
