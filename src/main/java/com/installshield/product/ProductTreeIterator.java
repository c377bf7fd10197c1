package com.installshield.product;

/**
 * Walks beans of a product tree:
 * <pre>
 * for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) ...
 * </pre>
 * begin() is a mark before the first bean and end() a mark after the last; neither is a bean of
 * the tree.
 */
public interface ProductTreeIterator {

	/**
	 * Compare against end() by identity, as the loop above does. The marks are no beans, so tree
	 * methods do not apply to them.
	 */
	public ProductBean begin();

	public ProductBean end();

	/**
	 * Returns the bean after the given one, or end().
	 */
	public ProductBean getNext(ProductBean bean);
}
