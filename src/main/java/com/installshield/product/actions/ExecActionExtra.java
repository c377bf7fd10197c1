package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;

import java.util.Properties;

/**
 * The part of an ExecAction that depends on the platform: the account that the command runs as
 * (its user name and password, and the authority, such as a domain, that knows the user) and the
 * platform's own settings for the native run. An ExecAction keeps one extra per platform in its
 * extended properties; with one for the running platform, the command runs natively with its
 * credentials.
 */
public abstract class ExecActionExtra implements PropertyAccessible {

	/**
	 * The credentials default to empty strings, not null, so the getters return null only after a
	 * setter stores null.
	 */
	private String userName = "";
	private String password = "";
	private String authority = "";

	/**
	 * Returns the settings of the native run that the system utility service takes besides the
	 * credentials.
	 */
	public abstract Properties extraProperties();

	public String getAuthority() {
		return authority;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Returns the id of the platform this extra is for.
	 */
	public abstract String getPlatformId();

	public String getUserName() {
		return userName;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
