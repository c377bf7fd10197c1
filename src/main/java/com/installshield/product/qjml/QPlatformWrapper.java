/*
 * Holds a changeable, string-only copy of a Platform's six fields, so the Quick binding can read
 * and write them as properties and later turn them back into a Platform. A null Platform, or the
 * no-argument constructor, gives a wrapper for all platforms: display name "All Platforms" and "."
 * for name, version and arch, with parent display name and extended info left null.
 */
package com.installshield.product.qjml;

import com.installshield.util.Platform;

public class QPlatformWrapper {

    // private data
    private String displayName;
    private String name;
    private String version;
    private String arch;
    private String parentDisplayName;
    private String extendedInfo;


    public QPlatformWrapper() {
	this( null );
    }

    
    public QPlatformWrapper( Platform platform ) {
	// Defaults are set first, so a null platform keeps the all-platforms values. A non-null one
	// overwrites all six fields, including with any nulls its getters return.
	displayName = "All Platforms";
	name = ".";
	version = ".";
	arch = ".";
	parentDisplayName = null;
	extendedInfo = null;

	if ( platform != null ) {
	    displayName = platform.getDisplayName();
	    name = platform.getName();
	    version = platform.getVersion();
	    arch = platform.getArch();
	    parentDisplayName = platform.getParentDisplayName();
	    extendedInfo = platform.getExtendedInfo();
	}
    }

    
    public String getArch() {
	return arch;
    }


    public String getDisplayName() {
	return displayName;
    }


    public String getExtendedInfo() {
	return extendedInfo;
    }


    public String getName() {
	return name;
    }


    public String getParentDisplayName() {
	return parentDisplayName;
    }


    /**
     * Builds a new Platform from the current field values on each call, so later edits to the
     * returned object and to this wrapper do not affect each other.
     */
    public Platform getPlatform() {
	Platform platform = new Platform();
	platform.setDisplayName( displayName );
	platform.setName( name );
	platform.setVersion( version );
	platform.setArch( arch );
	platform.setParentDisplayName( parentDisplayName );
	platform.setExtendedInfo( extendedInfo );

	return platform;
    }


    public String getVersion() {
	return version;
    }


    /**
     * Null maps back to the "." default, as in setName and setVersion. Display name, parent
     * display name and extended info instead keep a null as given.
     */
    public void setArch( String arch ) {
	if ( arch != null ) {
	    this.arch = arch;
	}
	else {
	    this.arch = ".";
	}
    }


    public void setDisplayName( String displayName )  {
	this.displayName = displayName;
    }


    public void setExtendedInfo( String extendedInfo )  {
	this.extendedInfo = extendedInfo;
    }


    public void setName( String name ) {
	if ( name != null ) {
	    this.name = name;
	}
	else {
	    this.name = ".";
	}
    }


    public void setParentDisplayName( String parentDisplayName ) {
	this.parentDisplayName = parentDisplayName;
    }


    public void setVersion( String version ) {
	if ( version != null ) {
	    this.version = version;
	}
	else {
	    this.version = ".";
	}
    }
}
