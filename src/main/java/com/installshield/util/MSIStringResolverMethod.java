package com.installshield.util;

import java.util.Locale;

/**
 * A string resolver method that can also resolve for the MSI tables, in a given locale.
 */
public interface MSIStringResolverMethod {

	public String msiInvoke(String[] args, Locale locale);

	public String msiInvokeWithValidation(String[] args, Locale locale) throws StringResolverException;
}
