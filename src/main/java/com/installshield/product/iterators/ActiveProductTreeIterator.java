package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;

/**
 * Passes the beans that are active, as are their parents up to and with the iteration's root.
 */
public class ActiveProductTreeIterator extends FilteredProductTreeIterator {

	public ActiveProductTreeIterator(FilteredProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		// true here, where ActiveChildProductTreeIterator passes false; that flag is the only
		// difference.
		ProductBean[] beans = lineage(bean, true);
		for (int i = 0; i < beans.length; i++) {
			if (!beans[i].isActive()) {
				return false;
			}
		}
		return true;
	}
}
