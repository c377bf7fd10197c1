package com.installshield.product.wizardbeans;

import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.ISMPClassLoader;
import com.installshield.boot.SetupCache;
import com.installshield.product.DynamicProductReference;
import com.installshield.product.DynamicSuite;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductServiceUtils;
import com.installshield.product.service.product.UninstallerInfo;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.URL;

/**
 * Initializes the product tree in the setup cache with information about the
 * child assemblies in the Dynamic Suite which is currently being uninstalled.
 * 
 */
public class DynamicSuiteUninstallerInitialize extends WizardAction {

    /**
     * Execute this action.
     */
    public void execute(WizardBeanEvent evt) {
        try {
            WizardServices svcs = getServices();
            RegistryService registry = (RegistryService) svcs.getService("registryService");
            
            // reconstitute the suite product tree
            ProductTree tree = 
                ProductServiceUtils.loadProductTreeFromSource("/product.xml", 
                                                              svcs, false);

            if (tree != null) {
                // the child archives are added to this loader when it is an ISMPClassLoader
                ISMPClassLoader loader = null;
                ClassLoader classLoader = DynamicSuiteUninstallerInitialize.
                    class.getClassLoader();
                // Archives are added to the class loader only when it is an ISMPClassLoader;
                // otherwise the tree is still rebuilt.
                if (classLoader instanceof ISMPClassLoader)
                    loader = (ISMPClassLoader) classLoader;
                
                modifyProductTree(tree, registry, SetupCache.getSetupCache(), loader, svcs);

                ProductServiceUtils.overrideProductTree("/product.xml", tree, svcs); 
            } else
                logEvent(this, "err", "could not locate base product resource");
            
        } catch (Exception e) {
            if (System.getProperty("is.debug") != null) {
                e.printStackTrace();
            }

            logEvent(this, "err", "problem loading product information");
        }
    }

    // modifies the given productTree by adding a DynamicProductReference
    // bean for each assembly referenced by the suite product in the registry.
    private void modifyProductTree(ProductTree tree, RegistryService registry, SetupCache cache, 
                                   ISMPClassLoader loader, WizardServices services) 
        throws OperationRejectedException, ServiceException, IOException {
        
        // The root must be a DynamicSuite, or the cast fails and execute logs a generic error
        // without overriding the tree.
        GenericSoftwareObject prod = (DynamicSuite) tree.getRoot();
        SoftwareObjectKey topProdObjectKey = prod.getKey();
        
        // lookup the suite software object using the UUID and InstallLocation stored in the bean
        SoftwareObject topProdObject = 
            registry.getSoftwareObject(topProdObjectKey.getUID(), 
                                       prod.getInstallLocation());

        // With no registered suite the key list stays empty. The children are still removed below,
        // leaving a suite with no references.
        SoftwareObjectKey [] prodKeys = new SoftwareObjectKey[0];
        if (topProdObject != null)
            prodKeys = registry.getProductsRegisteredWithSuite(topProdObject.getKey());
        
        // remove all the children of the suite from the tree
        tree.removeAllChildren(prod);
        
        // for each software object in the registry, create a corresponding
        // DynamicProductReference bean under the root of the product tree
        for (int i = 0; (prodKeys != null) && (i < prodKeys.length); i++) {
            SoftwareObjectKey productKey = prodKeys[i];
            SoftwareObject prodObject = registry.getSoftwareObject(productKey);
            // Obtained before the null check on prodObject, so it is fetched even for keys with no
            // registered object.
            UninstallerInfo uninstallInfo = ProductServiceUtils.obtainUninstallerInfo(productKey, services);

            if (prodObject != null) {
                String archiveUUID = productKey.getUID();
                String installLocation = prodObject.getInstallLocation();
                String absoluteArchiveFileName = uninstallInfo.getAbsoluteAssemblyArchiveFileName();
                // The install data home is the archive's directory, e.g. /a/b/x.jar gives /a/b.
                String absoluteInstallDataHome = CoreFileUtils.getParent(absoluteArchiveFileName);
                DynamicProductReference prodRef = new DynamicProductReference();

                // The bean is added to the tree before its properties are set.
                tree.add(prod, prodRef);

                String archiveVersion = prodObject.getKey().getVersion().toString();

                // Names come from the key index, so a skipped key leaves a gap, e.g. REF_0 then
                // REF_2.
                prodRef.setDisplayName("REF_" + i);
                prodRef.setUUID(archiveUUID);
                prodRef.setVersion(archiveVersion);
                prodRef.setInstaller(absoluteArchiveFileName);
                prodRef.setInstallLocation(installLocation);

                // ensure that we have an installData directory set to our archive's parent directory
                cache.addInstallDataHome(archiveUUID, archiveVersion, 
                                         absoluteInstallDataHome);

                if (loader != null) {
                    URL archiveURL = 
                        ISMPClassLoader.createLibraryURL(absoluteArchiveFileName);

                    // Puts the child archive on this loader's search path.
                    loader.addURL(archiveURL);
                }
            }
        }
    }
}
