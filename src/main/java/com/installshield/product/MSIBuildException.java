package com.installshield.product;

/**
 * Thrown when a part of the product cannot be put into an MSI package.
 */
public class MSIBuildException extends Exception {
}
