package com.installshield.wizard.awt;

import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel that keeps a margin of its own around its contents.
 */
public class InsetsPanel extends Panel {
	private Insets insets;

	public InsetsPanel(int top, int left, int bottom, int right) {
		insets = new Insets(top, left, bottom, right);
	}

	public Insets getInsets() {
		// A copy, so a caller that changes the result cannot change the margin.
		return (Insets)insets.clone();
	}
}
