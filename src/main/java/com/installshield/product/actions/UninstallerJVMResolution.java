package com.installshield.product.actions;

/**
 * Settles the JVM with which the uninstaller runs; the uninstaller's launcher starts the JVM of
 * this resolution's id. By default the uninstaller uses the JVM that runs the installer.
 */
public class UninstallerJVMResolution extends JVMResolution {
}
