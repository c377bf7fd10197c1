package com.installshield.wizard.swing;

import com.installshield.util.Progress;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.WizardServices;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * The Swing view of the progress of an action, which the Swing UI shows in its panel area while
 * the action runs. The UI gives it the wizard and the renderer bean that it shows, then calls
 * initialize once, starting and startProgress when the action starts, updateProgress with each
 * change of the action's state, and endProgress when it ends.
 */
public abstract class SwingProgressRendererImpl extends JPanel {
	private Wizard wizard;
	/**
	 * Set by the UI before initialize; it is the StandardProgressRenderer when the action had no
	 * usable renderer.
	 */
	private Object progressRenderer;

	/**
	 * The Cancel button of the wizard, once retrieveCancelButton found it; a renderer enables it
	 * while the action can be cancelled.
	 */
	protected AbstractButton cancelButton = null;

	/**
	 * Called when the action has ended.
	 */
	public void endProgress() {
	}

	/**
	 * The renderer bean whose view this is.
	 */
	public Object getProgressRenderer() {
		return progressRenderer;
	}

	public Wizard getWizard() {
		return wizard;
	}

	/**
	 * Builds the view; called once, before the action starts.
	 */
	public abstract void initialize();

	public void logEvent(Object source, String type, Object message) {
		// Before setWizard, or when the wizard has no services, the event is dropped.
		WizardServices services = wizard != null ? wizard.getServices() : null;
		if (services != null) {
			services.logEvent(source, type, message);
		}
	}

	/**
	 * Looks up the Cancel button of the Swing UI that the wizard runs through; under another UI
	 * it stays null.
	 */
	protected void retrieveCancelButton() {
		WizardUI ui = wizard != null ? wizard.getUI() : null;
		if (ui instanceof SwingWizardUI) {
			// Call after setWizard; before that, or under another UI, the button stays null.
			cancelButton = ((SwingWizardUI)ui).getCancelButton();
		}
	}

	public void setProgressRenderer(Object progressRenderer) {
		this.progressRenderer = progressRenderer;
	}

	public void setWizard(Wizard wizard) {
		this.wizard = wizard;
	}

	/**
	 * Called when the action starts, before it is shown.
	 */
	public void starting() {
	}

	/**
	 * Called when the view is shown.
	 */
	public void startProgress() {
	}

	/**
	 * Shows the progress.
	 */
	public abstract void updateProgress(Progress progress);
}
