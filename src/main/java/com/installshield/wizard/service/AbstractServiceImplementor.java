/*
 * Base class for service implementations that keeps the properties and wizard services passed to
 * initialize, and runs asynchronous operations through a GenericOperationManager created there.
 * Subclasses start work with startOperation. The public cancel, suspend, resume and query methods
 * find the operation by key in that manager and turn any OperationException into a
 * ServiceException with code 316 and the same message. The manager is created only in initialize,
 * so initialize must run before any operation method.
 */
package com.installshield.wizard.service;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.LibraryLoader;
import com.installshield.util.Progress;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

    public abstract class AbstractServiceImplementor implements ServiceImplementor,
		    PropertyAccessible, OperationStateListener
    {
	/**
	 * initialize replaces this object, so the empty default is seen only before initialization.
	 */
	private Properties properties = new Properties();
	private WizardServices services = null;
	private LibraryLoader libraryLoader = null;

	private GenericOperationManager opManager;

	public void cancelOperation(OperationKey key)
	    throws ServiceException
	{
	    try {
		opManager.cancelOperation(key);
	    } catch (OperationException e) {
		throw new ServiceException(316, e.getMessage());
	    }
	}

	public void cleanup()
	    throws ServiceException
	{
	}

	protected AsynchronousOperation getOperation(OperationKey key)
	    throws ServiceException
	{
	    try {
		// The manager searches active operations first and then finished ones; a key found in
		// neither becomes the 316 ServiceException.
		return opManager.getOperation(key);
	    } catch (OperationException e) {
		throw new ServiceException(316, e.getMessage());
	    }
	}

	public Progress getOperationProgress(OperationKey key)
	    throws ServiceException
	{
	    try {
		return opManager.getOperationProgress(key);
	    } catch (OperationException e) {
		throw new ServiceException(316, e.getMessage());
	    }
	}

	public Properties getProperties() {
	    return properties;
	}

	/**
	 * Returns a <code>URL</code> object for a given resource embedded in
	 * the archive containing the wizard.
	 */
	public URL getResource(String resourceName) throws IOException {
	    return getServices().getResource(resourceName);
	}

	/**
	 * Returns a <code>URL</code> object for a given resource embedded in
	 * the archive containing this service.
	 */
	public URL getServiceResource(String resourceName) throws IOException {
	    // The services object must be a WizardServicesImpl; any other implementation fails this
	    // cast with a ClassCastException.
	    return ((WizardServicesImpl)getServices()).getServiceResource(resourceName);
	}

	public WizardServices getServices() {
	    return services;
	}

	public abstract int getSystemCompatibility();

	public void initialize(Properties props, WizardServices services) {
	    properties = props;
	    this.services = services;
	    // Each call creates a new manager, so keys of operations started before a
	    // re-initialization stop resolving.
	    opManager = new GenericOperationManager();
	    // Hook for subclasses that runs once properties, services and the manager are all set.
	    initialized();
	}
	
	protected void initialized() {
	}

	protected boolean isEventLogged(String eventType) {
		return getServices().getWizardLog().isEventLogged(eventType);
	}

	public boolean isOperationCanceled(OperationKey key)
	    throws ServiceException
	{
	    try {
		return opManager.isOperationCanceled(key);
	    } catch (OperationException e) {
		throw new ServiceException(316, e.getMessage());
	    }
	}

	public boolean isOperationEnded(OperationKey key)
	    throws ServiceException
	{
	    try {
		// The manager answers from its finished table only, so an unknown key gives false rather
		// than the 316 exception.
		return opManager.isOperationEnded(key);
	    } catch (OperationException e) {
		throw new ServiceException(316, e.getMessage());
	    }
	}

	public boolean isOperationSuspended(OperationKey key)
	    throws ServiceException
	{
	    try {
		return opManager.isOperationSuspended(key);
	    } catch (OperationException e) {
		throw new ServiceException(316, e.getMessage());
	    }
	}

	public void log(Object source, String eventType, Object message) {
	    // Unlike logEvent, this method reports use before initialize with an IllegalStateException
	    // instead of failing with a NullPointerException.
	    if (services == null)
		throw new IllegalStateException("service manager not initialized");

	    services.logEvent(source, eventType, message);
	}

	protected void logEvent(Object source, String eventType, Object message) {
	    getServices().logEvent(source, eventType, message);
	}

	public void operationStateChanged(AsynchronousOperation operation) {
	    // The manager moves an ended operation into its finished table and wakes threads waiting
	    // on the operation's key.
	    opManager.operationStateChanged(operation);
	}

	public void resumeOperation(OperationKey key)
	    throws ServiceException
	{
	    try {
		opManager.resumeOperation(key);
	    } catch (OperationException e) {
		throw new ServiceException(316, e.getMessage());
	    }
	}

	protected void startOperation(AsynchronousOperation operation) {
	    // The key returned by the manager is dropped; callers reach the operation later through
	    // the key it already carries.
	    opManager.startOperation(operation);
	}

	public void suspendOperation(OperationKey key)
	    throws ServiceException
	{
	    try {
		opManager.suspendOperation(key);
	    } catch (OperationException e) {
		throw new ServiceException(316, e.getMessage());
	    }
	}
}
