package com.installshield.wizard;

/**
 * Runs a category of this or another wizard in its place: a category is the sequence whose bean
 * id is the category's name, such as "Assembly Pre-Selection", which holds the beans of that
 * category.
 */
public class WizardCategoryReference extends WizardBeanReference {
	private String categoryReference = "";

	public String getCategoryReference() {
		return categoryReference;
	}

	/**
	 * Used instead of beanIdReference, so getReferencedBean finds the category's sequence;
	 * beanIdReference is then ignored.
	 */
	protected String getReferencedBeanId() {
		return categoryReference;
	}

	public void setCategoryReference(String categoryReference) {
		this.categoryReference = categoryReference;
	}
}
