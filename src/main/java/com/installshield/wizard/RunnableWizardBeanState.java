package com.installshield.wizard;

import com.installshield.util.GenericProgress;

/**
 * The progress of an asynchronous action, which the UI shows while the action runs: each change
 * is told to the listener, the UI. The UI cancels the action through the action; the state then
 * says so, and the action stops at its next look at it.
 */
public class RunnableWizardBeanState extends GenericProgress {
	private AsynchronousWizardAction bean;
	private RunnableWizardBeanListener listener = null;
	private boolean canceled = false;

	public RunnableWizardBeanState(AsynchronousWizardAction bean) {
		this.bean = bean;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		// Each set tells the listener, even when the value stays the same.
		this.canceled = canceled;
		fireStateChanged();
	}

	public void setPercentComplete(int percentComplete) {
		super.setPercentComplete(percentComplete);
		fireStateChanged();
	}

	public void setStatusDescription(String status) {
		super.setStatusDescription(status);
		fireStateChanged();
	}

	public void setStatusDetail(String detail) {
		super.setStatusDetail(detail);
		fireStateChanged();
	}

	public void setTitle(String title) {
		super.setTitle(title);
		fireStateChanged();
	}

	/**
	 * Sets the one listener of the state, or none with null.
	 */
	public void setWizardRunnableListener(RunnableWizardBeanListener listener) {
		this.listener = listener;
	}

	private void fireStateChanged() {
		// The listener is read once, so setting it to null in between cannot cause a
		// NullPointerException.
		RunnableWizardBeanListener l = listener;
		if (l != null && bean != null) {
			// Called synchronously, with a new event each time; nothing is told before the bean is
			// set.
			l.runnableWizardBeanStateChanged(new RunnableWizardBeanEvent(bean));
		}
	}
}
