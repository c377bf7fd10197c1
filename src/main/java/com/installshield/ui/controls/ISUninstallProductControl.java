package com.installshield.ui.controls;

/**
 * Lists the products of a suite uninstaller, each with the choice of a complete or partial
 * uninstall.
 */
public interface ISUninstallProductControl extends ISControl {

    /**
     * Puts into the wizard tree, after the product selection reference of this dialog, references
     * to the uninstall type sequences of the products chosen for a partial uninstall.
     */
    void createUninstallTypeRefSequence();

    /**
     * Writes the user's choice of products to the product tree.
     */
    void updateProductActiveStates();
}
