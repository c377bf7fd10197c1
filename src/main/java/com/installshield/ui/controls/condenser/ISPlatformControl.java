package com.installshield.ui.controls.condenser;

import com.installshield.util.Platform;

/*
 * Controls which implement this interface can be used to get the user to specify
 * which platform(s) the installation will install his software to.
 */
public interface ISPlatformControl {
    /*
     * Determines if the selected platform should be automatically determined
     * (if set to true).
     * 
     * @return boolean indicating state of this property: true if automatically
     *         determine platform, false otherwise
     */
    public boolean getAutoSelect();

    /*
     * Returns the platforms that should be installed too.
     * 
     * @return Platform[] an array of platforms which should be installed too.
     */
    public Platform[] getSelectedPlatforms();

    /*
     * Determines if the selected platform should be automatically determined.
     * 
     * @param autoSelect
     *            boolean indicating state of this property: true to
     *            automatically determine a platform, false to determine the
     *            platform in the control.
     */
    public void setAutoSelect(boolean autoSelect);
}
