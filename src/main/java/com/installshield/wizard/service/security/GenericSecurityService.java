/*
 * Forwards each security operation (creating or deleting groups and users, and the administrator
 * check) to a pluggable implementor by giving invokeImpl the method name, its parameter types, its
 * arguments and the expected return type. The Class objects for these calls sit in static fields
 * and are loaded on first use. The five create and delete methods do nothing in no-op mode, while
 * isCurrentUserAdmin always reaches the implementor.
 */
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ImplementorProxy;
import com.installshield.wizard.service.ServiceException;

/** 
 *
 *  Provides OS-dependent security operations such as creating accounts.
 */
public class GenericSecurityService 
  extends AbstractService 
  implements SecurityService
{
  private transient ImplementorProxy impl = null;
  
  
  // Cached class objects used for the reflective calls.
  static Class securityServiceImplementorClass;
  static Class booleanClass;
  static Class userSpecificationClass;
  static Class voidClass;
  static Class stringClass;
  static Class groupSpecificationClass;

  /**
   * Resolves a class by name for the lazy caches. A ClassNotFoundException is rethrown as
   * NoClassDefFoundError, which is an Error, so callers need no checked-exception handling and a
   * missing class surfaces as a linkage failure.
   */
  static Class loadClass( String className ) {
    try {
      return Class.forName(className);
    }
    catch ( ClassNotFoundException cnfe ) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }  
    

  public void createGroup(
    GroupSpecification group
    )
    throws ServiceException 
  {
    // In no-op mode the call returns without touching the implementor, so no group is created.
    if (!isNoopMode()) {
      // The parameter type array must match the implementor's signature; here the single
      // GroupSpecification class selects createGroup(GroupSpecification), and Void marks that no
      // value comes back.
      invokeImpl("createGroup",
        new Class[] {
          groupSpecificationClass != null 
          ? groupSpecificationClass 
          : (groupSpecificationClass = loadClass("com.installshield.wizard.service.security.GroupSpecification"))
        },
        new Object[] {
          group }, 
        voidClass != null 
        ? voidClass 
        : (voidClass = loadClass("java.lang.Void"))
        );
    }
  }


  public void createUser(
    UserSpecification user
    ) 
    throws ServiceException 
  {
    if (!isNoopMode()) {
        invokeImpl("createUser",
        new Class[] {
          userSpecificationClass != null 
          ? userSpecificationClass 
          : (userSpecificationClass = loadClass("com.installshield.wizard.service.security.UserSpecification"))
        },
        new Object[] {
          user }, 
        voidClass != null 
        ? voidClass 
        : (voidClass = loadClass("java.lang.Void"))
        );
    }
  }

  
  public void deleteGroup( 
    GroupSpecification group 
    ) 
    throws ServiceException 
  {
    if (!isNoopMode()) {
        invokeImpl("deleteGroup",
        new Class[] {
          groupSpecificationClass != null 
          ? groupSpecificationClass 
          : (groupSpecificationClass = loadClass("com.installshield.wizard.service.security.GroupSpecification"))
        },
        new Object[] {
          group }, 
        voidClass != null 
        ? voidClass 
        : (voidClass = loadClass("java.lang.Void"))
        );
    }
  }


  public void deleteGroup( 
    String groupName 
    ) 
    throws ServiceException 
  {
    if (!isNoopMode()) {
        // Passing String as the parameter type, rather than GroupSpecification, is what selects
        // the name-based deleteGroup overload on the implementor.
        invokeImpl("deleteGroup",
        new Class[] {
          stringClass != null 
          ? stringClass 
          : (stringClass = loadClass("java.lang.String"))
        },
        new Object[] {
          groupName }, 
        voidClass != null 
        ? voidClass 
        : (voidClass = loadClass("java.lang.Void"))
        );
    }
  }
  
  public void deleteUser( 
    UserSpecification user 
    ) 
    throws ServiceException 
  {
    if (!isNoopMode()) {
        invokeImpl("deleteUser",
        new Class[] {
          userSpecificationClass != null 
          ? userSpecificationClass 
          : (userSpecificationClass = loadClass("com.installshield.wizard.service.security.UserSpecification"))
        },
        new Object[] {
          user }, 
        voidClass != null 
        ? voidClass 
        : (voidClass = loadClass("java.lang.Void"))
        );
    }
  }


  public void deleteUser( 
    String userName 
    ) 
    throws ServiceException 
  {
    if (!isNoopMode()) {
        // As with deleteGroup, the String parameter type picks the name-based overload.
        invokeImpl("deleteUser",
        new Class[] {
          stringClass != null 
          ? stringClass 
          : (stringClass = loadClass("java.lang.String"))
        },
        new Object[] {
          userName }, 
        voidClass != null 
        ? voidClass 
        : (voidClass = loadClass("java.lang.Void"))
        );
    }
  }


  public final String getName() { 
    return NAME; 
  }
  
  /**
   * Shares the cached SecurityServiceImplementor class with getServiceImplementorType, but returns
   * only its fully qualified name.
   */
  public String getServiceImplementorClassName() { 
    return (securityServiceImplementorClass != null 
      ? securityServiceImplementorClass 
      : (securityServiceImplementorClass = loadClass("com.installshield.wizard.service.security.SecurityServiceImplementor"))).getName();
  }
  
  public Class getServiceImplementorType() { 
    return securityServiceImplementorClass != null 
    ? securityServiceImplementorClass 
    : (securityServiceImplementorClass = loadClass("com.installshield.wizard.service.security.SecurityServiceImplementor"));
  }
  
  /**
   * Unlike the other operations, this check has no no-op guard, so it is forwarded even in no-op
   * mode.
   */
  public boolean isCurrentUserAdmin() 
    throws ServiceException 
  {
    // The empty arrays describe a call with no arguments. The result comes back as an Object, is
    // cast to Boolean and is unboxed to the primitive return value.
    return ((java.lang.Boolean)invokeImpl("isCurrentUserAdmin",
      new Class[] {
        
      },
      new Object[] {
        
      },
      booleanClass != null 
      ? booleanClass 
      : (booleanClass = loadClass("java.lang.Boolean"))
    )).booleanValue();
  }
}
