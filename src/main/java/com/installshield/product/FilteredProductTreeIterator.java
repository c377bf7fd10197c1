package com.installshield.product;

/**
 * An iterator that passes on the beans of its source iterator that it accepts. Filters chain: a
 * factory wraps a base iterator in one filter after another (see ProductTreeIteratorFactory).
 */
public abstract class FilteredProductTreeIterator implements ProductTreeIterator {

	private ProductTreeIterator source;

	protected FilteredProductTreeIterator(ProductTreeIterator source) {
		this.source = source;
	}

	/**
	 * Returns whether the bean passes this filter.
	 */
	protected abstract boolean accept(ProductBean bean);

	/**
	 * Returns the bean and its ancestors, nearest first, up to the iteration's root (included only
	 * if withRoot), or up to the top of the bean's tree when the bean is not under that root. A
	 * filter on a feature thereby also holds back the beans under it.
	 */
	protected ProductBean[] lineage(ProductBean bean, boolean withRoot) {
		ProductBean top = getIterationRoot();
		java.util.Vector v = new java.util.Vector();
		// Stops at the root or at a bean without a parent, so a bean outside the iteration yields
		// its whole chain up to the top of its tree.
		for (ProductBean b = bean; b != null; b = parentOf(b)) {
			if (b == top) {
				if (withRoot) {
					v.addElement(b);
				}
				break;
			}
			v.addElement(b);
		}
		ProductBean[] beans = new ProductBean[v.size()];
		v.copyInto(beans);
		return beans;
	}

	/**
	 * The marks come from the source, so every filter of a chain shares the base iterator's begin
	 * and end.
	 */
	public ProductBean begin() {
		return source.begin();
	}

	public ProductBean end() {
		return source.end();
	}

	/**
	 * Returns the bean at which the base iterator of this chain starts, or null if the chain
	 * does not start at a bean.
	 */
	public ProductBean getIterationRoot() {
		// Each filter asks its source; a source that is not a filter, or none, ends the chain with
		// null unless a subclass overrides this.
		return source instanceof FilteredProductTreeIterator ? ((FilteredProductTreeIterator)source).getIterationRoot() : null;
	}

	public ProductBean getNext(ProductBean bean) {
		ProductBean next = source.getNext(bean);
		// Rejected beans are skipped by asking the source for the one after them; end is never
		// passed to accept.
		while (next != end() && !accept(next)) {
			next = source.getNext(next);
		}
		return next;
	}

	protected ProductTreeIterator getSource() {
		return source;
	}

	/**
	 * Returns the parent of the bean in its own tree, or null.
	 */
	protected static ProductBean parentOf(ProductBean bean) {
		// A bean outside any tree has no parent.
		ProductTree tree = bean.getProductTree();
		return tree != null ? tree.getParent(bean) : null;
	}
}
