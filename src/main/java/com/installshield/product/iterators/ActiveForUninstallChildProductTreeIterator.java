package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObject;

/**
 * Passes the beans that are active for uninstall, as are their parents; a software object counts
 * by isActiveForUninstall, any other bean by isActive. The iteration's root itself always
 * passes.
 */
public class ActiveForUninstallChildProductTreeIterator extends FilteredProductTreeIterator {

	public ActiveForUninstallChildProductTreeIterator(ProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		// Same lineage flag as ActiveChildProductTreeIterator, so both treat the iteration's root
		// alike.
		ProductBean[] beans = lineage(bean, false);
		for (int i = 0; i < beans.length; i++) {
			// One bean in the lineage failing its test rejects the bean; the first failure ends
			// the loop.
			boolean active = beans[i] instanceof SoftwareObject ? ((SoftwareObject)beans[i]).isActiveForUninstall() : beans[i].isActive();
			if (!active) {
				return false;
			}
		}
		return true;
	}
}
