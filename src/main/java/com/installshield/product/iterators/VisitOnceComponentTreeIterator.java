package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

import java.util.IdentityHashMap;

/**
 * Passes each bean once, however often the source reaches it. Starting again from begin()
 * forgets the beans seen.
 */
public class VisitOnceComponentTreeIterator extends FilteredProductTreeIterator {

	private IdentityHashMap seen = new IdentityHashMap();

	public VisitOnceComponentTreeIterator(ProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		// put returns null only on the first sighting. Identity keys mean two equal but distinct
		// beans each pass.
		return seen.put(bean, bean) == null;
	}

	public ProductBean getNext(ProductBean bean) {
		// A walk that restarts at begin() clears the seen set first, so a second pass visits
		// everything again.
		if (bean == begin()) {
			seen.clear();
		}
		return super.getNext(bean);
	}
}
