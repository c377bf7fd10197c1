package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObject;

import java.util.Vector;

/**
 * Passes a software object only the first time its key (uid and version) is seen, so that a
 * component that two products of a suite share is visited once. Other beans pass. Starting
 * again from begin() forgets the keys seen.
 */
public class VisitedComponentTreeIterator extends FilteredProductTreeIterator {

	private Vector visited = new Vector();

	public VisitedComponentTreeIterator(ProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		if (!(bean instanceof SoftwareObject)) {
			return true;
		}
		// Keys are compared with equals, so distinct objects with equal keys pass once.
		// Vector.contains makes each check linear in the keys seen.
		Object key = ((SoftwareObject)bean).getKey();
		if (visited.contains(key)) {
			return false;
		}
		visited.addElement(key);
		return true;
	}

	public ProductBean getNext(ProductBean bean) {
		// Restarting at begin() forgets the keys, so each walk counts afresh.
		if (bean == begin()) {
			visited.removeAllElements();
		}
		return super.getNext(bean);
	}
}
