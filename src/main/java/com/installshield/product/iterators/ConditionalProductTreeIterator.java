package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;

/**
 * Passes the beans whose conditions, and those of their parents up to and with the iteration's
 * root, are met. Beans without conditions pass.
 */
public class ConditionalProductTreeIterator extends FilteredProductTreeIterator {

	public ConditionalProductTreeIterator(FilteredProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		ProductBean[] beans = lineage(bean, true);
		for (int i = 0; i < beans.length; i++) {
			// Only generic software objects carry conditions; other beans in the lineage never
			// reject. One unmet condition anywhere in the lineage rejects the bean.
			if (beans[i] instanceof GenericSoftwareObject && !((GenericSoftwareObject)beans[i]).conditionsMet()) {
				return false;
			}
		}
		return true;
	}
}
