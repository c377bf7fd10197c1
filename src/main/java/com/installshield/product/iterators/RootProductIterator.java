package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.Product;
/**
 * Passes the products that are the root of their tree: in a suite, the suite and the root of each product that it references.
 */
public class RootProductIterator extends FilteredProductTreeIterator {

	public RootProductIterator(FilteredProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		// A product outside any tree fails. The identity test passes only the bean that is its own
		// tree's root.
		return bean instanceof Product && bean.getProductTree() != null && bean.getProductTree().getRoot() == bean;
	}
}
