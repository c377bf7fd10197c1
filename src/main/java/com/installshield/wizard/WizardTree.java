package com.installshield.wizard;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The beans of a wizard, held by a root sequence. The tree definition is this object with its
 * root; the wizard definition holds the rest of the wizard.
 */
public class WizardTree {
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
			if (beanId != null && beanId.equals(bean.getBeanId())) {
				return bean;
			}
		}
		return null;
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
