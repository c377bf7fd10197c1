/*
 * Holds where an installed product's uninstaller files live and converts those locations to and
 * from one space-delimited string. decodeRegistryValue reads up to nine tokens in a fixed order
 * into the path fields. encodeRegistryValue writes the same nine fields back in the same order, so
 * a field added to one method must be added at the same position in the other. The getAbsolute
 * methods place each relative name under installLocation and then under productInstallLocation.
 * productInstallLocation, uninstallerResId and the status are not part of the string and must be
 * set separately.
 */
package com.installshield.product.service.product;

import com.installshield.boot.CoreFileUtils;
import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.CommandLineTokenizer;

public class UninstallerInfo implements PropertyAccessible {
    /**
     * Status codes for uninstallerStatus; setUninstallerStatus stores any int without checking it
     * against these.
     */
    public final int NOT_AVAILABLE = 1;
    public final int AVAILABLE = 2;
    public final int OBTAINABLE = 3;

    /**
     * Stays NOT_AVAILABLE until a caller sets another status.
     */
    private int uninstallerStatus = NOT_AVAILABLE;

    /**
     * Every path starts as an empty string, so the encoder and the path joins never see null
     * unless a setter is given null.
     */
    private String productInstallLocation = "";
    private String installLocation = "";
    private String bootInfFileName = "";
    private String archiveFileName = "";
    private String enginePath = "";
    private String engineExtPath = "";
    private String libraryPath = "";
    private String assemblyArchiveFileName = "";
    private String dataFileName = "";
    private String launcherFileName = "";
    private String uninstallerResId = "";

/**
 * Token order is install location, archive, data file, assembly archive, boot inf, engine path,
 * engine extension home, launcher, library home. Each missing token resets its field to "" instead
 * of keeping the old value. For example, a value holding only the two tokens inst and a.jar sets
 * installLocation and archiveFileName and clears the other seven. Tokens after the ninth are
 * ignored.
 */
public void decodeRegistryValue( String registryValue ) {
    CommandLineTokenizer tokenizer = new CommandLineTokenizer(registryValue);
	
    // 1st item is install location
    if ( tokenizer.hasMoreElements() ) {
        setInstallLocation((String)tokenizer.nextElement());
    } 
    else {
        setInstallLocation("");
    }

    if ( tokenizer.hasMoreElements() ) {
        setArchiveFileName((String)tokenizer.nextElement());
    } 
    else {
        setArchiveFileName("");
    }
    if ( tokenizer.hasMoreElements() ) {
        setDataFileName((String)tokenizer.nextElement());
    } 
    else {
        setDataFileName("");
    }
    if ( tokenizer.hasMoreElements() ) {
        setAssemblyArchiveFileName((String)tokenizer.nextElement());
    } 
    else {
        setAssemblyArchiveFileName("");
    }
    if ( tokenizer.hasMoreElements() ) {
        setBootInfFileName((String)tokenizer.nextElement());
    } 
    else {
        setBootInfFileName("");
    }
    if ( tokenizer.hasMoreElements() ) {
        setEnginePath((String)tokenizer.nextElement());
    } 
    else {
        setEnginePath("");
    }
    if ( tokenizer.hasMoreElements() ) {
        setEngineExtensionHome((String)tokenizer.nextElement());
    } 
    else {
        setEngineExtensionHome("");
    }
    if ( tokenizer.hasMoreElements() ) {
        setLauncherFileName((String)tokenizer.nextElement());
    } 
    else {
        setLauncherFileName("");
    }
    if ( tokenizer.hasMoreElements() ) {
        setLibraryHome((String)tokenizer.nextElement());
    } 
    else {
        setLibraryHome("");
    }
}

/**
 * Same order as decodeRegistryValue, so decoding the result restores these nine fields;
 * productInstallLocation, uninstallerResId and uninstallerStatus are not stored.
 */
public String encodeRegistryValue() {
    String[] values = new String[] {
        installLocation,
        archiveFileName, 
        dataFileName, 
        assemblyArchiveFileName, 
        bootInfFileName, 
        enginePath, 
        engineExtPath,
        launcherFileName, 
        libraryPath
    };
    return CommandLineTokenizer.createSpaceDelimitedString(values);	
}

/**
 * Joins in two stages: the archive name under installLocation, then that result under
 * productInstallLocation, both through CoreFileUtils.createFileName. With product location P,
 * install location U and archive a.jar, the result is a.jar under U under P.
 */
public String getAbsoluteArchiveFileName() {
    return CoreFileUtils.createFileName(
        productInstallLocation, 
        CoreFileUtils.createFileName(installLocation, archiveFileName)
    );
}

public String getAbsoluteAssemblyArchiveFileName() {
    String resolvedAbsoluteName = null;

    return CoreFileUtils.createFileName(
        productInstallLocation, 
        CoreFileUtils.createFileName(installLocation, assemblyArchiveFileName)
    );

}

public String getAbsoluteBootInfFileName() {
    return CoreFileUtils.createFileName(
        productInstallLocation, 
        CoreFileUtils.createFileName(installLocation, bootInfFileName)
    );
}

public String getAbsoluteDataFileName() {
    return CoreFileUtils.createFileName(
        productInstallLocation, 
        CoreFileUtils.createFileName(installLocation, dataFileName)
    );
}

/**
 * Appends "+/" and the resource id to the absolute data file path, so a data path D and id r1 give
 * "D+/r1"; while the id is unset the result ends in "+/".
 */
public String getAbsoluteDataResourceLocation() {
    return getAbsoluteDataFileName() + "+/" + uninstallerResId;
}

public String getAbsoluteEngineExtensionHome() {
    return CoreFileUtils.createFileName(
        productInstallLocation, 
        CoreFileUtils.createFileName(installLocation, engineExtPath)
    );
}

public String getAbsoluteEngineFileName() {
    return CoreFileUtils.createFileName(
        productInstallLocation, 
        CoreFileUtils.createFileName(installLocation, enginePath)
    );
}

public String getAbsoluteLibraryHome() {
    return CoreFileUtils.createFileName(
        productInstallLocation, 
        CoreFileUtils.createFileName(installLocation, libraryPath)
    );
}

public String getArchiveFileName() {
    return archiveFileName;
}

public String getAssemblyArchiveFileName() {
    return assemblyArchiveFileName;
}

public String getBootInfFileName() {
    return bootInfFileName;
}

public String getDataFileName() {
    return dataFileName;
}

/**
 * Returns the relative value as decoded; getAbsoluteEngineExtensionHome gives the joined path.
 */
public String getEngineExtensionHome() {
    return engineExtPath;
}

public String getEnginePath() {
    return enginePath;
}

public String getInstallLocation() {
    return installLocation;
}

public String getLauncherFileName() {
    return launcherFileName;
}

/**
 * Relative library path; see getAbsoluteLibraryHome for the joined form.
 */
public String getLibraryHome() {
    return libraryPath;
}

public String getProductInstallLocation() {
    return productInstallLocation;
}

public String getUninstallerResId() {
    return uninstallerResId;
}

public int getUninstallerStatus() {
    return uninstallerStatus;
}

public void setArchiveFileName( String name ) {
    archiveFileName = name;
}

public void setAssemblyArchiveFileName( String name ) {
    assemblyArchiveFileName = name;
}

public void setBootInfFileName( String name ) {
    bootInfFileName = name;
}

public void setDataFileName( String name ) {
    dataFileName = name;
}

public void setEngineExtensionHome( String name ) {
    engineExtPath = name;
}

public void setEnginePath( String name ) {
    enginePath = name;
}

public void setInstallLocation( String location ) {
    installLocation = location;
}

public void setLauncherFileName( String name ) {
    launcherFileName = name;
}

public void setLibraryHome( String location ) {
    libraryPath = location;
}

/**
 * Outer base for every getAbsolute path; encodeRegistryValue does not store it.
 */
public void setProductInstallLocation( String location ) {
    productInstallLocation = location;
}

public void setUninstallerResId( String resId ) {
    uninstallerResId = resId;
}

/**
 * Not range-checked; any int is kept.
 */
public void setUninstallerStatus( int status ) {
    uninstallerStatus = status;
}

}
