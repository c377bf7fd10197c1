package com.installshield.ui.controls;

/**
 * A progress control that shows one of a set of images, the one for the percentage reached,
 * above the status, the detail and a progress bar.
 */
public interface ISBillboardProgress extends ISProgress {

    boolean getDetailVisible();

    /**
     * Get the display mode: 1 in the panel, 2 in a window of its own.
     */
    int getDisplayMode();

    /**
     * Should the images be scaled to the size of the control?
     */
    boolean getFitToSize();

    /**
     * Get the image file of the control, resolved.
     */
    String getImage();

    /**
     * Get the horizontal alignment of the images: 1 left, 2 center, 3 right.
     */
    int getImageHAlign();

    /**
     * Get the vertical alignment of the images: 1 top, 2 center, 3 bottom.
     */
    int getImageVAlign();

    /**
     * Get the image files, resolved, in the order they are shown.
     */
    String[] getImages();

    boolean getIncludeLocalizedImages();

    boolean getStatusVisible();

    boolean isImageBorderVisible();

    void setDetailVisible(boolean visible);

    void setDisplayMode(int mode);

    void setFitToSize(boolean fitToSize);

    void setImage(String image);

    void setImageBorderVisible(boolean visible);

    void setImageHAlign(int align);

    void setImageVAlign(int align);

    void setImages(String[] images);

    void setIncludeLocalizedImages(boolean include);

    void setStatusVisible(boolean visible);
}
