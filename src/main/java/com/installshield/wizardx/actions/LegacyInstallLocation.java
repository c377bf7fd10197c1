/*
 * Sets the product's installLocation to the location of the newest matching entry in the legacy
 * registry, so the existing product can be found and updated. The product UID comes from the uid
 * property when set, otherwise from the key bean property of /product.xml. On AIX, execute does
 * nothing. If no legacy entry is found, an error is logged and the location is left unchanged.
 */
package com.installshield.wizardx.actions;

import com.installshield.product.LegacySoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.legacyregistry.LegacyRegistryService;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;

public class LegacyInstallLocation extends WizardAction {
    private String uid;

	public LegacyInstallLocation() {
		uid = null;
	}

	/**
	 * If the product key cannot be read, it logs a warning and returns null, and execute then
	 * looks up null in the registry.
	 */
	protected String configureProductUID() {
		String configuredUID = null; 
		try {
			configuredUID = getUid() == null ? ((SoftwareObjectKey)((ProductService)getService("productService")).getProductBeanProperty(
                   "/product.xml", null,
                   "key")).getUID()
                   : getUid();
		} catch(ServiceException e) {
			this.logEvent(this, "wrn", e);
		}
		
		return configuredUID;
	}

	public void execute(WizardBeanEvent evt) {
		if (isAIX())
		{
			return;
		}
		LegacySoftwareObject oldProduct = null;
		try {
		    ProductService productService = (ProductService)getServices().getService("productService");
		    LegacyRegistryService legacyService = (LegacyRegistryService)getService("legacyregistryService");
			// The registry is initialized on each execution, before the lookup.
			legacyService.initializeRegistry();
			
			oldProduct = legacyService.getNewestSoftwareObject(configureProductUID());
			
			if(oldProduct == null) {
				// This calls configureProductUID a second time, only to build the message.
				logEvent(this, "err", "No existing product was found for " + configureProductUID() + " in vpd.properties.");
				return;
			}
			
			// The location is written on the root bean of the /product.xml tree.
			String overviewBean = productService.getProductTreeRoot("/product.xml");
		    productService.setProductBeanProperty("/product.xml", overviewBean, "installLocation", oldProduct.getInstallLocation());
		} catch (ServiceException ex) {
			logEvent(this, "err", ex);
		}
	}

	public java.lang.String getUid() {
		return uid;
	}
	
	/**
	 * Determine if AIX platform
	 * @return boolean
	 */
	private boolean isAIX() {
  		// Matches an os.name containing "aix" or "AIX" only; mixed case such as "Aix" returns
  		// false.
  		if ((System.getProperty("os.name").indexOf("aix") == -1) && 
    		(System.getProperty("os.name").indexOf("AIX") == -1)) 
		{
      		return false;
		}
    	return true;
	}

	public void setUid(java.lang.String newUID) {
		uid = newUID;
	}
}
