/*
 * Extends WizardServices with the operations that the factory's products also expose. These cover
 * installing the log, services and nested services under keys, the archive index map reader and
 * indexed resource manager, queuing and clearing indexed resource ranges, reading and setting
 * media locations per context and media id, reading the ServicesDefinition, closing archives, and
 * shutdown.
 */
package com.installshield.wizard.service;

import com.installshield.archive.index.ArchiveIndexMapReader;
import com.installshield.archive.index.ResourceIndexRange;

import java.io.IOException;
import java.net.URL;

public interface WizardServicesImpl extends WizardServices {
    
    /**
     * A context name constant with a String type, matching the context parameters of
     * getMediaLocation and setMediaLocation.
     */
    public static final String DEFAULT_MEDIA_CONTEXT = "disk.root";
    
    
    public void clearIndexedResourceQueue();
    
    
    public void closeResourceArchive( String archiveName ) throws IOException;
    
    
    /**
     * This overload and getResource(String, boolean) add a boolean flag to the one-argument
     * lookups inherited from WizardServices.
     */
    public URL getApplicationResource( String path, boolean jarRelative ) 
        throws IOException;
    
    
    public ArchiveIndexMapReader getArchiveIndexMapReader();
    
    
    public String getMediaLocation( String context, int mediaID )
        throws ServiceException;


    public URL getResource( String path, boolean absolute )
            throws IOException;
    
    
    public URL getServiceResource( String serviceTag ) throws IOException;
    
    
    public ServicesDefinition getServicesDefinition();
    
    
    public WizardLog getWizardLog();
    
    
    public void queueIndexedResources( ResourceIndexRange[] ranges )
            throws ServiceException, IOException;
    
        
    /**
     * Maps an int resource index to another int and may fail with IOException.
     */
    public int resolveIndex( int index ) throws IOException;
    

    public void setArchiveIndexMapReader( ArchiveIndexMapReader reader );
    
    
    public void setIndexedResourceManager( IndexedResourceManager manager );
    
    
    public void setMediaLocation( String context,
            int mediaID,
            String location )
            throws ServiceException;


    /**
     * Registers services and nested WizardServices under a string key, while the inherited getters
     * look them up by id.
     */
    public void setService( String key, Service service );
    
    
    public void setWizardLog( WizardLog log );
    
    
    public void setWizardServices( String key, WizardServices services )
            throws ServiceException;
    
    
    public void shutdown();
}
