package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardBean;

/**
 * Marks the place in the wizard tree where the sequences that follow a choice of products go:
 * the product panel puts after it the references to the setup type sequences of the chosen
 * products, the uninstall product control those to the uninstall type sequences, the condenser
 * product control those to the condenser logic. It does nothing when the wizard reaches it.
 */
public class ProductPanelSelectionReference extends WizardBean {
	/**
	 * Never null: the setter turns null into the empty string, which stands for any product
	 * dialog.
	 */
	private String productDialog = "";

	/**
	 * The bean id of the product panel (or the name of the dialog of the product control) whose
	 * choice this reference follows; empty for any.
	 */
	public String getProductDialog() {
		return productDialog;
	}

	public void setProductDialog(String productDialog) {
		this.productDialog = productDialog != null ? productDialog : "";
	}
}
