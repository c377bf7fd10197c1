/*
 * Wizard services for the local process. Services are created on demand from the services
 * definition through ServiceFactory and cached by name, user prompts go to the WizardServicesUI,
 * and requests for other wizards' services go to a LocalWizardServicesManager. Each instance
 * builds its own manager and owns it until setLocalWizardServicesManager supplies a shared one.
 * Ownership decides whether shutdown also shuts the manager down before it shuts down every cached
 * service.
 */
package com.installshield.wizard.service;

import com.installshield.boot.CoreFileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringResolverMethod;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

    public class LocalWizardServices extends AbstractWizardServices {
	private String id;

	private WizardServicesUI ui;

	private LocalWizardServicesManager servicesManager;

	/**
	 * shutdown closes only a manager this instance created; a manager set from outside is left to
	 * whoever set it.
	 */
	private boolean ownsManager = true;

	private Hashtable services = new Hashtable();

	public LocalWizardServices(String id, String home,
		ServicesDefinition servicesDef, WizardServicesUI ui) {
	    this(id, home, "", servicesDef, ui);
	}

	public LocalWizardServices(String id, String home, String externalHome,
		ServicesDefinition servicesDef, WizardServicesUI ui) {
	    // Passes home as both the media home and the home, and CoreFileUtils.getParent(home) as
	    // the archive home.
	    this(id, home, home, CoreFileUtils.getParent(home), externalHome, servicesDef,
		    ui);
	}

	public LocalWizardServices(String id, String mediaHome, String home,
		String archiveHome, String externalHome,
		ServicesDefinition servicesDef, WizardServicesUI ui) {
	    super(id, mediaHome, home, archiveHome, externalHome, servicesDef);

	    this.ui = ui;
	    // The manager is rooted at the media home, so a request to it for that path returns this
	    // instance.
	    servicesManager = new LocalWizardServicesManager(mediaHome, ui, this);
	}

	protected void addStringResolverMethod(StringResolverMethod m, int priority) {
	    // The priority is ignored; the method is added through the single-argument overload.
	    addStringResolverMethod(m);
	}

	public void displayUserMessage(String title, String message, int type)
		throws ServiceException {
	    if (ui == null)
		throw new ServiceException(317);
	    // Resolves the localized OK label from the wizard resource bundle and passes it with the
	    // message request.
	    String okwmn = LocalizedStringResolver.resolve(
		    "com.installshield.wizard.i18n.WizardResources", "okWithMn");
	    userInputRequested(new UserInputRequest(title, message, type, null,
		    okwmn));
	}

	public IndexedResourceManager getIndexedResourceManager() {
	    return LocalWizardServicesManager.getIndexedResourceManager();
	}

	public Service getService(String serviceName) throws ServiceException {
	    // always check for existence first
	    Object s = services.get(serviceName);
	    // On a cache miss loadService is tried, and a failed load is not cached, so the next call
	    // tries again.
	    if (s == null)
		s = loadService(serviceName);

	    // loadService reports a failure as a Throwable, which becomes ServiceException 301 with
	    // its message; with no services definition loadService gives null and null is returned.
	    if (s instanceof Throwable)
		throw new ServiceException(
			301,
			((Throwable)s).getMessage());
	    else
		return (Service)s;
	}

	public Object getUserInput(String title, String message,
		Object[] responseChoices, Object defaultResponse)
		throws ServiceException {
	    if (ui == null)
		throw new ServiceException(317);
	    UserInputRequest req = new UserInputRequest();
	    req.setTitle(title);
	    req.setPrompt(message);
	    req.setResponseOptions(responseChoices);
	    // A null default is skipped, so the request keeps its own default.
	    if (defaultResponse != null)
		req.setDefaultResponse(defaultResponse);
	    UserInputResponse resp = userInputRequested(req);
	    return resp.getResponse();
	}

	public WizardServices getWizardServices(String wizardHome)
		throws ServiceException {
	    return servicesManager.getWizardServices(wizardHome);
	}

	public boolean isServiceAvailable(String serviceName)
		throws ServiceException {
	    // always check for existence first
	    Object s = services.get(serviceName);
	    if (s == null)
		s = loadService(serviceName);

	    // return whether or not we have an instance (not a throwable)
	    return s instanceof Service;
	}

	private Object loadService(String serviceName) {
	    // have we been initializd with a services definition?
	    if (getServicesDefinition() == null)
		return null;

	    Object s = null;

	    // attempt to create the object
	    try {
		// Only a successful creation is stored in the table.
		s = ServiceFactory.createService(serviceName,
			getServicesDefinition(), this);
		// instance goes in services table
		services.put(serviceName, s);
	    } catch (ServiceException e) {
		// failures go in here
		s = new Throwable("Could not load service:  " + serviceName);
	    }

	    return s;
	}

	public Enumeration services() {
	    Vector names = new Vector();
	    // Names come from the services definition, so services that were never loaded or that
	    // failed to load are listed as well.
	    Enumeration e = getServicesDefinition().services();
	    while (e.hasMoreElements()) {
		ServiceDef servDef = (ServiceDef)e.nextElement();
		names.addElement(servDef.getName());
	    }
	    return names.elements();
	}

	public void setIndexedResourceManager(IndexedResourceManager resManager) {
	    // The resource manager is kept in a static field, so setting it here affects every
	    // instance in the process.
	    LocalWizardServicesManager.setIndexedResourceManager(resManager);
	}

	public void setLocalWizardServicesManager(
		LocalWizardServicesManager servicesManager) {
	    this.servicesManager = servicesManager;
	    ownsManager = false;
	}

	public void setService(String serviceName, Service service) {
	    services.put(serviceName, service);
	}

	public void setWizardServices(String wizardHome, WizardServices services)
		throws ServiceException {
	    servicesManager.setWizardServices(wizardHome, services);
	}

	public void shutdown() {
	    if (ownsManager)
		servicesManager.shutdown();

	    // cleanup services
	    Enumeration e = services.keys();
	    // A service that fails to shut down is reported on standard error, and the loop goes on
	    // with the rest before the superclass shutdown runs.
	    while (e.hasMoreElements()) {
		Service serv = (Service)services.get(e.nextElement());

		// attempt to cleanly shutdown the service
		try {
		    ServiceFactory.shutdownService(serv);
		} catch (ServiceException e2) {
		    System.err
			    .println("ERROR shutting down " + serv.getName()
				    + ": " + e2);
		}
	    }

	    super.shutdown();
	}

	public UserInputResponse userInputRequested(UserInputRequest req)
		throws ServiceException {
	    if (ui == null)
		throw new ServiceException(317);
	    return ui.userInputRequested(req);
	}
    }
