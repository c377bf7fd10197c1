package com.installshield.ui.controls;

import com.installshield.database.designtime.ISContainerDef;
import com.installshield.wizard.service.WizardServices;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Holds named controls. Most typed getters look a control up by name and, as their docs state,
 * return null when nothing matches.
 */
public interface ISContainer {

    /**
     * Get the backgroundColor of the container
     * 
     * @return backgroundColor of the container
     */
    public Color getBackgroundColor();

    /**
     * Get the ISBrowseControl comprised of the given name
     * 
     * @param name
     *            Name of the BrowseControl
     * @return The control if one was found, else null
     */
    public ISBrowseControl getBrowseControl(String name);

    /**
     * Named lookup for a button, like the other typed getters.
     */
    public ISButton getButton(String name);

    /**
     * Get the ISCheckBox comprised of the given name
     * 
     * @param name The name of the CheckBox
     * @return The control if one was found, otherwise null
     */
    public ISCheckBox getCheckBoxControl(String name);

    /**
     * Get the ISComboBox comprised of the given name
     * 
     * @param name The name of the ComboBox
     * @return The control if one was found, otherwise null
     */
    public ISComboBox getComboBoxControl(String name);

    /**
     * Get the definition for this container
     * 
     * @return the containerDefinition
     */
    public ISContainerDef getContainerDefinition();

    /**
     * Looks up a control by name whatever its type; the typed getters return the narrower
     * interface.
     */
    public ISControl getControl(String name);

    /**
     * Gives every control in the container.
     */
    public ISControl[] getControls();

    /**
     * Get the default button
     * 
     * @return ISButton comprised as the default button
     */
    public ISButton getDefaultButton();

    /**
     * @return the defaultFocusableControl
     */
    public ISControl getDefaultFocusableControl();

    /**
     * Get the ISFeatureControl comprised of the given name
     * 
     * @param name
     * @return The ISFeatureControl if found, otherwise null
     */
    public ISFeatureControl getFeatureControl(String name);

    /**
     * Named lookup for a flow label.
     */
    public ISFlowLabel getFlowLabelControl(String name);

    /**
     * Get the foreground color of the container
     * 
     * @return Foreground color of the container
     */
    public Color getForegroundColor();

    /**
     * Get the height of the container
     * 
     * @return Height of the container
     */
    public int getHeight();

    /**
     * Named lookup for an HTML control.
     */
    public ISHtmlControl getISHtmlControl(String name);

    /**
     * Get the ISImageControl of the given name
     * 
     * @param name The name of the image control
     * @return The imagecontrol if found, otherwise null
     */
    public ISImageControl getImageControl(String name);

    /**
     * ISLocaleControl does not extend ISControl, so the result cannot be used as an ISControl
     * without a cast.
     */
    public ISLocaleControl getLocaleControl(String name);

    /**
     * Get the name of the container
     * 
     * @return The name of the container
     */
    public String getName();

    /**
     * Get the ISRadioButton with the given name comprised in this container
     * 
     * @param name The name of the radio button to search for
     * @return The radio button if found, otherwise null
     */
    public ISRadioButton getRadioButton(String name);

    /**
     * Get the size of the container
     * 
     * @return Size of the container
     */
    public Dimension getSize();

    /**
     * Get the ISTextField composed with the given name
     * 
     * @param name The text field to search for
     * @return The text field if found, otherwise null
     */
    public ISTextField getTextField(String name);

    /**
     * Get the width of the container
     * 
     * @return Width of the container
     */
    public int getWidth();

    /**
     * Services of the container; controls keep their own reference set through setWizardServices.
     */
    public WizardServices getWizardServices();

    /**
     * Set the backgroundColor of the container
     * 
     * @param backgroundColor
     *            desired background color
     */
    public void setBackgroundColor(Color backgroundColor);

    /**
     * Set the foreground color of the container
     * 
     * @param foregroundColor Color desired for the foreground of the container
     */
    public void setForegroundColor(Color foregroundColor);
}
