package com.installshield.product.wizardbeans;

import com.installshield.boot.AssemblyInf;
import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.SetupCache;
import com.installshield.product.DynamicProductReference;
import com.installshield.product.DynamicProductReferenceInf;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.product.ProductServiceUtils;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * 
 * The Dynamic Suite Product Initialize initializes the product
 * tree in the setup cache with a Dynamic Product Reference for
 * each install data directory in the setup cache.
 *
 */
public class DynamicSuiteInitialize extends WizardAction {
    
    /**
     * Builds this wizard action.
     *
     * @param builder the wizard builder
     */
    public void build(WizardBuilderSupport builder ) {
        try {
    	    // Embeds the reference inf class in the built installer so that execute can create it.
    	    builder.putClass( DynamicProductReferenceInf.class.getName());
        }
        catch( IOException e ) {
            builder.logEvent( this, "err", e );		
        }
    }

    /**
     * Updates the product tree in the setup cache with a Dynamic
     * Product Reference for each install data directory in the
     * setup cache.
     * 
     * @param evt the wizard bean event
     */
    public void execute( WizardBeanEvent evt ) {
        try {
            WizardServices svcs = getServices();
            ProductService pService= 
		(ProductService)getService("productService");
            
            // Read from the product service before the tree is reloaded, then set on the new root
            // so the suite keeps its install location.
            String rootLoc = (String)
                pService.getProductBeanProperty("/product.xml",null,
                                                "installLocation");
            
            // Read among the wizard's resources, as the uninstaller's initialize does; the
            // tree is not at the root of the archive.
            ProductTree tree = 
                ProductServiceUtils.loadProductTreeFromSource("/product.xml", svcs, false);
            
            if (tree != null) {
                modifyProductTree(tree, SetupCache.getSetupCache());
                ((GenericSoftwareObject)tree.getRoot()).
                    setInstallLocation(rootLoc);
                // The tree under /product.xml is replaced only after all changes. An exception
                // before this point leaves the stored tree as it was.
                ProductServiceUtils.overrideProductTree("/product.xml", tree, svcs);
            }
            else {
                logEvent(this, "err", "could not locate base product resource");
            }
        }
        catch (Exception e) {
            // The stack trace prints only when the is.debug system property is set, to any value;
            // otherwise only a generic message is logged.
            if (System.getProperty("is.debug") != null) {
                e.printStackTrace();
            }
            
            logEvent(this, "err", "problem loading product information");
        }
    }
    
    // attempts to get an InstallData ref info file in the given directory
    private DynamicProductReferenceInf getDynamicProductReferenceInf(String directory) throws IOException {
        DynamicProductReferenceInf ref = null;
        String fileName = CoreFileUtils.createFileName(directory, "ProductRef.inf");
        
        File file = new File(fileName);
        
        // Null when ProductRef.inf is missing or is not a regular file, so that directory is
        // skipped.
        if (file.exists() && file.isFile())
            ref = DynamicProductReferenceInf.createDynamicProductReferenceInf(directory);
        
        return ref;
    }
    
    // modifies the given productTree by adding a DynamicProductReference bean for each
    // install data directory in the current setup cache.
    private void modifyProductTree(ProductTree tree, SetupCache cache) {
        // The cast assumes the root is a Product.
        Product prod = (Product)tree.getRoot();
        
        // each install data home in the cache
        String [] installDataFiles = 
            SetupCache.availableInstallDataFiles(cache.getDefaultInstallDataSearchPath());

        // references already in the tree; those without install data are removed below
        Vector refs = new Vector();
        
        // Starts as every current child. Matches are removed below, so what remains has no install
        // data in the cache.
        for (int i = 0; i < tree.getChildCount(prod); i++) {
            Object child = tree.getChild(prod, i); 
            refs.add(child);
        }
                
        // add a reference for each install data directory that holds a product reference inf
        for (int i = 0; (installDataFiles != null) && (i < installDataFiles.length); i++) {
            String installDataHome = installDataFiles[i];
            // ProductRef.inf is looked up in the parent of the install data home, while the
            // AssemblyInf comes from the home itself.
            String installDataParent = CoreFileUtils.getParent(installDataHome);
            
            try {
                DynamicProductReferenceInf prodRefInf = 
                    getDynamicProductReferenceInf(installDataParent);
                
                if (prodRefInf != null) {
                    DynamicProductReference prodRef = new DynamicProductReference();
                    
                    prodRef.setDisplayName(prodRefInf.getDisplayName());
                    
                    // get additional info from the AssemblyInf
                    AssemblyInf aInf = AssemblyInf.createAssemblyInf(installDataHome);
                    
                    prodRef.setUUID(aInf.getAssemblyUUID());
                    prodRef.setVersion(aInf.getAssemblyVersion());
                                  
                    prodRef.setInstallLocation(prodRefInf.getInstallLocation());
                    
                    // Matching depends on DynamicProductReference equality. On a match the
                    // existing bean stays in the tree and the new one is dropped, so its values
                    // are not copied over.
                    if (refs.contains(prodRef))
                        refs.remove(prodRef);
                    else
                        tree.add(prod, prodRef);
                }
            }
            catch (Exception e) {
                if (System.getProperty("is.debug") != null) {
                    e.printStackTrace();
                }
                
                // A failing directory is logged and the loop goes on with the next one.
                logEvent(this, "err", "problem loading product information from data home: " +
                         installDataParent);
            }
        }
        
        // remove the ref only if not spanned.
        boolean spanned = Wizard.getBootstrapInfo().getBootInf().isSpanned();
        
        // A child that is not a DynamicProductReference fails the cast with an exception not
        // caught here, ending execute before the tree is overridden.
        if (!spanned) {
	    for (int i = 0; i < refs.size(); i++) {
		try {
		    tree.remove((DynamicProductReference)refs.get(i));
		}
		catch (OperationRejectedException e) {
		    logEvent(this, "err", "problem removing references without media");
		}
	    }
        }
    }
}
