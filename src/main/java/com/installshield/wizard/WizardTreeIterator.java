package com.installshield.wizard;

/**
 * Walks some of the beans of a wizard tree. The walk starts after begin() and ends at end():
 * <pre>
 * for (WizardBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b))
 * </pre>
 */
public interface WizardTreeIterator {

	/**
	 * The mark before the first bean.
	 */
	public WizardBean begin();

	/**
	 * The mark after the last bean.
	 */
	public WizardBean end();

	/**
	 * Returns the bean after the given one, or end().
	 */
	public WizardBean getNext(WizardBean bean);
}
