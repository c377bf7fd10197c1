package com.installshield.wizard.service;

import com.installshield.qjml.QJML;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardInf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes the services of an installer. Starting from the services that the wizard requires, it
 * takes each from the available services, puts its classes and those of its implementors, and
 * runs its builder, which may require further services. The services definition that results
 * (those services, their implementors and the string resolver methods) is put into the archive
 * under its name in the wizard.inf, which records its digest.
 */
public class ServicesBuilder {
	private String definitionName;
	private DefaultServiceBuilderResolver resolver;
	private WizardServices services;
	private Vector availableServices = new Vector();
	private Vector availableImplementors = new Vector();
	private Vector requiredServices = new Vector();
	private Vector stringResolverMethods = new Vector();


	/**
	 * @param definitionName the name of the services definition in the archive
	 * @param resolver finds the builder of each service
	 * @param services the build time services, given to the builders
	 */
	public ServicesBuilder(String definitionName, DefaultServiceBuilderResolver resolver, WizardServices services) {
		this.definitionName = definitionName;
		this.resolver = resolver;
		this.services = services;
	}

	/**
	 * Builds the required services. A required service that is not available, or whose classes
	 * or builder fail, is logged as an error through the support, which stops the build; the
	 * other services are still built.
	 */
	public void build(WizardBuilderSupport support, WizardInf inf) throws IOException {
		Class definitionClass = ServicesDefinition.class;
		ServicesDefinition def = new ServicesDefinition();
		ServiceBuilderSupport serviceSupport = new ServiceBuilderSupport(support, requiredServices, stringResolverMethods);

		// the builders add to requiredServices while it is walked
		for (int i = 0; i < requiredServices.size(); i++) {
			String name = (String)requiredServices.elementAt(i);
			ServiceDef serviceDef = getAvailableService(name);
			if (serviceDef == null) {
				support.logEvent(this, "err", "Required service " + name + " is not defined in the services definition");
				// A missing service is logged and skipped; the other services are still built.
				continue;
			}
			// Added before its classes are put, so the service stays in the definition even if a
			// class or its builder fails.
			def.addService(serviceDef);
			try {
				support.putClass(serviceDef.getClassName());
				// Every implementor definition of the service goes in with all its classes. The
				// choice among them is made at run time by ServiceFactory.
				for (Enumeration e = availableImplementors.elements(); e.hasMoreElements(); ) {
					ServiceImplementorDef implementorDef = (ServiceImplementorDef)e.nextElement();
					if (implementorDef.getName().equals(name)) {
						def.addImplementor(implementorDef);
						String[] classNames = implementorDef.getImplementorClassNames();
						for (int j = 0; j < classNames.length; j++) {
							support.putClass(classNames[j]);
						}
					}
				}
				ServiceBuilder builder = resolver.resolveServiceBuilder(serviceDef);
				// A service without a builder needs only its classes.
				if (builder != null) {
					builder.build(serviceDef, serviceSupport, services);
				}
			}
			catch (Exception e) {
				support.logEvent(this, "err", "Could not build service " + name + ": " + e);
			}
		}

		// Runs after all services, so methods added to the shared list during their builds are
		// included.
		for (int i = 0; i < stringResolverMethods.size(); i++) {
			StringResolverMethodDef method = (StringResolverMethodDef)stringResolverMethods.elementAt(i);
			def.addStringResolverMethod(method);
			support.putClass(method.getClassName());
		}

		support.putDefinition(def, definitionClass, definitionName);
		// Must follow every addition to def, or the digest in wizard.inf would not match the
		// definition put into the archive.
		inf.setServicesDigest(QJML.createDigest(def, definitionClass, definitionClass.getName().getBytes()));
	}

	private ServiceDef getAvailableService(String name) {
		for (Enumeration e = availableServices.elements(); e.hasMoreElements(); ) {
			ServiceDef serviceDef = (ServiceDef)e.nextElement();
			if (serviceDef.getName().equals(name)) {
				return serviceDef;
			}
		}
		return null;
	}

	/**
	 * @param implementors the implementors that the services definition of the build defines
	 * (ServiceImplementorDef)
	 */
	public void setAvailableImplementors(Vector implementors) {
		// Cloned, so later changes to the caller's Vector do not affect the build; the definitions
		// in it are shared.
		availableImplementors = (Vector)implementors.clone();
	}

	/**
	 * @param services the services that the services definition of the build defines (ServiceDef)
	 */
	public void setAvailableServices(Vector services) {
		// Cloned, so later changes to the caller's Vector do not affect the build; the definitions
		// in it are shared.
		availableServices = (Vector)services.clone();
	}

	/**
	 * @param names the names of the services that the wizard requires
	 */
	public void setRequiredServices(Vector names) {
		// Filled in place to keep the Vector that build hands to ServiceBuilderSupport. Duplicate
		// names are dropped, so each is built once.
		requiredServices.removeAllElements();
		for (Enumeration e = names.elements(); e.hasMoreElements(); ) {
			String name = (String)e.nextElement();
			if (!requiredServices.contains(name)) {
				requiredServices.addElement(name);
			}
		}
	}

	/**
	 * @param methods the string resolver methods of the services definition of the build
	 * (StringResolverMethodDef)
	 */
	public void setStringResolverMethods(Vector methods) {
		// Filled in place, keeping the Vector that build hands to ServiceBuilderSupport.
		stringResolverMethods.removeAllElements();
		for (Enumeration e = methods.elements(); e.hasMoreElements(); ) {
			stringResolverMethods.addElement(e.nextElement());
		}
	}
}
