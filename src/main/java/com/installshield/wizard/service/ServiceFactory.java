package com.installshield.wizard.service;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Creates services by name from a services definition. The service's class comes from its
 * ServiceDef; its implementor is the class, among those that the definition's
 * ServiceImplementorDefs of the same name list, that fits the current system best (see
 * ServiceImplementor.getSystemCompatibility).
 */
public class ServiceFactory {

	private static Object create(String className) throws ServiceException {
		try {
			// The class needs a public no-argument constructor.
			return Class.forName(className).newInstance();
		}
		catch (Exception e) {
			throw new ServiceException(301, "cannot create " + className + ": " + e);
		}
		catch (LinkageError e) {
			throw new ServiceException(301, "cannot create " + className + ": " + e);
		}
	}

	/**
	 * Chooses and initializes the implementor of the named service. Implementors that cannot be
	 * created, that are not of the service's implementor type or that report a compatibility of
	 * 0 are passed over; of two that fit equally well the one listed first wins.
	 */
	private static ServiceImplementor createImplementor(String name, Class type, ServicesDefinition def, WizardServices services) throws ServiceException {
		ServiceImplementor best = null;
		// Only a strictly higher compatibility replaces best. An implementor reporting 0 is never
		// chosen, and of equal ones the first listed stays.
		int bestCompatibility = 0;
		Properties props = new Properties();
		StringBuffer rejected = new StringBuffer();

		// Every implementor definition with this name is walked, not only the first, and their
		// classes compete together.
		for (Enumeration e = def.implementors(); e.hasMoreElements();) {
			ServiceImplementorDef implDef = (ServiceImplementorDef) e.nextElement();
			if (!name.equals(implDef.getName())) {
				continue;
			}
			// properties of an earlier definition of the same service win
			for (Enumeration keys = implDef.getProperties().keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				if (!props.containsKey(key)) {
					props.put(key, implDef.getProperties().get(key));
				}
			}
			String[] classNames = implDef.getImplementorClassNames();
			for (int i = 0; i < classNames.length; i++) {
				Object candidate;
				try {
					candidate = create(classNames[i]);
				}
				catch (ServiceException ex) {
					// Failures are only collected to explain the 301 if nothing fits; they do not
					// end the search.
					rejected.append(" ").append(ex.getMessage());
					continue;
				}
				if (!type.isInstance(candidate)) {
					rejected.append(" ").append(classNames[i]).append(" is not a ").append(type.getName());
					continue;
				}
				int compatibility = ((ServiceImplementor) candidate).getSystemCompatibility();
				if (compatibility > bestCompatibility) {
					best = (ServiceImplementor) candidate;
					bestCompatibility = compatibility;
				}
			}
		}
		if (best == null) {
			throw new ServiceException(301, "no implementor of " + name + " fits this system" + (rejected.length() > 0 ? ":" + rejected : ""));
		}
		// Only the winner is initialized. The others were created, so their constructors ran, but
		// they are dropped.
		best.initialize(props, services);
		return best;
	}

	/**
	 * Creates the named service of the definition with its implementor.
	 *
	 * @exception ServiceException (301) if the definition does not define the service, or its
	 * class or a fitting implementor cannot be created
	 */
	public static Service createService(String name, ServicesDefinition def, WizardServices services) throws ServiceException {
		if (def == null) {
			throw new ServiceException(301, "no services definition to create " + name + " from");
		}
		ServiceDef serviceDef = null;
		// Stops at the first definition with this name; later ones with the same name are ignored.
		for (Enumeration e = def.services(); serviceDef == null && e.hasMoreElements();) {
			ServiceDef d = (ServiceDef) e.nextElement();
			if (name.equals(d.getName())) {
				serviceDef = d;
			}
		}
		if (serviceDef == null) {
			throw new ServiceException(301, "service is not defined: " + name);
		}

		Object service = create(serviceDef.getClassName());
		if (!(service instanceof Service)) {
			throw new ServiceException(301, serviceDef.getClassName() + " is not a service");
		}
		// Only an AbstractService gets an implementor; any other Service is returned as created.
		if (service instanceof AbstractService) {
			AbstractService s = (AbstractService) service;
			// If no implementor fits, createImplementor throws 301 and the service is not
			// returned.
			s.initialize(createImplementor(name, s.getServiceImplementorType(), def, services), services);
		}
		return (Service) service;
	}

	/**
	 * Returns the class name of the implementor behind the service, or the service's own class
	 * name if it has none.
	 */
	public static String getCurrentImplementorType(Service service) {
		if (service instanceof AbstractService) {
			return ((AbstractService) service).getImplementor().getClass().getName();
		}
		return service.getClass().getName();
	}

	/**
	 * Lets the implementor behind the service release what it holds.
	 */
	public static void shutdownService(Service service) throws ServiceException {
		// A service that is not an AbstractService has no implementor and nothing is done.
		if (service instanceof AbstractService) {
			((AbstractService) service).getImplementor().cleanup();
		}
	}
}
