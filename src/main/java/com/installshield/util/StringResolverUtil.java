package com.installshield.util;

import com.installshield.wizard.service.WizardServices;

/**
 * Resolves the property values of beans while an installer is built.
 */
public class StringResolverUtil {

	/**
	 * Resolves a property value of a bean through the build time services. A value that does
	 * not resolve is logged as an error of the bean's property (which stops the build) and gives
	 * null; without services the value is returned as it is.
	 *
	 * @param property the name of the property, for the message
	 * @param log the builder support of the build, or null for none
	 */
	public static String resolveString(String value, String property, Log log, Object bean, WizardServices services) {
		// A null value stays null, and without services the value is returned exactly as written.
		if (value == null || services == null) {
			return value;
		}
		try {
			return services.resolveStringWithValidation(value);
		}
		catch (StringResolverException e) {
			// With no log the failure is silent, and the null return is its only sign.
			if (log != null) {
				log.logEvent(bean, "err", "cannot resolve the " + property + " property (" + value + "): " + e.getMessage());
			}
			return null;
		}
	}
}
