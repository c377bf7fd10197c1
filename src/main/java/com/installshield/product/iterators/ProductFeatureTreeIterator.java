/*
 * Tests each bean by its type alone, so subclasses of ProductFeature pass as well and a bean's
 * parents play no part.
 */
package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductFeature;
/**
 * Passes the product features.
 */
public class ProductFeatureTreeIterator extends FilteredProductTreeIterator {

	public ProductFeatureTreeIterator(ProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		// A null bean fails.
		return bean instanceof ProductFeature;
	}
}
