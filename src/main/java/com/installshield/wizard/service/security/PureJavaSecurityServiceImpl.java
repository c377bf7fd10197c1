/*
 * Fallback implementor that carries out none of the security operations: each one ends in a
 * ServiceException with code 305 whose message names the operation. The delete overloads that take
 * a specification pass only the group or user name on to the name-based overloads, which do the
 * throwing.
 */
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

/** 
 *
 *  Default implementation; the operations require platform pack support
 *  and throw a ServiceException here.
 */
public class PureJavaSecurityServiceImpl 
  extends AbstractServiceImplementor  
  implements SecurityServiceImplementor
{
  public void createGroup( 
    GroupSpecification group 
    ) 
    throws ServiceException 
  {
    throw new ServiceException(305, "createGroup" + " " + "requires platform pack support. "); 
  }


  public void createUser( 
    UserSpecification user 
    ) 
    throws ServiceException 
  {
    throw new ServiceException(305, "createUser" + " " + "requires platform pack support. "); 
  }


  public void deleteGroup( 
    GroupSpecification group 
    ) 
    throws ServiceException 
  {
    // A null group fails here with a NullPointerException from getGroupName before any
    // ServiceException is raised.
    this.deleteGroup( group.getGroupName() );
  }


  public void deleteGroup( 
    String groupName 
    ) 
    throws ServiceException 
  {
    throw new ServiceException(305, "deleteGroup" + " " + "requires platform pack support. "); 
  }
  
  
  public void deleteUser( 
    UserSpecification user 
    ) 
    throws ServiceException 
  {
    this.deleteUser( user.getUserName() );
  }


  public void deleteUser( 
    String userName 
    ) 
    throws ServiceException 
  {
    throw new ServiceException(305, "deleteUser" + " " + "requires platform pack support. "); 
  }
  
    
  public int getSystemCompatibility() {
		return 1; 
	}


  /**
   * Throws even for this simple query, so a caller using this implementor cannot learn whether the
   * user is an administrator.
   */
  public boolean isCurrentUserAdmin() 
    throws ServiceException
  {
    throw new ServiceException(305, "isCurrentUserAdmin" + " " + "requires platform pack support. ");
  }
}
