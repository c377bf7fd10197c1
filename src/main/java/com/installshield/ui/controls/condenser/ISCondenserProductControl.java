package com.installshield.ui.controls.condenser;

import com.installshield.ui.controls.ISControl;

/**
 * Lists the products of a suite for the condenser, which writes an installer of the chosen ones.
 */
public interface ISCondenserProductControl extends ISControl {

    /**
     * Puts into the wizard tree, after the product selection reference of this dialog, references
     * to the condenser sequences of the chosen products.
     */
    void createCondenserRefSequence();

    /**
     * Writes the user's choice of products to the product tree.
     */
    void updateProductActiveStates();
}
