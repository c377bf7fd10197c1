package com.installshield.wizard;

import com.installshield.util.OperationRejectedException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The beans of a wizard, held by a root sequence. The tree definition is this object with its
 * root; the wizard definition holds the rest of the wizard.
 */
public class WizardTree {
	/**
	 * Null until setRoot is called; the tree then has no beans, so every lookup finds nothing.
	 */
	private WizardSequence root;
	private Wizard wizard;

	/**
	 * Returns the beans of the tree, the root first and each sequence before its children.
	 */
	public Enumeration beans() {
		Vector result = new Vector();
		if (root != null) {
			addBeans(root, result);
		}
		return result.elements();
	}

	private void addBeans(WizardBean bean, Vector result) {
		result.addElement(bean);
		if (bean instanceof WizardSequence) {
			WizardBean[] children = ((WizardSequence)bean).getBeans();
			for (int i = 0; i < children.length; i++) {
				addBeans(children[i], result);
			}
		}
	}

	/**
	 * Returns the bean with the given id, or null if the tree holds none.
	 */
	public WizardBean getBean(String beanId) {
		for (Enumeration e = beans(); e.hasMoreElements(); ) {
			WizardBean bean = (WizardBean)e.nextElement();
			// A null id finds nothing, and a bean without an id never matches.
			if (beanId != null && beanId.equals(bean.getBeanId())) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * Returns the sequence that holds the bean, or null for the root and for a bean that is not
	 * in the tree.
	 */
	public WizardSequence getParent(WizardBean bean) {
		for (Enumeration e = beans(); e.hasMoreElements(); ) {
			WizardBean b = (WizardBean)e.nextElement();
			// Children are compared by identity, so the parent is the sequence that holds this
			// very object.
			if (b instanceof WizardSequence && indexOf((WizardSequence)b, bean) >= 0) {
				return (WizardSequence)b;
			}
		}
		return null;
	}

	/**
	 * Returns the index of the bean among the children of its sequence, or -1 if it has none.
	 */
	public int getChildIndex(WizardBean bean) {
		WizardSequence parent = getParent(bean);
		return parent != null ? indexOf(parent, bean) : -1;
	}

	private static int indexOf(WizardSequence sequence, WizardBean bean) {
		WizardBean[] children = sequence.getBeans();
		for (int i = 0; i < children.length; i++) {
			if (children[i] == bean) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds a bean (with the beans it holds) as the last child of a sequence of the tree.
	 *
	 * @exception OperationRejectedException if the sequence is not in the tree
	 */
	public void add(WizardSequence sequence, WizardBean bean) throws OperationRejectedException {
		// A null sequence is passed on so that insert rejects it.
		insert(sequence, sequence != null ? sequence.getBeans().length : 0, bean);
	}

	/**
	 * Inserts a bean (with the beans it holds) as the child of a sequence of the tree at the
	 * index. A bean without a bean id gets one that no bean of the tree has ("bean1", "bean2",
	 * ...), so that what is added at run time can be found again by its id.
	 *
	 * @exception OperationRejectedException if the sequence is not in the tree, the bean is in
	 * it already, or the index is not from 0 to the number of children
	 */
	public void insert(WizardSequence sequence, int index, WizardBean bean) throws OperationRejectedException {
		if (sequence == null || !contains(sequence)) {
			throw new OperationRejectedException("sequence " + sequence + " is not in the wizard tree");
		}
		// A bean that is already somewhere in the tree is rejected, so each bean has only one
		// parent.
		if (contains(bean)) {
			throw new OperationRejectedException("bean " + bean + " is in the wizard tree already");
		}
		if (index < 0 || index > sequence.getBeans().length) {
			throw new OperationRejectedException("no index " + index + " in sequence " + sequence);
		}
		// The bean is inserted before ids are given, so getBean sees the ids just given to other
		// beans of the same subtree. Two new beans therefore never share an id: two beans without
		// ids, in a tree with no "beanN" ids, get bean1 and bean2.
		sequence.insertBean(index, bean);
		Vector added = new Vector();
		addBeans(bean, added);
		for (int i = 0; i < added.size(); i++) {
			WizardBean b = (WizardBean)added.elementAt(i);
			// An id that is blank after trimming counts as none.
			if (b.getBeanId() == null || b.getBeanId().trim().length() == 0) {
				int n = 1;
				while (getBean("bean" + n) != null) {
					n++;
				}
				b.setBeanId("bean" + n);
			}
			// Every bean of the added subtree is tied to this tree, whether or not it got a new
			// id.
			b.setWizardTree(this);
		}
	}

	/**
	 * Removes a bean (with the beans it holds) from the tree.
	 *
	 * @exception OperationRejectedException if the bean is the root or not in the tree
	 */
	public void remove(WizardBean bean) throws OperationRejectedException {
		WizardSequence parent = getParent(bean);
		if (parent == null) {
			throw new OperationRejectedException("bean " + bean + " cannot be removed from the wizard tree");
		}
		parent.removeBean(bean);
	}

	private boolean contains(WizardBean bean) {
		for (Enumeration e = beans(); e.hasMoreElements(); ) {
			if (e.nextElement() == bean) {
				return true;
			}
		}
		return false;
	}

	public WizardSequence getRoot() {
		return root;
	}

	public Wizard getWizard() {
		return wizard;
	}

	public void setRoot(WizardSequence root) {
		this.root = root;
		if (wizard != null) {
			// Once a wizard is set, the beans of the new root are tied to this tree here; before
			// that, setWizard ties them.
			setWizard(wizard);
		}
	}

	/**
	 * Gives the tree to its wizard, and each bean to the tree.
	 */
	void setWizard(Wizard wizard) {
		this.wizard = wizard;
		for (Enumeration e = beans(); e.hasMoreElements(); ) {
			((WizardBean)e.nextElement()).setWizardTree(this);
		}
	}
}
