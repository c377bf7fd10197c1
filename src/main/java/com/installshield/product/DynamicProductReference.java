package com.installshield.product;

import com.installshield.boot.SetupCache;

/**
 * This class represents a reference to a dynamic
 * sub-installer added to a ProductTree.
 */
public class DynamicProductReference extends ProductBean
{
    /**
     * Defaults to empty strings so equals can call uuid.equals without a null check; setting null
     * through setUUID or setVersion would make equals throw.
     */
    private String uuid = "";
    private String version = "";
    private String installLocation = null;
    private boolean enabled = true;

    /**
     * Two object references are considered to be equal if they have the same
     * product UUID and version.
     *
     * @param obj the reference object with which to compare
     * @return true if this object is the same as the obj argument;
     *         false otherwise
     */
    public boolean equals( Object obj )
    {
        // Only uuid and version are compared; install location and enabled state are ignored.
        // hashCode is not overridden here.
        if ( !(obj instanceof DynamicProductReference) )
            return false;

        DynamicProductReference other = (DynamicProductReference)obj;
        return (uuid.equals( other.getUUID() ) &&
                version.equals( other.getVersion() ));
    }

    /**
     * @return enabled status.
     */
    public boolean getEnabled()
    { 
        return enabled; 
    }

    /**
     * @return installLocation.
     */
    public String getInstallLocation()
    { 
        return installLocation;
    }

    /**
     * @return Name of installer file.
     */
    public String getInstaller()
    {
        // Returns null when no setup cache is available; the name is always derived from uuid and
        // version and is never stored.
        String name = null;
        SetupCache cache = SetupCache.getSetupCache();
        if ( cache != null )
            name = cache.getInstallDataFileName( uuid, version );
            
        return name;
    }

    /**
     * @return UUID of the referenced sub-installer.
     */
    public String getUUID()
    { 
        return uuid;
    }

    /**
     * @return version.
     */
    public String getVersion()
    { 
        return version; 
    }
    
    /**
     * @param newValue enabled status.
     */
    public void setEnabled( boolean newValue )
    {
        enabled = newValue;        
    }

    /**
     * @param newValue installLocation.
     */
    public void setInstallLocation( String newValue )
    { 
        // A blank or whitespace-only location is stored as null, so "" and "  " both mean no
        // location, while a non-blank value is kept untrimmed.
        if ( newValue != null && newValue.trim().length() == 0 )
            installLocation = null;
        else
            installLocation = newValue; 
    }

    /**
     * @param newValue Name of installer file (if exposed)
     */
    public void setInstaller( String newValue )
    {
        // do nothing - installer name is read-only
    }
    
    /**
     * Set the UUID of the referenced sub-installer.
     */
    public void setUUID( String theUUID )
    {
        uuid = theUUID;
    }
         
    /**
     * @param newValue version.
     */
    public void setVersion( String newValue )
    { 
        version = newValue; 
    }       
}
