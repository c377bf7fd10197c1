package com.installshield.wizard;

import com.installshield.util.Progress;

/**
 * What a progress renderer shows in one UI. The UI creates it through
 * ProgressRenderer.createProgressRendererImpl when an action starts, then calls initialize,
 * starting and startProgress, updateProgress on each change of the action's state, and
 * endProgress when the action is done.
 */
public interface ProgressRendererImpl {

	public void setWizard(Wizard wizard);

	public Wizard getWizard();

	public void setProgressRenderer(ProgressRenderer renderer);

	public ProgressRenderer getProgressRenderer();

	/**
	 * Builds what the renderer shows.
	 */
	public void initialize();

	/**
	 * Called after initialize, before the renderer is shown.
	 */
	public void starting();

	/**
	 * Called once the renderer is shown, when the action's work begins.
	 */
	public void startProgress();

	/**
	 * Shows the state of the action.
	 */
	public void updateProgress(Progress progress);

	/**
	 * Called when the action's work is done.
	 */
	public void endProgress();
}
