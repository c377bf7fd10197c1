package com.installshield.wizard;

/**
 * Listens to the progress of an asynchronous action.
 */
public interface RunnableWizardBeanListener {

	/**
	 * Called on the thread that changed the state, once for each setter call.
	 */
	public void runnableWizardBeanStateChanged(RunnableWizardBeanEvent event);
}
