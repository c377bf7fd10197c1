package com.installshield.wizard.service;

/**
 * Base of the services that the service factory creates: it keeps the implementor that the
 * factory chose for the service and the wizard services the service belongs to, and passes calls
 * on to the implementor.
 */
public abstract class AbstractService implements Service {

	/**
	 * The wizard services value that turns no-op mode on (Boolean.TRUE or "true"). In no-op mode
	 * the services skip the calls that would change the system.
	 */
	public static final String NOOP_MODE = "noopMode";

	/**
	 * Null until the service factory calls initialize.
	 */
	private ImplementorProxy proxy = null;
	private WizardServices services = null;

	/**
	 * Returns the implementor chosen for this service.
	 */
	protected ServiceImplementor getImplementor() {
		// Throws an IllegalStateException; invokeImpl reports the same state as ServiceException
		// 301.
		if (proxy == null) {
			throw new IllegalStateException(getName() + " has no implementor");
		}
		return proxy.getImplementor();
	}

	/**
	 * Returns the type that the implementor of this service must have.
	 */
	public abstract Class getServiceImplementorType();

	protected WizardServices getServices() {
		return services;
	}

	/**
	 * Called by the service factory once it has chosen and initialized the implementor.
	 */
	void initialize(ServiceImplementor implementor, WizardServices services) {
		this.proxy = new ImplementorProxy(implementor);
		this.services = services;
	}

	/**
	 * Calls the implementor's method of the given name and parameter types, and checks that the
	 * result has the expected type (java.lang.Void for a method that returns nothing).
	 */
	protected Object invokeImpl(String methodName, Class[] types, Object[] args, Class returnType) throws ServiceException {
		if (proxy == null) {
			throw new ServiceException(301, getName() + " has no implementor");
		}
		Object result = proxy.invoke(methodName, types, args);
		// The type is checked only for a result that is not null, when a type other than Void is
		// expected. A String method that returns an Integer gives error 399.
		if (result != null && returnType != null && returnType != Void.class && !returnType.isInstance(result)) {
			throw new ServiceException(399, methodName + " of " + getName() + " returned a " + result.getClass().getName() + ", not a " + returnType.getName());
		}
		return result;
	}

	/**
	 * Tells whether the wizard services are in no-op mode (see NOOP_MODE).
	 */
	protected boolean isNoopMode() {
		if (services == null) {
			return false;
		}
		Object value = services.getValue(NOOP_MODE);
		// Only Boolean.TRUE or the exact string "true" turns the mode on; "TRUE" or "yes" does
		// not.
		return Boolean.TRUE.equals(value) || "true".equals(value);
	}
}
