/*
 * Mirrors LegacyRegistryService call for call, with the same 25 method names, parameter types,
 * return types and ServiceException clauses, in the same order. Because calls are handed on by
 * name, a change to either interface has to be matched in the other.
 */
package com.installshield.product.service.legacyregistry;

import com.installshield.product.LegacySoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceImplementor;

/**
 * The implementor of the legacy registry service (see LegacyRegistryService); the service hands
 * each call on to it by name.
 */
public interface LegacyRegistryServiceImplementor extends ServiceImplementor {

	public void addParentSoftwareObjects(SoftwareObjectKey key, SoftwareObjectKey[] parentKeys) throws ServiceException;

	public void addRequiredSoftwareObjects(SoftwareObjectKey key, SoftwareObjectReference[] requiredReferences) throws ServiceException;

	public void finalizeRegistry() throws ServiceException;

	/**
	 * Answers with uids as plain Strings; each can be passed to getSoftwareObjects(String) or
	 * getNewestSoftwareObject(String).
	 */
	public String[] getAllSoftwareObjectUIDs() throws ServiceException;

	public int getInstalledInstance(SoftwareObjectKey key, String value) throws ServiceException;

	public int getNewestInstance(SoftwareObjectKey key) throws ServiceException;

	public LegacySoftwareObject getNewestSoftwareObject(String uid) throws ServiceException;

	public int getNextNewestInstance(SoftwareObjectKey key, int instance) throws ServiceException;

	/**
	 * Takes a whole LegacySoftwareObject, where getNextNewestInstance takes a key and an int
	 * instance.
	 */
	public LegacySoftwareObject getNextNewestSoftwareObject(LegacySoftwareObject softwareObject) throws ServiceException;

	public LegacySoftwareObject getSoftwareObject(SoftwareObjectKey key) throws ServiceException;

	/**
	 * Overload that takes two Strings instead of a SoftwareObjectKey; the two lookups differ only
	 * in their parameter types.
	 */
	public LegacySoftwareObject getSoftwareObject(String uid, String version) throws ServiceException;

	public SoftwareObjectKey[] getSoftwareObjectKeysWithParent(SoftwareObjectKey parentKey) throws ServiceException;

	public SoftwareObjectKey[] getSoftwareObjectKeysWithRequired(SoftwareObjectKey requiredKey) throws ServiceException;

	public LegacySoftwareObject[] getSoftwareObjects(String uid) throws ServiceException;

	public String getUninstallArchiveLocation(LegacySoftwareObject softwareObject) throws ServiceException;

	public String getVPDFileName() throws ServiceException;

	public void initializeRegistry() throws ServiceException;

	/**
	 * Counterpart of addParentSoftwareObjects, with the same parameter types.
	 */
	public void removeParentSoftwareObjects(SoftwareObjectKey key, SoftwareObjectKey[] parentKeys) throws ServiceException;

	/**
	 * Counterpart of addRequiredSoftwareObjects; required objects again come as
	 * SoftwareObjectReference values, not keys.
	 */
	public void removeRequiredSoftwareObjects(SoftwareObjectKey key, SoftwareObjectReference[] requiredReferences) throws ServiceException;

	public void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException;

	public SoftwareObjectKey setSoftwareObject(LegacySoftwareObject softwareObject) throws ServiceException;

	public void updateParentSoftwareObject(SoftwareObjectKey oldKey, SoftwareObjectKey newKey) throws ServiceException;

	public void updateRequiredSoftwareObject(SoftwareObjectKey oldKey, SoftwareObjectKey newKey) throws ServiceException;

	/**
	 * Takes the old and the new object and answers with a SoftwareObjectKey.
	 */
	public SoftwareObjectKey updateSoftwareObject(LegacySoftwareObject oldObject, LegacySoftwareObject newObject) throws ServiceException;

	public SoftwareObjectKey updateSoftwareObjectKeyVersion(SoftwareObjectKey oldKey, SoftwareObjectKey newKey) throws ServiceException;
}
