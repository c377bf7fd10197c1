package com.installshield.wizard.service;

import java.util.Properties;

/**
 * The implementation behind a service. A services definition lists the implementors of each
 * service; the service factory creates them, asks each how well it fits the system it runs on,
 * and initializes the best one with its properties.
 */
public interface ServiceImplementor {

	/**
	 * Hands the implementor its properties from the services definition and the wizard services
	 * it runs in.
	 */
	public void initialize(Properties props, WizardServices services);

	/**
	 * Releases what the implementor holds; called when the services shut down.
	 */
	public void cleanup() throws ServiceException;

	/**
	 * Tells how well the implementor fits the current system: 0 if it cannot run here, 1 for a
	 * pure Java implementor that runs anywhere, more for one written for this platform. The
	 * factory picks the implementor with the highest value.
	 */
	public int getSystemCompatibility();
}
