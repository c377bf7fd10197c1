package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.GroupSpecification;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.security.UserSpecification;

import java.io.IOException;

/**
 * Deletes a user or group account through the security service, at install time, at uninstall
 * time or at both. The account name and authority may hold variables, which are resolved when
 * the action runs. An account that cannot be deleted fails the action (error 601).
 */
public class DeleteAccountAction extends ProductAction {

	public static final int USER_ACCOUNT = 0;
	public static final int GROUP_ACCOUNT = 1;

	private String authority = "";
	/**
	 * Only group deletions use the scope; a user specification gets none.
	 */
	private int accountScope = GroupSpecification.LOCAL_ACCOUNT;
	private String accountName = "";
	private int accountType = USER_ACCOUNT;
	private int runtime = ExecAction.INSTALLTIME;

	public void build(ProductBuilderSupport support) {
		// A blank name is only logged; the class and service are still put.
		if (accountName == null || accountName.trim().length() == 0) {
			support.logEvent(this, "err", getDisplayName() + ": the name of the account to delete is not specified");
		}
		try {
			support.putClass(DeleteAccountActionBeanInfo.class.getName());
			support.putRequiredService(SecurityService.NAME);
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	/**
	 * Deletes the account.
	 */
	private void deleteAccount() throws ProductException {
		try {
			SecurityService security = (SecurityService)getService(SecurityService.NAME);
			// Variables are resolved on each run, not at build time.
			String name = resolveString(accountName);
			if (accountType == GROUP_ACCOUNT) {
				GroupSpecification group = new GroupSpecification();
				group.setGroupName(name);
				group.setAuthority(resolveString(authority));
				group.setAccountScope(accountScope);
				security.deleteGroup(group);
			}
			else {
				UserSpecification user = new UserSpecification();
				user.setUserName(name);
				user.setAuthority(resolveString(authority));
				security.deleteUser(user);
			}
		}
		catch (ServiceException e) {
			// The same error code is used when the deletion runs during uninstall.
			throw new ProductException(ProductException.PRODUCT_ACTION_INSTALL_FAILED, "cannot delete account " + resolveString(accountName) + ": " + e.getMessage());
		}
	}

	public String getAccountName() {
		return accountName;
	}

	/**
	 * Returns GroupSpecification.LOCAL_ACCOUNT or DOMAIN_ACCOUNT.
	 */
	public int getAccountScope() {
		return accountScope;
	}

	/**
	 * Returns USER_ACCOUNT or GROUP_ACCOUNT.
	 */
	public int getAccountType() {
		return accountType;
	}

	/**
	 * Returns the authority (the domain or machine) that holds the account.
	 */
	public String getAuthority() {
		return authority;
	}

	/**
	 * Returns when the account is deleted: ExecAction.INSTALLTIME, UNINSTALLTIME or
	 * INSTALLANDUNINSTALLTIME.
	 */
	public int getRuntime() {
		return runtime;
	}

	public void install(ProductActionSupport support) throws ProductException {
		// Every runtime except UNINSTALLTIME deletes here, INSTALLANDUNINSTALLTIME included.
		if (runtime != ExecAction.UNINSTALLTIME) {
			deleteAccount();
		}
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountScope(int accountScope) {
		this.accountScope = accountScope;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public void setRuntime(int runtime) {
		this.runtime = runtime;
	}

	public void uninstall(ProductActionSupport support) throws ProductException {
		// Every runtime except INSTALLTIME deletes here, INSTALLANDUNINSTALLTIME included.
		if (runtime != ExecAction.INSTALLTIME) {
			deleteAccount();
		}
	}
}
