package com.installshield.wizard.service;

/**
 * Finds the builder of a service by its name: the builder of a service class, or of one of the
 * service interfaces it implements, is the class of the same name with "Builder" added (the
 * builder of ProductService is ProductServiceBuilder). A service without such a class has no
 * builder.
 */
public class DefaultServiceBuilderResolver {


	/**
	 * Returns the builder of the service, or null if it has none.
	 *
	 * @throws ServiceException if the service class cannot be loaded, or its builder created
	 */
	public ServiceBuilder resolveServiceBuilder(ServiceDef serviceDef) throws ServiceException {
		Class type;
		try {
			type = Class.forName(serviceDef.getClassName());
		}
		catch (ClassNotFoundException e) {
			throw new ServiceException(301, "cannot load service class " + serviceDef.getClassName());
		}
		return findBuilder(type);
	}

	/**
	 * Looks at the class, then at its interfaces, then at its superclass.
	 */
	private ServiceBuilder findBuilder(Class type) throws ServiceException {
		// The superclass of Object is null, so the climb through superclasses ends here with no
		// builder.
		if (type == null) {
			return null;
		}
		// The class's own builder is tried first; its interfaces and superclass are only searched
		// when it has none, so a builder for the concrete class wins over one for its service
		// interface.
		ServiceBuilder builder = createBuilder(type.getName() + "Builder");
		Class service = Service.class;
		Class[] interfaces = type.getInterfaces();
		// The search stops at the first service interface that yields a builder, in the order
		// getInterfaces returns them.
		for (int i = 0; builder == null && i < interfaces.length; i++) {
			// the service interfaces, not Service itself
			if (interfaces[i] != service && service.isAssignableFrom(interfaces[i])) {
				builder = findBuilder(interfaces[i]);
			}
		}
		// Interfaces have no superclass; their superinterfaces are reached through the loop above.
		if (builder == null && !type.isInterface()) {
			builder = findBuilder(type.getSuperclass());
		}
		return builder;
	}

	/**
	 * Returns null if there is no class of the name, or it is not a ServiceBuilder.
	 */
	private ServiceBuilder createBuilder(String className) throws ServiceException {
		Class builderClass;
		try {
			builderClass = Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			return null;
		}
		if (!ServiceBuilder.class.isAssignableFrom(builderClass)) {
			return null;
		}
		try {
			return (ServiceBuilder)builderClass.newInstance();
		}
		catch (Exception e) {
			throw new ServiceException(301, "cannot create service builder " + className + ": " + e);
		}
	}
}
