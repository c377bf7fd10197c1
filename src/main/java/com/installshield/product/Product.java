package com.installshield.product;

import com.installshield.util.MSIConditionSet;

import java.util.Enumeration;

/**
 * Top-level installable product. It adds install and uninstall ordering, lifecycle hook names and
 * MSI settings on top of GenericSoftwareObject.
 */
public class Product extends GenericSoftwareObject implements ProductBuilder {

	/**
	 * A precedence of -1 leaves the install or uninstall order to the system; any other value is
	 * taken as an explicit order.
	 */
	public static final int PRECEDENCE_SYSTEM_DEFINED = -1;

	public static final int DEFAULT_PRECEDENCE = PRECEDENCE_SYSTEM_DEFINED;

	/**
	 * Shared counter for generated product names; like the reference counter, it is not
	 * synchronized.
	 */
	private static int nextId = 1;

	private boolean patch = false;

	private boolean visible = true;

	private int installPrecedence = PRECEDENCE_SYSTEM_DEFINED;

	private int uninstallPrecedence = PRECEDENCE_SYSTEM_DEFINED;

	private String onInstallingMethod = null;

	private String onInstalledMethod = null;

	private String onReplacingMethod = null;

	private String onReplacedMethod = null;

	private String onUninstallingMethod = null;

	private String onUninstalledMethod = null;

	private String onInstallingEventName = null;

	private String onInstalledEventName = null;

	private String onReplacingEventName = null;

	private String onReplacedEventName = null;

	private String onUninstallingEventName = null;

	private String onUninstalledEventName = null;

	private String msiProductCodeOverride = null;

	private String msiVersionOverride = null;

	private String msiUpgradeCode = null;

	private String msiReadMe = null;

	private String msiInstallLocationOverride = null;

	/**
	 * Created with every product and never replaced; setMSIInstallConditionSet ignores its
	 * argument.
	 */
	private MSIConditionSet installConditionSet = new MSIConditionSet();

	/**
	 * Constructs a new Product instance with a generated name.
	 */
	public Product() {
		setName(nextProductName());

		// A new product starts with install failure option 1, which is CONTINUE in
		// LegacySoftwareObject.
		setInstallFailureOption(1);
	}

	/**
	 * Called by installation system at build time.
	 *
	 * @param support The system services provided to aid in building
	 */
	public void build(ProductBuilderSupport support) {
		/* verify MSI Install conditions */
		Enumeration installConditionNames = msiInstallConditionNames();
		// Reports at most one blank condition, since the loop stops at the first one it finds. A
		// condition with a null text would throw instead of being logged.
		while (installConditionNames.hasMoreElements()) {
			MSIInstallCondition cond = getMSIInstallCondition(installConditionNames.nextElement().toString());
			// Trimming first means a condition made only of spaces also counts as blank.
			if (cond.getCondition().trim().equals("")) {
				support.logEvent(this, "err", "MSI Install Condition can not be blank");
				break;
			}
		}
	}

	/**
	 * Retrieves the installation precedence. This property indicates
	 * the order in which the given product is to be installed.
	 * By default, it is set to PRECEDENCE_SYSTEM_DEFINED.
	 *
	 * @return int The product's installation precedence.
	 */
	public int getInstallPrecedence() {
		return this.installPrecedence;
	}

	/**
	 * Always returns -1.
	 */
	public int getLocaleOption() {
		// Locale settings are not kept on a product: this getter, getSelectedLocales and their
		// setters hold no state.
		return -1;
	}

	/**
	 * Returns the named MSI install condition or null if it does not exist.
	 *
	 * @param name The name of the Installation Condition to retrieve.
	 * @return MSIInstallCondition The named condition.
	 */
	public MSIInstallCondition getMSIInstallCondition(String name) {
		return (MSIInstallCondition) installConditionSet.get(name);
	}

	/**
	 * Returns the set of MSI installation conditions that are associated with this product.
	 *
	 * @return MSIConditionSet The set of conditions associated with this product.
	 */
	public MSIConditionSet getMSIInstallConditionSet() {
		return installConditionSet;
	}

	/**
	 * Retrieves the MSI install location override.
	 *
	 * @return java.lang.String The MSI install location override.
	 */
	public String getMSIInstallLocationOverride() {
		return this.msiInstallLocationOverride;
	}

	/**
	 * Retrieves the MSI product code override.
	 *
	 * @return java.lang.String The MSI product code override.
	 */
	public String getMSIProductCodeOverride() {
		return this.msiProductCodeOverride;
	}

	/**
	 * Retrieves the MSIReadMe property.
	 *
	 * @return java.lang.String The read me file.
	 */
	public String getMSIReadMe() {
		return this.msiReadMe;
	}

	/**
	 * Retrieves the upgrade code for the MSI product.
	 *
	 * @return java.lang.String The MSI upgrade code.
	 */
	public String getMSIUpgradeCode() {
		return this.msiUpgradeCode;
	}

	/**
	 * Retrieves the MSI version override.
	 *
	 * @return java.lang.String The MSI version override.
	 */
	public String getMSIVersionOverride() {
		return this.msiVersionOverride;
	}

	/**
	 * Returns the name of the event that will be launched at the end of the installation.
	 *
	 * @return java.lang.String The event name.
	 */
	public String getOnInstalledEventName() {
		return this.onInstalledEventName;
	}

	/**
	 * Returns the name of the method that will be called at the end of the installation.
	 *
	 * @return java.lang.String The method name.
	 */
	public String getOnInstalledMethod() {
		return this.onInstalledMethod;
	}

	/**
	 * Returns the name of the event that will be launched prior to the start of the installation.
	 *
	 * @return java.lang.String The event name.
	 */
	public String getOnInstallingEventName() {
		return this.onInstallingEventName;
	}

	/**
	 * Returns the name of the method that will be called prior to the start of the installation.
	 *
	 * @return java.lang.String The method name.
	 */
	public String getOnInstallingMethod() {
		return this.onInstallingMethod;
	}

	/**
	 * Returns the name of the event that will be launched at the end of the replacement.
	 *
	 * @return java.lang.String The event name.
	 */
	public String getOnReplacedEventName() {
		return this.onReplacedEventName;
	}

	/**
	 * Returns the name of the method that will be called at the end of the replacement.
	 *
	 * @return java.lang.String The method name.
	 */
	public String getOnReplacedMethod() {
		return this.onReplacedMethod;
	}

	/**
	 * Returns the name of the event that will be launched prior to the start of the replacement.
	 *
	 * @return java.lang.String The event name.
	 */
	public String getOnReplacingEventName() {
		return this.onReplacingEventName;
	}

	/**
	 * Returns the name of the method that will be called prior to the start of the replacement.
	 *
	 * @return java.lang.String The method name.
	 */
	public String getOnReplacingMethod() {
		return this.onReplacingMethod;
	}

	/**
	 * Returns the name of the event that will be launched at the end of the uninstallation.
	 *
	 * @return java.lang.String The event name.
	 */
	public String getOnUninstalledEventName() {
		return this.onUninstalledEventName;
	}

	/**
	 * Returns the name of the method that will be called at the end of the uninstallation.
	 *
	 * @return java.lang.String The method name.
	 */
	public String getOnUninstalledMethod() {
		return this.onUninstalledMethod;
	}

	/**
	 * Returns the name of the event that will be launched prior to the start of the uninstallation.
	 *
	 * @return java.lang.String The event name.
	 */
	public String getOnUninstallingEventName() {
		return this.onUninstallingEventName;
	}

	/**
	 * Returns the name of the method that will be called prior to the start of the uninstallation.
	 *
	 * @return java.lang.String The method name.
	 */
	public String getOnUninstallingMethod() {
		return this.onUninstallingMethod;
	}

	/**
	 * Always returns an empty string.
	 */
	public String getSelectedLocales() {
		return "";
	}

	/**
	 * Retrieves the uninstallation precedence. This property indicates
	 * the order in which the given product is to be uninstalled.
	 * By default, it is set to PRECEDENCE_SYSTEM_DEFINED.
	 *
	 * @return int The product's uninstallation precedence.
	 */
	public int getUninstallPrecedence() {
		return this.uninstallPrecedence;
	}

	/**
	 * Returns the value of the patch flag.
	 *
	 * @return boolean The patch flag.
	 */
	public boolean isPatch() {
		return this.patch;
	}

	/**
	 * Returns a boolean value indicating whether the product is visible.
	 *
	 * @return boolean True if the product is visible.
	 */
	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Returns an enumeration of the names in the set of MSI conditions that are associated with this product.
	 *
	 * @return Enumeration The set of configured conditions.
	 */
	public Enumeration msiInstallConditionNames() {
		return this.installConditionSet.names();
	}

	private static String nextProductName() {
		return "product" + (nextId++);
	}

	/**
	 * Adds the given Installation Condition to the set of MSI conditions that
	 * are associated with this product.
	 *
	 * @param name The name that is used to identify this installation condition.
	 * @param condition The installation condition that is added to the set.
	 */
	public void putMSIInstallCondition(String name, MSIInstallCondition condition) {
		installConditionSet.put(name, condition);
	}

	/**
	 * Removes the named MSI install condition from the set.
	 *
	 * @param name The name of the Installation Condition to remove.
	 */
	public void removeMSIInstallCondition(String name) {
		installConditionSet.remove(name);
	}

	/**
	 * Sets the installation precedence. This property indicates
	 * the order in which the given product is to be installed.
	 */
	public void setInstallPrecedence(int installPrecedence) {
		this.installPrecedence = installPrecedence;
	}

	/**
	 * Does nothing.
	 */
	public void setLocaleOption(int value) {
	}

	/**
	 * Does nothing.
	 */
	public void setMSIInstallConditionSet(MSIConditionSet set) {
	}

	/**
	 * Sets the MSI install location override.
	 */
	public void setMSIInstallLocationOverride(String msiInstallLocationOverride) {
		this.msiInstallLocationOverride = msiInstallLocationOverride;
	}

	/**
	 * Sets the MSI product code override.
	 */
	public void setMSIProductCodeOverride(String productCodeOverride) {
		this.msiProductCodeOverride = productCodeOverride;
	}

	/**
	 * Sets the MSIReadMe property.
	 */
	public void setMSIReadMe(String value) {
		this.msiReadMe = value;
	}

	/**
	 * Sets the upgrade code for the MSI product.
	 *
	 * @param value String representing new upgrade code.
	 */
	public void setMSIUpgradeCode(String value) {
		this.msiUpgradeCode = value;
	}

	/**
	 * Sets the MSI version override.
	 */
	public void setMSIVersionOverride(String msiVersionOverride) {
		this.msiVersionOverride = msiVersionOverride;
	}

	/**
	 * Sets the name of the event that will be launched at the end of the installation.
	 */
	public void setOnInstalledEventName(String eventName) {
		this.onInstalledEventName = eventName;
	}

	/**
	 * Sets the name of the method that will be called at the end of the installation.
	 */
	public void setOnInstalledMethod(String methodName) {
		this.onInstalledMethod = methodName;
	}

	/**
	 * Sets the name of the event that will be launched prior to the start of the installation.
	 */
	public void setOnInstallingEventName(String eventName) {
		this.onInstallingEventName = eventName;
	}

	/**
	 * Sets the name of the method that will be called prior to the start of the installation.
	 */
	public void setOnInstallingMethod(String methodName) {
		this.onInstallingMethod = methodName;
	}

	/**
	 * Sets the name of the event that will be launched at the end of the replacement.
	 */
	public void setOnReplacedEventName(String eventName) {
		this.onReplacedEventName = eventName;
	}

	/**
	 * Sets the name of the method that will be called at the end of a replacement.
	 */
	public void setOnReplacedMethod(String methodName) {
		this.onReplacedMethod = methodName;
	}

	/**
	 * Sets the name of the event that will be launched prior to the start of a replacement.
	 */
	public void setOnReplacingEventName(String eventName) {
		this.onReplacingEventName = eventName;
	}

	/**
	 * Sets the name of the method that will be called prior to the start of a replacement.
	 */
	public void setOnReplacingMethod(String methodName) {
		this.onReplacingMethod = methodName;
	}

	/**
	 * Sets the name of the event that will be launched at the end of an uninstallation.
	 */
	public void setOnUninstalledEventName(String eventName) {
		this.onUninstalledEventName = eventName;
	}

	/**
	 * Sets the name of the method that will be called at the end of an uninstallation.
	 */
	public void setOnUninstalledMethod(String methodName) {
		this.onUninstalledMethod = methodName;
	}

	/**
	 * Sets the name of the event that will be launched prior to the start of an uninstallation.
	 */
	public void setOnUninstallingEventName(String eventName) {
		this.onUninstallingEventName = eventName;
	}

	/**
	 * Sets the name of the method that will be called prior to the start of an uninstallation.
	 */
	public void setOnUninstallingMethod(String methodName) {
		this.onUninstallingMethod = methodName;
	}

	/**
	 * Sets the value of the patch flag.
	 */
	public void setPatch(boolean patch) {
		this.patch = patch;
	}

	/**
	 * Does nothing.
	 */
	public void setSelectedLocales(String locales) {
	}

	/**
	 * Sets the uninstallation precedence. This property indicates
	 * the order in which the given product is to be uninstalled.
	 */
	public void setUninstallPrecedence(int uninstallPrecedence) {
		this.uninstallPrecedence = uninstallPrecedence;
	}

	/**
	 * Sets whether this product is visible.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
