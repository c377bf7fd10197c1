package com.installshield.product.wizardbeans;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.service.AsynchronousOperation;

/**
 * The operation under which a wizard action runs the install or uninstall of the product: the
 * progress that the product actions report goes to the state of the wizard action, which the UI
 * shows, and a cancel of the wizard action cancels the operation.
 */
class ProductOperation extends AsynchronousOperation {

	private RunnableWizardBeanState state;

	ProductOperation(AsynchronousWizardAction action) {
		super(action.getBeanId());
		state = action.getState();
	}

	/**
	 * The work runs on the wizard's thread, in the action's execute, not on a thread of the
	 * operation's own.
	 */
	protected void execute() {
	}

	/**
	 * Waits while the operation is suspended (the UI asks the user whether to cancel), then says
	 * whether it is cancelled.
	 */
	public boolean isCanceled() {
		synchronized (this) {
			while (isSuspended()) {
				try {
					wait();
				}
				catch (InterruptedException e) {
					// An interrupt ends the wait, and the cancel state is then read as it stands.
					break;
				}
			}
		}
		// A cancel on either the operation or the action's state counts, so the UI's cancel
		// reaches the product service.
		return super.isCanceled() || state.isCanceled();
	}

	public void setStatusDescription(String description) {
		// The status is kept on the operation and also copied to the state that the UI shows.
		super.setStatusDescription(description);
		state.setStatusDescription(description);
	}

	public void setStatusDetail(String detail) {
		super.setStatusDetail(detail);
		state.setStatusDetail(detail);
	}

	public void updatePercentComplete(int tenthsOfSeconds, long nowValue, long maxValue) {
		super.updatePercentComplete(tenthsOfSeconds, nowValue, maxValue);
		// The state never gets more than 100, whatever percentage the operation computes.
		state.setPercentComplete(Math.min(100, getPercentComplete()));
	}
}
