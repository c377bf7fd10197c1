package com.installshield.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;

/**
 * Sizes and places of the design database are in dialog units, which follow the dialog font: a
 * horizontal unit is a quarter of the font's average character width, a vertical unit an eighth
 * of its height. So a dialog keeps its proportions to its text whatever the font.
 */
public class UIUtils {

	/**
	 * The characters whose mean width is the average character width.
	 */
	private static final String AVERAGE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Converts a size in dialog units into pixels of the font.
	 */
	public static Dimension toPixels(FontMetrics metrics, Dimension units) {
		return new Dimension(toPixelsX(metrics, units.width), toPixelsY(metrics, units.height));
	}

	/**
	 * Converts a place in dialog units into pixels of the font.
	 */
	public static Point toPixels(FontMetrics metrics, Point units) {
		return new Point(toPixelsX(metrics, units.x), toPixelsY(metrics, units.y));
	}

	private static int toPixelsX(FontMetrics metrics, int units) {
		// Dividing by 26 gives twice the mean width of the 52 letters, and +1 then /2 rounds it:
		// 520 pixels gives 20, then (20+1)/2 = 10.
		int average = (metrics.stringWidth(AVERAGE_CHARS) / 26 + 1) / 2;
		// +2 rounds to the nearest quarter: 6 units at an average of 10 give (60+2)/4 = 15.
		return (units * average + 2) / 4;
	}

	private static int toPixelsY(FontMetrics metrics, int units) {
		// +4 rounds to the nearest eighth: 10 units of a 13 pixel font give (130+4)/8 = 16.
		return (units * metrics.getHeight() + 4) / 8;
	}
}
