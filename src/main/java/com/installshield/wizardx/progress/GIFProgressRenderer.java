package com.installshield.wizardx.progress;

import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * Shows the progress of an action as its status and detail beside an image, typically an
 * animated GIF, that the build puts into the archive.
 */
public class GIFProgressRenderer extends ProgressRenderer {
	private String gifFile = "";

	/**
	 * Puts the image into the archive under its resource key.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		// With no file set, nothing is stored, though getGIFResourceKey still returns a key.
		if (gifFile != null && gifFile.length() > 0) {
			String file = resolveFile(gifFile, support);
			try {
				support.putResource(file, getGIFResourceKey());
			}
			catch (IOException e) {
				support.logEvent(this, "err", "Could not put the image " + file + ": " + e);
			}
		}
	}

	/**
	 * The image file, at build time.
	 */
	public String getGifFile() {
		return gifFile;
	}

	/**
	 * The name of the image among the wizard's resources.
	 */
	public String getGIFResourceKey() {
		// Index 0, since there is only one image. The key follows the file name, so both build and
		// run time must see the same gifFile.
		return getResourceName(0, gifFile);
	}

	public void setGifFile(String gifFile) {
		this.gifFile = gifFile;
	}
}
