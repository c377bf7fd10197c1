/*
 * Declares the contract of an installable software object. It covers an identity key, descriptive
 * and vendor details, install status, replace and remove options, parent and required relations,
 * and uninstaller settings. Required entries are references carrying keys, and ProductWriter
 * compares those keys with getKey results to reject a self-requirement.
 */
package com.installshield.product;

import java.util.Date;

public interface SoftwareObject {
    /**
     * Constants from different families share numbers: ALWAYS_REMOVE and ALWAYS_REPLACE are both
     * 1, NEVER_REMOVE and NEVER_REPLACE both 2, and DEFAULT, SUCEEDED and INSTALL_TYPE_ASSEMBLY
     * all 0. An int must therefore be matched only against the family of the setting it came from.
     */
    public static final int ALWAYS_PROMPT = 5;
    public static final int ALWAYS_REMOVE = 1;
    public static final int ALWAYS_REPLACE = 1;
    public static final int CANCEL = 2;
    public static final int CANCEL_AND_ROLLBACK = 3;
    public static final int CONTINUE = 1;
    public static final int DEFAULT = 0;
    public static final int FAILED = 5;
    public static final int INSTALLED = 3;
    public static final int INSTALLING = 2;
    public static final int INSTALL_TYPE_ASSEMBLY = 0;
    /**
     * The NONE types use -1, below every other constant in their family.
     */
    public static final int INSTALL_TYPE_NONE = -1;
    public static final int INSTALL_TYPE_PRODUCT = 1;
    public static final int NEVER_REMOVE = 2;
    public static final int NEVER_REPLACE = 2;
    public static final int PROMPT_IF_MODIFIED = 4;
    public static final int PROMPT_IF_OLDER = 4;
    public static final int READY_TO_INSTALL = 1;
    public static final int REMOVE_IF_UNMODIFIED = 3;
    public static final int REPLACING = 6;
    public static final int REPLACE_IF_NEWER = 3;
    public static final int SUCEEDED = 0;
    public static final int UNINSTALLED = 4;
    public static final int UNINSTALLER_TYPE_DATA_AND_ENGINE = 1;
    public static final int UNINSTALLER_TYPE_DATA_ONLY = 0;
    public static final int UNINSTALLER_TYPE_NONE = -1;

    boolean addParents(SoftwareObjectKey[] keys);

    boolean addRequired(SoftwareObjectReference[] references);

    SoftwareVersion[] getCompatibleVersions();

    Date getDateBuilt();

    String getDescription();

    String getDisplayName();

    String getEngineVersion();

    boolean getIncludesUninstallerEngine();

    int getInstallFailureOption();

    String getInstallLocation();

    int getInstallStatus();

    boolean getIsProduct();

    /**
     * Keys compare equal on uid and version alone, so two objects whose keys differ only in
     * instance count as the same key.
     */
    SoftwareObjectKey getKey();

    String getLocale();

    String getName();

    SoftwareObjectKey[] getParents();

    String getProductNumber();

    int getRemoveOption();

    int getReplaceFailureOption();

    int getReplaceOption();

    SoftwareObjectReference[] getRequired();

    String[] getSources();

    String getUninstaller();

    String getVendor();

    String getVendorWebsite();

    boolean isActive();

    boolean isActiveForUninstall();

    boolean isChildOf(SoftwareObjectKey key);

    boolean isPubliclyShareable();

    boolean removeParents(SoftwareObjectKey[] keys);

    boolean removeRequired(SoftwareObjectReference[] references);

    boolean requires(SoftwareObjectKey key);

    void setActive(boolean active);

    void setActiveForUninstall(boolean activeForUninstall);

    void setIncludesUninstallerEngine(boolean includesUninstallerEngine);

    void setInstallStatus(int status);

    void setIsProduct(boolean isProduct);

    void updateRequiredKey(SoftwareObjectKey key);

    void updateRequiredKey(SoftwareObjectKey oldKey, SoftwareObjectKey newKey);
}
