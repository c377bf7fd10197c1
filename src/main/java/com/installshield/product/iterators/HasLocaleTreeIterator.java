/*
 * Tests each bean of the source alone, without looking at its parents or the iteration's root.
 */
package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.GenericSoftwareObject;
/**
 * Passes the software objects that name a locale.
 */
public class HasLocaleTreeIterator extends FilteredProductTreeIterator {

	public HasLocaleTreeIterator(FilteredProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		// Beans other than GenericSoftwareObject fail before getLocale is ever called.
		return bean instanceof GenericSoftwareObject && ((GenericSoftwareObject)bean).getLocale() != null;
	}
}
