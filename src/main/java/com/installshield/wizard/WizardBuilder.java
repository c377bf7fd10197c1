package com.installshield.wizard;

/**
 * Something that puts what it needs at run time into the installer archive while the installer
 * is built.
 */
public interface WizardBuilder {

	/**
	 * Called while the installer is built, not at run time; everything is put into the archive
	 * through support.
	 */
	public void build(WizardBuilderSupport support);
}
