package com.installshield.product;

import com.installshield.util.MSICondition;
import com.installshield.util.MSIConditionSet;

import java.util.Enumeration;

/**
 * This class represents a product feature.
 */

public class ProductFeature extends GenericSoftwareObject {

    /**
     * Values stored by setMSIRemoteInstallationOption. The setter does not check range, so any int
     * is kept.
     */
    public static final int REMOTE_FAVOR_LOCAL 			= 0;
    public static final int REMOTE_FAVOR_SOURCE 		= 1;
    public static final int REMOTE_FAVOR_PARENT 		= 2;

    /**
     * Values stored by setMSIAdvertiseOption. The setter does not check range, so any int is kept.
     */
    public static final int ADVERTISE_ALLOW_ADVERTISE 					= 0;
    public static final int ADVERTISE_FAVOR_ADVERTISE 					= 1;
    public static final int ADVERTISE_DISALLOW_ADVERTISE 				= 2;
    public static final int ADVERTISE_DISABLE_ADVERTISE_IF_NOT_SUPPORTED 	= 3;

    /**
     * Shared by every feature in the JVM and never reset, so default names keep counting up across
     * products. The increment is not synchronized.
     */
    private static int nextId = 1;
    private boolean enabled = true;
    private boolean installable = true;
    private boolean visible = true;

    private String msiInstallLocationOverride = null;
    private int msiRemoteInstallationOption = REMOTE_FAVOR_LOCAL;

    private boolean isMSIExpanded = false;
    private boolean msiDisallowAbsent = false;
    /**
     * Created once per feature and never replaced, because setMSIConditionSet ignores its
     * argument. Edits go through this instance.
     */
    private MSIConditionSet msiConditionSet = new MSIConditionSet();

    private int msiAdvertiseOption = ADVERTISE_ALLOW_ADVERTISE;

    /**
     * Constructs an installable feature with a default name.
     * @see #nextFeatureName
     */
    public ProductFeature() {
	// Each new feature gets a distinct default name, for example "feature1" and then "feature2".
	setName(nextFeatureName());
	// Overrides the install-failure option inherited from the superclass with the value 1 for
	// every new feature.
	setInstallFailureOption(1);
    }

    /**
     * Gets the advertise rule for the feature.
     *
     * @return The advertise rule for the feature.
     * @see #setMSIAdvertiseOption
     */
    public int getMSIAdvertiseOption() {
	return msiAdvertiseOption;
    }

    /**
     * Convenience method for getting a named <code>MSICondition</code> object.
     *
     * @param key The name of the <code>MSICondition</code>.
     * @return The named <code>MSICondition</code>.
     * @see #putMSICondition
     */
    public MSICondition getMSICondition(String key) {
	// Looks the name up in this feature's condition set. What an unknown key returns is up to
	// MSIConditionSet.
	return msiConditionSet.get(key);
    }

    /**
     * Gets the set of <code>MSICondition</code> objects.
     *
     * @return The <code>MSIConditionSet</code>.
     * @see MSIConditionSet
     */
    public MSIConditionSet getMSIConditionSet() {
	// Returns the live set, not a copy. Changes made through it change this feature's conditions.
	return msiConditionSet;
    }

    /**
     * Gets the Disallow Absent property.
     *
     * @return The Disallow Absent property.
     * @see #setMSIDisallowAbsent
     */
    public boolean getMSIDisallowAbsent() {
	return msiDisallowAbsent;
    }

    /**
     * Gets the product-defined install location override.
     * @return The override.
     * @see #setMSIInstallLocationOverride
     */
    public String getMSIInstallLocationOverride() {
	return msiInstallLocationOverride;
    }

    /**
     * Gets the remote installation option for the feature.
     *
     * @return The remote installation option.
     * @see #setMSIRemoteInstallationOption
     */
    public int getMSIRemoteInstallationOption() {
	return msiRemoteInstallationOption;
    }

    /**
     * Returns true if this feature is enabled.
     *
     * @return Whether this feature is enabled.
     * @see #setEnabled
     */
    public boolean isEnabled() {
	return enabled;
    }

    /**
     * Returns true if this feature may be installed.
     *
     * @return Whether this feature is available for installation.
     * @see #setInstallable
     */
    public boolean isInstallable() {
	return installable;
    }

    /**
     * Gets the Expanded property.
     *
     * @return The Expanded property.
     * @see #setMSIExpanded
     */
    public boolean isMSIExpanded() {
	return isMSIExpanded;
    }

    /**
     * Returns true is this feature is visible.
     *
     * @return Whether this feature is visible.
     * @see #setVisible
     */
    public boolean isVisible() {
	return visible;
    }

    /**
     * Convenience method to retrieve an <code>Enumeration</code> of all
     * <code>MSICondition</code> names belonging to the
     * <code>MSIConditionSet</code> associated with this feature.
     *
     * @return The <code>Enumeration</code> of <code>MSICondition</code> names.
     */
    public Enumeration msiConditionNames() {
	return msiConditionSet.names();
    }

    private static String nextFeatureName() {
	// The post-increment means the first name is "feature1" and the counter moves on to 2.
	return "feature" + nextId++;
    }

    /**
     * Convenience method for setting a named <code>MSICondition</code>.
     *
     * @param key The name of the <code>MSICondition</code>.
     * @param condition The <code>MSICondition</code> object.
     */
    public void putMSICondition(String key, MSICondition condition) {
	msiConditionSet.put(key, condition);
    }

    /**
     * Convenience method for removing a named <code>MSICondition</code>.
     *
     * @param key The name of the <code>MSICondition</code> to remove.
     */
    public void removeMSICondition(String key) {
	msiConditionSet.remove(key);
    }

    /**
     * Sets whether this feature is enabled.
     *
     * @param enabled Whether this feature is enabled.
     * @see #isEnabled
     */
    public void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }

    /**
     * Sets whether this feature can be installed.
     *
     * @param installable Whether this feature can be installed.
     * @see #isInstallable
     */
    public void setInstallable(boolean installable) {
	this.installable = installable;
    }

    /**
     * Sets the advertise rule for the feature.
     *
     * @param msiAdvertiseOption The advertise rule for the feature.
     * @see #getMSIAdvertiseOption
     */
    public void setMSIAdvertiseOption(int msiAdvertiseOption) {
	this.msiAdvertiseOption = msiAdvertiseOption;
    }

    /**
     * Does nothing; the condition set of a feature is never replaced.
     */
    public void setMSIConditionSet(MSIConditionSet msiConditionSet) {
    }

    /**
     * Sets the Disallow Absent property.
     *
     * @param msiDisallowAbsent The Disallow Absent property.
     * @see #getMSIDisallowAbsent
     */
    public void setMSIDisallowAbsent(boolean msiDisallowAbsent) {
	this.msiDisallowAbsent = msiDisallowAbsent;
    }

    /**
     * Sets the Expanded property.
     *
     * @param isMSIExpanded The Expanded property.
     * @see #isMSIExpanded
     */
    public void setMSIExpanded(boolean isMSIExpanded) {
	this.isMSIExpanded = isMSIExpanded;
    }

    /**
     * Sets the product-defined install location override.
     *
     * @param msiInstallLocationOverride The override.
     * @see #getMSIInstallLocationOverride
     */
    public void setMSIInstallLocationOverride(String msiInstallLocationOverride) {
	this.msiInstallLocationOverride = msiInstallLocationOverride;
    }

    /**
     * Sets the remote installation option for the feature.
     *
     * @param msiRemoteInstallationOption The remote installation option.
     * @see #getMSIRemoteInstallationOption
     */
    public void setMSIRemoteInstallationOption(int msiRemoteInstallationOption) {
	this.msiRemoteInstallationOption = msiRemoteInstallationOption;
    }

    /**
     * Sets whether this feature is visible.
     *
     * @param visible Whether this feature is visible.
     * @see #isVisible
     */
    public void setVisible(boolean visible) {
	this.visible = visible;
    }

    /**
     * Returns a displayable name for this feature.
     *
     * @return The name.
     * @see #getDisplayName
     */
    public String toString() {
	// Lists and trees that render with toString show the display name, not the internal name.
	return getDisplayName();
    }
}
