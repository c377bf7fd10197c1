/*
 * Product action that changes one environment variable on install and undoes the change on
 * uninstall, through the systemUtilService. The settings for the running platform come from an
 * EnvironmentVariableUpdateExtra found among the extended properties by platform id, and its level
 * is passed to every service call. install resolves the name and value, applies the chosen
 * operation, and records the values before and after the change in fields. uninstall later reads
 * those fields: it first asks the product tree's remove option, and possibly the user, whether to
 * act, then reverses the operation. buildMSI instead emits an MSI environment entry when MSI
 * output is enabled.
 */
package com.installshield.product.actions;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.MSIBuildException;
import com.installshield.product.MSIProductBuilderSupport;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;

public class EnvironmentVariableUpdate extends ProductAction {
	private String variableName = "";
	private String variableValue = "";
	/**
	 * The default 2 is APPEND; codes 1 to 6 match PREPEND through UNAPPEND, and 5 and 6 change
	 * nothing in either install or uninstall.
	 */
	private int operation = 2;
	private boolean includePathSeparator = true;
	/**
	 * Stays null until install reads the variable; in REPLACE mode uninstall deletes the variable
	 * instead of restoring it when this is null.
	 */
	private String variableValueBeforeInstall = null;
	/**
	 * Read right after install changes the variable; uninstall compares the live value with it to
	 * tell whether something else has changed the variable since.
	 */
	private String variableValueAfterInstall = null;
	private boolean isRebootRequired = false;
	private boolean normalizePath = false;
	/**
	 * The resolved name and value from install; uninstall uses these, not the unresolved
	 * properties.
	 */
	private String installedVariableName = "";
	private String installedVariableValue = "";
	/**
	 * Used verbatim for MSI output when it is non-blank, bypassing MSI resolution and path
	 * formatting.
	 */
	private String msiVariableValueOverride = null;
	private boolean isMSIEnabled = false;
	private int msiOnInstallOperation = 0;
	public static final int MSI_PLACEMENT_REPLACE = 2;
	public static final int MSI_PLACEMENT_APPEND = 0;
	public static final int MSI_PLACEMENT_PREFIX = 1;
	private int msiPlacementOverride = 2;
	public static final int MSI_ON_INSTALL_SET = 0;
	public static final int MSI_ON_INSTALL_CREATE = 1;
	public static final int MSI_ON_INSTALL_REMOVE = 2;
	private int msiOnUninstallOperation = 0;
	public static final int MSI_ON_UNINSTALL_REMOVE = 0;
	public static final int MSI_ON_UNINSTALL_LEAVE = 1;
	private int msiType = 0;
	public static final int MSI_TYPE_USER = 0;
	public static final int MSI_TYPE_SYSTEM = 1;
	public static final int PREPEND = 1;
	public static final int APPEND = 2;
	public static final int REPLACE = 3;
	public static final int DELETE = 4;
	public static final int UNPREPEND = 5;
	public static final int UNAPPEND = 6;
	private static final String ENVIRONMENT_VARIABLE_MODIFIED = "EnvironmentVariableUpdate.environmentVariableModified";
	private static final String RESTORE_EXISTING_ENVIRONMENT_VARIABLE = "EnvironmentVariableUpdate.restoreEnvironmentVariable";
	private static final String ENVIRONMENT_VARIABLE_EXISTING = "EnvironmentVariableUpdate.environmentVariableExisting";
	private static final String REMOVE_EXISTING_ENVIRONMENT_VARIABLE = "EnvironmentVariableUpdate.removeEnvironmentVariable";
	/**
	 * Static cache shared by all instances, filled once by localizeResponses.
	 */
	private static String localizedYes;
	private static String localizedNo;
	private static String localizedYesToAll;
	private static Object[] localizedResponses;
	/**
	 * Keys under which user answers are kept in the wizard services, so an "all" answer can carry
	 * over to later prompts.
	 */
	private static final String REMOVE_EXISTING = "removeExistingResponse";
	private static final String REMOVE_MODIFIED = "removeModifiedResponse";
	private static final String REMOVE_MODIFIED_ENV = "removeModifiedEnvVariable";
	private static final String YES_RESPONSE = "yes";
	protected static final String YES_TO_ALL_RESPONSE = "yesToAll";
	protected static final String NO_RESPONSE = "no";
	protected static final String YES = "$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)";
	protected static final String YES_TO_ALL = "$L(com.installshield.wizard.i18n.WizardResources, yesToAllWithMn)";
	protected static final String NO = "$L(com.installshield.wizard.i18n.WizardResources, noWithMn)";
	protected static final String CANCEL = "$L(com.installshield.wizard.i18n.WizardResources, cancelWithMn)";

	/**
	 * Registers the bean info class, the extra class and the service for the runtime. With no
	 * extended properties on an active bean, install would find no extra and only log a message,
	 * so a warning is logged here.
	 */
	public void build(ProductBuilderSupport support) {
		try {
			support.putClass(EnvironmentVariableUpdateBeanInfo.class.getName());
			support.putClass(EnvironmentVariableUpdateExtra.class.getName());
			support.putRequiredService("systemUtilService");
			if ((isActive()) && (getExtendedProperties().size() <= 0))
				support.logEvent(this, "wrn",
						"No platform specific environment variable update properties included -- " +
						resolveString(getVariableName()) +
						" will not be updated at runtime");
		} catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	/**
	 * A non-blank override wins; an override of "  " trims to length 0, so the value is resolved
	 * and formatted as an MSI path instead.
	 */
	public void buildMSI(MSIProductBuilderSupport support) {
		if (isMSIEnabled())
			try {
				String value = null;
				if ((getMSIVariableValueOverride() != null) && (getMSIVariableValueOverride().trim().length() != 0)) {
					value = getMSIVariableValueOverride();
				} else {
					value = support.formatMSIPath(support.resolveMSIString(getVariableValue()));
				}
				support.createEnvironmentVariable(getBeanId(), getVariableName(), value,
						getMSIType(), getMSIOnInstallOperation(), getMSIOnUninstallOperation(),
						getMSIPlacementOverride());
			} catch (MSIBuildException e) {
				support.logEvent(this, "err", e);
			}
	}

	/**
	 * Remove-option codes: 1 always removes, 2 never does, 3 removes only if the value is
	 * unchanged since install, 4 removes if unchanged or if the user confirms, 5 always asks; any
	 * other code keeps the variable.
	 */
	private boolean canRemove(String currentValue) throws ServiceException {
		int removeOption = getProductTree().getRemoveOption(this);

		if (removeOption == 1)
			return true;
		if (removeOption == 2)
			return false;
		if (removeOption == 3)
			return unmodified(currentValue);
		if (removeOption == 4)
			return unmodified(currentValue) || removeModifiedResponse();
		if (removeOption == 5) {
			// Asks once: whether to undo the change, or, when the value has changed since, whether
			// to undo it all the same.
			return unmodified(currentValue) ? removeExistingResponse() : removeModifiedResponse();
		}
		return false;
	}

	/**
	 * Two nulls count as equal, and null against a non-null value does not.
	 */
	private boolean equalsWithNull(String first, String second) {
		if (first == null)
			return second == null;
		if (second == null)
			return false;
		return first.equals(second);
	}

	/**
	 * Skips values that are not extras and returns the first extra whose platform id matches, or
	 * null. Dictionary key order is not fixed, so if two extras share a platform id, either one
	 * may be returned.
	 */
	private EnvironmentVariableUpdateExtra getExtra(String platformId) {
		EnvironmentVariableUpdateExtra extra = null;
		Dictionary properties = getExtendedProperties();
		if (properties != null) {
			Enumeration keys = properties.keys();
			while ((keys.hasMoreElements()) && (extra == null)) {
				Object value = properties.get(keys.nextElement());
				if ((value != null) && ((value instanceof EnvironmentVariableUpdateExtra)) &&
						(platformId.equals(((EnvironmentVariableUpdateExtra) value).getPlatformId()))) {
					extra = (EnvironmentVariableUpdateExtra) value;
				}
			}
		}
		return extra;
	}

	public boolean getIncludePathSeparator() {
		return this.includePathSeparator;
	}

	public String getInstalledVariableName() {
		return this.installedVariableName;
	}

	public String getInstalledVariableValue() {
		return this.installedVariableValue;
	}

	public int getMSIOnInstallOperation() {
		return this.msiOnInstallOperation;
	}

	public int getMSIOnUninstallOperation() {
		return this.msiOnUninstallOperation;
	}

	public int getMSIPlacementOverride() {
		return this.msiPlacementOverride;
	}

	public int getMSIType() {
		return this.msiType;
	}

	public String getMSIVariableValueOverride() {
		return this.msiVariableValueOverride;
	}

	public boolean getNormalizePath() {
		return this.normalizePath;
	}

	public int getOperation() {
		return this.operation;
	}

	public String getVariableName() {
		return this.variableName;
	}

	public String getVariableValue() {
		return this.variableValue;
	}

	public String getVariableValueAfterInstall() {
		return this.variableValueAfterInstall;
	}

	public String getVariableValueBeforeInstall() {
		return this.variableValueBeforeInstall;
	}

	public void install(ProductActionSupport support) throws ProductException {
		try {
			SystemUtilService service = (SystemUtilService) getService("systemUtilService");
			EnvironmentVariableUpdateExtra extra = getExtra(
					service.getPlatformId());
			// Without an extra for this platform the variable is not changed; only a message event
			// is logged.
			if (extra != null) {
				String resolved = resolveString(getVariableName());
				// If the name resolves to null, installedVariableName keeps its earlier value.
				if (resolved != null) {
					this.installedVariableName = resolved;
					// extra is non-null in this branch, so the level always comes from it; 2 is
					// only the fallback.
					setVariableValueBeforeInstall(service
							.getRawEnvironmentVariable(this.installedVariableName, extra == null ? 2
									: extra.getLevel()));
				}
				resolved = resolveString(getVariableValue());
				if (resolved != null)
					if (this.normalizePath)
						this.installedVariableValue = CoreFileUtils.normalizeFileName(resolved);
					else {
						this.installedVariableValue = resolved;
					}
				// File.pathSeparator is ";" on Windows and ":" elsewhere; with the flag off, the
				// value is joined without a separator.
				String separator = "";
				if (getIncludePathSeparator()) {
					separator = File.pathSeparator;
				}
				// 1 prepends, 2 appends, 3 overwrites and 4 deletes; 5, 6 and unknown codes leave
				// the variable as it is.
				switch (getOperation()) {
				case 1:
					service.prependEnvironmentVariable(this.installedVariableName,
							this.installedVariableValue, separator,
							extra == null ? 2 : extra
									.getLevel());
					break;
				case 2:
					service.appendEnvironmentVariable(this.installedVariableName,
							this.installedVariableValue, separator,
							extra == null ? 2 : extra
									.getLevel());
					break;
				case 3:
					service
							.setEnvironmentVariable(this.installedVariableName,
									this.installedVariableValue,
									extra == null ? 2
											: extra.getLevel());
					break;
				case 4:
					service
							.deleteEnvironmentVariable(this.installedVariableName,
									extra == null ? 2
											: extra.getLevel());
					break;
				case 5:
					break;
				case 6:
					break;
				default:
			}
			} else {
				logEvent(this, "msg1", LocalizedStringResolver.resolve(
						"com.installshield.product.i18n.ProductResources", "EnvironmentVariableUpdate.extraNotFound",
						new String[] { resolveString(resolveString(getVariableName())) }));
			}

			// Recorded even when no extra was found, at level 2 and under whatever
			// installedVariableName holds; uninstall's unmodified check compares against this.
			this.variableValueAfterInstall = service.getRawEnvironmentVariable(
					this.installedVariableName,
					extra == null ? 2 : extra.getLevel());
		} catch (Exception e) {
			// Every failure, including a service error, is wrapped so that callers see only
			// ProductException.
			throw new ProductException(e);
		}
	}

	public boolean isMSIEnabled() {
		return this.isMSIEnabled;
	}

	public boolean isRebootRequired() {
		return this.isRebootRequired;
	}

	private String localize(String key) {
		return LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", key);
	}

	private String localize(String key, String arg) {
		return LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", key,
				new String[] { arg });
	}

	/**
	 * The array order (yes, yes to all, no) sets the choices shown to the user.
	 */
	private void localizeResponses() {
		if (localizedResponses == null) {
			localizedYes = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesWithMn)");
			localizedYesToAll = resolveString("$L(com.installshield.wizard.i18n.WizardResources, yesToAllWithMn)");
			localizedNo = resolveString("$L(com.installshield.wizard.i18n.WizardResources, noWithMn)");
			localizedResponses = new Object[] { localizedYes, localizedYesToAll, localizedNo };
		}
	}

	// Reuses a stored "...All" answer; otherwise asks the user and stores the answer.
	private boolean refreshResponse(String responseKey, String titleKey, String messageKey, String messageArg,
			String defaultResponse) throws ServiceException {
		String response = (String) getServices().getValue(responseKey);
		// Of the possible answers only "yesToAll" ends with "All", so a stored "yes" or "no" still
		// leads to a new prompt.
		if ((response == null) || (!response.endsWith("All"))) {
			response = userResponse(titleKey, messageKey, messageArg, defaultResponse);
			getServices().setValue(responseKey, response);
		}
		// Both "yes" and "yesToAll" start with "yes", so either one counts as consent.
		return response.startsWith("yes");
	}

	private boolean removeExistingResponse() throws ServiceException {
		return refreshResponse(REMOVE_EXISTING, REMOVE_EXISTING_ENVIRONMENT_VARIABLE,
				ENVIRONMENT_VARIABLE_EXISTING, this.installedVariableName, "yes");
	}

	/**
	 * Uses a storage key separate from removeExistingResponse, so a "yes to all" for one question
	 * does not answer the other.
	 */
	private boolean removeModifiedResponse() throws ServiceException {
		return refreshResponse("removeModifiedEnvVariable", "EnvironmentVariableUpdate.restoreEnvironmentVariable",
				"EnvironmentVariableUpdate.environmentVariableModified", this.installedVariableName, "yes");
	}

	public void setIncludePathSeparator(boolean includePathSeparator) {
		this.includePathSeparator = includePathSeparator;
	}

	public void setInstalledVariableName(String installedVariableName) {
		this.installedVariableName = installedVariableName;
	}

	public void setInstalledVariableValue(String installedVariableValue) {
		this.installedVariableValue = installedVariableValue;
	}

	public void setMSIEnabled(boolean isMSIEnabled) {
		this.isMSIEnabled = isMSIEnabled;
	}

	public void setMSIOnInstallOperation(int msiOnInstallOperation) {
		this.msiOnInstallOperation = msiOnInstallOperation;
	}

	public void setMSIOnUninstallOperation(int msiOnUninstallOperation) {
		this.msiOnUninstallOperation = msiOnUninstallOperation;
	}

	public void setMSIPlacementOverride(int msiPlacementOverride) {
		this.msiPlacementOverride = msiPlacementOverride;
	}

	public void setMSIType(int msiType) {
		this.msiType = msiType;
	}

	public void setMSIVariableValueOverride(String msiVariableValueOverride) {
		this.msiVariableValueOverride = msiVariableValueOverride;
	}

	public void setNormalizePath(boolean normalizePath) {
		this.normalizePath = normalizePath;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public void setRebootRequired(boolean isRebootRequired) {
		this.isRebootRequired = isRebootRequired;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	public void setVariableValue(String variableValue) {
		this.variableValue = variableValue;
	}

	public void setVariableValueAfterInstall(String variableValueAfterInstall) {
		this.variableValueAfterInstall = variableValueAfterInstall;
	}

	public void setVariableValueBeforeInstall(String variableValueBeforeInstall) {
		this.variableValueBeforeInstall = variableValueBeforeInstall;
	}

	public void uninstall(ProductActionSupport support) throws ProductException {
		try {
			SystemUtilService service = (SystemUtilService) getService("systemUtilService");
			EnvironmentVariableUpdateExtra extra = getExtra(
					service.getPlatformId());
			if (extra != null) {
				String separator = "";
				String currentValue = null;
				// The live value is read before deciding, because both canRemove and the REPLACE
				// and DELETE restores depend on it.
				currentValue = service.getRawEnvironmentVariable(this.installedVariableName,
						extra == null ? 2 : extra
								.getLevel());
				// Returning here leaves the variable exactly as it is now.
				if (!canRemove(currentValue))
					return;
				if (getIncludePathSeparator()) {
					separator = File.pathSeparator;
				}
				switch (getOperation()) {
				case 1:
					// Removes the installed value, joined with the same separator rule that
					// install used, from the front or the end.
					service.unPrependEnvironmentVariable(this.installedVariableName,
							this.installedVariableValue, separator,
							extra == null ? 2 : extra
									.getLevel());
					break;
				case 2:
					service.unAppendEnvironmentVariable(this.installedVariableName,
							this.installedVariableValue, separator,
							extra == null ? 2 : extra
									.getLevel());
					break;
				case 3:
					String valueBeforeInstall = getVariableValueBeforeInstall();

					// Restores only if install changed the value and the variable still holds the
					// installed value. Example: before "A", installed "B", current "B" sets it
					// back to "A"; before null deletes it; current "C" leaves it alone.
					if ((!equalsWithNull(currentValue, valueBeforeInstall)) && (equalsWithNull(currentValue, this.installedVariableValue)))
						if (valueBeforeInstall == null)
							service
									.deleteEnvironmentVariable(this.installedVariableName,
											extra == null ? 2
													: extra.getLevel());
						else {
							service.setEnvironmentVariable(this.installedVariableName, valueBeforeInstall,
									extra == null ? 2 : extra
											.getLevel());
						}
					break;
				case 4:
					// Puts the old value back only if the variable is still missing or empty and
					// had a value before install.
					if (((currentValue == null) || (currentValue.equals(""))) && (getVariableValueBeforeInstall() != null)) {
						service
								.setEnvironmentVariable(this.installedVariableName, getVariableValueBeforeInstall(),
										extra == null ? 2
												: extra.getLevel());
					}
					break;
				case 5:
					break;
				case 6:
					break;
				default:
				}
			}

		} catch (Exception e) {
			throw new ProductException(e);
		}
	}

	/**
	 * Compares with the value recorded right after install, not with the value install wrote.
	 */
	private boolean unmodified(String currentValue) {
		return equalsWithNull(currentValue, this.variableValueAfterInstall);
	}

	private String userResponse(String titleKey, String messageKey, String messageArg, String defaultResponse)
			throws ServiceException {
		localizeResponses();
		String title = localize(titleKey);
		String message = localize(messageKey, messageArg);
		// The pre-selected choice is the localized yes only when the default is "yes"; otherwise
		// it is the localized no.
		String defaultChoice = "yes".equals(defaultResponse) ? localizedYes : localizedNo;
		String answer = (String) getServices().getUserInput(title, message,
				localizedResponses,
				defaultChoice);
		if (localizedYes.equals(answer))
			return "yes";
		if (localizedYesToAll.equals(answer))
			return "yesToAll";
		if (localizedNo.equals(answer)) {
			return "no";
		}
		// An answer that matches none of the three choices falls back to the caller's default,
		// which is "yes" for both callers here.
		return defaultResponse;
	}
}
