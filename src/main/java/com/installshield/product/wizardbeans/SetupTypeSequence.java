package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardSequence;

/**
 * The beans that run for a setup type: when the setup type panel that the sequence names
 * (setupTypePanel, a bean id) applies the chosen setup type, it makes the sequence active if its
 * setup type (setupType, a name; empty for any) is the chosen one, and inactive otherwise. In a
 * suite the product panel puts references to the active setup type sequences of each chosen
 * product after its product selection reference.
 */
public class SetupTypeSequence extends WizardSequence {
	/**
	 * Compared with the setup type panel's bean id; null is stored as empty.
	 */
	private String setupTypePanel = "";
	/**
	 * Empty (or blank, as the panel trims it) means the sequence runs for any setup type; null is
	 * stored as empty.
	 */
	private String setupType = "";

	public String getSetupType() {
		return setupType;
	}

	public String getSetupTypePanel() {
		return setupTypePanel;
	}

	public void setSetupType(String setupType) {
		this.setupType = setupType != null ? setupType : "";
	}

	public void setSetupTypePanel(String setupTypePanel) {
		this.setupTypePanel = setupTypePanel != null ? setupTypePanel : "";
	}
}
