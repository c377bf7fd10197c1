package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes the beans that are active, as are their parents; the iteration's root itself passes
 * whether it is active or not.
 */
public class ActiveChildProductTreeIterator extends FilteredProductTreeIterator {

	public ActiveChildProductTreeIterator(ProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		// lineage gets false here and true in ActiveProductTreeIterator; that flag is all that
		// sets the two filters apart.
		ProductBean[] beans = lineage(bean, false);
		for (int i = 0; i < beans.length; i++) {
			// One inactive bean in the lineage rejects the bean.
			if (!beans[i].isActive()) {
				return false;
			}
		}
		return true;
	}
}
