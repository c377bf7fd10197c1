package com.installshield.wizard.awt;

/**
 * Where a ColumnLayout puts a component in its row: aligned left, centered or right at its
 * preferred width, stretched to the width of the column (horizontal fill), and whether it takes a
 * share of the height that the column has left over (vertical fill).
 */
public class ColumnConstraints {
	/**
	 * A horizontally filling component is as wide as the column, so its alignment does not move
	 * it.
	 */
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;

	public static final int NONE = 0;
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;
	/**
	 * BOTH is VERTICAL | HORIZONTAL (3); fillsHorizontally and fillsVertically each test one bit.
	 */
	public static final int BOTH = VERTICAL | HORIZONTAL;

	private int alignment;
	private int fill;

	/**
	 * @param	alignment	LEFT, CENTER or RIGHT
	 * @param	fill		NONE, VERTICAL, HORIZONTAL or BOTH
	 */
	public ColumnConstraints(int alignment, int fill) {
		this.alignment = alignment;
		this.fill = fill;
	}

	public static ColumnConstraints createCenterAlign() {
		return new ColumnConstraints(CENTER, NONE);
	}

	public static ColumnConstraints createHorizontalFill() {
		return new ColumnConstraints(LEFT, HORIZONTAL);
	}

	public static ColumnConstraints createLeftAlign() {
		return new ColumnConstraints(LEFT, NONE);
	}

	public static ColumnConstraints createRightAlign() {
		return new ColumnConstraints(RIGHT, NONE);
	}

	public static ColumnConstraints createVerticalFill() {
		return new ColumnConstraints(LEFT, VERTICAL);
	}

	int getAlignment() {
		return alignment;
	}

	boolean fillsHorizontally() {
		return (fill & HORIZONTAL) != 0;
	}

	boolean fillsVertically() {
		return (fill & VERTICAL) != 0;
	}
}
