package com.installshield.ui.controls;

import com.installshield.database.designtime.ISControlDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

/**
 * Interface that represents an InstallShield user interface
 * component that can be shown on a dialog.
 * <p>
 * <code>ISControl</code> beans must have an associated database. Controls know how to
 * read their database data and create themselves into a panel that is being
 * viewed.
 */
public interface ISControl {

    /**
     * Create a control using information from the control definition.
     * This operation will build the control into a specified container.
     * 
     * @param parentIU The database definition associated with this control.
     * @param iuControl The definition for this control
     * @param isContainer The container in which this control resides.
     */
    public void create(ISDatabaseDef parentIU, ISControlDef iuControl, ISContainer isContainer);

    /**
     * Get the accessible description associated with this control.
     */
    public String getAccessibleDescription();

    /**
     * Get the accessible name associated with this control.
     */
    public String getAccessibleName();

    /**
     * Get the backgroundColor of the control, if applicable.
     */
    public Color getBackgroundColor();

    /**
     * Return the definition for this control that contains information
     * specified by the user in the dialog editor and the options template.
     */
    public ISControlDef getControlDefinition();

    /**
     * Get the font to display in the control, if applicable.
     */
    public Font getFont();

    /**
     * Get the foreground color of the control, if applicable.
     */
    public Color getForegroundColor();

    /**
     * Convenience method. Get the database definition associated with this control.
     */
    public ISDatabaseDef getISDatabaseDef();

    /**
     * Get the location of this control.
     */
    public Point getLocation();

    /**
     * Get the native component that backs this control.
     */
    public Object getNativeComponent();

    /**
     * Return an array of template entry definitions that are used to configure 
     * the control visually, using the GUI options editor.
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode);

    /**
     * Get the size of the control.  The size is the size requested by the control.
     */
    public Dimension getSize();

    /**
     * Return an array of variable names that the control interacts with.
     */
    public String[] getVariables();

    /**
     * Initialize the control for display. The graphical or console components are created.
     */
    public void init();

    /**
     * Get the value of defaultFocus, a property that indicates to the consuming API
     * that the control should have focus when the dialog is guaranteed to be visible.
     */
    public boolean isDefaultFocus();

    /**
     * Determine if the control is enabled or not.
     *
     */
    public boolean isEnabled();

    /**
     * Determine if the control is visible or not.
     */
    public boolean isVisible();

    /**
     * Refresh this control. The action performed by this method
     * is intended to refresh variable interactions, such as setting
     * the text of a text field that has a bound variable to the value of that
     * variable. The trigger for this operation is the push event. This method
     * may also do other necessary updates after the push event.
     */
    public void refreshExtendedProperties();

    /** 
     * Set the accessible description of the control.
     */
    public void setAccessibleDescription(String accessibleDescription);

    /**
     * Set the accessible name of the control.
     */
    public void setAccessibleName(String accessibleName);

    /**
     * Set the backgroundColor for the control, if applicable.
     */
    public void setBackgroundColor(Color backgroundColor);

    /**
     * Set the value of defaultFocus, a property that indicates to the consuming API
     * that the control should have focus when the dialog is guaranteed to be visible.
     */
    public void setDefaultFocus(boolean defaultFocus);

    /**
     * Disable/enable the control.
     * @param enabled A boolean that specifies the enabled state of the control.
     */
    public void setEnabled(boolean enabled);

    /**
     * Set the font to display in the control, if applicable.
     */
    public void setFont(Font font);

    /**
     * Set the foregroundColor for the control, if applicable.
     */
    public void setForegroundColor(Color foregroundColor);

    /**
     * Set the location of the control.
     */
    public void setLocation(Point location);

    /**
     * Set the size of the control.
     */
    public void setSize(Dimension size);

    /**
     * Set the visibility of the control.
     */
    public void setVisible(boolean visible);

    /**
     * Set the actual wizard reference.
     * This allows controls to access the ISDatabase implementation directly.
     */
    public void setWizard(Wizard wizard);

    /**
     * Set the wizardServices reference.
     */
    public void setWizardServices(WizardServices wizardServices);
}
