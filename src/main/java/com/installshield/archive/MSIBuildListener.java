package com.installshield.archive;

/**
 * Is told of the steps of a build into an MSI package (there is no MSI writer: nothing tells
 * it).
 */
public interface MSIBuildListener {
}
