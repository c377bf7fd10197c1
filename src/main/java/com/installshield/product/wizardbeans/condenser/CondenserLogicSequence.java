package com.installshield.product.wizardbeans.condenser;

import com.installshield.wizard.WizardSequence;

/**
 * The beans of a product of a suite that run when the suite is condensed and the product is one
 * that the condensed suite keeps: the condenser product control puts a reference to it after
 * the product selection reference, with the locales and platforms that the condensed suite
 * keeps given to the product's services.
 */
public class CondenserLogicSequence extends WizardSequence {
}
