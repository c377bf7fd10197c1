package com.installshield.product.wizardbeans;

import com.installshield.product.DynamicProductReference;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.product.ProductServiceUtils;
import com.installshield.util.LogUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.util.Properties;

/**
 * Makes products with missing requirements non-installable and disables or
 * hides them, optionally also within the assemblies of the dynamic product
 * references.
 *
 */

public class FilterMissingRequirements extends WizardAction {
    // defs for setFeatureRenderOption
    public static final int DISABLE_FEATURE = 1;
    public static final int HIDE_FEATURE = 2;
    /**
     * HIDE_FEATURE hides the product. SHOW_FEATURE leaves enabled and visible untouched, so only
     * active and installable are cleared.
     */
    public static final int SHOW_FEATURE = 3;
        
    /**
     * By default, products with missing requirements are disabled but stay visible.
     */
    private int featureRenderOption = FilterMissingRequirements.DISABLE_FEATURE;
    private boolean filterDynamicProductRefs = false;
	   
    public void execute(WizardBeanEvent evt) {
        try {
	    getServices();
	
	    ProductService pSvc = (ProductService)getService("productService");
	
	    // if specified, filter products before filtering assemblies
	    if (filterDynamicProductRefs)
		executeDynSuiteFilter();
	
	    // Any exception other than ServiceException from the reference filter skips this step. A
	    // null result throws and is logged by the catch.
	    String [] missingRequired = pSvc.getMissingRequirements("/product.xml");
	
	    for (int i = 0; i < missingRequired.length; i++)
		updateMissingRequirement(pSvc, missingRequired[i]);
        } catch( Exception e ) {
            logEvent( this, "err", e );
        }
    }
    
    //filter missing requirements of the referenced products
    private void executeDynSuiteFilter() {
	try {
	    // A ServiceException ends the whole loop, leaving later references unfiltered.
	    DynamicProductReference[] refs = readProductRefs(getServices());
	
	    for (int i = 0; i < refs.length; i++) {
		// Each reference's installer gives its own assembly product service, and its missing
		// requirements are updated there.
		ProductService pSvc =
		    ProductServiceUtils.getAssemblyProductService(getServices(), refs[i].getInstaller());
		
		String [] missing = pSvc.getMissingRequirements("/product.xml");

		for (int j = 0; j < missing.length; j++) {                    
		    updateMissingRequirement(pSvc, missing[j]);
		}
	    }
	}
	catch (ServiceException e) {
	    logEvent(this, "err", e);
	}
    }
    
    /**
     * Gets the current method of filtering products.
     * @return the current filtering method
     */
    public int getFeatureRenderOption() {
	return this.featureRenderOption;
    }

    /**
     * Gets the current filtering policy.
     * @return the current filtering policy
     */
    public boolean getFilterDynamicProductReferences() {
	return this.filterDynamicProductRefs;
    }
	
    //utility method to get out references
    private DynamicProductReference [] readProductRefs(WizardServices svcs) throws ServiceException {
	ProductService pSvc = 
	    (ProductService) svcs.getService("productService");
	
	// Read from the root's children (null bean id). Missing string properties become "".
	String [] propNames = { "beanId", 
				"installer", 
				"active", 
				"uUID", 
				"version" };

	Properties [] children = 
	    pSvc.getProductBeanChildren("/product.xml", null, propNames, null);

	DynamicProductReference [] refs = 
	    new DynamicProductReference[children.length];

	for (int i = 0; i < refs.length; i++) {
	    Properties curr = children[i];
	    
	    refs[i] = new DynamicProductReference();

	    refs[i].setBeanId(curr.getProperty("beanId", ""));
	    refs[i].setInstaller(curr.getProperty("installer", ""));
	    refs[i].setUUID(curr.getProperty("uUID", ""));
	    refs[i].setVersion(curr.getProperty("version", ""));
	    
	    try {
		// A missing active property gives null, and the unboxing throws into the catch below.
		Boolean active = (Boolean)curr.get("active");
		refs[i].setActive(active.booleanValue());
	    }
	    catch (Exception e) {
		// If the flag can't be read, set it false
		refs[i].setActive(false);
		LogUtils.getLog().logEvent(this, "err", e);
	    }
	}

	return refs;
    }
	  
    /**
     * Sets the current method of filtering products.
     * @param style the feature filter style
     */
    public void setFeatureRenderOption(int style) {
	this.featureRenderOption = style;
    }

    /**
     * Sets the current filtering policy.
     * @param b the filtering policy
     */
    public void setFilterDynamicProductReferences(boolean b) {
	this.filterDynamicProductRefs = b;
    }

    //updates the install state of the missing requirement product
    private void updateMissingRequirement(ProductService prodSvc, String beanId) 
	throws ServiceException {
	
	// make sure product is not installable,
	// regardless of filtering options.
	prodSvc.setProductBeanProperty("/product.xml", beanId, 
				       "active", 
				       Boolean.FALSE);

	// Active and installable are cleared for every render option, including SHOW_FEATURE and
	// unknown values.
	prodSvc.setProductBeanProperty("/product.xml", beanId,
				       "installable",
				       Boolean.FALSE);
	
	// set specified filtering options.
	switch (this.featureRenderOption) {
	case FilterMissingRequirements.DISABLE_FEATURE:
	    prodSvc.setProductBeanProperty("/product.xml", beanId,
					   "enabled",
					   Boolean.FALSE);
	    break;
	// Falls through to default, which only breaks.
	case FilterMissingRequirements.HIDE_FEATURE:
	    prodSvc.setProductBeanProperty("/product.xml", beanId,
					   "visible",
					   Boolean.FALSE);
	default:
	    break;
	}
    }
}
