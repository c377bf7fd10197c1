package com.installshield.product;

import java.util.Vector;

/**
 * Walks a bean and the beans under it in tree order (each bean before its children). For
 * uninstall (forInstall false) it walks the same beans last first, so that what was installed
 * last is taken back first.
 */
public class StandardProductTreeIterator extends BaseProductTreeIterator {

	private ProductBean root;
	private boolean forInstall;

	public StandardProductTreeIterator(ProductTree tree) {
		this(tree.getRoot(), true);
	}

	public StandardProductTreeIterator(ProductBean root) {
		this(root, true);
	}

	public StandardProductTreeIterator(ProductBean root, boolean forInstall) {
		this.root = root;
		this.forInstall = forInstall;
	}

	protected Vector collect() {
		Vector beans = new Vector();
		if (root != null) {
			// Without a product tree, only the root itself is walked.
			addSubtree(root.getProductTree(), root, beans);
		}
		if (!forInstall) {
			// For example, A with children B and C walks A, B, C for install and C, B, A for
			// uninstall, so children come before their parent.
			Vector reversed = new Vector(beans.size());
			for (int i = beans.size() - 1; i >= 0; i--) {
				reversed.addElement(beans.elementAt(i));
			}
			beans = reversed;
		}
		return beans;
	}

	/**
	 * Adds the bean and, in tree order, the beans under it.
	 */
	static void addSubtree(ProductTree tree, ProductBean bean, Vector beans) {
		beans.addElement(bean);
		if (tree != null) {
			int n = tree.getChildCount(bean);
			for (int i = 0; i < n; i++) {
				addSubtree(tree, tree.getChild(bean, i), beans);
			}
		}
	}

	public ProductBean getIterationRoot() {
		return root;
	}
}
