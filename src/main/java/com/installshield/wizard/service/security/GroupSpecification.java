/*
 * Holds the settings for one group as plain properties (name, authority, local or domain scope,
 * member users), plus an open map of extra named values reached through getValue and setValue.
 */
package com.installshield.wizard.service.security;

import com.installshield.qjml.PropertyAccessible;

import java.util.Hashtable;

/**
 *
 *  Represents the specification of a group to be created.
 */
public class GroupSpecification implements PropertyAccessible  {
	public static final int LOCAL_ACCOUNT = 0;
	public static final int DOMAIN_ACCOUNT = 1;
  
	private String groupName;
	private String authority;
	/**
	 * A new group is local unless setAccountScope is given DOMAIN_ACCOUNT.
	 */
	private int accountScope = LOCAL_ACCOUNT;
	private UserSpecification[] users = new UserSpecification[0];
  
	private Hashtable extendedValues = new Hashtable();
  
  
	public int getAccountScope() {
		return accountScope;
	}
  
	public String getAuthority() {
		return authority;
	}
    
	public String getGroupName() {
		return groupName;
	}
    
	/**
	 * Returns the stored array itself, so changes made to its elements are seen by this
	 * specification.
	 */
	public UserSpecification[] getUsers() {
		return users;
	}
    
	public Object getValue(
			String propertyName
			) {
		return ((propertyName != null) ? extendedValues.get(propertyName) : null);
	}
    
    
	public void setAccountScope(int accountScope) {
		this.accountScope = accountScope;
	}
    
	public void setAuthority(
			String authority
			) {
		this.authority = authority;
	}
    
	public void setGroupName(
			String groupName
			) {
		this.groupName = groupName;
	}
    
	public void setUsers(
			UserSpecification[] users
			) {
		this.users = users;
	}
    
	public void setValue(
			String propertyName, 
			Object propertyValue
			) {
		// A null name is ignored, and a null value removes the entry instead of storing it, since
		// Hashtable accepts neither null keys nor null values.
		if (propertyName != null) {
			if (propertyValue != null) {
				extendedValues.put(propertyName, propertyValue);
			}
			else {
				extendedValues.remove(propertyName);
			}
		}
	}
}
