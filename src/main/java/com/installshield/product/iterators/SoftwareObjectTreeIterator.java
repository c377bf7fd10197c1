/*
 * Narrows the beans of a source product tree iteration to SoftwareObject instances, so the
 * inherited filtering skips every other bean.
 */
package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObject;
/**
 * Passes the software objects: products, features and components.
 */
public class SoftwareObjectTreeIterator extends FilteredProductTreeIterator {

	public SoftwareObjectTreeIterator(ProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		// A null bean never passes, since instanceof is false for null.
		return bean instanceof SoftwareObject;
	}
}
