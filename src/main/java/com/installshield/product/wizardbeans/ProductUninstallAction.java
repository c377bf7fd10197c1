package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/**
 * The wizard action of the uninstaller that uninstalls the product: the product service takes
 * back the installed product that the uninstaller's product tree (productTreeId, /product.xml by
 * default) describes and removes its records from the registry, while the action's state shows
 * the progress. A failed uninstall is logged and ends the wizard with Wizard.EXIT_FAILED.
 */
public class ProductUninstallAction extends AsynchronousWizardAction {

	/**
	 * The default product source; the setter takes null as it comes.
	 */
	private String productTreeId = ProductService.DEFAULT_PRODUCT_SOURCE;

	public void build(WizardBuilderSupport support) {
		// Declared at build time so that the product service is available when execute looks it
		// up.
		support.putRequiredService(ProductService.NAME);
		try {
			// execute creates a ProductOperation, so its class must be put into the built wizard.
			support.putClass(ProductOperation.class.getName());
		}
		catch (java.io.IOException e) {
			// A failure to put the class is logged, and the build goes on.
			support.logEvent(this, "err", e);
		}
	}

	public void execute(WizardBeanEvent event) {
		try {
			ProductService product = (ProductService)getServices().getService(ProductService.NAME);
			// The title is set before the uninstall starts, so the progress shows it from the
			// start.
			getState().setTitle(getWizard().getTitle());
			product.uninstallProduct(productTreeId, new ProductOperation(this));
		}
		catch (ServiceException e) {
			// Only ServiceException is caught here; other exceptions pass up from execute.
			getServices().logEvent(this, "err", e);
			getWizard().setExitCode(Wizard.EXIT_FAILED);
		}
	}

	public String getProductTreeId() {
		return productTreeId;
	}

	public void setProductTreeId(String productTreeId) {
		this.productTreeId = productTreeId;
	}
}
