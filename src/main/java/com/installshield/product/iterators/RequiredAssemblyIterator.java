/*
 * Keeps the required assemblies whether or not they are already installed;
 * InstallableAssemblyIterator is the filter that also drops those the registry already holds.
 */
package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.RequiredAssembly;
/**
 * Passes the required assemblies.
 */
public class RequiredAssemblyIterator extends FilteredProductTreeIterator {

	public RequiredAssemblyIterator(ProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		// Because the test uses instanceof, subclasses of RequiredAssembly pass too.
		return bean instanceof RequiredAssembly;
	}
}
