package com.installshield.wizard;

/**
 * Runs a bean of this or another wizard in its place: the bean whose id is beanIdReference in
 * the wizard named by wizardReference (an installer or assembly archive; this wizard if it is
 * empty). A referenced sequence is entered as if it were here.
 */
public class WizardBeanReference extends WizardBean {
	/**
	 * Empty rather than null by default, so a new reference points into its own wizard.
	 */
	private String wizardReference = "";
	private String beanIdReference = "";

	public String getBeanIdReference() {
		return beanIdReference;
	}

	/**
	 * Returns the bean referred to, or null if its wizard has no such bean.
	 *
	 * @exception WizardException if the other wizard cannot be loaded
	 */
	public WizardBean getReferencedBean() throws WizardException {
		// Both getters can be overridden, which lets WizardCategoryReference reuse this with its
		// own id.
		return getReferencedWizard().getWizardTree().getBean(getReferencedBeanId());
	}

	/**
	 * The id of the bean referred to.
	 */
	protected String getReferencedBeanId() {
		return beanIdReference;
	}

	/**
	 * Returns the wizard that holds the bean referred to.
	 */
	protected Wizard getReferencedWizard() throws WizardException {
		// Null, empty and blank all mean this wizard, so "  " is treated like "".
		if (wizardReference == null || wizardReference.trim().length() == 0) {
			return getWizard();
		}
		// Any other value names an external wizard, looked up through this bean's wizard.
		return getWizard().getExternalWizard(wizardReference);
	}

	public String getWizardReference() {
		return wizardReference;
	}

	public void setBeanIdReference(String beanIdReference) {
		this.beanIdReference = beanIdReference;
	}

	public void setWizardReference(String wizardReference) {
		this.wizardReference = wizardReference;
	}
}
