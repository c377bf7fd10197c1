/*
 * Keeps, from the beans a source product tree iterator yields, the generic software objects whose
 * requires() holds for the key of one given object, leaving that object itself out.
 */
package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes the software objects that require the given one.
 */
public class RequiresTreeIterator extends FilteredProductTreeIterator {

	private GenericSoftwareObject required;

	public RequiresTreeIterator(ProductTreeIterator source, GenericSoftwareObject required) {
		super(source);
		this.required = required;
	}

	protected boolean accept(ProductBean bean) {
		// The identity check drops the given object even if it lists its own key; required must be
		// non-null, as its key is read for every other software object.
		return bean instanceof GenericSoftwareObject && bean != required && ((GenericSoftwareObject)bean).requires(required.getKey());
	}
}
