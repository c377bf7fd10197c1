package com.installshield.product.iterators;

import com.installshield.product.BaseProductTreeIterator;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.util.Log;

import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * Walks the software objects of a tree in dependency order: an object that requires another of
 * the same walk comes after it; otherwise the order is the tree's. With ignoreOverrides the
 * products that a suite references are walked too (see MultiProductTreeIterator).
 */
public class OrderedProductTreeIterator extends BaseProductTreeIterator {

	private ProductBean root;
	private ProductTreeSource productProvider;
	private Log log;
	private boolean ignoreOverrides;

	public OrderedProductTreeIterator(ProductBean root) {
		this(root, null, null, false);
	}

	public OrderedProductTreeIterator(ProductBean root, ProductTreeSource productProvider, Log log, boolean ignoreOverrides) {
		this.root = root;
		this.productProvider = productProvider;
		this.log = log;
		this.ignoreOverrides = ignoreOverrides;
	}

	protected Vector collect() {
		ProductTreeIterator it = new StandardProductTreeIterator(root);
		if (ignoreOverrides) {
			it = new MultiProductTreeIterator((BaseProductTreeIterator)it, productProvider, log);
		}
		Vector objects = new Vector();
		// Only generic software objects are ordered; all other beans, the root included unless it
		// is one, are left out of the walk.
		for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
			if (b instanceof GenericSoftwareObject) {
				objects.addElement(b);
			}
		}
		Vector ordered = new Vector();
		IdentityHashMap placed = new IdentityHashMap();
		// Objects are placed in tree order, so those with no requirements among them keep their
		// tree order.
		for (int i = 0; i < objects.size(); i++) {
			place((GenericSoftwareObject)objects.elementAt(i), objects, ordered, placed);
		}
		return ordered;
	}

	/**
	 * Places the objects that the object requires, then the object.
	 */
	private void place(GenericSoftwareObject so, Vector objects, Vector ordered, IdentityHashMap placed) {
		// Marking before recursing ends cycles: if A requires B and B requires A, placing A yields
		// B then A.
		if (placed.containsKey(so)) {
			return;
		}
		placed.put(so, so);
		SoftwareObjectReference[] required = so.getRequired();
		for (int i = 0; i < required.length; i++) {
			for (int j = 0; j < objects.size(); j++) {
				GenericSoftwareObject other = (GenericSoftwareObject)objects.elementAt(j);
				// Every object of the walk whose key matches is placed first, not just one; keys
				// matching none are skipped, and an object requiring itself is ignored.
				if (other != so && other.getKey().equals(required[i].getKey())) {
					place(other, objects, ordered, placed);
				}
			}
		}
		ordered.addElement(so);
	}

	public ProductBean getIterationRoot() {
		return root;
	}
}
