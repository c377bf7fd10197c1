package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObject;

/**
 * Passes the software objects whose install status is one of the given ones (matching true) or
 * none of them (matching false). Beans that are not software objects pass.
 */
public class InstallStatusProductTreeIterator extends FilteredProductTreeIterator {

	/**
	 * Kept as given, not copied. Must not be null: accept reads its length for every software
	 * object.
	 */
	private int[] states;
	private boolean matching;

	public InstallStatusProductTreeIterator(ProductTreeIterator source, int state, boolean matching) {
		this(source, new int[] {state}, matching);
	}

	public InstallStatusProductTreeIterator(ProductTreeIterator source, int[] states, boolean matching) {
		super(source);
		this.states = states;
		this.matching = matching;
	}

	protected boolean accept(ProductBean bean) {
		if (!(bean instanceof SoftwareObject)) {
			return true;
		}
		int status = ((SoftwareObject)bean).getInstallStatus();
		boolean found = false;
		// Stops at the first match. An empty array matches nothing, so with matching false every
		// software object passes.
		for (int i = 0; !found && i < states.length; i++) {
			found = states[i] == status;
		}
		// Example: states {1, 2}, status 2, matching false: found is true, so the bean is
		// rejected.
		return found == matching;
	}
}
