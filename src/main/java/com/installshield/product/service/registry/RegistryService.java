/*
 * Declares the client-facing registry service, registered under NAME: it keeps software objects
 * keyed by SoftwareObjectKey, links them by parent, required and suite relations, logs installed
 * files, folders, exec actions and registry entries, and stores global and per-object persisted
 * variables. Its methods match RegistryServiceImplementor's one for one by name and parameter
 * types, and each reports failure as ServiceException.
 */
package com.installshield.product.service.registry;

import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.ISVariable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

import java.util.Hashtable;

public interface RegistryService extends Service {

	/** The <code>Service</code> name. */
	public static final String NAME = "registryService";

	/**
	 * Parents are passed as bare keys, whereas required objects are passed as
	 * SoftwareObjectReference values; the matching remove methods take the same shapes.
	 */
	public void addParentSoftwareObjects(
		SoftwareObjectKey subject,
		SoftwareObjectKey[] parentsToAdd)
		throws ServiceException;
	public void addRequiredSoftwareObjects(
		SoftwareObjectKey subject,
		SoftwareObjectReference[] referencesToAdd)
		throws ServiceException;
	/**
	 * Declares only ServiceException, while the implementor's createGlobalVariable and
	 * createLocalPersistedVariable also declare DuplicateKeyException.
	 */
	public ISVariable createGlobalVariable(String name)
		throws ServiceException;
	public ISVariable createLocalPersistedVariable(
		SoftwareObjectKey subjectKey,
		String name)
		throws ServiceException;
	public void finalizeRegistry() throws ServiceException;
	public String[] getAllSoftwareObjectUIDs() throws ServiceException;
	public int getFileParentCount(String absolutePath)
		throws ServiceException;
	public int getFolderParentCount(String absolutePath)
		throws ServiceException;
	/**
	 * Reading back yields an ISGlobalVariableDef, a different type from the ISVariable that
	 * createGlobalVariable returns.
	 */
	public ISGlobalVariableDef getGlobalVariableFromRegistry(String name)
		throws ServiceException;
	/**
	 * Returns nothing, so whatever it reads from the database is not handed back to the caller.
	 */
	public void getGlobalVariablesFromDB(ISDatabase database)
		throws ServiceException;
	public int getInstalledInstance(SoftwareObjectKey key, String commonPath)
		throws ServiceException;
	public ISLocalPersistedVariableDef getLocalPersistedVariableFromRegistry(
		SoftwareObjectKey subjectKey,
		String name)
		throws ServiceException;
	/**
	 * Instances are plain int values; the result here can be fed as the instance argument of
	 * getNextNewestInstance to step through further instances of the same key.
	 */
	public int getNewestInstance(SoftwareObjectKey key)
		throws ServiceException;
	public SoftwareObject getNewestSoftwareObject(String uid)
		throws ServiceException;
	public int getNextNewestInstance(SoftwareObjectKey key, int instance)
		throws ServiceException;
	public SoftwareObject getNextNewestSoftwareObject(SoftwareObject object)
		throws ServiceException;
	public SoftwareObjectKey[] getProductsRegisteredWithSuite(SoftwareObjectKey suite)
		throws ServiceException;
	public SoftwareObject getSoftwareObject(SoftwareObjectKey key)
		throws ServiceException;
	/**
	 * Finds an object by uid and version strings instead of a prebuilt key.
	 */
	public SoftwareObject getSoftwareObject(String uid, String version)
		throws ServiceException;
	public String getSoftwareObjectEngineVersion(SoftwareObjectKey key)
		throws ServiceException;
	public SoftwareObjectKey[] getSoftwareObjectKeysWithParent(SoftwareObjectKey parent)
		throws ServiceException;
	public SoftwareObjectKey[] getSoftwareObjectKeysWithRequired(SoftwareObjectKey required)
		throws ServiceException;
	public SoftwareObject[] getSoftwareObjects(String uid)
		throws ServiceException;
	public String getUnresolvedVPDLocation() throws ServiceException;
	public String getVpdFileName() throws ServiceException;
	public String getVPDBaseDirectory() throws ServiceException;
	public void initializeLocalPersistedVariables(
		SoftwareObjectKey subjectKey,
		ISDatabase database)
		throws ServiceException;
	public void initializeRegistry() throws ServiceException;
	public void logExecAction(LoggedExecAction action)
		throws ServiceException;
	public void logInstalledFile(LoggedFile loggedFile)
		throws ServiceException;
	/**
	 * The Hashtable is raw, so its key and value types are not fixed by this signature; callers
	 * and implementations must agree on them.
	 */
	public void logInstalledFiles(Hashtable files)
		throws ServiceException;
	public void logInstalledFolder(LoggedFolder loggedFolder)
		throws ServiceException;
	public void logInstalledFolders(Hashtable folders)
		throws ServiceException;
	/**
	 * Takes a single LoggedWin32Registry per call; unlike files and folders there is no bulk form.
	 */
	public void logRegistryEntry(LoggedWin32Registry item)
		throws ServiceException;
	public void registerProductWithSuite(
		SoftwareObjectKey product,
		SoftwareObjectKey suite)
		throws ServiceException;
	public void removeParentSoftwareObjects(
		SoftwareObjectKey subject,
		SoftwareObjectKey[] parentsToRemove)
		throws ServiceException;
	public void removeRequiredSoftwareObjects(
		SoftwareObjectKey subject,
		SoftwareObjectReference[] referencesToRemove)
		throws ServiceException;
	public void removeSoftwareObject(SoftwareObjectKey key)
		throws ServiceException;
	/**
	 * Takes a whole SoftwareObject and hands back a SoftwareObjectKey for it.
	 */
	public SoftwareObjectKey setSoftwareObject(SoftwareObject object)
		throws ServiceException;
	public String translatePathForLogging(String origDir)
		throws ServiceException;
	public void unregisterProductFromAllSuites(SoftwareObjectKey product)
		throws ServiceException;
	public void unregisterProductWithSuite(
		SoftwareObjectKey product,
		SoftwareObjectKey suite)
		throws ServiceException;
	/**
	 * Both parameters are SoftwareObjectKey, so swapping them still compiles; the implementor
	 * names this pair existing and updated.
	 */
	public void updateParentSoftwareObject(
		SoftwareObjectKey subject,
		SoftwareObjectKey parentToUpdate)
		throws ServiceException;
	public void updateRequiredSoftwareObject(
		SoftwareObjectKey subject,
		SoftwareObjectKey requiredToUpdate)
		throws ServiceException;
	public SoftwareObjectKey updateSoftwareObject(
		SoftwareObject old,
		SoftwareObject updated)
		throws ServiceException;
	public SoftwareObjectKey updateSoftwareObjectKeyVersion(
		SoftwareObjectKey existing,
		SoftwareObjectKey updated)
		throws ServiceException;
}
