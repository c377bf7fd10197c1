package com.installshield.wizard;

import java.util.Vector;

/**
 * A bean that holds other beans, which run in their order. The tree of a wizard is made of
 * sequences; its structure is the beans property of each, so a tree definition holds it.
 */
public class WizardSequence extends WizardBean {
	/**
	 * What an empty sequence returns; always the same array, so that the XML of an empty
	 * sequence leaves its beans out.
	 */
	private static final WizardBean[] NO_BEANS = new WizardBean[0];

	/**
	 * Holds the children in order; only this class changes it, and getBeans hands out copies.
	 */
	private Vector beans = new Vector();

	/**
	 * Returns the child beans in their order, as a new array.
	 */
	public WizardBean[] getBeans() {
		if (beans.size() == 0) {
			return NO_BEANS;
		}
		// A copy, so changes to the returned array leave the sequence unchanged.
		WizardBean[] result = new WizardBean[beans.size()];
		beans.copyInto(result);
		return result;
	}

	/**
	 * Replaces the child beans; a null array leaves the sequence empty.
	 */
	public void setBeans(WizardBean[] beans) {
		this.beans.removeAllElements();
		if (beans != null) {
			for (int i = 0; i < beans.length; i++) {
				this.beans.addElement(beans[i]);
			}
		}
	}

	/**
	 * Inserts a child bean at the index (0 to the number of children).
	 */
	void insertBean(int index, WizardBean bean) {
		// Vector throws ArrayIndexOutOfBoundsException for an index outside 0 to size; WizardTree
		// checks the index before calling this.
		beans.insertElementAt(bean, index);
	}

	/**
	 * Removes a child bean; returns false if it is not a child of this sequence.
	 */
	boolean removeBean(WizardBean bean) {
		return beans.removeElement(bean);
	}
}
