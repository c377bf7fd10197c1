package com.installshield.wizard.service;

import com.installshield.util.StringResolverMethod;

/**
 * A string resolver method that needs the wizard's services before it can resolve anything; it
 * is given them through initialize when it is added to the services.
 */
public abstract class ServicesDependentStringResolverMethod extends StringResolverMethod {

	/**
	 * Hands the method the services it resolves strings with.
	 *
	 * @param services the wizard's services
	 */
	public abstract void initialize(WizardServices services);
}
