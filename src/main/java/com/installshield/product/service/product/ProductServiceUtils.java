package com.installshield.product.service.product;

import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.SetupCache;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredAssembly;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.qjml.QJML;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.StringUtils;
import com.installshield.util.sort.ObjectCompare;
import com.installshield.util.sort.SortUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Static helpers that locate, verify, filter, sort and override the product trees of products and
 * their required assemblies.
 */
public class ProductServiceUtils {

    public static final String RESOURCE_OVERRIDE = "_ISMP_SUITE_OVERRIDE";

    /**
     * INSTALL_ORDER and UNINSTALL_ORDER are the values passed as the order argument to the sort
     * methods, which hand them to Precedence.
     */
    public static int INSTALL_ORDER = 1;

    public static int UNINSTALL_ORDER = 2;

    /**
     * Filled on first use by the QJML read or write below, then reused.
     */
    static Class productTreeClass;

    /**
     * Loads a class by name; a missing class is rethrown as NoClassDefFoundError.
     */
    static Class classForName(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * Joins the assembly's resolved location onto the resolved install location of its parent in
	 * the assembly's product tree, so the assembly follows its parent's base location.
	 */
	private static String createAssemblyInstallLocation(RequiredAssembly reqAsm, WizardServices services) throws ServiceException {
        String location = reqAsm.getLocation();
        location = services.resolveString(location);
        ProductTree parentTree = reqAsm.getProductTree();
        String parentLocation = parentTree.getInstallLocation(parentTree.getParent(reqAsm));
        parentLocation = services.resolveString(parentLocation);
        String reqAsmInstallLocation = CoreFileUtils.createFileName(parentLocation, location);
        
        return reqAsmInstallLocation;
	}

    /**
	 * Builds a filter key from the uid and install location of a product or
	 * required assembly; returns null if either is empty.
	 */
	private static ObjectFilterKey createFilterKey(Object o, WizardServices services) throws ServiceException {
		ObjectFilterKey filterKey = null;
        String key = null;
        String location = null;
        
		if (o instanceof Product) {
			Product product = (Product)o; 
			key = product.getKey().getUID();
			location = product.getProductTree().getInstallLocation(product);
		} else if (o instanceof RequiredAssembly) {
			RequiredAssembly reqAsm = (RequiredAssembly)o;
			key = reqAsm.getUID();
			// For an assembly, the location may come from the registry check in
			// getAssemblyInstallLocation, not only from the tree.
			location = ProductServiceUtils.getAssemblyInstallLocation(services, reqAsm);
		} else {
			// Callers must pass only products or required assemblies; null elements are skipped
			// before this point.
			throw new IllegalArgumentException("unexpected class type: " + o.getClass().getName());
		}
			
		// A whitespace-only uid or location counts as empty and yields a null key.
		if ((key != null && key.trim().length() > 0) && (location != null && location.trim().length() > 0)) {		
			filterKey = new ObjectFilterKey(key, location);
		}
		return filterKey;
	}
	
	/**
	 * Generate key to use to store override path.
	 */
	private static String createOverridePathKey(String productTreePath) {
		// For example, "/product.xml" gives "_ISMP_SUITE_OVERRIDE/product.xml".
		StringBuffer key = new StringBuffer(ProductServiceUtils.RESOURCE_OVERRIDE);
		key.append(productTreePath);
		return key.toString();
	}
	
	/**
	 * Attempt to determine the source of an unverified required assembly.
	 *
	 * @return String the path to the source, or null.
	 */
	public static String determineUnverifiedAssemblySource(RequiredAssembly reqAsm) {
		String source = null;
		SetupCache sc = SetupCache.getSetupCache();
		SoftwareObjectKey key = reqAsm.getKey();
		String uid = key.getUID();
		// The key must carry a version, because it is dereferenced here.
		String version = key.getVersion().toString();
		if (sc.isInstallDataAvailable(uid, version)) {
			String asmFilePath = sc.getInstallDataFileName(uid, version);
			File asmFile = new File(asmFilePath);
			// Install data that is listed in the setup cache but is not an existing regular file
			// gives null.
			if (asmFile.isFile() && asmFile.exists())
				source = asmFile.getAbsolutePath();
		}
		
		return source;
	}

	/**
	 * Filter a list of products/assemblies.
     *
	 * @return	Object[]	filtered list of items
	 */
	public static Object[] filterProductAndAssemblyList(Object[] objs, WizardServices services) throws ServiceException {
		Hashtable uuidHash = new Hashtable();
		Hashtable uuidToAsset = new Hashtable();
		Vector filterKeys = new Vector();
		for (int count=0; objs != null && count < objs.length; count++) {
			Object obj = objs[count];
			if (obj != null) {
				ObjectFilterKey key = ProductServiceUtils.createFilterKey(obj, services);
				if (key != null) {
					if (!filterKeys.contains(key)) {
						boolean allow = true;
						// uuidHash records uids regardless of location, so a second assembly with
						// the same uid at a different location is dropped only when it may use an
						// installed copy.
						String uuid = ProductServiceUtils.obtainUUID(obj);
						// an assembly whose uuid was already added is skipped
						// if its "useInstalledAnywhere" flag is set
						if (obj instanceof RequiredAssembly && uuidHash.containsKey(uuid))
							allow = !((RequiredAssembly)obj).isUseInstalledAnywhere();
						
						if (allow) {
							uuidHash.put(uuid, "");
							filterKeys.addElement(key);
							uuidToAsset.put(key, obj);
						}
					} else if (obj instanceof Product && uuidToAsset.get(key) instanceof RequiredAssembly) {
						uuidToAsset.put(key, obj);
					}
				} else {
					String debugString = System.getProperty("is.debug");
					if (debugString != null)
						System.out.println("filter key not found for object: " + obj);
				}
			}
		}
		// The output follows filterKeys, which is the first-seen order.
		Object[] result = new Object[filterKeys.size()];
		for (int count=0; count < filterKeys.size(); count++) {
			result[count] = uuidToAsset.get(filterKeys.elementAt(count));
		}
		
		return result;	
	}

	/**
	 * Obtain the installation location of a required assembly.
	 */
	public static String getAssemblyInstallLocation(WizardServices services, RequiredAssembly reqAsm) throws ServiceException {
        String location = null;
        
        location = reqAsm.getLocation();
        location = services.resolveString(location);
        // An empty resolved location means the assembly's own product tree decides where it goes.
        if (location != null && !location.equals("")) {
            
        	// if the "useInstalledAnywhere" attribute has been set, scan
        	// the registry for an installed instance of the same assembly
        	// whose version is at least the required one.
        	if (reqAsm.isUseInstalledAnywhere()) {
        		boolean useInstalled = false;
            	RegistryService registryService = (RegistryService)services.getService("registryService");
        		SoftwareObject[] objs = registryService.getSoftwareObjects(reqAsm.getKey().getUID());
        		
        		// The loop stops at the first match, in registry order.
        		for (int count=0; !useInstalled && count < objs.length; count++) {
        			try {
            			int compare = objs[count].getKey().compareTo(reqAsm.getKey());
            			if (compare >= 0)
            				useInstalled = true;
        			} catch (OperationRejectedException e) {
						// A key that rejects comparison is logged and skipped; it is not treated
						// as a match.
						services.logEvent(reqAsm, "err", e);
        			}
        		}
        		// if such an instance was found, take the location from the assembly's product tree
				if (useInstalled) {
            		location = ProductServiceUtils.getInstallLocationFromProductTree(reqAsm, services);
				} else {
					// coerce the location
					location = ProductServiceUtils.createAssemblyInstallLocation(reqAsm, services);
				}

        	} else {
        		// if the flag is not set, then just ensure that the location is consistent with
        		// the base location.
				location = ProductServiceUtils.createAssemblyInstallLocation(reqAsm, services);
        	}
        } else {
			location = ProductServiceUtils.getInstallLocationFromProductTree(reqAsm, services);
        }

		return location;
    }
    
    public static ProductService getAssemblyProductService(WizardServices services, String reqAsmSource) throws ServiceException {
        ProductService service = null;
                	
		// The sub services are bound to the assembly's source file, so the service returned reads
		// the assembly's own product tree.
		WizardServices subServices = services.getWizardServices(reqAsmSource);
        service = (ProductService)subServices.getService("productService");
        if (!(service instanceof GenericProductService)) {
        	throw new ServiceException(315,
        		"unexpected product service type " + service.getClass());
        }
        return service;
    }

    /**
     * Convenience method to load a product tree.
     */
	public static ProductTree getAssemblyProductTree(WizardServices services, RequiredAssembly reqAsm) throws ServiceException {
		ProductTree prodTree = null;

        String reqAsmSource = ProductServiceUtils.getRequiredAssemblySource(reqAsm, services);
        if (reqAsmSource != null && !reqAsmSource.equals(""))
			prodTree = loadAssemblyProductTree(services, reqAsmSource);

		return prodTree;
	}
	
	private static ProductTree loadAssemblyProductTree(WizardServices services, String reqAsmSource) throws ServiceException {
		ProductService service = ProductServiceUtils.getAssemblyProductService(services, reqAsmSource); 
		if (!(service instanceof GenericProductService))
			throw new ServiceException(315,
						"unexpected product service type " + service.getClass());
					
		// "/product.xml" is the root bean of the assembly's tree.
		ProductTree tree = ((GenericProductService)service).getProductTree("/product.xml");
		return tree;
	}

    /**
     * Without a verified source, this falls back to the assembly's resolved location. Otherwise it
     * uses the absolute install location recorded in the assembly's own product, which can replace
     * a non-null base with whatever that property holds.
     */
    private static String getInstallLocationFromProductTree(RequiredAssembly reqAsm, WizardServices services) throws ServiceException {
        String base = reqAsm.getLocation();
        base = services.resolveString(base);

        String reqAsmSource = ProductServiceUtils.getRequiredAssemblySource(reqAsm, services);
        if (reqAsmSource != null && !reqAsmSource.equals("")) {
            ProductService service = ProductServiceUtils.getAssemblyProductService(services, reqAsmSource);
            if (service != null) {
                base = (String)service.getProductBeanProperty("/product.xml",
                    null, "absoluteInstallLocation");
            }
        }
        return base;
	}
    
    /**
     * Returns the source of a required assembly after verifying that the
     * product tree found there belongs to the assembly, or null.
     */
	public static String getRequiredAssemblySource(RequiredAssembly reqAsm, WizardServices services) throws ServiceException {
		String source = null;
		
		String unverifiedSource = ProductServiceUtils.determineUnverifiedAssemblySource(reqAsm);
		if (unverifiedSource != null) {
			
			File f = new File(unverifiedSource);
			String reqAsmSource = f.getAbsolutePath();
			String sourceDir = services.getHome();

			// A candidate at the same path as the services home is rejected, so an assembly never
			// resolves to the running setup itself.
			if (sourceDir != null && !CoreFileUtils.comparePaths(sourceDir, reqAsmSource)) {
				ProductTree assemblyTree = loadAssemblyProductTree(services, reqAsmSource);
				GenericSoftwareObject sourceRoot = (GenericSoftwareObject)assemblyTree.getRoot();
				SoftwareObjectKey verifySource = sourceRoot.getKey();

				// verify that the assembly is what we expect
				SoftwareObjectKey key = reqAsm.getKey();
				// The whole key must match, version included; a tree for another version of the
				// same uid is not accepted.
				boolean verified = verifySource.equals(key);
				if (verified)
					source = reqAsmSource;
			}
		}
		
		return source;
	}

	/**
	 * Determines if an assembly is already installed on the system.
	 */
	public static boolean isAssemblyInstalled(RequiredAssembly reqAsm, WizardServices services) throws ServiceException {
		// The assembly doubles as the caller, so registry errors are logged against it.
		return ProductServiceUtils.locateApplicableInstalledInstance(reqAsm, services, reqAsm) != null;
	}
	
    /**
     * Determines if the given path is writable.
     * It does this by attempting to create the directory.
     * The directories created along the way are deleted again.
     */
    private static boolean isDirectoryWritable(FileService fileService, String path) {
        boolean writable = true;

        try {
            // An existing directory that is not writable fails without trying to create anything.
            if (fileService.fileExists(path)) {
                if (!fileService.isDirectoryWritable(path)) {
                    writable = false;
                    return writable;
                }
            }

            // collect the missing directories
            Stack dirStack = new Stack();

            String toCreate = path;
            // This walks up until an existing ancestor is found or getParent returns null. Every
            // missing level is pushed, deepest first.
            while (toCreate != null && !fileService.fileExists(toCreate)) {
                
                // push onto the stack
                dirStack.push(toCreate);

                toCreate = fileService.getParent(toCreate);
            }

            Vector dirCreated = new Vector();

            // Pops run top-down, so each parent exists before its child is created. For example,
            // with only /a present, /a/b/c creates /a/b and then /a/b/c, and deletes /a/b/c and
            // then /a/b.
            while (!dirStack.isEmpty()) {
                String dirPath = (String)dirStack.pop();
                // a level such as "new/.." exists once its parent is created; it is not deleted
                if (fileService.fileExists(dirPath))
                    continue;
                fileService.createDirectory(dirPath);
                dirCreated.addElement(dirPath);
            }

            // delete the directories created - in reverse order
            for (int i=dirCreated.size()-1; i >= 0; i--) {
                String dir = (String)dirCreated.elementAt(i);
                fileService.deleteDirectory(dir);
            }
        } catch (Exception e) {
            writable = false;
        }

        return writable;
    }

	public static ProductTree loadProductTreeFromSource(String source, WizardServices services, boolean asResource)
		throws IOException {
		
		ProductTree tree = null;
		// The services must be a WizardServicesImpl. A resource that cannot be found raises an
		// IOException instead of returning null.
		URL urlObj = ((WizardServicesImpl)services).getResource(source, asResource);
		if (urlObj != null)
			tree = (ProductTree)QJML.read(urlObj, productTreeClass != null ? productTreeClass : (productTreeClass = ProductServiceUtils.classForName("com.installshield.product.ProductTree")));
		else
			throw new IOException("could not locate base product resource");
		return tree;
	}

	/**
	 * Tries to locate the most applicable instance of a required assembly.
	 *
	 * The criteria for the "most applicable" instance is dictated primarily by the required
	 * assembly's "useInstalledAnywhere" setting, but the version and install location
	 * are also considered. Location is considered to be the final tiebreaker; even if a different
	 * version will satisfy the requirement, it will not be used if it is not in the required
	 * install location and the "useInstalledAnywhere" attribute is not set.
	 *
	 * @return null is returned if there is no applicable instance of the required assembly;
	 * otherwise the applicable instance SoftwareObject is returned.
	 */
	public static SoftwareObject locateApplicableInstalledInstance(RequiredAssembly reqAsm, WizardServices services, Object caller) throws ServiceException {
		boolean useExisting = false;
		SoftwareObject bestObject = null;

    	RegistryService registryService = (RegistryService)services.getService("registryService");
		SoftwareObject[] objs = registryService.getSoftwareObjects(reqAsm.getKey().getUID());
		String location = ProductServiceUtils.getAssemblyInstallLocation(services, reqAsm);

		for (int count=0; !useExisting && count < objs.length; count++) {
			try {
	    		int compare = objs[count].getKey().compareTo(reqAsm.getKey());
				useExisting = compare >= 0;
				if (useExisting) {
					if (!reqAsm.isUseInstalledAnywhere()) {
						useExisting = CoreFileUtils.comparePaths(objs[count].getInstallLocation(), location);	
					}
					if (useExisting)
						bestObject = objs[count];
				}
			} catch (Exception e) {
				services.logEvent(caller, "err", e);
			}
		}
		
		return bestObject;
	}
	
	/**
	 * Unwraps a RequiredAssemblySource to its required assembly;
	 * any other object is returned as is.
	 */
	private static Object obtainOrderedItem(Object obj) {
		Object asm = obj;
		if (obj instanceof RequiredAssemblySource)
			asm = ((RequiredAssemblySource)obj).getRequiredAssembly();
		return asm;
	}
	
	/**
	 * Obtain the uuid from a product or a required assembly.
	 */
	private static String obtainUUID(Object obj) {
		String uuid = null;
		if (obj instanceof Product)
			uuid = ((Product)obj).getKey().getUID();
		else
			uuid = ((RequiredAssembly)obj).getUID();
		return uuid;
	}

	/**
	 * Helper method.
	 *
	 * @return UninstallerInfo	uninstaller jars downloaded for the given SoftwareObject.
	 */
	public static UninstallerInfo obtainUninstallerInfo(SoftwareObjectKey key, WizardServices services) throws ServiceException {
		// This uses the main product service, not an assembly's sub services.
		ProductService service = (ProductService)services.getService("productService");
		if (!(service instanceof GenericProductService)) {
			throw new ServiceException(315,
				"unexpected product service type " + service.getClass());									
		}				
		UninstallerInfo uinfo = ((GenericProductService)service).downloadUninstaller(key);
		return uinfo;
	}
	
	public static void overrideProductTree(String baseTreePath, ProductTree stub, WizardServices services)
		throws IOException, ServiceException {
				
		// remove any earlier overrides for this base tree path
		removeExistingOverridePath(baseTreePath, services);

		// write to a temp location for subsequent retrieval with the
		// standard integration logic
		String resourceLocation = CoreFileUtils.createTempDir();
		
		// remove leading slash to enable write to resource location	
        String localPath = baseTreePath; 
        
        // Only one leading separator is stripped, so the stub is written below the temp dir. For
        // example, "/product.xml" is written as <tempdir>/product.xml.
        if (localPath.startsWith("\\") || localPath.startsWith("/"))
            localPath = localPath.substring(1);
	
		QJML.write(stub, productTreeClass != null ? productTreeClass : (productTreeClass = ProductServiceUtils.classForName("com.installshield.product.ProductTree")),
			CoreFileUtils.createFileName(resourceLocation, localPath));
	
		// The location is registered before the refresh, so the reload finds the stub first.
		ProductServiceUtils.storeOverridePath(baseTreePath, resourceLocation, services);
		ProductServiceUtils.refreshProductTree(baseTreePath, services);
	}		
	
	private static void refreshProductTree(String baseTreePath, WizardServices services) throws ServiceException {
        ProductService service = (ProductService)services.getService("productService");
        if (!(service instanceof GenericProductService)) {
            throw new ServiceException(315,
                "unexpected product service type " + service.getClass());
        }
        ((GenericProductService)service).clearProductSource(baseTreePath);
        service.getProductTreeRoot(baseTreePath);
	}

	/*
	 * Removes the resource location registered by an earlier override
	 * of the given base tree path, if any.
	 */
	private static void removeExistingOverridePath(String baseTreePath, WizardServices services) {
		// The stored value already ends in "+", so it matches the string that was prepended.
		String overridePath = (String)services.getValue(createOverridePathKey(baseTreePath));
		if (overridePath != null)
			((WizardServicesImpl)services).removeResourceLocation(overridePath);
	}
		
	public static void removeProductTreeOverride(String baseTreePath, WizardServices services)
		throws ServiceException {
				
		removeExistingOverridePath(baseTreePath, services);		
		// The refresh runs even when no override was stored.
		refreshProductTree(baseTreePath, services);
	}

	public static RequiredAssembly[] sortAssemblies(RequiredAssembly[] objs, int order) {
		// Each assembly is wrapped so Precedence can judge it; sortByPrecedence unwraps the
		// results again.
		RequiredAssemblySource[] reqAsms = new RequiredAssemblySource[objs.length];
		for (int count=0; count < objs.length; count++)
			reqAsms[count] = new RequiredAssemblySource(objs[count]);
		return sortAssemblies(reqAsms, order);
	}

	public static RequiredAssembly[] sortAssemblies(RequiredAssemblySource[] objs, int order) {
		Object[] sorted = sortByPrecedence(objs, order);
		RequiredAssembly[] result = new RequiredAssembly[sorted.length];
		for (int count=0; count < sorted.length; count++)
			result[count] = (RequiredAssembly)sorted[count];
		return result;
	}
	
	/**
	 * Items with a negative precedence are not sorted. They follow the sorted items in their input
	 * order. For example, precedences 1, 3, -1, 2 give 3, 2, 1 and then the -1 item.
	 */
	public static Object[] sortByPrecedence(Object[] objs, int type) {
		final Precedence precedenceInterface = new Precedence(type);
		Vector undef = new Vector();
		Vector def = new Vector();
		for (int count=0; count < objs.length; count++) {
			if (precedenceInterface.getPrecedence(objs[count]) < 0)
				undef.addElement(objs[count]);
			else
				def.addElement(objs[count]);				
		}
		Object[] asms = new Object[def.size()];
		def.copyInto(asms);
		SortUtils.qsort(asms, new ObjectCompare() {
			public int compareTo(Object obj1, Object obj2) {
				int comparison = -1;
				int d1 = precedenceInterface.getPrecedence(obj1);
				int d2 = precedenceInterface.getPrecedence(obj2);
				if (d1 == d2)
					comparison = 0;
				else if (d1 < d2)
					comparison = 1;
				return comparison;
			}
		});

		Object[] result = new Object[asms.length + undef.size()];
		int count = 0;
		for (int count2=0; count2 < asms.length; count2++, count++)
			result[count] = ProductServiceUtils.obtainOrderedItem(asms[count2]);
		for (int count2=0; count2 < undef.size(); count2++, count++)
			result[count] = ProductServiceUtils.obtainOrderedItem(undef.elementAt(count2));
		
		return result;
	}

	public static Product[] sortProducts(Product[] objs, int order) {
		// Products are not wrapped, so obtainOrderedItem returns them unchanged.
		Object[] sorted = sortByPrecedence(objs, order);
		Product[] result = new Product[sorted.length];
		for (int count=0; count < sorted.length; count++)
			result[count] = (Product)sorted[count];
		return result;
	}

	/**
	 * The override key keeps the exact string that was prepended, "+" included, so
	 * removeExistingOverridePath can remove it.
	 */
	private static void storeOverridePath(
		String baseTreePath, 
		String resourceLocation, 
		WizardServices services) {
				
		// the location is registered with a trailing "+"
		resourceLocation = resourceLocation + "+";
		
		// prepend so it comes before the existing locations
		((WizardServicesImpl)services).prependResourceLocation(resourceLocation);
	
		// store for easy access later
		services.setValue(createOverridePathKey(baseTreePath), resourceLocation);
	}

	/**
	 * Update the install location for an assembly; this is only necessary if the
	 * assembly is being installed to a different location than the location recorded
	 * in its package.
	 */
	public static void updateInstallLocation(RequiredAssembly reqAsm, WizardServices services) throws ServiceException {
		String reqAsmSource = ProductServiceUtils.getRequiredAssemblySource(reqAsm, services);
		// Nothing is written unless a verified source exists and the assembly declares a non-empty
		// location.
		if (reqAsmSource != null && !reqAsmSource.equals("")) {
	        ProductService service = ProductServiceUtils.getAssemblyProductService(services, reqAsmSource);
			String location = reqAsm.getLocation();
			if (location != null && !location.equals("")) {
	        	location = ProductServiceUtils.getAssemblyInstallLocation(services, reqAsm);
				if (location != null && !location.equals(""))
	        		service.setProductBeanProperty("/product.xml", null, "installLocation", location);
			}
		}
	}
	
	/**
	 * Ensures that a directory is writable by attempting to create it.
	 * If creation fails, the directory is not writable.
	 */
	public static void validateDestination(WizardServices services, String path) throws ProductException, ServiceException {
		// A whitespace path is rejected with the same message and code, 200, as a path that is not
		// writable.
		if (StringUtils.isWhitespace(path)) {
			String msg = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "notWritable", new String[] {path});
			throw new ProductException(200, msg);
		}	
		FileService fs = (FileService)services.getService("fileService");
		// The name is validated before any directory is created.
		fs.validateFileName(path);
		boolean isWritable = ProductServiceUtils.isDirectoryWritable(fs, path);
		if (!isWritable) {
			String msg = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "notWritable", new String[] {path});
			throw new ProductException(200, msg);
		}
	}
		
}
