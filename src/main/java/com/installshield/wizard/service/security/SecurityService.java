package com.installshield.wizard.service.security;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/** 
 *
 *  Performs OS security operations like group/user management.
 */
public interface SecurityService extends Service {
	/**
	 * Registry key under which this service is looked up.
	 */
	String NAME = "securityService";
    
	/**
	 *
	 *  Creates the specified group.
	 *  @param group The group specification.
	 *  @exception ServiceException  If group creation fails.
	 */  
	public void createGroup(
			GroupSpecification group
			) 
		throws ServiceException;
    
    
	/**
	 * 
	 *  Creates the specified user.
	 *  @param user The user specification.
	 *  @exception ServiceException If user creation fails.
	 */
	public void createUser(
			UserSpecification user
			)
		throws ServiceException;
    
    
	/**
	 *
	 *  Deletes the specified group.
	 *  @param group The group specification.
	 *  @exception ServiceException If deletion fails.
	 */
	public void deleteGroup(
			GroupSpecification group
			)
		throws ServiceException;


	/**
	 *
	 *  Deletes the specified group.
	 *  @param groupName The group name.
	 *  @exception ServiceException If deletion fails.
	 */
	public void deleteGroup(
			String groupName
			)
		throws ServiceException;

    
	/** 
	 *
	 *  Deletes the specified user.
	 *  @param user The user specification.
	 *  @exception ServiceException If user deletion fails.
	 */
	public void deleteUser(
			UserSpecification user
			)
		throws ServiceException;

	  
	/**
	 *
	 *  Deletes the specified user.
	 *  @param userName The user name.
	 *  @exception ServiceException If user deletion fails.
	 */
	public void deleteUser(
			String userName
			)
		throws ServiceException;


	/**
	 *
	 *  Checks to see if the current user is an administrator.
	 *  @return  True if the current user is an administrator, false otherwise.
	 *  @exception ServiceException  If the check fails.
	 */
	public boolean isCurrentUserAdmin()
		throws ServiceException; 
}
