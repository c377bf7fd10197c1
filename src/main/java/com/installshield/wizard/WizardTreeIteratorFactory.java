package com.installshield.wizard;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Creates iterators over wizard trees.
 */
public class WizardTreeIteratorFactory {

	/**
	 * Returns an iterator over the beans of the tree that are instances of the class, in the
	 * tree's order (each sequence before its children), active or not.
	 */
	public static WizardTreeIterator createClassTypeIterator(WizardTree tree, Class type) {
		Vector beans = new Vector();
		for (Enumeration e = tree.beans(); e.hasMoreElements(); ) {
			Object bean = e.nextElement();
			if (type.isInstance(bean)) {
				beans.addElement(bean);
			}
		}
		// The list is taken now, so beans added to the tree later are not walked.
		return new ListIterator(beans);
	}

	/**
	 * Iterates over a list of beans taken when it was created.
	 */
	private static class ListIterator implements WizardTreeIterator {
		/**
		 * New sequences that are never in the list, so they cannot be mistaken for one of its
		 * beans.
		 */
		private final WizardBean begin = new WizardSequence();
		private final WizardBean end = new WizardSequence();
		private Vector beans;

		ListIterator(Vector beans) {
			this.beans = beans;
		}

		public WizardBean begin() {
			return begin;
		}

		public WizardBean end() {
			return end;
		}

		public WizardBean getNext(WizardBean bean) {
			int index = bean == begin ? 0 : beans.indexOf(bean) + 1;
			// && binds before ||, so both a bean not in the list (indexOf gives -1, so index is 0)
			// and the last bean give end.
			if (index <= 0 && bean != begin || index >= beans.size()) {
				return end;
			}
			return (WizardBean)beans.elementAt(index);
		}
	}
}
