package com.installshield.wizard.awt;

import com.installshield.util.Progress;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;

import java.awt.Panel;

/**
 * The AWT view of the progress of an action, the counterpart of the Swing UI's
 * SwingProgressRendererImpl: the UI gives it the wizard and the renderer bean that it shows,
 * then calls initialize once and updateProgress with each change of the action's state.
 */
public abstract class AWTProgressRendererImpl extends Panel {
	/**
	 * Set by the UI through setWizard; null until then.
	 */
	private Wizard wizard;
	private Object progressRenderer;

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

	/**
	 * Does nothing until a wizard with services is set, so a message logged before setWizard is
	 * dropped without an error.
	 */
	public void logEvent(Object source, String type, Object message) {
		WizardServices services = wizard != null ? wizard.getServices() : null;
		if (services != null) {
			services.logEvent(source, type, message);
		}
	}

	public void setProgressRenderer(Object progressRenderer) {
		this.progressRenderer = progressRenderer;
	}

	public void setWizard(Wizard wizard) {
		this.wizard = wizard;
	}

	/**
	 * Shows the progress.
	 */
	public abstract void updateProgress(Progress progress);
}
