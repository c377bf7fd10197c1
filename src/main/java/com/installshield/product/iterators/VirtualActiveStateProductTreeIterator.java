package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

import java.util.Hashtable;

/**
 * Passes the beans that are active, as are their parents, where the active state of a bean is
 * the Boolean kept under its bean id in the given table, or its own when the table has none. So
 * a choice can be tried out without changing the beans. The iteration's root always passes.
 */
public class VirtualActiveStateProductTreeIterator extends FilteredProductTreeIterator {

	private Hashtable virtualState;

	public VirtualActiveStateProductTreeIterator(ProductTreeIterator source, Hashtable virtualState) {
		super(source);
		// A null table means no overrides, so each bean's own isActive decides.
		this.virtualState = virtualState != null ? virtualState : new Hashtable();
	}

	protected boolean accept(ProductBean bean) {
		ProductBean[] beans = lineage(bean, false);
		for (int i = 0; i < beans.length; i++) {
			// A bean without an id cannot be looked up, and a value that is not a Boolean is
			// ignored; both fall back to the bean's own state.
			Object state = beans[i].getBeanId() != null ? virtualState.get(beans[i].getBeanId()) : null;
			boolean active = state instanceof Boolean ? ((Boolean)state).booleanValue() : beans[i].isActive();
			if (!active) {
				return false;
			}
		}
		return true;
	}
}
