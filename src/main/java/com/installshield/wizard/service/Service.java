package com.installshield.wizard.service;

/**
 * A wizard service, such as the file service, found by its name through the wizard services.
 */
public interface Service {

	/**
	 * The name by which the wizard services find this service.
	 */
	public String getName();
}
