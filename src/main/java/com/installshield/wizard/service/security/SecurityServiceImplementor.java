/*
 * Declares the operations a platform-specific security back end must supply. The generic service
 * reaches them by method name and parameter types, so renaming a method or changing a parameter
 * type breaks that forwarding.
 */
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceImplementor;

public interface SecurityServiceImplementor extends ServiceImplementor {
	public void createGroup(GroupSpecification group) throws ServiceException; 
	public void createUser(UserSpecification user) throws ServiceException; 
	public void deleteGroup(GroupSpecification group) throws ServiceException;
	public void deleteGroup(String groupName) throws ServiceException;
	public void deleteUser(UserSpecification user) throws ServiceException;
	public void deleteUser(String userName) throws ServiceException;
	public boolean isCurrentUserAdmin() throws ServiceException;
}
