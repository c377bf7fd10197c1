/*
 * Declares the implementation side of the registry service, under ServiceImplementor rather than
 * Service, with the same methods by name and parameter types as RegistryService. Though written
 * without modifiers, each method is still public and abstract as in any interface, so implementing
 * classes must mark them public.
 */
package com.installshield.product.service.registry;

import com.installshield.database.DuplicateKeyException;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.ISVariable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceImplementor;

import java.util.Hashtable;

public interface RegistryServiceImplementor extends ServiceImplementor {

    void addParentSoftwareObjects(SoftwareObjectKey subject,
				  SoftwareObjectKey[] parentsToAdd)
        throws ServiceException;

    void addRequiredSoftwareObjects(SoftwareObjectKey subject,
				    SoftwareObjectReference[] referencesToAdd)
        throws ServiceException;

    /**
     * Unlike the RegistryService counterpart, this and createLocalPersistedVariable also declare
     * the checked DuplicateKeyException, so implementations may throw it and callers of this
     * interface must handle it.
     */
    ISVariable createGlobalVariable(String name)
        throws ServiceException, DuplicateKeyException;

    /**
     * Scoped to one subject key; it pairs by parameters with
     * getLocalPersistedVariableFromRegistry, which takes the same key and name.
     */
    ISVariable createLocalPersistedVariable(SoftwareObjectKey subjectKey, String name)
        throws ServiceException, DuplicateKeyException;

    void finalizeRegistry()
        throws ServiceException;

    String[] getAllSoftwareObjectUIDs()
        throws ServiceException;
		
	int getFileParentCount(String absolutePath)
		throws ServiceException;
		
	int getFolderParentCount(String absolutePath)
		throws ServiceException;
		
    /**
     * Returns the definition type ISGlobalVariableDef, not the ISVariable produced by
     * createGlobalVariable.
     */
    ISGlobalVariableDef getGlobalVariableFromRegistry(String name)
        throws ServiceException;

    /**
     * Returns void; nothing read from the database comes back through this call.
     */
    void getGlobalVariablesFromDB(ISDatabase database)
        throws ServiceException;

    int getInstalledInstance(SoftwareObjectKey key, String commonPath)
		throws ServiceException;

    ISLocalPersistedVariableDef getLocalPersistedVariableFromRegistry(SoftwareObjectKey subjectKey, String name)
        throws ServiceException;

    /**
     * Instance numbers are ints; pass this result to getNextNewestInstance as its instance
     * argument to walk further instances of the same key.
     */
    int getNewestInstance(SoftwareObjectKey key)
        throws ServiceException;

    SoftwareObject getNewestSoftwareObject(String uid)
        throws ServiceException;

    int getNextNewestInstance(SoftwareObjectKey key, int instance)
		throws ServiceException;
		
	/**
	 * Object-based variant of that walk: takes a SoftwareObject rather than a key and an int.
	 */
	SoftwareObject getNextNewestSoftwareObject(SoftwareObject object)
		throws ServiceException;
		
	SoftwareObjectKey[] getProductsRegisteredWithSuite(SoftwareObjectKey suite)
		throws ServiceException;
		
	SoftwareObject getSoftwareObject(SoftwareObjectKey key)
        throws ServiceException;
		
	SoftwareObject getSoftwareObject(String uid, String version)
        throws ServiceException;
			
	String getSoftwareObjectEngineVersion(SoftwareObjectKey key)
        throws ServiceException;
		
	SoftwareObjectKey[] getSoftwareObjectKeysWithParent(SoftwareObjectKey parent)
		throws ServiceException;
		
	SoftwareObjectKey[] getSoftwareObjectKeysWithRequired(SoftwareObjectKey required)
		throws ServiceException;
		
	/**
	 * Returns an array for a uid, where getNewestSoftwareObject returns a single object for the
	 * same uid.
	 */
	SoftwareObject[] getSoftwareObjects(String uid)
        throws ServiceException;

    String getUnresolvedVPDLocation()
		throws ServiceException;    

	String getVPDBaseDirectory()
        throws ServiceException;

    String getVpdFileName()
		throws ServiceException;

    void initializeLocalPersistedVariables(SoftwareObjectKey subjectKey, ISDatabase database)
        throws ServiceException;

    void initializeRegistry()
        throws ServiceException;

    void logExecAction(LoggedExecAction action)
		throws ServiceException;

    void logInstalledFile(LoggedFile loggedFile)
		throws ServiceException;
		
	/**
	 * Raw Hashtable: element types are not declared, so implementations must cast its entries to
	 * whatever callers put in.
	 */
	void logInstalledFiles(Hashtable files)
		throws ServiceException;

    void logInstalledFolder(LoggedFolder loggedFolder)
		throws ServiceException;

	void logInstalledFolders(Hashtable folders)
		throws ServiceException;

	void logRegistryEntry(LoggedWin32Registry item)
		throws ServiceException;

    void registerProductWithSuite(SoftwareObjectKey product, SoftwareObjectKey suite)
        throws ServiceException;

    void removeParentSoftwareObjects(SoftwareObjectKey subject,
				     SoftwareObjectKey[] parentsToRemove)
        throws ServiceException;

    void removeRequiredSoftwareObjects(SoftwareObjectKey subject,
				       SoftwareObjectReference[] referencesToRemove)
        throws ServiceException;
		
	void removeSoftwareObject(SoftwareObjectKey key)
        throws ServiceException;
		
	SoftwareObjectKey setSoftwareObject(SoftwareObject object)
        throws ServiceException;

    String translatePathForLogging(String origDir)
        throws ServiceException;

    void unregisterProductFromAllSuites(SoftwareObjectKey product)
        throws ServiceException;
		
	void unregisterProductWithSuite(SoftwareObjectKey product, SoftwareObjectKey suite)
        throws ServiceException;

	/**
	 * Named existing and updated here but subject and parentToUpdate in RegistryService; both are
	 * SoftwareObjectKey, so a swapped argument order compiles silently.
	 */
	void updateParentSoftwareObject(SoftwareObjectKey existing, SoftwareObjectKey updated)
		throws ServiceException;

	void updateRequiredSoftwareObject(SoftwareObjectKey existing, SoftwareObjectKey updated)
		throws ServiceException;

    SoftwareObjectKey updateSoftwareObject(SoftwareObject old, SoftwareObject updated)
		throws ServiceException;

	/**
	 * Again both arguments share one type, so their order is not type-checked; the returned key is
	 * the only result the caller gets back.
	 */
	SoftwareObjectKey updateSoftwareObjectKeyVersion(SoftwareObjectKey existing,
		SoftwareObjectKey updated)
		throws ServiceException;
}
