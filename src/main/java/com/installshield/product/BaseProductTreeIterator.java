package com.installshield.product;

import java.util.Vector;

/**
 * The start of an iterator chain: walks a list of beans that the subclass gathers from a tree.
 * It accepts every bean of its list.
 */
public abstract class BaseProductTreeIterator extends FilteredProductTreeIterator {

	/**
	 * Private marker beans: no bean of a tree can be identical to them, so begin and end are told
	 * apart by reference.
	 */
	private static final class Mark extends ProductBean {
		private final String name;

		Mark(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	private final ProductBean begin = new Mark("begin");
	private final ProductBean end = new Mark("end");
	private Vector beans = null;
	private int cursor = -1;

	protected BaseProductTreeIterator() {
		super(null);
	}

	protected boolean accept(ProductBean bean) {
		return true;
	}

	public ProductBean begin() {
		return begin;
	}

	public ProductBean end() {
		return end;
	}

	/**
	 * Gathers the beans to walk, in order.
	 */
	protected abstract Vector collect();

	/**
	 * Returns the beans this iterator walks; they are gathered on first use.
	 */
	protected Vector getBeans() {
		if (beans == null) {
			beans = collect();
		}
		return beans;
	}

	public ProductBean getNext(ProductBean bean) {
		Vector v = getBeans();
		int index = -1;
		if (bean != begin) {
			// The cursor speeds up a walk that passes back the bean last returned; otherwise a
			// linear search by identity.
			if (cursor >= 0 && cursor < v.size() && v.elementAt(cursor) == bean) {
				index = cursor;
			}
			else {
				index = indexOf(v, bean);
				if (index < 0) {
					// A bean not in the list ends the walk.
					return end;
				}
			}
		}
		cursor = index + 1;
		// With three beans, getNext(begin) gives the first and getNext of the third gives end.
		return cursor < v.size() ? (ProductBean)v.elementAt(cursor) : end;
	}

	private static int indexOf(Vector v, ProductBean bean) {
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) == bean) {
				return i;
			}
		}
		return -1;
	}
}
