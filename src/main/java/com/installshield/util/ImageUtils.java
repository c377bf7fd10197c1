package com.installshield.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

/**
 * Loading of images for the user interface.
 */
public class ImageUtils {

	/**
	 * Loads an image (GIF, JPEG or PNG) and waits until it is complete.
	 *
	 * @param c the component the image is shown in, which tracks the loading
	 * @param url where the image is
	 * @throws IOException if the image cannot be read
	 * @throws InterruptedException if the wait is interrupted
	 */
	public static Image loadImage(Component c, URL url) throws IOException, InterruptedException {
		if (url == null) {
			throw new IOException("no image to load");
		}
		// createImage only starts the loading; the image is not complete when it returns.
		Image img = Toolkit.getDefaultToolkit().createImage(url);
		MediaTracker tracker = new MediaTracker(c);
		tracker.addImage(img, 0);
		// Blocks until the image has loaded or failed; id 0 tracks only this image.
		tracker.waitForID(0);
		// A broken image shows up here, not as an exception from createImage.
		if (tracker.isErrorID(0)) {
			throw new IOException("cannot load image " + url);
		}
		return img;
	}
}
