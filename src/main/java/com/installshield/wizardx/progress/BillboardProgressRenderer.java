package com.installshield.wizardx.progress;

import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;
import java.net.URL;

/**
 * Shows the progress of an action as a series of images (billboards): the range of percentages
 * is split evenly among them, and the image of the part reached is shown, with the status, the
 * detail and a progress bar below. The build puts the images into the archive. Display mode 1
 * shows the billboard in the wizard's window, 2 in a maximized window of its own with its own
 * Cancel button.
 */
public class BillboardProgressRenderer extends ProgressRenderer {
	/**
	 * Alignment of the images: horizontally 1 left, 2 center, 3 right; vertically 1 top, 2
	 * center, 3 bottom.
	 */
	public static final int CENTER = 2;

	/**
	 * Image files read at build time. Each is stored and read back by its index, so the order is
	 * the order shown.
	 */
	private String[] images = new String[0];
	private int displayMode = 1;
	private String fullScreenBackground = "";
	private String imageBackground = "";
	private boolean imageBorderVisible = true;
	/**
	 * Both alignments start centred; CENTER describes the values.
	 */
	private int imageHAlign = CENTER;
	private int imageVAlign = CENTER;
	private boolean statusVisible = true;
	private boolean progressVisible = true;
	private boolean detailVisible = true;

	/**
	 * Puts each image into the archive under its resource name.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		for (int i = 0; i < images.length; i++) {
			String file = resolveFile(images[i], support);
			try {
				// The resource name is made from the index and the file, and getImageResource asks
				// for the same name.
				support.putResource(file, getResourceName(i, images[i]));
			}
			catch (IOException e) {
				// A failed image is logged and the build goes on with the next one.
				support.logEvent(this, "err", "Could not put the billboard " + file + ": " + e);
			}
		}
	}

	public int getDisplayMode() {
		return displayMode;
	}

	/**
	 * The colour around the billboard in display mode 2, as PropertyUtils.createColor reads it.
	 */
	public String getFullScreenBackground() {
		return fullScreenBackground;
	}

	/**
	 * The colour behind the images, as PropertyUtils.createColor reads it; empty for that of
	 * the look and feel.
	 */
	public String getImageBackground() {
		return imageBackground;
	}

	/**
	 * Returns the image of that index from the wizard's archive.
	 *
	 * @exception IOException if it is not there
	 */
	public URL getImageResource(int index) throws IOException {
		// index must lie within getImages().
		URL url = getResource(getResourceName(index, images[index]));
		if (url == null) {
			throw new IOException("billboard " + images[index] + " not found");
		}
		return url;
	}

	public int getImageHAlign() {
		return imageHAlign;
	}

	public int getImageVAlign() {
		return imageVAlign;
	}

	/**
	 * The image files in the order they are shown, at build time.
	 */
	public String[] getImages() {
		return images;
	}

	public boolean isDetailVisible() {
		return detailVisible;
	}

	public boolean isImageBorderVisible() {
		return imageBorderVisible;
	}

	public boolean isProgressVisible() {
		return progressVisible;
	}

	public boolean isStatusVisible() {
		return statusVisible;
	}

	public void setDetailVisible(boolean detailVisible) {
		this.detailVisible = detailVisible;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setFullScreenBackground(String fullScreenBackground) {
		this.fullScreenBackground = fullScreenBackground;
	}

	public void setImageBackground(String imageBackground) {
		this.imageBackground = imageBackground;
	}

	public void setImageBorderVisible(boolean imageBorderVisible) {
		this.imageBorderVisible = imageBorderVisible;
	}

	public void setImageHAlign(int imageHAlign) {
		this.imageHAlign = imageHAlign;
	}

	public void setImageVAlign(int imageVAlign) {
		this.imageVAlign = imageVAlign;
	}

	public void setImages(String[] images) {
		// Null becomes an empty array, so build and getImageResource always have an array to read.
		this.images = (images != null) ? images : new String[0];
	}

	public void setProgressVisible(boolean progressVisible) {
		this.progressVisible = progressVisible;
	}

	public void setStatusVisible(boolean statusVisible) {
		this.statusVisible = statusVisible;
	}
}
