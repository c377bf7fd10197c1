package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

/**
 * A control that shows an image file, scaled to the control's size or not, with or without its
 * background drawn.
 */
public class ISImageControlDef extends ISControlDef {
	/**
	 * These are the names the values are stored under; renaming one loses that value for controls
	 * already saved.
	 */
	private static final String IMAGE_FILE = "IMAGE_FILE";
	private static final String FIT_TO_SIZE = "FIT_TO_SIZE";
	private static final String OPAQUE = "OPAQUE";

	public ISImageControlDef(ConnectionDef connectionDef, int id) {
		super(connectionDef, id);
	}

	/**
	 * The copy keeps the image and both flags.
	 */
	public Object clone(ISContainerDef container) {
		// The base clone makes the new row; a handle of this class on its id is needed to copy the
		// image file and the two flags.
		ISControlDef control = (ISControlDef)super.clone(container);
		ISImageControlDef image = new ISImageControlDef(getConnectionDef(), control.getId());
		image.setImageFile(getImageFile());
		image.setFitToSize(getFitToSize());
		image.setOpaque(getOpaque());
		return image;
	}

	/**
	 * Whether the image is scaled to the size of the control.
	 */
	public boolean getFitToSize() {
		return getBooleanProperty(FIT_TO_SIZE);
	}

	/**
	 * The image file; it may hold $ strings, which the control resolves.
	 */
	public String getImageFile() {
		return getStringProperty(IMAGE_FILE);
	}

	/**
	 * Whether the control draws its background behind the image.
	 */
	public boolean getOpaque() {
		return getBooleanProperty(OPAQUE);
	}

	/**
	 * A new image control has no image, keeps the image's own size and draws its background.
	 */
	protected void initControlProperties(ISDatabaseDef db) {
		// An empty string means the control has no image.
		setImageFile("");
		setFitToSize(false);
		setOpaque(true);
	}

	public void setFitToSize(boolean fitToSize) {
		setBooleanProperty(FIT_TO_SIZE, fitToSize);
	}

	public void setImageFile(String imageFile) {
		setStringProperty(IMAGE_FILE, imageFile);
	}

	public void setOpaque(boolean opaque) {
		setBooleanProperty(OPAQUE, opaque);
	}
}
