package com.installshield.wizard.swing;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that paints an image behind its components, e.g. the background image of a frame. It
 * asks for the size of the image.
 */
public class ImagePanel extends JPanel {
	private ImageIcon icon;

	public ImagePanel(ImageIcon icon) {
		this.icon = icon;
	}

	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		// Without a preferred size set, the panel asks for exactly the image's size.
		return new Dimension(icon.getIconWidth(), icon.getIconHeight());
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawn at the top left and unscaled, after the background and before the children, which
		// paint over it.
		icon.paintIcon(this, g, 0, 0);
	}
}
