package com.installshield.wizard.service;

import com.installshield.util.StringResolverMethod;

/**
 * A string resolver method that needs the wizard services; they are handed to it when it is
 * added to them.
 */
public abstract class ServicesDependentStringResolverMethod extends StringResolverMethod {

	public abstract void initialize(WizardServices services);
}
