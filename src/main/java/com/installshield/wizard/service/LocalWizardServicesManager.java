/*
 * Finds and caches the wizard services of child wizards for a parent. For the parent's own home
 * getWizardServices returns the parent's services, and a known path returns its cached entry.
 * Otherwise it resolves the path, loads the child with loadWizardServices, makes this manager the
 * child's manager, gives the child the parent's registry service and any resource.map reader, and
 * caches it under the requested path. shutdown closes the cached children but not the parent.
 */
package com.installshield.wizard.service;

import com.installshield.archive.index.ArchiveIndexMap;
import com.installshield.archive.index.ArchiveIndexMapReader;
import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreURLUtils;
import com.installshield.boot.SetupCache;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.Wizard;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class LocalWizardServicesManager {

	/**
	 * The field is static, so a value set through any instance is seen across the whole process.
	 */
	private static IndexedResourceManager resManager = null;

	/**
	 * Keyed by the wizard home string as the caller passed it, not by the resolved canonical path.
	 */
	private Hashtable wizardServices = new Hashtable();
	private String home;
	private WizardServices parentServices;
	private WizardServicesUI ui;
	private RegistryService regSvc = null;
	
	public LocalWizardServicesManager(String home, WizardServicesUI ui, 
		WizardServices parentServices) 
	{
		this.home = home;
		this.ui = ui;
		this.parentServices = parentServices;
	}

	public String getHome() {
		return home;
	}

	public static IndexedResourceManager getIndexedResourceManager() {
		return resManager;
	}

	private RegistryService getRegistryService() throws ServiceException {
		if (regSvc == null)
			regSvc = (RegistryService)parentServices.getService("registryService");
		return regSvc;
	}

	public WizardServices getWizardServices(String wizardHome) throws ServiceException {
		// retrieving the parent's wizard services?
		WizardServices ws;
		if (CoreFileUtils.comparePaths(wizardHome, home))
			ws = parentServices;
		else {
			ws = (WizardServices)wizardServices.get(wizardHome);
	
			if (ws == null) {
				try {
					String canonicalHome;
					// A relative child path is resolved against the setup cache's external home
					// when there is one, otherwise against the parent of home, and then canonized.
					String externalParentHome = CoreFileUtils.getParent(getHome());
					SetupCache setupCache  = SetupCache.getSetupCache();
					if(setupCache!=null) {
						externalParentHome= setupCache.getExternalHome();
					}

					canonicalHome = CoreFileUtils.isAbsolute(wizardHome) ? wizardHome : CoreFileUtils.createFileName(externalParentHome, wizardHome);
					canonicalHome = CoreFileUtils.canonizePath(canonicalHome);
					ws = loadWizardServices(canonicalHome, ui);

					if (ws instanceof LocalWizardServices)
						((LocalWizardServices)ws).setLocalWizardServicesManager(this);

					// set registry service (if available)
					if (ws instanceof WizardServicesImpl) {
						RegistryService regSvc = getRegistryService();
						if (regSvc != null)
							((WizardServicesImpl)ws).setService("registryService",
								regSvc);
						else
							parentServices.logEvent(this, "wrn", "could not initialize "
								+ "child registry service: parent registry service "
								+ "unavailable");
					}

					String wizardDir = CoreFileUtils.getParent(canonicalHome);
					if(wizardDir!=null) {
						// Looks for a resource.map in the directory containing the resolved home. Its
						// reader is set on ws with a cast to WizardServicesImpl.
						String resourceMapFile = CoreFileUtils.createFileName(wizardDir, "resource.map");
						File f = new File(resourceMapFile);
						if (f.exists() && f.isFile()) {
							// The map file path is URL-encoded into an ismpfile URL before the
							// reader is obtained.
							ArchiveIndexMapReader reader = 
								ArchiveIndexMap.getReader(new URL("ismpfile", "", -1, CoreURLUtils.encode(resourceMapFile)));
							((WizardServicesImpl)ws).setArchiveIndexMapReader(reader);
						}
					}					
					// An entry is cached only after every step has succeeded, so a failed load is
					// tried again on the next call.
					wizardServices.put(wizardHome, ws);
				} catch (Exception e) {
					// Any failure, including a failed registry lookup, is rethrown as a
					// ServiceException wrapping the cause, and the stack trace is printed first
					// when the is.debug system property is set.
					if (System.getProperty("is.debug") != null) {
						e.printStackTrace();
					}
					throw new ServiceException(e);
				}
			}
		}
		return ws;
	}

	public static WizardServicesImpl loadWizardServices(String wizardHome, WizardServicesUI ui) throws ServiceException {
		
		try {

			// check if the wizard home exists
			File f = new File(wizardHome);
			// The 315 and 320 exceptions raised in this block are caught by the enclosing catch
			// and rethrown wrapped in a new ServiceException.
			if(!f.exists()) {
				throw new ServiceException(315, 
					"Wizard home does not exist: " + wizardHome);
			}

			// get the wizard
			Wizard wiz = Wizard.loadWizard(wizardHome, new String[0]);

			// the wizard must provide a resource id
			if (wiz.getWizardInf().getResId() == null)
				throw new ServiceException(320);

			// create an instance of the local wizardServices
			WizardServicesImpl impl = WizardServicesFactory.createLocalWizardServices(
				wiz.getWizardInf().getResId(), wizardHome, wiz
				.getServicesDefinition(), ui, wiz.getWizardLog());
	
			
			return impl;
			
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public static void setIndexedResourceManager(IndexedResourceManager mgr) {
		resManager = mgr;
	}

	/**
	 * A null services value removes the entry, so a later getWizardServices call for that home
	 * loads it again.
	 */
	public void setWizardServices(String wizardHome, WizardServices services) throws ServiceException {
		// if the services are not null, add them.  otherwise,
		// remove them
		if (services != null)
			wizardServices.put(wizardHome, services);
		else
			wizardServices.remove(wizardHome);
	}

	public void shutdown() {
		// Each cached entry is cast to WizardServicesImpl, including entries stored through
		// setWizardServices.
		for (Enumeration e = wizardServices.elements(); e.hasMoreElements(); )
			((WizardServicesImpl)e.nextElement()).shutdown();
	}

}
