package com.installshield.ui.controls;

import com.installshield.product.DynamicProductReference;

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
     * Get the products listed by the control.
     */
    DynamicProductReference[] getProducts();

    /**
     * Should the product row of that bean id offer the choice of a complete or partial uninstall?
     */
    boolean shouldDisplayUninstallSelection(String uninstallDialog);

    /**
     * Writes the user's choice of products to the product tree.
     */
    void updateProductActiveStates();
}
