/*
 * Holds the settings for one user account as plain properties, such as the name, full name,
 * password, home directory, logon script, group memberships and account flags, plus an open map of
 * extra named values. It only stores and returns values, and no setter checks its argument.
 */
package com.installshield.wizard.service.security;

import com.installshield.qjml.PropertyAccessible;

import java.util.Hashtable;

/** 
 *
 *  Represents a specification for a user to be created.
 */
public class UserSpecification implements PropertyAccessible  {
	/**
	 * Marker value for accountExpirationDate meaning the account does not expire; it is the
	 * default for a new specification.
	 */
	public static final long NEVER_EXPIRES = -1;
  
	private String userName;
	private String userFullName;
	private String authority;
	private String description;
	private String password;
	/**
	 * Starts as an empty array rather than null, so a fresh specification can be iterated without
	 * a null check.
	 */
	private GroupSpecification[] groups = new GroupSpecification[0];
	private String logonScript;
	private String homeDirectory;
	/**
	 * This flag and accountDisabled both start as false until they are set.
	 */
	private boolean passwordChangeRequired;
	private boolean accountDisabled;
	private long accountExpirationDate = NEVER_EXPIRES;
	/**
	 * The primary group is kept only as a name, separate from the groups array, and stays null
	 * until it is set.
	 */
	private String primaryGroup = null;
  
	private Hashtable extendedValues =
		new Hashtable();
  
	public long getAccountExpirationDate() {
		return accountExpirationDate;
	}
    
	public String getAuthority() {
		return authority;
	}
    
	public String getDescription() {
		return description;
	}
    
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public GroupSpecification[] getGroups() {
		return groups;
	}
    
	public String getHomeDirectory() {
		return homeDirectory;
	}
    
	public String getLogonScript() {
		return logonScript;
	}
    
	public String getPassword() {
		return password;
	}
    
	public String getPrimaryGroup() {
		return primaryGroup;
	}
    
	public String getUserFullName() {
		return userFullName;
	}
    
	public String getUserName() {
		return userName;
	}
    
	public Object getValue(
			String propertyName
			) {
		return ((propertyName != null) ? extendedValues.get(propertyName) : null);
	}
    
	public boolean isAccountDisabled() {
		return accountDisabled;
	}
    
	public boolean isPasswordChangeRequired() {
		return passwordChangeRequired;
	}
    
	public void setAccountDisabled(
			boolean accountDisabled
			) {
		this.accountDisabled = accountDisabled;
	}
    
	public void setAccountExpirationDate(
			long accountExpirationDate
			) {
		this.accountExpirationDate = accountExpirationDate;
	}
    
	public void setAuthority(
			String authority
			) {
		this.authority = authority;
	}
    
	public void setDescription(
			String description
			) {
		this.description = description;
	}
    
	public void setGroups(
			GroupSpecification[] groups
			) {
		this.groups = groups;
	}
    
	public void setHomeDirectory(
			String homeDirectory
			) {
		this.homeDirectory = homeDirectory;
	}
    
	public void setLogonScript(
			String logonScript
			) {
		this.logonScript = logonScript;
	}
    
	public void setPassword(
			String password
			) {
		this.password = password;
	}
    
    
	public void setPasswordChangeRequired(
			boolean passwordChangeRequired
			) {
		this.passwordChangeRequired = passwordChangeRequired;
	}
    
	public void setPrimaryGroup(
			String primaryGroup
			) {
		this.primaryGroup = primaryGroup;
	}
    
	public void setUserFullName(
			String userFullName
			) {
		this.userFullName = userFullName;
	}
    
	public void setUserName(
			String userName
			) {
		this.userName = userName;
	}
    
	public void setValue(
			String propertyName, 
			Object propertyValue
			) {
		// Same rules as in GroupSpecification: a null name is ignored and a null value removes the
		// key, because Hashtable rejects null keys and null values.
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
