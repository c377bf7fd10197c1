package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardSequence;

/**
 * The beans of a product's uninstaller that run when the product is uninstalled partially: the
 * uninstall product control of a suite's uninstaller puts a reference to it after the product
 * selection reference when the user chooses a partial uninstall of the product.
 */
public class UninstallTypeSequence extends WizardSequence {
}
