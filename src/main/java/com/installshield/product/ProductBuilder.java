package com.installshield.product;

/**
 * A bean or property value that puts what it needs into the installer when the product tree is
 * built.
 */
public interface ProductBuilder {

	/**
	 * Implementations put their classes, packages and resources through the given support.
	 */
	public void build(ProductBuilderSupport support);
}
