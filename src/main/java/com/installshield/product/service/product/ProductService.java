/*
 * Declares the service through which wizard code reads and changes product trees and their beans,
 * runs and overrides requirement checks, estimates disk space and install time, and installs or
 * uninstalls products. Most methods name their target with a product or product tree ID string,
 * and every method reports failure as a ServiceException. Constants give the service name, a
 * default product source, message keys for install progress and summaries, phase codes, format
 * names and lookup status codes.
 */
package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.product.RequiredAssembly;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.Service;

import java.util.Properties;

public interface ProductService extends Service { 
	public static final String NAME = "productService";

	/**
	 * Default product source path, starting at the root.
	 */
	public static final String DEFAULT_PRODUCT_SOURCE = "/product.xml";

	/**
	 * The wizard services value that the destination panel of a product of a suite sets to its
	 * answer: the suite's install puts the product there, not at its reference's location.
	 */
	public static final String DESTINATION_ANSWERED = "destination.answered";
	
	/**
	 * Start and finish message keys bracketing the install and the uninstall creation stage; each
	 * start key pairs with the finish key of the same stage.
	 */
	public static final String INSTALL_START_MSG = "install.start";
	public static final String INSTALL_FINISH_MSG = "install.finish";
	public static final String UNINSTALL_CREATE_START_MSG = "uninstall.create.start";
	public static final String UNINSTALL_CREATE_FINISH_MSG = "uninstall.create.finish";

	/**
	 * Phase codes: 1 and 2 bracket install, 3 and 4 bracket uninstall, so among codes 1 to 4 an
	 * odd value is a pre phase and an even one a post phase.
	 */
	public static final int PRE_INSTALL = 1;
	public static final int POST_INSTALL = 2;

	public static final int PRE_UNINSTALL = 3;
	public static final int POST_UNINSTALL = 4;

	/**
	 * Post-phase variants 5 and 6 for phases after which the wizard continues; they lie outside
	 * the odd and even pattern of codes 1 to 4.
	 */
	public static final int POST_INSTALL_CONTINUE_WIZARD = 5;
	public static final int POST_UNINSTALL_CONTINUE_WIZARD = 6;
	
	public static final String SUMMARY_MSG = "summary.msg";

	/**
	 * Keys for a check's pass flag and for the error, warning and message counts of a summary.
	 */
	public static final String CHECK_PASSED_KEY = "passed";
	public static final String SUMMARY_ERROR_COUNT = "summary.error.count";
	public static final String SUMMARY_WARNING_COUNT = "summary.warning.count";
	public static final String SUMMARY_MESSAGE_COUNT = "summary.message.count";
	
	public static final String HTML = "html";
	public static final String TEXT = "text";

	/**
	 * Lookup status codes: NOT_FOUND is negative, so a test for a non-negative result covers both
	 * AVAILABLE and OBTAINABLE.
	 */
	public static final int NOT_FOUND = -1;
	public static final int AVAILABLE = 0;
	public static final int OBTAINABLE = 1;

	/**
	 * Local persisted variables are addressed by name alone, with no product ID.
	 */
	public com.installshield.database.runtime.ISVariable createLocalPersistedVariable(String varName) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Takes check names, as overrideChecks does, and returns the results as Properties;
	 * getInstallCheckNames returns a product's install check names.
	 */
	public Properties executeChecks(String productId, String[] checkNames, String dictionary) throws com.installshield.wizard.service.ServiceException;

	public RequiredAssembly[] getAllAssemblies(String productId) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Unlike the other assembly lookups, this one returns RequiredAssemblySource wrappers rather
	 * than RequiredAssembly objects.
	 */
	public RequiredAssemblySource[] getAllAssembliesToUninstall(String productId) throws com.installshield.wizard.service.ServiceException;

	public SoftwareObject[] getCurrentSoftwareObjectInstallSequence(String productId) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Returns a RequiredBytesTable; it shares installOptions, a quality level and includeTemp with
	 * getEstimatedTimeToInstall, which returns an Integer instead.
	 */
	public RequiredBytesTable getDiskSpaceRequired(String productId, com.installshield.util.Log log, int installOptions, int diskSpaceQuality, boolean includeTemp) throws com.installshield.wizard.service.ServiceException;

	public Integer getEstimatedTimeToInstall(String productId, int timeQuality, int installOptions, boolean includeTemp) throws com.installshield.wizard.service.ServiceException;

	public String[] getInstallCheckNames(String productId) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Takes no product ID, unlike the other assembly queries.
	 */
	public RequiredAssembly[] getInstalledAssemblies() throws com.installshield.wizard.service.ServiceException;

	public com.installshield.database.runtime.ISVariable getLocalPersistedVariable(String varName) throws com.installshield.wizard.service.ServiceException;

	public String[] getMissingRequirements(String productId) throws com.installshield.wizard.service.ServiceException;
	
	/**
	 * Returns an array of Properties for the children of the named parent bean, given the property
	 * names wanted and a separate hints set.
	 */
	public Properties[] getProductBeanChildren(String productTreeId, String parentName, String[] props, Properties hints) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Bean properties are read by tree ID, bean name and property name, and written through
	 * setProductBeanProperty or setRetainedProductBeanProperty with the same three keys plus the
	 * new value.
	 */
	public Object getProductBeanProperty(String productTreeId, String beanName, String propertyName) throws com.installshield.wizard.service.ServiceException;

	public String[] getProductLocales(String productId) throws com.installshield.wizard.service.ServiceException;

	public String[] getProductPlatforms(String productId) throws com.installshield.wizard.service.ServiceException;

	public Properties getProductSummary(String productId, int summaryTypes, String dictionary) throws com.installshield.wizard.service.ServiceException;

	public Object getProductTreeProperty(String productTreeId, String propertyName) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Returns the root as a String, not as a bean object.
	 */
	public String getProductTreeRoot(String productTreeId) throws com.installshield.wizard.service.ServiceException;

	public RequiredAssembly[] getRequiredAssemblies(String productId) throws com.installshield.wizard.service.ServiceException;
	
	public Properties[] getRequiredByFeatures(String productId, String featureName, boolean recursive) throws com.installshield.wizard.service.ServiceException;

	public RequiredBytesTable getRequiredBytes(String productId, String featureName) throws com.installshield.wizard.service.ServiceException;
	
	public Properties[] getRequiredFeatures(String productId, String featureName, boolean recursive) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Three overloads: the later ones add an array of software object UIDs and then a Properties
	 * set; updateSoftwareObjectTree takes a tree back for a product ID.
	 */
	public ProductTree getSoftwareObjectTree(String productId) throws com.installshield.wizard.service.ServiceException;
	
	public ProductTree getSoftwareObjectTree(String productId, String[] softwareObjectUIDs) throws com.installshield.wizard.service.ServiceException;
	
	public ProductTree getSoftwareObjectTree(String productId, String[] softwareObjectUIDs, Properties props) throws com.installshield.wizard.service.ServiceException;

	public RequiredAssembly[] getVisibleAssemblies(String productId) throws com.installshield.wizard.service.ServiceException;

	public void initializeGlobalVariables() throws com.installshield.wizard.service.ServiceException;

	/**
	 * Two install entry points: this one returns an OperationKey, while the overload takes a
	 * caller-made AsynchronousOperation with install options and time quality and returns an
	 * Integer.
	 */
	public OperationKey installProduct(String productId) throws com.installshield.wizard.service.ServiceException;
	
	public Integer installProduct(String productId, AsynchronousOperation op, int installOptions, int timeQuality) throws com.installshield.wizard.service.ServiceException;

	public void overrideChecks(String productId, String checkNames[]) throws com.installshield.wizard.service.ServiceException;

	public void processProductBeanPropertiesOption(String productTreeId, String xmlFilePath) throws com.installshield.wizard.service.ServiceException;
	
	public boolean runUninstallAssemblyCheck() throws com.installshield.wizard.service.ServiceException;
	
    public void setProductBeanProperty(String productTreeId, String beanName, String propertyName, Object newValue) throws com.installshield.wizard.service.ServiceException;

	public void setProductTreeProperty(String productTreeId, String propertyName, Object value) throws com.installshield.wizard.service.ServiceException;

	public void setRetainedProductBeanProperty(String productTreeId, String beanName, String propertyName, Object newValue) throws com.installshield.wizard.service.ServiceException;

	public void setRetainedProductTreeProperty(String productTreeId, String propertyName, Object value) throws com.installshield.wizard.service.ServiceException;
	
	/**
	 * Uninstall likewise has a key-returning form and a form driven by a caller's
	 * AsynchronousOperation, which returns nothing.
	 */
	public OperationKey uninstallProduct(String productId) throws com.installshield.wizard.service.ServiceException;
	
	public void uninstallProduct(String productId, com.installshield.wizard.service.AsynchronousOperation op) throws com.installshield.wizard.service.ServiceException;

	public void updateSoftwareObjectTree(String productId, ProductTree tree) throws com.installshield.wizard.service.ServiceException;

	/**
	 * Writes the tree with the given ID out to the named file.
	 */
	public void writeProductTree(String productTreeId, String outputFileName) throws com.installshield.wizard.service.ServiceException;
}
