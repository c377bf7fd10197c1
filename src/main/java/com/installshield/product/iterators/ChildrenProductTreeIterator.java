package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;

/**
 * Passes the iteration's root and its direct children; the beans further down do not pass.
 */
public class ChildrenProductTreeIterator extends FilteredProductTreeIterator {

	public ChildrenProductTreeIterator(FilteredProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		ProductBean root = getIterationRoot();
		// The root passes on identity alone; the null check keeps parentless beans from matching
		// when there is no root.
		return bean == root || (root != null && parentOf(bean) == root);
	}
}
