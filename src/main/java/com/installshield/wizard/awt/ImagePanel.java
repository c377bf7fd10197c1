package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Shows an image at its own size in the top left corner.
 */
public class ImagePanel extends Component {
	private Image image;

	public ImagePanel(Image image) {
		this.image = image;
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * The size of the image, or none while the image is not loaded.
	 */
	public Dimension getPreferredSize() {
		// Image.getWidth and getHeight return -1 until the size is known; the size then stays at
		// zero.
		return new Dimension(Math.max(0, image.getWidth(this)), Math.max(0, image.getHeight(this)));
	}

	public void paint(Graphics g) {
		g.drawImage(image, 0, 0, this);
	}
}
