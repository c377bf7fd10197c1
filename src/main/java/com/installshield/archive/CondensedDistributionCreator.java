package com.installshield.archive;

/**
 * Creates a condensed distribution from a built archive. The build tool only keeps a reference
 * to one (WizardWriter.setCondensedDistributionCreator); the condenser side that uses it is not
 * part of this tree.
 */
public interface CondensedDistributionCreator {
}
