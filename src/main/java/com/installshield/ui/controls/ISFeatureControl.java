package com.installshield.ui.controls;

/**
 * setSequence expects INSTALL_SEQUENCE or UNINSTALL_SEQUENCE.
 */
public interface ISFeatureControl extends ISControl {

    /**
     * Use the install sequence list to populate the control.
     */
    int INSTALL_SEQUENCE = 1;

    /**
     * Use the uninstall sequence list to populate the control.
     */
    int UNINSTALL_SEQUENCE = 2;

    /**
     * Get the sequence type used to populate this control.
     */
    int getSequence();

    /**
     * Set the sequence type used to populate this control.
     */
    void setSequence(int sequence);
}
