package com.installshield.wizardx.progress;

import com.installshield.wizard.ProgressRenderer;

/**
 * Shows the progress of an action as its status in bold, its detail below and a progress bar with
 * the percentage reached.
 */
public class StandardProgressRenderer extends ProgressRenderer {
	/**
	 * Off by default, so the bar keeps the look and feel's colours.
	 */
	private boolean overrideSwingColors = false;
	/**
	 * Names of SystemColor fields, used only while overrideSwingColors is true.
	 */
	private String progressForeground = "SystemColor.activeCaption";
	private String progressBackground = "SystemColor.window";
	/**
	 * Off by default, so a long path is shortened rather than wrapped.
	 */
	private boolean wrapDetail = false;

	/**
	 * Whether the bar takes the colours below instead of those of the look and feel.
	 */
	public boolean getOverrideSwingColors() {
		return overrideSwingColors;
	}

	/**
	 * The colour of the bar's background, as PropertyUtils.createColor reads it.
	 */
	public String getProgressBackground() {
		return progressBackground;
	}

	/**
	 * The colour of the bar, as PropertyUtils.createColor reads it.
	 */
	public String getProgressForeground() {
		return progressForeground;
	}

	/**
	 * Whether a long detail wraps onto more lines; if not, a long path is shortened to fit.
	 */
	public boolean getWrapDetail() {
		return wrapDetail;
	}

	public void setOverrideSwingColors(boolean overrideSwingColors) {
		this.overrideSwingColors = overrideSwingColors;
	}

	public void setProgressBackground(String progressBackground) {
		this.progressBackground = progressBackground;
	}

	public void setProgressForeground(String progressForeground) {
		this.progressForeground = progressForeground;
	}

	public void setWrapDetail(boolean wrapDetail) {
		this.wrapDetail = wrapDetail;
	}
}
