package com.installshield.wizard;

/**
 * An asynchronous action whose work is a series of steps, between which it checks whether the
 * user cancelled it.
 */
public abstract class CancelableWizardAction extends AsynchronousWizardAction {

	/**
	 * Throws if the user cancelled the action; the action calls it between its steps.
	 *
	 * @exception WizardException (301) if the action was cancelled
	 */
	protected void checkCanceled() throws WizardException {
		// Wizard.visit clears the flag before each run, so a cancel from an earlier run does not
		// stop this one.
		if (getState().isCanceled()) {
			throw new WizardException(301, "action " + getBeanId() + " cancelled");
		}
	}

	/**
	 * Sets whether the user may cancel the action.
	 */
	public void setCancelable(boolean cancelable) {
		// cancel checks this flag before it marks the action cancelled.
		getState().setCancelableOperation(cancelable);
	}
}
