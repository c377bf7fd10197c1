package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes the beans of a class: its instances, or with exactClass only beans of that very class
 * (so the products of a suite, but not the suite).
 */
public class ProductTypeTreeIterator extends FilteredProductTreeIterator {

	private Class type;
	private boolean exactClass;

	public ProductTypeTreeIterator(ProductTreeIterator source, Class type) {
		this(source, type, false);
	}

	public ProductTypeTreeIterator(ProductTreeIterator source, Class type, boolean exactClass) {
		super(source);
		this.type = type;
		this.exactClass = exactClass;
	}

	protected boolean accept(ProductBean bean) {
		// With exactClass, instances of subclasses of type are rejected; without it they pass.
		// Without exactClass a null type throws.
		return exactClass ? bean.getClass() == type : type.isInstance(bean);
	}
}
