package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;

/**
 * An empty component of a fixed size that keeps space between other components, e.g. in a
 * ColumnLayout. It paints nothing, so it fits into AWT and Swing containers alike.
 */
public class Spacing extends Component {
	private Dimension size;

	private Spacing(int width, int height) {
		size = new Dimension(width, height);
	}

	/**
	 * Returns a spacing of the given width and no height.
	 */
	public static Spacing createHorizontalSpacing(int width) {
		return new Spacing(width, 0);
	}

	/**
	 * Returns a spacing of the given height and no width.
	 */
	public static Spacing createVerticalSpacing(int height) {
		return new Spacing(0, height);
	}

	public Dimension getMinimumSize() {
		// A new Dimension on each call, so a layout that changes the result cannot change the
		// spacing.
		return new Dimension(size);
	}

	public Dimension getPreferredSize() {
		// The same size as the minimum, so layouts neither grow nor shrink the spacing.
		return new Dimension(size);
	}
}
