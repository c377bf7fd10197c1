package com.installshield.wizard.service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the methods of a service implementor by name and parameter types. A service that passes
 * its calls on through AbstractService.invokeImpl reaches its implementor through one of these.
 */
public class ImplementorProxy {

	private ServiceImplementor implementor;

	public ImplementorProxy(ServiceImplementor implementor) {
		this.implementor = implementor;
	}

	public ServiceImplementor getImplementor() {
		return implementor;
	}

	/**
	 * Calls the implementor's public method of the given name and parameter types. A
	 * ServiceException that the method throws is passed on as it is; any other exception is
	 * wrapped in one. An implementor without the method gives error 305.
	 */
	public Object invoke(String methodName, Class[] types, Object[] args) throws ServiceException {
		Method m;
		try {
			// getMethod finds only public methods, inherited ones included, and needs the exact
			// declared parameter types; a subclass of a parameter type does not match.
			m = implementor.getClass().getMethod(methodName, types);
		}
		catch (NoSuchMethodException e) {
			throw new ServiceException(305, implementor.getClass().getName() + " does not implement " + methodName);
		}
		try {
			return m.invoke(implementor, args);
		}
		catch (InvocationTargetException e) {
			// The reflection wrapper is removed so that callers see the implementor's own
			// exception.
			Throwable t = e.getTargetException();
			if (t instanceof ServiceException) {
				throw (ServiceException) t;
			}
			// Errors are passed on as they are rather than wrapped in a ServiceException.
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new ServiceException(t);
		}
		catch (IllegalAccessException e) {
			throw new ServiceException(399, "cannot call " + methodName + " of " + implementor.getClass().getName() + ": " + e.getMessage());
		}
	}
}
