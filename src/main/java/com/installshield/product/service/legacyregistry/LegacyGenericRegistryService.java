/*
 * Adapts the LegacyRegistryService calls to one generic reflective dispatch. Each public method
 * packs its method name, an array of parameter types, an array of argument values and an expected
 * result class into a call to the inherited invokeImpl, then casts or unboxes what comes back. The
 * Class objects for those descriptors live in static fields that start out null and are filled on
 * first use through classForName, so every instance shares them. Apart from finalizeRegistry,
 * which checks isNoopMode first, each method forwards unconditionally; any required call order
 * comes from the implementor and its callers.
 */
package com.installshield.product.service.legacyregistry;

import com.installshield.product.LegacySoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

/**
 * Legacy registry service that forwards every call to its service implementor
 * through invokeImpl.
 */
public class LegacyGenericRegistryService extends AbstractService
 implements LegacyRegistryService {

	/**
	 * Adds parent links for the object identified by key.
	 */
	public void addParentSoftwareObjects(SoftwareObjectKey key, SoftwareObjectKey[] parentKeys) throws ServiceException {
		// The second parameter type is taken from parentKeys.getClass(), the runtime class of the
		// array passed in, so a null parentKeys throws NullPointerException here before invokeImpl
		// is reached. The java.lang.Void class stands for the void result.
		invokeImpl("addParentSoftwareObjects", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")),parentKeys.getClass() }, new Object[] { key,parentKeys }, (voidClass != null) ? voidClass : (voidClass = classForName("java.lang.Void")));
	}

	/**
	 * Same dispatch shape as addParentSoftwareObjects, with an array of SoftwareObjectReference
	 * values instead of parent keys.
	 */
	public void addRequiredSoftwareObjects(SoftwareObjectKey key, SoftwareObjectReference[] requiredReferences) throws ServiceException {
		invokeImpl("addRequiredSoftwareObjects", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")),requiredReferences.getClass() }, new Object[] { key,requiredReferences }, (voidClass != null) ? voidClass : (voidClass = classForName("java.lang.Void")));
	}

	/**
	 * Loads a class by its binary name for the lazily filled static fields. Array types use the
	 * JVM form, as in "[Ljava.lang.String;" for String[].
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// ClassNotFoundException is checked, so it is rethrown as the unchecked
			// NoClassDefFoundError with the same message; this lets the field initializers run
			// inside expressions of methods that declare only ServiceException.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void finalizeRegistry() throws ServiceException {
		// When isNoopMode() returns true nothing is forwarded and the method returns quietly.
		if (!isNoopMode())
			invokeImpl("finalizeRegistry", new Class[0], new Object[0], (voidClass != null) ? voidClass : (voidClass = classForName("java.lang.Void")));
	}

	public String[] getAllSoftwareObjectUIDs() throws ServiceException {
		// The expected result class is String[], and the returned Object is cast to that array
		// type; a null result passes through the cast unchanged.
		return (String[])invokeImpl("getAllSoftwareObjectUIDs", new Class[0], new Object[0], (stringArrayClass != null) ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")));
	}

	public int getInstalledInstance(SoftwareObjectKey key, String value) throws ServiceException {
		// The boxed Integer result is unwrapped with intValue(), so a null result throws
		// NullPointerException here.
		return ((Integer)invokeImpl("getInstalledInstance", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")),(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { key,value }, (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")))).intValue();
	}

	public String getName() {
		return "legacyregistryService";
	}

	public int getNewestInstance(SoftwareObjectKey key) throws ServiceException {
		return ((Integer)invokeImpl("getNewestInstance", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { key }, (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")))).intValue();
	}

	public LegacySoftwareObject getNewestSoftwareObject(String uid) throws ServiceException {
		return (LegacySoftwareObject)invokeImpl("getNewestSoftwareObject", new Class[] { (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { uid }, (legacySoftwareObjectClass != null) ? legacySoftwareObjectClass : (legacySoftwareObjectClass = classForName("com.installshield.product.LegacySoftwareObject")));
	}

	public int getNextNewestInstance(SoftwareObjectKey key, int instance) throws ServiceException {
		// Reflection carries primitives boxed: the parameter type is given as int.class while the
		// value travels as an Integer wrapping instance.
		return ((Integer)invokeImpl("getNextNewestInstance", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")),int.class }, new Object[] { key,new Integer(instance) }, (integerClass != null) ? integerClass : (integerClass = classForName("java.lang.Integer")))).intValue();
	}

	public LegacySoftwareObject getNextNewestSoftwareObject(LegacySoftwareObject softwareObject) throws ServiceException {
		// The parameter type and the expected result class are both SoftwareObject, while the
		// argument is a LegacySoftwareObject and the result is cast to LegacySoftwareObject; a
		// result of any other SoftwareObject type would throw ClassCastException at that cast.
		return (LegacySoftwareObject)invokeImpl("getNextNewestSoftwareObject", new Class[] { (softwareObjectClass != null) ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")) }, new Object[] { softwareObject }, (softwareObjectClass != null) ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")));
	}



	public Class getServiceImplementorType() {
		// Resolved lazily like the descriptor fields and cached in implementorTypeClass, so the
		// class is loaded only once per class loader.
		return (implementorTypeClass != null) ? implementorTypeClass : (implementorTypeClass = classForName("com.installshield.product.service.legacyregistry.LegacyRegistryServiceImplementor"));
	}

	public LegacySoftwareObject getSoftwareObject(SoftwareObjectKey key) throws ServiceException {
		return (LegacySoftwareObject)invokeImpl("getSoftwareObject", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { key }, (legacySoftwareObjectClass != null) ? legacySoftwareObjectClass : (legacySoftwareObjectClass = classForName("com.installshield.product.LegacySoftwareObject")));
	}

	// The result is a LegacySoftwareObject, so that is the class the result is checked against.
	public LegacySoftwareObject getSoftwareObject(String uid, String version) throws ServiceException {
		// Both parameter types are String, which is what tells this overload apart from
		// getSoftwareObject(SoftwareObjectKey) when the name alone is the same.
		return (LegacySoftwareObject)invokeImpl("getSoftwareObject", new Class[] { (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")),(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { uid,version }, (legacySoftwareObjectClass != null) ? legacySoftwareObjectClass : (legacySoftwareObjectClass = classForName("com.installshield.product.LegacySoftwareObject")));
	}

	public SoftwareObjectKey[] getSoftwareObjectKeysWithParent(SoftwareObjectKey parentKey) throws ServiceException {
		// The result class is the SoftwareObjectKey[] array type, loaded by its JVM name, and the
		// returned Object is cast to that array.
		return (SoftwareObjectKey[])invokeImpl("getSoftwareObjectKeysWithParent", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { parentKey }, (softwareObjectKeyArrayClass != null) ? softwareObjectKeyArrayClass : (softwareObjectKeyArrayClass = classForName("[Lcom.installshield.product.SoftwareObjectKey;")));
	}

	public SoftwareObjectKey[] getSoftwareObjectKeysWithRequired(SoftwareObjectKey requiredKey) throws ServiceException {
		return (SoftwareObjectKey[])invokeImpl("getSoftwareObjectKeysWithRequired", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { requiredKey }, (softwareObjectKeyArrayClass != null) ? softwareObjectKeyArrayClass : (softwareObjectKeyArrayClass = classForName("[Lcom.installshield.product.SoftwareObjectKey;")));
	}

	public LegacySoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
		// The expected result class given is SoftwareObject[], but the value is cast to
		// LegacySoftwareObject[]; the cast succeeds only if the returned array's runtime component
		// type is LegacySoftwareObject or a subtype.
		return (LegacySoftwareObject[])invokeImpl("getSoftwareObjects", new Class[] { (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { uid }, (softwareObjectArrayClass != null) ? softwareObjectArrayClass : (softwareObjectArrayClass = classForName("[Lcom.installshield.product.SoftwareObject;")));
	}

	public String getUninstallArchiveLocation(LegacySoftwareObject softwareObject) throws ServiceException {
		return (String)invokeImpl("getUninstallArchiveLocation", new Class[] { (legacySoftwareObjectClass != null) ? legacySoftwareObjectClass : (legacySoftwareObjectClass = classForName("com.installshield.product.LegacySoftwareObject")) }, new Object[] { softwareObject }, (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")));
	}

	public String getVPDFileName() throws ServiceException {
		// Takes no arguments, so empty type and value arrays are passed.
		return (String)invokeImpl("getVPDFileName", new Class[0], new Object[0], (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")));
	}

	public void initializeRegistry() throws ServiceException {
		// Unlike finalizeRegistry, this forwards without any isNoopMode check.
		invokeImpl("initializeRegistry", new Class[0], new Object[0], (voidClass != null) ? voidClass : (voidClass = classForName("java.lang.Void")));
	}

	public void removeParentSoftwareObjects(SoftwareObjectKey key, SoftwareObjectKey[] parentKeys) throws ServiceException {
		// As in addParentSoftwareObjects, the array's runtime class supplies its parameter type,
		// so a null parentKeys throws NullPointerException before dispatch.
		invokeImpl("removeParentSoftwareObjects", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")),parentKeys.getClass() }, new Object[] { key,parentKeys }, (voidClass != null) ? voidClass : (voidClass = classForName("java.lang.Void")));
	}

	public void removeRequiredSoftwareObjects(SoftwareObjectKey key, SoftwareObjectReference[] requiredReferences) throws ServiceException {
		// Mirrors addRequiredSoftwareObjects; requiredReferences must be non-null because its
		// getClass() is read.
		invokeImpl("removeRequiredSoftwareObjects", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")),requiredReferences.getClass() }, new Object[] { key,requiredReferences }, (voidClass != null) ? voidClass : (voidClass = classForName("java.lang.Void")));
	}

	public void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException {
		invokeImpl("removeSoftwareObject", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { key }, (voidClass != null) ? voidClass : (voidClass = classForName("java.lang.Void")));
	}

	public SoftwareObjectKey setSoftwareObject(LegacySoftwareObject softwareObject) throws ServiceException {
		// Stores the object and returns the SoftwareObjectKey produced by the implementor, cast
		// from the Object that invokeImpl returns.
		return (SoftwareObjectKey)invokeImpl("setSoftwareObject", new Class[] { (legacySoftwareObjectClass != null) ? legacySoftwareObjectClass : (legacySoftwareObjectClass = classForName("com.installshield.product.LegacySoftwareObject")) }, new Object[] { softwareObject }, (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")));
	}

	public void updateParentSoftwareObject(SoftwareObjectKey oldKey, SoftwareObjectKey newKey) throws ServiceException {
		invokeImpl("updateParentSoftwareObject", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")),(softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { oldKey,newKey }, (voidClass != null) ? voidClass : (voidClass = classForName("java.lang.Void")));
	}

	public void updateRequiredSoftwareObject(SoftwareObjectKey oldKey, SoftwareObjectKey newKey) throws ServiceException {
		invokeImpl("updateRequiredSoftwareObject", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")),(softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { oldKey,newKey }, (voidClass != null) ? voidClass : (voidClass = classForName("java.lang.Void")));
	}

	public SoftwareObjectKey updateSoftwareObject(LegacySoftwareObject oldObject, LegacySoftwareObject newObject) throws ServiceException {
		// Both parameter types are given as SoftwareObject though the arguments are declared
		// LegacySoftwareObject; the result is the key cast to SoftwareObjectKey.
		return (SoftwareObjectKey)invokeImpl("updateSoftwareObject", new Class[] { (softwareObjectClass != null) ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")),(softwareObjectClass != null) ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")) }, new Object[] { oldObject,newObject }, (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")));
	}

	public SoftwareObjectKey updateSoftwareObjectKeyVersion(SoftwareObjectKey oldKey, SoftwareObjectKey newKey) throws ServiceException {
		// The same SoftwareObjectKey class fills both parameter slots and the result slot, all
		// read from one cached field.
		return (SoftwareObjectKey)invokeImpl("updateSoftwareObjectKeyVersion", new Class[] { (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")),(softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { oldKey,newKey }, (softwareObjectKeyClass != null) ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")));
	}

	/**
	 * Cached Class objects used as reflective descriptors; each is null until the first method
	 * that needs it assigns it through classForName, after which later calls reuse the stored
	 * value.
	 */
	static Class softwareObjectKeyArrayClass;

	static Class softwareObjectArrayClass;

	static Class integerClass;

	/**
	 * Shared by most methods here, both as a parameter type and as the result class of
	 * setSoftwareObject and the update methods.
	 */
	static Class softwareObjectKeyClass;

	static Class softwareObjectClass;

	static Class stringClass;

	static Class stringArrayClass;

	static Class legacySoftwareObjectClass;

	static Class implementorTypeClass;

	/**
	 * Holds java.lang.Void, passed as the expected result class for every method declared void.
	 */
	static Class voidClass;
}
