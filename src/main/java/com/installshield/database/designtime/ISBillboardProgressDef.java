package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

import java.util.StringTokenizer;

/**
 * A progress control that shows one of a list of images, chosen by the percent complete, above
 * the status caption, the detail line and the progress bar, each of which can be hidden.
 */
public class ISBillboardProgressDef extends ISProgressDef {
	/**
	 * The images are kept as one property, separated by ';'.
	 */
	private static final String IMAGES = "IMAGES";
	/**
	 * StringTokenizer drops empty entries, so "a.png;;b.png" holds two images.
	 */
	private static final String IMAGE_SEPARATOR = ";";
	private static final String DISPLAY_MODE = "DISPLAY_MODE";
	private static final String IMAGE_HALIGN = "IMAGE_HALIGN";
	private static final String IMAGE_VALIGN = "IMAGE_VALIGN";
	private static final String FIT_TO_SIZE = "FIT_TO_SIZE";
	private static final String IMAGE_BORDER_VISIBLE = "IMAGE_BORDER_VISIBLE";
	private static final String STATUS_VISIBLE = "STATUS_VISIBLE";
	private static final String DETAIL_VISIBLE = "DETAIL_VISIBLE";
	private static final String INCLUDE_LOCALIZED_IMAGES = "INCLUDE_LOCALIZED_IMAGES";
	private static final String SHOW_PROGRESS = "SHOW_PROGRESS";
	private static final String CANCEL_BUTTON_NAME = "CANCEL_BUTTON_NAME";

	/**
	 * Name of the cancel button when none is set, as for the standard progress.
	 */
	private static final String DEFAULT_CANCEL_BUTTON_NAME = "cancel";

	/**
	 * Alignment codes: horizontal 1 left, 2 center, 3 right; vertical 1 top, 2 center, 3 bottom.
	 */
	private static final int CENTER = 2;

	public ISBillboardProgressDef(ConnectionDef connectionDef, int id) {
		super(connectionDef, id);
	}

	/**
	 * The copy keeps the images and every display setting.
	 */
	public Object clone(ISContainerDef container) {
		// super.clone makes the copy's Control row. A billboard Def is then built over that row's
		// id.
		ISControlDef control = (ISControlDef)super.clone(container);
		ISBillboardProgressDef copy = new ISBillboardProgressDef(getConnectionDef(), control.getId());
		// The Type is set to this class, so the copied row is read back as a billboard.
		copy.setType(getClass().getName());
		// The raw property is copied, not getImages, so spacing and separators stay exactly as
		// stored.
		copy.setImageFile(getStringProperty(IMAGES));
		copy.setDisplayMode(getDisplayMode());
		copy.setImageHAlign(getImageHAlign());
		copy.setImageVAlign(getImageVAlign());
		copy.setFitToSize(getFitToSize());
		copy.setImageBorderVisible(isImageBorderVisible());
		copy.setStatusVisible(getStatusVisible());
		copy.setDetailVisible(getDetailVisible());
		copy.setIncludeLocalizedImages(getIncludeLocalizedImages());
		copy.setShowProgress(getShowProgress());
		// The raw property is copied, so a copy with no name stays unset rather than storing
		// "cancel".
		copy.setCancelButtonName(getStringProperty(CANCEL_BUTTON_NAME));
		return copy;
	}

	/**
	 * The name of the button that cancels the progress; "cancel" if none is set.
	 */
	public String getCancelButtonName() {
		String name = getStringProperty(CANCEL_BUTTON_NAME);
		// The default is returned but never stored.
		return (name == null) ? DEFAULT_CANCEL_BUTTON_NAME : name;
	}

	public boolean getDetailVisible() {
		return getBooleanProperty(DETAIL_VISIBLE);
	}

	public int getDisplayMode() {
		return getIntProperty(DISPLAY_MODE);
	}

	public boolean getFitToSize() {
		return getBooleanProperty(FIT_TO_SIZE);
	}

	public int getImageHAlign() {
		return getIntProperty(IMAGE_HALIGN);
	}

	/**
	 * Returns one image of the list.
	 *
	 * @param index position in the list, from 0
	 */
	public String getImageFile(int index) {
		// An index outside the list throws ArrayIndexOutOfBoundsException; with no images, every
		// index does.
		return getImages()[index];
	}

	/**
	 * Returns the images, in the order they are shown.
	 */
	public String[] getImages() {
		String images = getStringProperty(IMAGES);
		// An unset property gives an empty array. An empty string also gives none, having no
		// tokens.
		if (images == null) {
			return new String[0];
		}
		// Example: "a.png; ;b.png" gives three entries, the middle one "" after trim.
		// "a.png;;b.png" gives two.
		StringTokenizer tok = new StringTokenizer(images, IMAGE_SEPARATOR);
		String[] result = new String[tok.countTokens()];
		for (int i = 0; i < result.length; i++) {
			result[i] = tok.nextToken().trim();
		}
		return result;
	}

	public int getImageVAlign() {
		return getIntProperty(IMAGE_VALIGN);
	}

	public boolean getIncludeLocalizedImages() {
		return getBooleanProperty(INCLUDE_LOCALIZED_IMAGES);
	}

	public boolean getShowProgress() {
		return getBooleanProperty(SHOW_PROGRESS);
	}

	public boolean getStatusVisible() {
		return getBooleanProperty(STATUS_VISIBLE);
	}

	/**
	 * A new billboard has no images, centred, fitted to its size, with a border; caption,
	 * detail and progress bar are shown.
	 */
	protected void initControlProperties(ISDatabaseDef db) {
		// Stored as an empty list, for which getImages returns no images.
		setImageFile("");
		setDisplayMode(1);
		// Both alignments start centred. The cancel button name is left unset, so it reads as
		// "cancel".
		setImageHAlign(CENTER);
		setImageVAlign(CENTER);
		setFitToSize(true);
		setImageBorderVisible(true);
		setStatusVisible(true);
		setDetailVisible(true);
		setIncludeLocalizedImages(false);
		setShowProgress(true);
	}

	public boolean isImageBorderVisible() {
		return getBooleanProperty(IMAGE_BORDER_VISIBLE);
	}

	public void setCancelButtonName(String name) {
		setStringProperty(CANCEL_BUTTON_NAME, name);
	}

	public void setDetailVisible(boolean visible) {
		setBooleanProperty(DETAIL_VISIBLE, visible);
	}

	public void setDisplayMode(int mode) {
		setIntProperty(DISPLAY_MODE, mode);
	}

	public void setFitToSize(boolean fitToSize) {
		setBooleanProperty(FIT_TO_SIZE, fitToSize);
	}

	public void setImageBorderVisible(boolean visible) {
		setBooleanProperty(IMAGE_BORDER_VISIBLE, visible);
	}

	/**
	 * Sets the images: their file names separated by ';'.
	 */
	public void setImageFile(String images) {
		// Stored as given, without splitting or checking the names.
		setStringProperty(IMAGES, images);
	}

	public void setImageHAlign(int align) {
		setIntProperty(IMAGE_HALIGN, align);
	}

	public void setImageVAlign(int align) {
		setIntProperty(IMAGE_VALIGN, align);
	}

	public void setIncludeLocalizedImages(boolean include) {
		setBooleanProperty(INCLUDE_LOCALIZED_IMAGES, include);
	}

	public void setShowProgress(boolean show) {
		setBooleanProperty(SHOW_PROGRESS, show);
	}

	public void setStatusVisible(boolean visible) {
		setBooleanProperty(STATUS_VISIBLE, visible);
	}
}
