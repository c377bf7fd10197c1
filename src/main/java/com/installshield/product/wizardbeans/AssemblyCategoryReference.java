package com.installshield.product.wizardbeans;

import com.installshield.product.DynamicProductReference;
import com.installshield.product.DynamicSuite;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.RequiredAssembly;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.product.ProductServiceUtils;
import com.installshield.product.service.product.PureJavaProductServiceImpl;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.references.MultiWizardCategoryReference;

import java.io.IOException;
import java.util.Vector;

/**
 * 
 * The Assembly Category Reference encapsulates the list of installers
 * belonging to assemblies in the current buildspace. The resulting
 * list of references can be used in building panels or other category
 * references that target assemblies in the buildspace.
 *
 *
 */
public class AssemblyCategoryReference extends MultiWizardCategoryReference {

    /**
     * Resource path of the suite's product tree, passed to the product service for every lookup in
     * this class.
     */
    private static final String suiteRes = "/product.xml";
    /**
     * Cached dynamic product references of the suite. It is null until the first
     * collectProductRefs call and is never reset, so later executions reuse the first result.
     */
    private Vector suiteRefs = null;
    
    /**
     * Builds this wizard action and embeds the appropriate classes. 
     *
     * @param builder the wizard builder
     */
    public void build(WizardBuilderSupport builder ) {
        // The iterator class is named by string, so it is embedded explicitly; collectProductRefs
        // reaches it only through ProductTreeIteratorFactory.
        try {
    	    builder.putClass( "com.installshield.product.iterators.ChildrenProductTreeIterator");          
        }
        catch( IOException e ) {
            builder.logEvent( this, "err", e );		
        }
    }
    
    //aggregate assembly refs (includes required assemblies and dynamic product references)
    private void collectAssemblyRefs(ProductService pSvc, String categoryRef,
                                     Vector collector) {
        try {
            RequiredAssembly [] assemblies = null;
            // Pre-Selection draws on every assembly of the suite, Post-Transfer on what is already
            // installed, and any other category on the required assemblies only.
            if (categoryRef.equals("Assembly Pre-Selection"))
                assemblies = pSvc.getAllAssemblies(suiteRes);
            else if (categoryRef.equals("Assembly Post-Transfer"))
                assemblies = pSvc.getInstalledAssemblies();
            else
                assemblies = pSvc.getRequiredAssemblies(suiteRes);
            
            assemblies = 
                ProductServiceUtils.sortAssemblies(assemblies,
                                                   ProductServiceUtils.INSTALL_ORDER);
            
            // A null array, from the service or from the sort, yields no references.
            for (int i = 0; (assemblies != null) && (i < assemblies.length); i++) {
                String ref = 
                    ProductServiceUtils.getRequiredAssemblySource(assemblies[i], 
                                                                  getServices());
                
                if (ref != null) {
                    // Skips sources already collected, including installers added by
                    // collectProductRefs.
                    if (!collector.contains(ref))
                        collector.addElement(ref);
                }
            }
        }
        catch (Exception e) {
            logEvent(this, "err", e);
        }
    }
    
    //aggregate product references for all child product refs in 
    //the outer most product
    private void collectProductRefs(ProductService pSvc, String categoryRef,
                                    Vector collector) {
        //only get product refs once
        if (suiteRefs == null) {
            // Assigned before loading, so a failed load leaves an empty list that is not retried.
            suiteRefs = new Vector();
            
            try {
                //load the product tree of the suite and collect
                //the product references below its root
                pSvc.getProductTreeRoot(suiteRes);
                // The result of getProductTreeRoot is discarded. The cast assumes the services
                // hold a ProductTreeSet under suiteRes, and any failure lands in the catch below.
                ProductTree installTree = 
                    ((PureJavaProductServiceImpl.ProductTreeSet)getServices().
                                    getValue(suiteRes)).
                    getInstallTree();
                
                if (installTree.getRoot() instanceof DynamicSuite) {
                    ProductTreeIterator i = 
                        ProductTreeIteratorFactory.createChildIterator((DynamicSuite) installTree.getRoot());
                    
                    // Walks the root's children from the one after begin() up to end(); only
                    // DynamicProductReference beans are kept.
                    for (ProductBean b = i.getNext(i.begin()); b != i.end(); 
                         b = i.getNext(b)) {
                        if (b instanceof DynamicProductReference)
                            suiteRefs.addElement(b);
                    }
                }
            }
            catch (Exception e) {
                logEvent(this, "err", e);
            }
        }
        
        for (int i = 0; i < suiteRefs.size(); i++) {
            DynamicProductReference currRef = 
                (DynamicProductReference) suiteRefs.elementAt(i);
            
            // Pre-Selection lists every referenced installer, other categories only those marked
            // active. Duplicates are not filtered here.
            if (categoryRef.equals("Assembly Pre-Selection"))
                collector.addElement(currRef.getInstaller());
            else
                if (currRef.isActive())
                    collector.addElement(currRef.getInstaller());
        }
    }
    
    /**
     * Fills in the wizard references with the appropriate 
     * assemblies in the suite.
     * 
     * @param evt the wizard bean event
     */
    public void execute( WizardBeanEvent evt ) {
        Vector collector = new Vector();
        
        try {
            ProductService pSvc = (ProductService)
                getServices().getService("productService");

            // Product references go in first so that collectAssemblyRefs can drop assembly sources
            // that repeat them.
            collectProductRefs(pSvc, getCategoryReference(), collector);
            collectAssemblyRefs(pSvc, getCategoryReference(), collector);            
        }
        catch (Exception e) {
            logEvent(this, "err", e);
        }
        
        // Reached even after a failure, so the references are set to whatever was collected,
        // possibly none.
        String [] refArray = new String[collector.size()];
        collector.copyInto(refArray);
        
        setWizardReferences(refArray);

        super.execute(evt);
    }
}
