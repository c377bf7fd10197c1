package com.installshield.product;

import com.installshield.util.MetaInf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Properties;

/**
 * This class can read and write the contents of a ProductRef.inf
 * file.
 */
public class DynamicProductReferenceInf extends MetaInf
{
    /**
     * The name of the resource containing the Dynamic Product Reference properties.
     */
    public static final String RESOURCE_NAME = "ProductRef.inf";
    
    /**
     * The display name of the referenced product (optional).
     */
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    
    /**
     * The installLocation of the referenced product.
     */
    public static final String INSTALL_LOCATION = "INSTALL_LOCATION";        
    
    /**
     * Default display name.
     */
    public static final String DEFAULT_DISPLAY_NAME = "";

    /**
     * Default install location.
     */
    public static final String DEFAULT_INSTALL_LOCATION = "";
    
    
    private String displayName;
    private String installLocation;
    
    /**
     * Constructor.
     */
    public DynamicProductReferenceInf()
    {
        super();
        
        // Only the no-argument constructor sets defaults directly; the stream and URL constructors
        // rely on read() being called from the base class.
        initializeDefaults();
    }
    
    /**
     * Constructor.
     * 
     * @param stream InputStream containing properties.
     */
    public DynamicProductReferenceInf( InputStream stream )
        throws IOException
    {
        super( stream );
    }	
    
    /**
     * Constructor.
     * 
     * @param url URL pointing to file containing properties.
     */
    public DynamicProductReferenceInf( URL url )
        throws IOException
    {
        super( url );
    }    
    
    /**
     * Factory method for creating a DynamicProductReferenceInf 
     * instance.
     * 
     * @param dirPath Fully qualified path to the directory 
     * containing the ProductRef.inf file.
     * 
     * @return DynamicProductReferenceInf Instance representing 
     * the product reference.
     */
    public static DynamicProductReferenceInf createDynamicProductReferenceInf( 
        String dirPath )
        throws IOException
    {
        DynamicProductReferenceInf refInf = null;
        
        File refFile = new File( dirPath, RESOURCE_NAME );
        // A missing file or a path that is a directory both end in FileNotFoundException, never in
        // a null result.
        if ( refFile.isFile() )
        {
            FileInputStream stream = new FileInputStream( refFile );
            refInf = new DynamicProductReferenceInf( stream );
            // The stream is not closed if the constructor throws.
            stream.close();
        }
        
        if ( refInf == null )
            throw new FileNotFoundException( "cannot find " + RESOURCE_NAME 
                + " in " + dirPath );
            
        return refInf;
    }
    
    /**
     * Get the displayName.
     * 
     * @return the displayName.
     */
    public String getDisplayName()
    {
        return displayName;
    }           
    
    /**
     * Get the name of the file used to store this MetaInf.
     * 
     * @return The name of the file where this MetaInf is stored.
     */
    public String getFileName()
    {
        return RESOURCE_NAME;
    }   
    
    /**
     * Get the installLocation.
     * 
     * @return the installLocation.
     */
    public String getInstallLocation()
    {
        return installLocation;
    }    

    /*
     * Initialize the instance data with default values.
     */
    private void initializeDefaults()
    {    
        displayName = DEFAULT_DISPLAY_NAME;
        installLocation = DEFAULT_INSTALL_LOCATION;
    }    
        
    /**
     * Read the contents of this MetaInf from a <code>Dictionary</code>.
     * 
     * @param dict Dictionary of MetaInf properties.
     */
    public void read( Dictionary dict )
    {
        // Resetting first means keys missing from the dictionary fall back to defaults rather than
        // keeping earlier values.
        initializeDefaults();
        
        // Values are cast to String, so a non-String value under either key throws
        // ClassCastException.
        if ( dict.get( DISPLAY_NAME ) != null )
            displayName = ( String ) dict.get( DISPLAY_NAME );
            
        if ( dict.get( INSTALL_LOCATION ) != null )
            installLocation = ( String ) dict.get( INSTALL_LOCATION );            
    }
    
    /**
     * Set the displayName.
     * 
     * @param newValue displayName.
     */
    public void setDisplayName( String newValue )
    {
        displayName = newValue;
    }      
    
    /**
     * Set the installLocation.
     * 
     * @param newValue installLocation.
     */
    public void setInstallLocation( String newValue )
    {
        installLocation = newValue;
    }      
    
    /**
     * Provides text representation of this MetaInf object.
     * 
     * @return text representation.
     */
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer();
        
        strBuf.append( DISPLAY_NAME + ": " + displayName + "\n" );
        strBuf.append( INSTALL_LOCATION + ": " + installLocation + "\n" );
        
        return strBuf.toString();        
    }
    
	/**
	 * Write the contents of this MetaInf to an <code>OutputStream</code>.
     * 
     * @param outputStream stream to write the properties to.
	 */
	public void write( OutputStream outputStream )
        throws IOException
    {
        Properties props = new Properties();
        
        // Properties rejects null values, so writing after either setter was given null throws
        // NullPointerException.
        props.put( DISPLAY_NAME, displayName );
        props.put( INSTALL_LOCATION, installLocation ); 
        
        props.store( outputStream, "Product Reference Properties" );
    }        
}
