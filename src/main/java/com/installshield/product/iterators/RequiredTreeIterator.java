package com.installshield.product.iterators;

import com.installshield.product.BaseProductTreeIterator;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectReference;

import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * Walks the software objects that an object requires, and those that they require in turn, each
 * once, as the object's product tree resolves their keys. Keys that the tree does not resolve
 * are passed over.
 */
public class RequiredTreeIterator extends BaseProductTreeIterator {

	private GenericSoftwareObject source;

	public RequiredTreeIterator(GenericSoftwareObject source) {
		this.source = source;
	}

	protected Vector collect() {
		Vector beans = new Vector();
		IdentityHashMap seen = new IdentityHashMap();
		// Marked seen before the walk, so a requirement cycle that leads back to the source never
		// adds it.
		seen.put(source, source);
		addRequired(source, beans, seen);
		return beans;
	}

	private void addRequired(GenericSoftwareObject so, Vector beans, IdentityHashMap seen) {
		ProductTree tree = so.getProductTree();
		// Each object resolves its requirements through its own product tree; one without a tree
		// adds nothing, though it may itself be in the walk.
		if (tree == null) {
			return;
		}
		SoftwareObjectReference[] required = so.getRequired();
		for (int i = 0; i < required.length; i++) {
			SoftwareObject found = tree.resolveKey(required[i].getKey());
			// Keys resolving to null or to anything but a generic software object are skipped.
			// Depth first: each object comes right before those it requires in turn.
			if (found instanceof GenericSoftwareObject && !seen.containsKey(found)) {
				seen.put(found, found);
				beans.addElement((ProductBean)found);
				addRequired((GenericSoftwareObject)found, beans, seen);
			}
		}
	}
}
