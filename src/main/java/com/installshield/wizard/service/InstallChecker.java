package com.installshield.wizard.service;

/**
 * The type of the install checker that the wizard services give out.
 */
public interface InstallChecker {
}
