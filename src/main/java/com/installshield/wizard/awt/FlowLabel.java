package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;

/**
 * A label whose text flows onto as many lines as the width that it is given needs, breaking
 * between words and at the text's own line breaks. Before it has a width it asks for the width of
 * its longest line; once a layout gives it a width in which it needs another height, it asks for
 * the layout of its window again.
 */
public class FlowLabel extends Component {
	/**
	 * Never null: both constructors and setText turn null into an empty string.
	 */
	private String text;

	public FlowLabel() {
		this("");
	}

	public FlowLabel(String text) {
		this.text = text != null ? text : "";
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = ComponentUtils.getFontMetrics(this);
		// The lines depend on the current width, so the preferred height changes once a layout
		// gives the label a width.
		String[] lines = ComponentUtils.wrapText(text, fm, getWidth());
		int width = 0;
		for (int i = 0; i < lines.length; i++) {
			width = Math.max(width, fm.stringWidth(lines[i]));
		}
		// With no lines the label still asks for one line's height.
		return new Dimension(width, Math.max(1, lines.length) * fm.getHeight());
	}

	public String getText() {
		return text;
	}

	public void paint(Graphics g) {
		FontMetrics fm = ComponentUtils.getFontMetrics(this);
		g.setFont(fm.getFont());
		// A disabled label is drawn in a brighter shade of its foreground.
		g.setColor(isEnabled() ? getForeground() : getForeground().brighter());
		String[] lines = ComponentUtils.wrapText(text, fm, getWidth());
		// The first baseline sits one ascent down, so the tops of the letters touch the top edge.
		int y = fm.getAscent();
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 0, y);
			y += fm.getHeight();
		}
	}

	public void setBounds(int x, int y, int width, int height) {
		int oldWidth = getWidth();
		super.setBounds(x, y, width, height);
		// The second layout gives the same width, so it asks for no further layout and the layouts
		// stop repeating.
		if (width != oldWidth && getPreferredSize().height != height) {
			// after the layout that runs now, which leaves its containers valid
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					invalidate();
					Container top = getParent();
					// Climbs to the window, or to the topmost container when the label is not in a
					// window.
					while (top != null && top.getParent() != null && !(top instanceof Window)) {
						top = top.getParent();
					}
					if (top != null) {
						top.validate();
					}
				}
			});
		}
	}

	public void setText(String text) {
		this.text = text != null ? text : "";
		invalidate();
		if (getParent() != null) {
			getParent().validate();
		}
		repaint();
	}
}
