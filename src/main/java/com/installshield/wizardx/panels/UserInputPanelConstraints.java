package com.installshield.wizardx.panels;

import java.awt.Insets;

/**
 * Where a UserInputPanelLayout puts a component of a user input panel, and the margin around it.
 */
public class UserInputPanelConstraints {
	/**
	 * A caption above its field: a row of its own.
	 */
	public static final int CAPTION_ABOVE = 1;
	/**
	 * A field in a row of its own, e.g. below its caption or without one.
	 */
	public static final int FIELD = 2;
	/**
	 * A field to the right of its caption, in the caption's row.
	 */
	public static final int FIELD_RIGHT = 3;
	/**
	 * A caption to the left of its field; the captions of such rows share one column.
	 */
	public static final int CAPTION_LEFT = 4;

	private Insets insets;
	private int type;

	/**
	 * @param	insets	the margin around the component
	 * @param	type	CAPTION_ABOVE, FIELD, FIELD_RIGHT or CAPTION_LEFT
	 */
	public UserInputPanelConstraints(Insets insets, int type) {
		// The Insets object is kept as passed and read at each layout, so changing it later
		// changes the margin.
		this.insets = insets;
		// The type is not checked: any value other than CAPTION_LEFT or FIELD_RIGHT is laid out
		// like FIELD, in a row of its own.
		this.type = type;
	}

	Insets getInsets() {
		return insets;
	}

	int getType() {
		return type;
	}
}
