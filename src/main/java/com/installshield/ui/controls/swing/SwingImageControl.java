package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISImageControlDef;
import com.installshield.ui.controls.ISImageControl;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Swing implementation of ISImageControl.
 *
 */
public class SwingImageControl extends DefaultSwingControl implements ISImageControl {
    private JLabel label = null;
	private boolean fitToSize = false;
	private String imageFile = null;
	private boolean opaque = true;

	/**
	 * The label starts with the unscaled image. The refresh in initControl replaces the icon and
	 * applies opacity and scaling.
	 */
	private void createBaseControl() {
		fitToSize = getControlDef().getFitToSize();
		imageFile = resolveString(getControlDef().getImageFile());
		label = new JLabel(new ImageIcon(imageFile));	
		opaque = getControlDef().getOpaque();
	}

	protected void createControl() {
		createBaseControl();
	}

	/**
	 * Retrieves the design time control.
	 */
	private ISImageControlDef getControlDef() {
		return (ISImageControlDef)getControlDefinition();
	}

	/**
	 * Retrieves the fit to size flag.
	 */
	public boolean getFitToSize() {
		return fitToSize;
	}

	/**
	 * Retrieves the name of the image file to be used.
	 */
	public String getImageFile() {
		return imageFile;
	}

	/**
	 * Retrieves whether the background should be drawn.
	 */
	public boolean getOpaque() {
		return opaque;
	}

	public Object getNativeComponent() {
		return label;
	}

	protected void initControl() {
        super.initControl();
		refreshFromControlDefinition();
	}

	public boolean isFocusable() {
		return false;    	
	}

	public void refreshExtendedProperties() {
		refreshFromControlDefinition();
	}

	private void refreshFromControlDefinition() {
		fitToSize = getControlDef().getFitToSize();
		imageFile = resolveString(getControlDef().getImageFile());	
		ImageIcon ii = new ImageIcon(imageFile);		
		opaque = getControlDef().getOpaque();

		if (opaque) {
			label.setOpaque(true);
		} else {
			label.setOpaque(false);	
		}
		
		// The scaled size is the label's size at refresh time. Resizing the label later does not
		// rescale the image.
		if (fitToSize) {
			int height = label.getHeight();
			int width = label.getWidth();
			if ( (width != 0) && (height != 0)) {
				ii.setImage(ii.getImage().getScaledInstance(width, height, Image.SCALE_REPLICATE));
			}
			label.setIcon(ii);
		} else {
			label.setIcon(ii);	
		}
		label.repaint();
	}

	/**
	 * Sets the fit to size flag that determines how the image is displayed.
	 */
	public void setFitToSize(boolean fitToSize) {
		// Setters only store the value. A refresh reads the definition again and overwrites these
		// fields.
		this.fitToSize = fitToSize;
	}

    /**
     * Assigns the name of the image file to be used.
     */
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	/**
	 * Assigns whether the background should be drawn.
	 */
	public void setOpaque(boolean o) {
		opaque = o;
	}
}
