package com.installshield.product;

import java.util.Date;

/**
 * Read-only view of an installable unit plus its install, replace, remove and failure codes. The
 * constant groups reuse the same numbers, so a value only has meaning next to the getter it came
 * from.
 */
public interface LegacySoftwareObject {
    
	/**
	 * Values 1 to 6 are for getInstallStatus and setInstallStatus.
	 */
	public static final int READY_TO_INSTALL = 1;
	
	public static final int INSTALLING = 2;
	
	public static final int INSTALLED = 3;
	
	public static final int UNINSTALLED = 4;
	
	public static final int FAILED = 5;
	
	public static final int REPLACING = 6;

	/**
	 * Zero stands for the default choice; the replace and remove options both start at 1.
	 */
	public static final int DEFAULT = 0;
	
	/**
	 * Always replace the installed version of this software with 
	 * the version this wizard will install.
	 */
	public static final int ALWAYS_REPLACE = 1;
	
	/**
	 * Never replace the installed version of this software with 
	 * the version this wizard will install. 
	 */
	public static final int NEVER_REPLACE = 2;
	
	/**
	 * Replace the installed version of this software only if the version 
	 * this wizard will install is a newer version.
	 */
	public static final int REPLACE_IF_NEWER = 3;
	
	/**
	 * Prompt the user as to whether we should replace an older version 
	 * of this software during installation. 
	 */
	public static final int PROMPT_IF_OLDER = 4;
	
	/**
	 * Always prompt the user as to whether we should replace this 
	 * software regardless of which version is installed. 
	 */
	public static final int ALWAYS_PROMPT = 5;
	
	/**
	 * Always remove this software during uninstallation, regardless
	 * of its install status.
	 */
	public static final int ALWAYS_REMOVE = 1;

	/**
	 * Never remove this software during uninstallation, regardless
	 * of its install status.
	 */
	public static final int NEVER_REMOVE = 2;

	/**
	 * When an uninstall is performed, remove this software only if it  
	 * matches the version that was installed by this wizard.
	 */
	public static final int REMOVE_IF_UNMODIFIED = 3;

	/**
	 * When an uninstall is performed, prompt the user as to whether this
	 * software should be removed if it does not match the version that
	 * was installed by this wizard.
	 */
	public static final int PROMPT_IF_MODIFIED = 4;
    
	/**
	 * Values 0 to 3 are the failure choices, which fit with getInstallFailureOption and
	 * getReplaceFailureOption.
	 */
	public static final int SUCEEDED = 0;
    
	public static final int CONTINUE = 1;
    
	public static final int CANCEL = 2;
    
	public static final int CANCEL_AND_ROLLBACK = 3;
    
	public SoftwareVersion[] getCompatibleVersions();
    
	public String getDescription();
    
	public String getDisplayName();
    
	public String[] getSources();
    
    /**
     * The product code is a alpha numeric code that uniquely
     * identifies the product to the reseller of the product.  This
     * is usually the "SKU" of the product.
     *
     * @return java.lang.String the product code
     */
    public String getProductNumber();
    
    
    /**
     * This is the fully qualified name that uniquely identifies this
     * software object by versions.
     */
    public SoftwareObjectKey getKey();
    
    /**
     * Retrieves the name of this object.
     */
    public String getName();
    
	public String getVendor();
    
	public String getVendorWebsite();
 
	/**
	 * setActive below is the matching writer; it is separate from the active-for-uninstall flag.
	 */
	public boolean isActive();
    
	public LegacySoftwareObjectReference[] getRequired();
    
	public String getInstallLocation();
    
	public int getReplaceOption();
    
	public int getRemoveOption();
    
	public int getInstallFailureOption();
    
	public boolean isPubliclyShareable();
        
	public void setActive(boolean active);
    
    /**
     * If this object has been installed, this method will return true
     * if the user has selected this object for uninstallation.
     */
	public boolean isActiveForUninstall();
    
    /**
     * Sets whether this object has been selected for uninstallation.
     */
	public void setActiveForUninstall(boolean active);
    
    /**
     * Retrieves the installation status of this object.
     */
	public int getInstallStatus();
    
    /**
     * Sets the installation status of this object.
     */
	public void setInstallStatus(int newStatus);
    
    /**
     * Retrieves the uninstaller associated with this object.
     */
	public String getUninstaller();
    
    /**
     * Retrieves the keys of the parents of this object.
     */
	public SoftwareObjectKey[] getParents();

	public String getLocale();
    
	public int getReplaceFailureOption();
    
	public Date getDateBuilt();
}
