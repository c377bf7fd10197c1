package com.installshield.wizard;

import com.installshield.wizard.service.WizardServices;

/**
 * Adds to a build after the wizard has been built: its own classes, resources and required
 * services, through the builder support. The build tool calls each supplement that was added to
 * it; one that fails is logged and the others still run.
 */
public interface WizardWriterSupplement {

	/**
	 * @param support the builder support of the build
	 * @param services the build time services
	 */
	public void writeSupplement(WizardBuilderSupport support, WizardServices services) throws Exception;
}
