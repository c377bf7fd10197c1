package com.installshield.wizard;

import com.installshield.wizard.service.WizardServices;

/**
 * A bean of a wizard tree. Its id and whether it is active are the properties that every
 * bean's definition holds; subclasses add their own. When the tree is given to its wizard, each
 * bean learns its tree, and through it the wizard and the wizard's services.
 */
public abstract class WizardBean {
	private String beanId;
	private boolean active = true;
	private WizardTree wizardTree;

	/**
	 * Called once for each bean of the tree while the installer is built. The bean puts the
	 * classes, resources and services that it needs at run time besides its own class, which the
	 * wizard puts for it; a bean that needs nothing more keeps this one.
	 */
	public void build(WizardBuilderSupport support) {
	}

	public String getBeanId() {
		return beanId;
	}

	public WizardServices getServices() {
		Wizard wizard = getWizard();
		return wizard != null ? wizard.getServices() : null;
	}

	public Wizard getWizard() {
		return wizardTree != null ? wizardTree.getWizard() : null;
	}

	public WizardTree getWizardTree() {
		return wizardTree;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	void setWizardTree(WizardTree wizardTree) {
		this.wizardTree = wizardTree;
	}

	public String toString() {
		return getClass().getName() + " (" + beanId + ")";
	}
}
