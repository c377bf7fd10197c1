package com.installshield.product.wizardbeans;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/**
 * The wizard action that installs the product: the product service installs the product tree
 * (productTreeId, /product.xml by default) with its actions, records it in the registry and
 * writes its uninstaller, while the action's state shows the progress. A failed install is
 * logged and ends the wizard, when it reaches its end, with Wizard.EXIT_FAILED.
 */
public class ProductInstallAction extends AsynchronousWizardAction {

	private String productTreeId = ProductService.DEFAULT_PRODUCT_SOURCE;

	/**
	 * The user may cancel the install; the product service stops after the object it installs.
	 */
	public ProductInstallAction() {
		getState().setCancelableOperation(true);
	}

	public void build(WizardBuilderSupport support) {
		super.build(support);
		support.putRequiredService(ProductService.NAME);
		try {
			// execute creates a ProductOperation while the wizard runs, so its class has to be in
			// the built wizard.
			support.putClass(ProductOperation.class.getName());
		}
		catch (java.io.IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	public void execute(WizardBeanEvent event) {
		ProductOperation op = new ProductOperation(this);
		setOperation(op);
		try {
			ProductService product = (ProductService)getServices().getService(ProductService.NAME);
			getState().setTitle(getWizard().getTitle());
			Integer result = product.installProduct(productTreeId, op, 0, 0);
			// A null result counts as a failed install, like any result other than SUCEEDED.
			if (result == null || result.intValue() != SoftwareObject.SUCEEDED) {
				failed("the product was not installed completely");
			}
		}
		catch (ServiceException e) {
			failed(e);
		}
		finally {
			// The operation is cleared even after an exception, so a finished operation is not
			// left on the action.
			setOperation(null);
		}
	}

	private void failed(Object message) {
		getServices().logEvent(this, "err", message);
		// A cancelled install is logged, but the wizard's exit code is not set to EXIT_FAILED.
		if (!getState().isCanceled()) {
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
