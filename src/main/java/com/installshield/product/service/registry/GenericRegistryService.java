/*
 * Forwards registry operations to a separate implementor object through the inherited invokeImpl
 * method, so this class holds no registry logic of its own. Each forwarding method packs four
 * things into one invokeImpl call: the operation name, an array of parameter Class objects, the
 * argument values and the expected result Class. It then casts the returned Object back to its
 * declared type, unboxing Integer results to int. The Class objects live in static fields shared
 * by all instances; each is filled on first use through classForName and reused afterwards. Only
 * finalizeRegistry checks isNoopMode before forwarding; every other forwarding method calls
 * invokeImpl unconditionally.
 */
package com.installshield.product.service.registry;

import java.util.Hashtable;

/**
 * Declares no instance fields, so all state is the static Class cache below, and every instance of
 * this service sees the same resolved Class objects.
 */
public class GenericRegistryService extends com.installshield.wizard.service.AbstractService implements com.installshield.product.service.registry.RegistryService
{
  // Classes resolved lazily on first use and cached for the reflective calls to the implementor
  static Class registryServiceImplementorClass;
  /**
   * Passed as the expected result type for operations that return nothing; the Object that
   * invokeImpl returns for them is discarded.
   */
  static Class voidClass;
  /**
   * Resolved from the JVM array name "[Ljava.lang.String;", because Class.forName names array
   * types by descriptor rather than by source syntax like String[].
   */
  static Class stringArrayClass;
  /**
   * The most widely shared entry: many methods use it as a parameter type, and setSoftwareObject,
   * updateSoftwareObject and updateSoftwareObjectKeyVersion also use it as the result type.
   */
  static Class softwareObjectKeyClass;
  static Class softwareObjectKeyArrayClass;
  static Class stringClass;
  static Class softwareObjectArrayClass;
  static Class softwareObjectClass;
  /**
   * Expected result type for every operation whose Java method returns int; the caller unboxes the
   * returned Integer with intValue.
   */
  static Class integerClass;
  static Class loggedFileClass;
  static Class loggedWin32RegistryClass;
  static Class loggedFolderClass;
  static Class loggedExecActionClass;
  static Class globalVariableDefClass;
  static Class variableClass;
  static Class databaseClass;
  static Class localPersistedVariableDefClass;
  /**
   * Used as a fixed parameter type for logInstalledFiles and logInstalledFolders, so the declared
   * type stays Hashtable even when the argument is a subclass instance, unlike the array methods,
   * which use the argument's runtime class.
   */
  static Class hashtableClass;
  public void addParentSoftwareObjects(com.installshield.product.SoftwareObjectKey key, com.installshield.product.SoftwareObjectKey[] parentKeys)
    throws com.installshield.wizard.service.ServiceException
  {
    // The second parameter type comes from parentKeys.getClass(), the runtime class of the array,
    // not from a cached field. A SoftwareObjectKey[] argument yields the class named
    // "[Lcom.installshield.product.SoftwareObjectKey;". A null parentKeys throws
    // NullPointerException here, before invokeImpl is reached.
    invokeImpl("addParentSoftwareObjects", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), parentKeys.getClass() }, new Object[] { key, parentKeys }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void addRequiredSoftwareObjects(com.installshield.product.SoftwareObjectKey key, com.installshield.product.SoftwareObjectReference[] references)
    throws com.installshield.wizard.service.ServiceException
  {
    // No cached field exists for SoftwareObjectReference arrays, so the parameter type is taken
    // from references.getClass(). As with parentKeys, passing null references fails with
    // NullPointerException while the argument arrays are still being built.
    invokeImpl("addRequiredSoftwareObjects", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), references.getClass() }, new Object[] { key, references }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  /**
   * Resolves a class by name for the lazy cache expressions, so each field can be filled inline in
   * a single conditional expression. If resolution throws, the assignment never happens and the
   * field stays null, so the next call tries the lookup again.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
      // callers need no try block and it escapes past the ServiceException clauses. Only the
      // message is carried over; the original exception is not attached as the cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  public com.installshield.database.runtime.ISVariable createGlobalVariable(String name)
    throws com.installshield.wizard.service.ServiceException
  {
    // A null result passes through the cast and is returned as null. A non-null result of another
    // type throws ClassCastException here, not inside invokeImpl.
    Object result = invokeImpl("createGlobalVariable", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { name }, variableClass != null ? variableClass : (variableClass = classForName("com.installshield.database.runtime.ISVariable")));
    return (com.installshield.database.runtime.ISVariable)result;
  }
  public com.installshield.database.runtime.ISVariable createLocalPersistedVariable(com.installshield.product.SoftwareObjectKey key, String name)
    throws com.installshield.wizard.service.ServiceException
  {
    // The order of the parameter types must match the order of the argument values, key first and
    // then name. Swapping either array alone would pair a String value with the SoftwareObjectKey
    // type.
    Object result = invokeImpl("createLocalPersistedVariable", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { key, name }, variableClass != null ? variableClass : (variableClass = classForName("com.installshield.database.runtime.ISVariable")));
    return (com.installshield.database.runtime.ISVariable)result;
  }
  public void finalizeRegistry()
    throws com.installshield.wizard.service.ServiceException
  {
    // isNoopMode is inherited. When it returns true, the implementor is never reached and the
    // method returns normally with no effect.
    if (!this.isNoopMode())
    {
      // Empty type and argument arrays describe an operation that takes no arguments; both arrays
      // must stay the same length.
      invokeImpl("finalizeRegistry", new Class[] {  }, new Object[] {  }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
    }
  }
  public String[] getAllSoftwareObjectUIDs()
    throws com.installshield.wizard.service.ServiceException
  {
    // The expected result type is String[], so the cast below assumes the implementor hands back a
    // String array. A null result is returned as null.
    Object result = invokeImpl("getAllSoftwareObjectUIDs", new Class[] {  }, new Object[] {  }, stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")));
    return (String[])result;
  }
  public int getFileParentCount(String path)
    throws com.installshield.wizard.service.ServiceException
  {
    Object result = invokeImpl("getFileParentCount", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { path }, integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")));
    // Unboxes the Integer the implementor returns; a returned Integer of 3 becomes the int 3. A
    // null result would throw NullPointerException here, so an int-returning operation needs a
    // non-null value.
    return ((Integer)result).intValue();
  }
  public int getFolderParentCount(String path)
    throws com.installshield.wizard.service.ServiceException
  {
    Object result = invokeImpl("getFolderParentCount", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { path }, integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")));
    // Same unboxing path as getFileParentCount, differing only in the operation name passed to
    // invokeImpl.
    return ((Integer)result).intValue();
  }
  public com.installshield.product.service.registry.ISGlobalVariableDef getGlobalVariableFromRegistry(String name)
    throws com.installshield.wizard.service.ServiceException
  {
    Object result = invokeImpl("getGlobalVariableFromRegistry", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { name }, globalVariableDefClass != null ? globalVariableDefClass : (globalVariableDefClass = classForName("com.installshield.product.service.registry.ISGlobalVariableDef")));
    return (com.installshield.product.service.registry.ISGlobalVariableDef)result;
  }
  public void getGlobalVariablesFromDB(com.installshield.database.runtime.ISDatabase database)
    throws com.installshield.wizard.service.ServiceException
  {
    // Forwards the database handle as an ISDatabase-typed parameter. The Void result is ignored,
    // so this method reports success only by not throwing.
    invokeImpl("getGlobalVariablesFromDB", new Class[] { databaseClass != null ? databaseClass : (databaseClass = classForName("com.installshield.database.runtime.ISDatabase")) }, new Object[] { database }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public int getInstalledInstance(com.installshield.product.SoftwareObjectKey key, String location)
    throws com.installshield.wizard.service.ServiceException
  {
    // Key and location are passed in that order, matching the two parameter types, and the int
    // result is unboxed from the returned Integer.
    Object result = invokeImpl("getInstalledInstance", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { key, location }, integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")));
    return ((Integer)result).intValue();
  }
  public com.installshield.product.service.registry.ISLocalPersistedVariableDef getLocalPersistedVariableFromRegistry(com.installshield.product.SoftwareObjectKey key, String name)
    throws com.installshield.wizard.service.ServiceException
  {
    // The result type is the persisted-variable definition class, resolved lazily like the others.
    // A null result passes through the cast as null.
    Object result = invokeImpl("getLocalPersistedVariableFromRegistry", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { key, name }, localPersistedVariableDefClass != null ? localPersistedVariableDefClass : (localPersistedVariableDefClass = classForName("com.installshield.product.service.registry.ISLocalPersistedVariableDef")));
    return (com.installshield.product.service.registry.ISLocalPersistedVariableDef)result;
  }
  public String getName()
  {
    // Returns a constant name without touching the implementor, which is why this method declares
    // no ServiceException.
    return "registryService";
  }
  public int getNewestInstance(com.installshield.product.SoftwareObjectKey key)
    throws com.installshield.wizard.service.ServiceException
  {
    Object result = invokeImpl("getNewestInstance", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { key }, integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")));
    // Uses the same Integer unboxing as the other int operations; a null result throws
    // NullPointerException.
    return ((Integer)result).intValue();
  }
  public com.installshield.product.SoftwareObject getNewestSoftwareObject(String uid)
    throws com.installshield.wizard.service.ServiceException
  {
    Object result = invokeImpl("getNewestSoftwareObject", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { uid }, softwareObjectClass != null ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")));
    return (com.installshield.product.SoftwareObject)result;
  }
  public int getNextNewestInstance(com.installshield.product.SoftwareObjectKey key, int instance)
    throws com.installshield.wizard.service.ServiceException
  {
    // The parameter type is the primitive int class (Integer.TYPE), while the value travels boxed,
    // because an Object[] holds only references. For example, instance 5 becomes new Integer(5)
    // paired with type int, not with Integer.
    Object result = invokeImpl("getNextNewestInstance", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), Integer.TYPE }, new Object[] { key, new Integer(instance) }, integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")));
    return ((Integer)result).intValue();
  }
  public com.installshield.product.SoftwareObject getNextNewestSoftwareObject(com.installshield.product.SoftwareObject softwareObject)
    throws com.installshield.wizard.service.ServiceException
  {
    // SoftwareObject serves as both the parameter type and the result type, so the same cached
    // field is read up to twice in this one call.
    Object result = invokeImpl("getNextNewestSoftwareObject", new Class[] { softwareObjectClass != null ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")) }, new Object[] { softwareObject }, softwareObjectClass != null ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")));
    return (com.installshield.product.SoftwareObject)result;
  }
  public com.installshield.product.SoftwareObjectKey[] getProductsRegisteredWithSuite(com.installshield.product.SoftwareObjectKey suiteKey)
    throws com.installshield.wizard.service.ServiceException
  {
    Object result = invokeImpl("getProductsRegisteredWithSuite", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { suiteKey }, softwareObjectKeyArrayClass != null ? softwareObjectKeyArrayClass : (softwareObjectKeyArrayClass = classForName("[Lcom.installshield.product.SoftwareObjectKey;")));
    return (com.installshield.product.SoftwareObjectKey[])result;
  }
  public Class getServiceImplementorType()
  {
    // Uses the same lazy cache as the forwarding methods. A missing class surfaces as
    // NoClassDefFoundError from classForName rather than as a checked exception.
    return registryServiceImplementorClass != null ? registryServiceImplementorClass : (registryServiceImplementorClass = classForName("com.installshield.product.service.registry.RegistryServiceImplementor"));
  }
  public com.installshield.product.SoftwareObject getSoftwareObject(com.installshield.product.SoftwareObjectKey key)
    throws com.installshield.wizard.service.ServiceException
  {
    // This overload and the two-String overload below send the same operation name. Only the
    // parameter-type array, here a single SoftwareObjectKey, tells the two calls apart.
    Object result = invokeImpl("getSoftwareObject", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { key }, softwareObjectClass != null ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")));
    return (com.installshield.product.SoftwareObject)result;
  }
  public com.installshield.product.SoftwareObject getSoftwareObject(String uid, String version)
    throws com.installshield.wizard.service.ServiceException
  {
    // Two String parameter types distinguish this call from the single-key form above. The first
    // stringClass expression fills the cache if it is empty, and the second then reads it.
    Object result = invokeImpl("getSoftwareObject", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { uid, version }, softwareObjectClass != null ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")));
    return (com.installshield.product.SoftwareObject)result;
  }
  public String getSoftwareObjectEngineVersion(com.installshield.product.SoftwareObjectKey key)
    throws com.installshield.wizard.service.ServiceException
  {
    // Returns the implementor's String unchanged; null stays null.
    Object result = invokeImpl("getSoftwareObjectEngineVersion", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { key }, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
    return (String)result;
  }
  public com.installshield.product.SoftwareObjectKey[] getSoftwareObjectKeysWithParent(com.installshield.product.SoftwareObjectKey key)
    throws com.installshield.wizard.service.ServiceException
  {
    // The result type is the SoftwareObjectKey array class, named by its JVM descriptor and cached
    // in a field shared with getProductsRegisteredWithSuite and getSoftwareObjectKeysWithRequired.
    Object result = invokeImpl("getSoftwareObjectKeysWithParent", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { key }, softwareObjectKeyArrayClass != null ? softwareObjectKeyArrayClass : (softwareObjectKeyArrayClass = classForName("[Lcom.installshield.product.SoftwareObjectKey;")));
    return (com.installshield.product.SoftwareObjectKey[])result;
  }
  public com.installshield.product.SoftwareObjectKey[] getSoftwareObjectKeysWithRequired(com.installshield.product.SoftwareObjectKey key)
    throws com.installshield.wizard.service.ServiceException
  {
    // Same path as getSoftwareObjectKeysWithParent, with only the operation name changed.
    Object result = invokeImpl("getSoftwareObjectKeysWithRequired", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { key }, softwareObjectKeyArrayClass != null ? softwareObjectKeyArrayClass : (softwareObjectKeyArrayClass = classForName("[Lcom.installshield.product.SoftwareObjectKey;")));
    return (com.installshield.product.SoftwareObjectKey[])result;
  }
  public com.installshield.product.SoftwareObject[] getSoftwareObjects(String uid)
    throws com.installshield.wizard.service.ServiceException
  {
    // The SoftwareObject array type is resolved from its descriptor name on first use and cached
    // for later calls.
    Object result = invokeImpl("getSoftwareObjects", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { uid }, softwareObjectArrayClass != null ? softwareObjectArrayClass : (softwareObjectArrayClass = classForName("[Lcom.installshield.product.SoftwareObject;")));
    return (com.installshield.product.SoftwareObject[])result;
  }
  public String getUnresolvedVPDLocation()
    throws com.installshield.wizard.service.ServiceException
  {
    // A no-argument call whose String result is cast and returned; the implementor decides the
    // content.
    Object result = invokeImpl("getUnresolvedVPDLocation", new Class[] {  }, new Object[] {  }, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
    return (String)result;
  }
  public String getVPDBaseDirectory()
    throws com.installshield.wizard.service.ServiceException
  {
    // Same no-argument String pattern as getUnresolvedVPDLocation.
    Object result = invokeImpl("getVPDBaseDirectory", new Class[] {  }, new Object[] {  }, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
    return (String)result;
  }
  public String getVpdFileName()
    throws com.installshield.wizard.service.ServiceException
  {
    // Same no-argument String pattern, forwarding only the operation name.
    Object result = invokeImpl("getVpdFileName", new Class[] {  }, new Object[] {  }, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
    return (String)result;
  }
  public void initializeLocalPersistedVariables(com.installshield.product.SoftwareObjectKey key, com.installshield.database.runtime.ISDatabase database)
    throws com.installshield.wizard.service.ServiceException
  {
    // Pairs the SoftwareObjectKey and ISDatabase types with key and database in the same order.
    // The Void result is discarded.
    invokeImpl("initializeLocalPersistedVariables", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), databaseClass != null ? databaseClass : (databaseClass = classForName("com.installshield.database.runtime.ISDatabase")) }, new Object[] { key, database }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void initializeRegistry()
    throws com.installshield.wizard.service.ServiceException
  {
    // Unlike finalizeRegistry, this call is forwarded whether or not isNoopMode returns true.
    invokeImpl("initializeRegistry", new Class[] {  }, new Object[] {  }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void logExecAction(com.installshield.product.service.registry.LoggedExecAction action)
    throws com.installshield.wizard.service.ServiceException
  {
    // The parameter type is the fixed LoggedExecAction class, not the argument's runtime class, so
    // a subclass instance is still described as LoggedExecAction.
    invokeImpl("logExecAction", new Class[] { loggedExecActionClass != null ? loggedExecActionClass : (loggedExecActionClass = classForName("com.installshield.product.service.registry.LoggedExecAction")) }, new Object[] { action }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void logInstalledFile(com.installshield.product.service.registry.LoggedFile file)
    throws com.installshield.wizard.service.ServiceException
  {
    // Logs one file under a fixed LoggedFile type; logInstalledFiles below sends a whole Hashtable
    // in one call.
    invokeImpl("logInstalledFile", new Class[] { loggedFileClass != null ? loggedFileClass : (loggedFileClass = classForName("com.installshield.product.service.registry.LoggedFile")) }, new Object[] { file }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void logInstalledFiles(Hashtable files)
    throws com.installshield.wizard.service.ServiceException
  {
    // Forwards the whole Hashtable in one call; its keys and values are not inspected here.
    invokeImpl("logInstalledFiles", new Class[] { hashtableClass != null ? hashtableClass : (hashtableClass = classForName("java.util.Hashtable")) }, new Object[] { files }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void logInstalledFolder(com.installshield.product.service.registry.LoggedFolder folder)
    throws com.installshield.wizard.service.ServiceException
  {
    // Logs one folder under a fixed LoggedFolder type; logInstalledFolders sends a Hashtable of
    // them.
    invokeImpl("logInstalledFolder", new Class[] { loggedFolderClass != null ? loggedFolderClass : (loggedFolderClass = classForName("com.installshield.product.service.registry.LoggedFolder")) }, new Object[] { folder }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void logInstalledFolders(Hashtable folders)
    throws com.installshield.wizard.service.ServiceException
  {
    // Same shape as logInstalledFiles, forwarding the Hashtable under the fixed Hashtable type.
    invokeImpl("logInstalledFolders", new Class[] { hashtableClass != null ? hashtableClass : (hashtableClass = classForName("java.util.Hashtable")) }, new Object[] { folders }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void logRegistryEntry(com.installshield.product.service.registry.LoggedWin32Registry registryEntry)
    throws com.installshield.wizard.service.ServiceException
  {
    // The fixed LoggedWin32Registry parameter type is resolved lazily on first use.
    invokeImpl("logRegistryEntry", new Class[] { loggedWin32RegistryClass != null ? loggedWin32RegistryClass : (loggedWin32RegistryClass = classForName("com.installshield.product.service.registry.LoggedWin32Registry")) }, new Object[] { registryEntry }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void registerProductWithSuite(com.installshield.product.SoftwareObjectKey productKey, com.installshield.product.SoftwareObjectKey suiteKey)
    throws com.installshield.wizard.service.ServiceException
  {
    // Both parameters share one cached type. On a first call the first expression resolves and
    // stores it, and the second then finds the field set. Argument order is product, then suite.
    invokeImpl("registerProductWithSuite", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { productKey, suiteKey }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void removeParentSoftwareObjects(com.installshield.product.SoftwareObjectKey key, com.installshield.product.SoftwareObjectKey[] parentKeys)
    throws com.installshield.wizard.service.ServiceException
  {
    // As in addParentSoftwareObjects, the array's runtime class is the declared type, and a null
    // parentKeys throws NullPointerException before forwarding.
    invokeImpl("removeParentSoftwareObjects", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), parentKeys.getClass() }, new Object[] { key, parentKeys }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void removeRequiredSoftwareObjects(com.installshield.product.SoftwareObjectKey key, com.installshield.product.SoftwareObjectReference[] references)
    throws com.installshield.wizard.service.ServiceException
  {
    // Mirrors addRequiredSoftwareObjects: the parameter type comes from references.getClass(), so
    // references must not be null.
    invokeImpl("removeRequiredSoftwareObjects", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), references.getClass() }, new Object[] { key, references }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void removeSoftwareObject(com.installshield.product.SoftwareObjectKey key)
    throws com.installshield.wizard.service.ServiceException
  {
    // A single-key removal whose Void result is discarded.
    invokeImpl("removeSoftwareObject", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { key }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public com.installshield.product.SoftwareObjectKey setSoftwareObject(com.installshield.product.SoftwareObject softwareObject)
    throws com.installshield.wizard.service.ServiceException
  {
    // Returns the SoftwareObjectKey the implementor produces for the stored object; a null result
    // passes through the cast.
    Object result = invokeImpl("setSoftwareObject", new Class[] { softwareObjectClass != null ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")) }, new Object[] { softwareObject }, softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")));
    return (com.installshield.product.SoftwareObjectKey)result;
  }
  public String translatePathForLogging(String path)
    throws com.installshield.wizard.service.ServiceException
  {
    // String is both parameter and result type, so one cached field serves both positions.
    Object result = invokeImpl("translatePathForLogging", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new Object[] { path }, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
    return (String)result;
  }
  public void unregisterProductFromAllSuites(com.installshield.product.SoftwareObjectKey productKey)
    throws com.installshield.wizard.service.ServiceException
  {
    // A single-key call with no result; only the operation name differs from removeSoftwareObject.
    invokeImpl("unregisterProductFromAllSuites", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { productKey }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void unregisterProductWithSuite(com.installshield.product.SoftwareObjectKey productKey, com.installshield.product.SoftwareObjectKey suiteKey)
    throws com.installshield.wizard.service.ServiceException
  {
    // The same two-key layout as registerProductWithSuite: product first, suite second.
    invokeImpl("unregisterProductWithSuite", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { productKey, suiteKey }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void updateParentSoftwareObject(com.installshield.product.SoftwareObjectKey oldKey, com.installshield.product.SoftwareObjectKey newKey)
    throws com.installshield.wizard.service.ServiceException
  {
    // Old key first, new key second; the two parameter types are identical, so only argument order
    // separates them.
    invokeImpl("updateParentSoftwareObject", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { oldKey, newKey }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public void updateRequiredSoftwareObject(com.installshield.product.SoftwareObjectKey oldKey, com.installshield.product.SoftwareObjectKey newKey)
    throws com.installshield.wizard.service.ServiceException
  {
    // Same old-then-new key layout as updateParentSoftwareObject.
    invokeImpl("updateRequiredSoftwareObject", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { oldKey, newKey }, voidClass != null ? voidClass : (voidClass = classForName("java.lang.Void")));
  }
  public com.installshield.product.SoftwareObjectKey updateSoftwareObject(com.installshield.product.SoftwareObject oldObject, com.installshield.product.SoftwareObject newObject)
    throws com.installshield.wizard.service.ServiceException
  {
    // Both parameters are SoftwareObject, old then new, and the result is the SoftwareObjectKey
    // the implementor returns.
    Object result = invokeImpl("updateSoftwareObject", new Class[] { softwareObjectClass != null ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")), softwareObjectClass != null ? softwareObjectClass : (softwareObjectClass = classForName("com.installshield.product.SoftwareObject")) }, new Object[] { oldObject, newObject }, softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")));
    return (com.installshield.product.SoftwareObjectKey)result;
  }
  public com.installshield.product.SoftwareObjectKey updateSoftwareObjectKeyVersion(com.installshield.product.SoftwareObjectKey oldKey, com.installshield.product.SoftwareObjectKey newKey)
    throws com.installshield.wizard.service.ServiceException
  {
    // All three Class positions use the same cached SoftwareObjectKey type: two parameters plus
    // the result.
    Object result = invokeImpl("updateSoftwareObjectKeyVersion", new Class[] { softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")), softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")) }, new Object[] { oldKey, newKey }, softwareObjectKeyClass != null ? softwareObjectKeyClass : (softwareObjectKeyClass = classForName("com.installshield.product.SoftwareObjectKey")));
    return (com.installshield.product.SoftwareObjectKey)result;
  }
}
