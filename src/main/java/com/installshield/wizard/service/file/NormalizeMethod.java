/*
 * Resolves the string-resolver function named "N". Once initialize has supplied the services, it
 * canonizes its first argument with CoreFileUtils and normalizes it through the file service,
 * optionally replacing a one-character custom separator with the system one.
 */
package com.installshield.wizard.service.file;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringResolverException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDependentStringResolverMethod;
import com.installshield.wizard.service.WizardServices;

public class NormalizeMethod extends ServicesDependentStringResolverMethod {

	private WizardServices services = null;

	public String getName() {
		return "N";
	}

	public void initialize(WizardServices services) {
		this.services = services;
	}

	/**
	 * Errors come back as the message text rather than as a thrown exception.
	 */
	public String invoke(String[] args) {
		try {
			return invokeWithValidation(args);
		} catch (StringResolverException e) {
			return e.getMessage();
		}
	}

	public String invokeWithValidation(String[] args) throws StringResolverException {
		if (services == null) {
			throw new StringResolverException("ERROR: services not set");
		}

		// Accepts one argument, or two where the second is exactly one character; for example,
		// ("C:/a/b", "/") passes, while ("x", "//") fails.
		if ((args.length != 1 && args.length != 2) || 
				(args.length == 2 && args[1].length() != 1)) {
			throw new StringResolverException(
					LocalizedStringResolver.resolve(
							"com.installshield.wizard.i18n.WizardResources",
							"NormalizeMethod.error"));
		}

		String s1 = args[0];

		try {
			FileService service = (FileService)services.getService(FileService.NAME);
			
			// canonize the path
			s1 = CoreFileUtils.canonizePath(s1);
			
			return args.length == 1 ? service.normalizeFileName(s1) : service.normalizeFileName(s1, args[1].toCharArray()[0]);
		} catch (ServiceException e) {
			throw new StringResolverException("ERROR: " + e);
		}
	}
}
