/*
 * Loads a product tree from a given file through the product service of that file's own wizard
 * services, after giving that context the registry service of the enclosing services so both use
 * one registry. A product service that is not a GenericProductService causes a ServiceException
 * with code 315.
 */
package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesImpl;

public class ProductTreeSource {

	private WizardServices services;

	public ProductTreeSource(WizardServices services) {
		this.services = services;
	}

	public ProductTree getProductTree(String file, String beanId)
		throws ServiceException {
			
		RegistryService rs = (RegistryService)this.services.getService("registryService");

		// wire the same registry used by the main product service
		WizardServices subServices = this.services.getWizardServices(file);
		// Only a WizardServicesImpl context can receive the shared registry; any other kind keeps
		// whatever registry it has.
		if (subServices instanceof WizardServicesImpl)
			((WizardServicesImpl)subServices).setService("registryService", rs);
		
		ProductService productService = (ProductService)subServices.getService("productService");
		if (!(productService instanceof GenericProductService))
			throw new ServiceException(315,
				"unexpected product service type " + productService.getClass());
		GenericProductService genericProductService = (GenericProductService)productService;
		
		return genericProductService.getProductTree(beanId);
	}
	
}
