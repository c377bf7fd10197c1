package com.installshield.ui.controls;

/**
 * This is a very simple display-only control for images.
 *
 */
public interface ISImageControl extends ISControl {
    /**
     * Should the image control scale the image to the size of the listed dimensions?
     */
    boolean getFitToSize();
    
    /**
     * Get the name of the image to display in this control. The value might be resolved
     * at run time.
     */
    String getImageFile();
    
    boolean getOpaque();
    
    /**
     * When true, the image is scaled to the size of the control.
     */
    void setFitToSize(boolean fitToSize);
    
    /**
     * As with getImageFile, the value may be resolved at run time.
     */
    void setImageFile(String imageFile);
    
    void setOpaque(boolean opaque);
}
