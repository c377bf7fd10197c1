/*
 * Tests each bean by its type alone, so a bean's parents and the iteration's root play no part.
 * Because the test uses instanceof, subclasses of Product or ProductComponent pass as well.
 */
package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.Product;
import com.installshield.product.ProductComponent;
/**
 * Passes the products and the product components.
 */
public class ProductComponentTreeIterator extends FilteredProductTreeIterator {

	public ProductComponentTreeIterator(ProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		// A null bean fails both instanceof tests.
		return bean instanceof Product || bean instanceof ProductComponent;
	}
}
