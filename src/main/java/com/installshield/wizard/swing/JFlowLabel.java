package com.installshield.wizard.swing;

import com.installshield.wizard.awt.ComponentUtils;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A JLabel whose text flows onto as many lines as its width needs, breaking between words and at
 * the text's own line breaks. It keeps what a JLabel does besides: the label's mnemonic moves the
 * focus to the component it labels (setLabelFor, setDisplayedMnemonic), and the mnemonic is
 * underlined where setDisplayedMnemonicIndex puts it.
 */
public class JFlowLabel extends JLabel {

	public JFlowLabel() {
		this("");
	}

	public JFlowLabel(String text) {
		super(text);
		// When the label is taller than its text, the lines start at the top instead of being
		// centred.
		setVerticalAlignment(TOP);
	}

	/**
	 * The lines of the text for the width inside the borders, or for none before it is sized.
	 */
	private String[] getLines(FontMetrics fm) {
		Insets in = getInsets();
		// The width is 0 before the first setBounds; a null text is wrapped as the empty string.
		int width = getWidth() > 0 ? getWidth() - in.left - in.right : 0;
		String text = getText() != null ? getText() : "";
		return ComponentUtils.wrapText(text, fm, width);
	}

	public Dimension getMinimumSize() {
		// The minimum equals the preferred size, so a layout does not squeeze the label below the
		// height its lines need.
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		FontMetrics fm = getFontMetrics(getFont());
		String[] lines = getLines(fm);
		int width = 0;
		for (int i = 0; i < lines.length; i++) {
			width = Math.max(width, fm.stringWidth(lines[i]));
		}
		Insets in = getInsets();
		// Even empty text reserves one line's height, so the label keeps its place in a layout.
		return new Dimension(width + in.left + in.right,
			Math.max(1, lines.length) * fm.getHeight() + in.top + in.bottom);
	}

	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		FontMetrics fm = getFontMetrics(getFont());
		g.setFont(getFont());
		// Label.disabledForeground may be missing from the look and feel; the foreground is used
		// then.
		g.setColor(isEnabled() ? getForeground() : UIManager.getColor("Label.disabledForeground"));
		if (g.getColor() == null) {
			g.setColor(getForeground());
		}
		Insets in = getInsets();
		String[] lines = getLines(fm);
		int y = in.top + fm.getAscent();
		int mnemonic = getDisplayedMnemonicIndex();
		int start = 0;
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], in.left, y);
			// the mnemonic index counts in the whole text; find the line that holds it
			int at = getText().indexOf(lines[i], start);
			if (at >= 0) {
				if (mnemonic >= at && mnemonic < at + lines[i].length()) {
					int x = in.left + fm.stringWidth(lines[i].substring(0, mnemonic - at));
					int w = fm.charWidth(lines[i].charAt(mnemonic - at));
					// Underlines the mnemonic character one pixel below the baseline.
					g.drawLine(x, y + 1, x + w - 1, y + 1);
				}
				start = at + lines[i].length();
			}
			y += fm.getHeight();
		}
	}

	/**
	 * A new width may need another height: the layout is asked again.
	 */
	public void setBounds(int x, int y, int width, int height) {
		int oldWidth = getWidth();
		super.setBounds(x, y, width, height);
		// Only a changed width whose preferred height no longer matches asks for layout, so a
		// setBounds that changes nothing does not start another layout.
		if (width != oldWidth && getPreferredSize().height != height) {
			// after the layout that runs now, which leaves its containers valid
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					revalidate();
				}
			});
		}
	}

	public void setText(String text) {
		super.setText(text);
		// New text changes the preferred size, so the layout is asked again as well as the paint.
		revalidate();
		repaint();
	}
}
