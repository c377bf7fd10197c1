package com.installshield.ui.controls;

import com.installshield.wizard.RunnableWizardBeanState;

/**
 * A progress indicator component.
 *
 */
public interface ISProgress extends ISControl {
    /**
     * Get the internal progress state information.
     *
     * @return the progress state
     */
	RunnableWizardBeanState getProgressState();
	
    /**
     * Set the internal progress state information.
     *
     * @param state progress state
     */
	void setProgressState(RunnableWizardBeanState state);
}
