package com.installshield.wizard.service;

import com.installshield.database.runtime.ISVariable;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringResolverException;

/**
 * String resolver method that gives the value of a variable of the wizard's design database:
 * <code>$V(name)</code>, as in the conditions of the design database's actions. A variable
 * without a value gives "".
 */
public class VariableMethod extends ServicesDependentStringResolverMethod {

	private WizardServices services = null;

	public String getName() {
		// The name used in $V(...).
		return "V";
	}

	public void initialize(WizardServices services) {
		this.services = services;
	}

	/**
	 * Errors become the returned text instead of an exception, so a failure appears in the
	 * resolved string.
	 */
	public String invoke(String[] args) {
		try {
			return invokeWithValidation(args);
		} catch (StringResolverException e) {
			return e.getMessage();
		}
	}

	public String invokeWithValidation(String[] args) throws StringResolverException {
		// Set only by initialize; before that every call fails.
		if (services == null) {
			throw new StringResolverException("ERROR: services not set");
		}
		// Exactly one argument, the variable name; $V() or $V(a,b) gives the localized error.
		if (args.length != 1) {
			throw new StringResolverException(LocalizedStringResolver.resolve(
					"com.installshield.wizard.i18n.WizardResources", "VariableMethod.error"));
		}
		try {
			// The name is trimmed, so $V( x ) looks up x.
			ISVariable variable = services.getISDatabase().getVariable(args[0].trim());
			if (variable == null) {
				throw new StringResolverException(LocalizedStringResolver.resolve(
						"com.installshield.wizard.i18n.WizardResources", "VariableMethod.noVariable", new String[] {args[0].trim()}));
			}
			String value = variable.getValue();
			// A variable whose value is null gives "" rather than "null".
			return value != null ? value : "";
		} catch (ServiceException e) {
			// A failure of the database service becomes a resolver error, which invoke turns into
			// the returned text.
			throw new StringResolverException(e.getMessage());
		}
	}
}
