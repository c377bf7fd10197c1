package com.installshield.wizard.service;

/**
 * Builds a service into an installer: puts what the service needs at run time besides its own
 * classes (packages, string resolver methods, bundles) and names the services it requires. The
 * builder of a service is found by DefaultServiceBuilderResolver.
 */
public interface ServiceBuilder {

	/**
	 * @param serviceDef the definition of the service that is built
	 * @param support puts into the archive and records required services
	 * @param services the build time services
	 */
	public void build(ServiceDef serviceDef, ServiceBuilderSupport support, WizardServices services);
}
