package com.installshield.wizard;

import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.AsynchronousOperation;

/**
 * An action whose work takes a while: it reports its progress in its state, which the UI shows,
 * and the user may cancel it. The UI shows the progress in its own progress panel, with the
 * progress renderer that the action names (else the standard one). An action may also name a
 * panel of the design database for its progress (useCustomPanel, panelId); the UIs do not show
 * such a panel.
 */
public abstract class AsynchronousWizardAction extends WizardAction {
	/**
	 * Made on first use by getState under the action's lock, so the action and the UI share one
	 * state.
	 */
	private RunnableWizardBeanState state = null;
	private boolean useCustomPanel = false;
	/**
	 * Empty, not null, when no panel is named.
	 */
	private String panelId = "";
	private ProgressRenderer progressRenderer = null;
	private AsynchronousOperation operation = null;

	/**
	 * Asks the action to stop. The state says that it is cancelled, and the action stops at its
	 * next look at it; a subclass may stop its work at once too. The operation that the action
	 * runs under is cancelled, which ends its suspension.
	 *
	 * @exception OperationRejectedException if the action cannot be cancelled
	 */
	public void cancel() throws OperationRejectedException {
		// Checked first: an action that cannot be cancelled keeps its state and its operation
		// unchanged.
		if (!getState().isCancelableOperation()) {
			throw new OperationRejectedException("action " + getBeanId() + " cannot be cancelled");
		}
		// The state is marked before the operation is cancelled, so the action finds the cancel
		// once its suspension ends.
		getState().setCanceled(true);
		// The field is read once, so a setOperation(null) in between cannot cause a
		// NullPointerException.
		AsynchronousOperation op = operation;
		if (op != null) {
			op.cancel();
		}
	}

	/**
	 * Puts the progress renderer's views and files into the archive too.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		// Null means the standard renderer, and nothing more is put.
		if (progressRenderer != null) {
			progressRenderer.build(support);
		}
	}

	public String getPanelId() {
		return panelId;
	}

	/**
	 * The renderer that the UI shows the progress with, or null for the standard one.
	 */
	public ProgressRenderer getProgressRenderer() {
		return progressRenderer;
	}

	public synchronized RunnableWizardBeanState getState() {
		if (state == null) {
			state = new RunnableWizardBeanState(this);
		}
		return state;
	}

	public boolean getUseCustomPanel() {
		return useCustomPanel;
	}

	/**
	 * Resumes the operation that suspend held.
	 */
	public void resume() {
		AsynchronousOperation op = operation;
		if (op != null) {
			op.resume();
		}
	}

	/**
	 * Sets the operation that the action's work runs under while it runs (null when it ends),
	 * which suspend, resume and cancel reach.
	 */
	protected void setOperation(AsynchronousOperation operation) {
		this.operation = operation;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId;
	}

	public void setProgressRenderer(ProgressRenderer progressRenderer) {
		this.progressRenderer = progressRenderer;
	}

	public void setUseCustomPanel(boolean useCustomPanel) {
		this.useCustomPanel = useCustomPanel;
	}

	/**
	 * Holds the operation that the action runs under, while the UI asks the user whether to
	 * cancel: the operation's looks at its cancel wait until resume or cancel. An action that
	 * runs under no operation goes on.
	 */
	public void suspend() {
		// Does nothing while no operation is set.
		AsynchronousOperation op = operation;
		if (op != null) {
			op.suspend();
		}
	}
}
