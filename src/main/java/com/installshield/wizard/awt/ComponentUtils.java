package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Text helpers for the components of the wizard's AWT and Swing panels.
 */
public class ComponentUtils {
	/**
	 * The least number of characters that a button caption is padded to.
	 */
	private static final int MIN_CAPTION_LENGTH = 10;

	private static final String ELLIPSIS = "...";

	/**
	 * Pads a short button caption with spaces on both sides so that small captions such as "OK"
	 * give buttons of a like width; e.g. "OK" becomes "    OK    ".
	 */
	public static String padButtonCaption(String caption) {
		StringBuffer buf = new StringBuffer(caption);
		boolean front = false;
		// The first space goes at the end, so an odd count leaves one more at the end: "Yes" gets
		// three spaces in front and four behind. A caption of 10 or more characters stays as it
		// is.
		while (buf.length() < MIN_CAPTION_LENGTH) {
			if (front) {
				buf.insert(0, ' ');
			}
			else {
				buf.append(' ');
			}
			front = !front;
		}
		return buf.toString();
	}

	/**
	 * Shortens a path that is too wide for the component by taking out whole names from its
	 * middle, e.g. "/opt/product/lib/big/file.jar" may become "/opt/.../big/file.jar". The first
	 * and the last name always stay. A component that is not yet sized, or a path that fits, gives
	 * the path as it is.
	 */
	public static String spliceFileName(String path, Component comp) {
		if (path == null || comp.getWidth() <= 0) {
			return path;
		}
		FontMetrics fm = getFontMetrics(comp);
		int width = comp.getWidth();
		if (fm.stringWidth(path) <= width) {
			return path;
		}
		// Backslash is used only when the path has no slash.
		char sep = path.indexOf('/') >= 0 ? '/' : '\\';
		// A leading separator is skipped, so the head of "/opt/x" is "/opt/", not "/".
		int headEnd = path.indexOf(sep, path.charAt(0) == sep ? 1 : 0);
		int tailStart = path.lastIndexOf(sep);
		// A path of one or two names has no middle to take out and is returned unchanged, even
		// when too wide.
		if (headEnd < 0 || tailStart <= headEnd) {
			return path;
		}
		String head = path.substring(0, headEnd + 1) + ELLIPSIS;
		// drop one name after the other from the start of the middle until the rest fits
		int cut = headEnd;
		while (true) {
			int next = path.indexOf(sep, cut + 1);
			if (next < 0 || next > tailStart) {
				break;
			}
			cut = next;
			String s = head + path.substring(cut);
			// Once only the last name is left, that result is returned even if it is still too
			// wide.
			if (fm.stringWidth(s) <= width || cut == tailStart) {
				return s;
			}
		}
		return head + path.substring(tailStart);
	}

	/**
	 * Breaks text into the lines that fit into the width, breaking between words; a word wider
	 * than the width gets a line of its own. Line breaks of the text are kept. A width of 0 or less
	 * breaks only at the text's own line breaks.
	 */
	public static String[] wrapText(String text, FontMetrics fm, int width) {
		Vector lines = new Vector();
		StringTokenizer paragraphs = new StringTokenizer(text, "\n", true);
		// Starts as if after a break, so a leading or doubled line break gives an empty line:
		// "a\n\nb" gives "a", "" and "b". A trailing break adds no line.
		boolean lastWasBreak = true;
		while (paragraphs.hasMoreTokens()) {
			String p = paragraphs.nextToken();
			if (p.equals("\n")) {
				if (lastWasBreak) {
					lines.addElement("");
				}
				lastWasBreak = true;
				continue;
			}
			lastWasBreak = false;
			if (width <= 0) {
				lines.addElement(p);
				continue;
			}
			StringBuffer line = new StringBuffer();
			// Runs of spaces and tabs become one space.
			StringTokenizer words = new StringTokenizer(p, " \t");
			while (words.hasMoreTokens()) {
				String word = words.nextToken();
				// Only a line that already holds a word is broken, so a word wider than the width
				// stands alone.
				if (line.length() > 0 && fm.stringWidth(line + " " + word) > width) {
					lines.addElement(line.toString());
					line.setLength(0);
				}
				if (line.length() > 0) {
					line.append(' ');
				}
				line.append(word);
			}
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Returns the metrics of the component's font, or of the default dialog font while it has
	 * none.
	 */
	static FontMetrics getFontMetrics(Component comp) {
		Font font = comp.getFont();
		if (font == null) {
			font = new Font("Dialog", Font.PLAIN, 12);
		}
		return comp.getFontMetrics(font);
	}
}
