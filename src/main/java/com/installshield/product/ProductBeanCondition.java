package com.installshield.product;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * A condition on a product bean (see GenericSoftwareObject.putCondition): the bean is installed
 * only where its conditions are met. A subclass tells whether it is met; an immutable one (whose
 * answer cannot change during a run) is evaluated once.
 */
public abstract class ProductBeanCondition {

	/**
	 * The bean the condition is on, which a subclass evaluates against.
	 */
	protected ProductBean productBean = null;

	/**
	 * Returns the categories of the condition as the keys of a new dictionary; a plain condition
	 * has none.
	 */
	public Dictionary buildCategories() {
		return new Hashtable();
	}

	/**
	 * Puts what the condition needs at run time into the installer; ProductWriter has already put
	 * its class. A condition that needs more overrides this.
	 */
	public void build(ProductBuilderSupport support) {
	}

	/**
	 * Returns whether the answer of the condition stays the same for the whole run.
	 */
	public boolean isImmutable() {
		// The default is false, so the condition is evaluated each time it is asked. Return true
		// only if the answer cannot change during the run.
		return false;
	}

	/**
	 * Returns whether the condition is met.
	 */
	public abstract boolean isMet();

	public void setProductBean(ProductBean productBean) {
		// Must be set before isMet, which a subclass evaluates against this bean. It is null until
		// then.
		this.productBean = productBean;
	}
}
