/*
 * Connects a Swing progress control to a running wizard bean. Once a state object is attached,
 * each state change is forwarded to the subclass's updateProgress. A cancel button taken from the
 * current Swing wizard frame is enabled or disabled to match whether the running operation can be
 * cancelled.
 */
package com.installshield.ui.controls.swing;

import com.installshield.ui.controls.ISButton;
import com.installshield.ui.controls.ISProgress;
import com.installshield.util.Progress;
import com.installshield.wizard.RunnableWizardBeanEvent;
import com.installshield.wizard.RunnableWizardBeanListener;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.swing.SwingWizardUI;

public abstract class AbstractSwingProgress extends DefaultSwingControl implements ISProgress, 
    RunnableWizardBeanListener {
    private RunnableWizardBeanState state = null;

    private ISButton cancelButton = null;

    public RunnableWizardBeanState getProgressState() {
        return state;
    }

    /**
     * Leaves cancelButton unchanged, null unless found earlier, when there is no wizard or the UI
     * is not the Swing wizard UI.
     */
    protected void retrieveCancelButton(String buttonName) {
        if (wizard != null) {
            WizardUI ui = wizard.getUI();

            if (ui instanceof SwingWizardUI) {
                cancelButton = ((SwingWizardUI) ui).getCurrentFrame().getButton(buttonName);
            }
        }
    }

    public void runnableWizardBeanStateChanged(RunnableWizardBeanEvent evt) {
        updateProgress(evt.getBean().getState());
    }

    /**
     * Registers this control as the state's listener so that later changes arrive; a null state is
     * stored without registering.
     */
    public void setProgressState(RunnableWizardBeanState state) {
        this.state = state;

        if (state != null) {
            state.setWizardRunnableListener(this);
        }
    }

    protected void updateCancelButton(Progress progress) {
        if (cancelButton != null) {
            cancelButton.setEnabled(progress.isCancelableOperation());
        }
    }

    protected abstract void updateProgress(Progress progress);
}
