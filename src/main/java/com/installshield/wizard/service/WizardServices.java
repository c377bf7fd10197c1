/*
 * Declares the run-time operations a wizard uses: logging through listeners and a WizardLog,
 * string resolution with pluggable resolver methods, resource lookup by path, by int index and
 * through a list of base locations, access to services and nested WizardServices by id, a
 * key-value store, and user messages and input. It holds signatures only and no behavior.
 */
package com.installshield.wizard.service;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.util.LogListener;
import com.installshield.util.StringResolverException;
import com.installshield.util.StringResolverMethod;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

public interface WizardServices {
    
    public void addLogListener( LogListener listener );


    public void addStringResolverMethod( StringResolverMethod m );


    public void displayUserMessage( String msg, 
            String title, 
            int icon ) throws ServiceException;
    
    public void ensureResources( String withinDir, String startingWith ) 
            throws ServiceException;
            
    public URL getApplicationResource( String path ) throws IOException;
    
    public ArchiveIndexAccessor getArchiveIndexAccessor()
            throws ServiceException, IOException;
    
    /**
     * The external, indexed and normal resource lookups address resources by int index rather than
     * by path, and each can fail with ServiceException or IOException.
     */
    public URL getExternalResource( int index ) throws ServiceException, IOException;
    
    public String getExternalResourcesHome();
    
    public String getHome();
    
    public ISDatabase getISDatabase() throws ServiceException;
    
    public String getId();
    
    public URL getIndexedResource( int index ) throws ServiceException, IOException;
    
    public InstallChecker getInstallChecker() throws ServiceException;
    
    public String getMediaArchiveHome();
    
    public URL getNormalResource( int index ) throws ServiceException, IOException;
    
    public URL getResource( String path ) throws IOException;
    
    /**
     * Looks a service up by string id, while isServiceAvailable takes a service tag.
     */
    public Service getService( String id ) throws ServiceException;
    
    public Object getUserInput( String title, 
            String description, 
            Object[] options, 
            Object hint ) throws ServiceException;
    
    public Object getValue( String key );
    
    public WizardLog getWizardLog();
    
    public WizardServices getWizardServices( String id ) throws ServiceException;
    
    public boolean isServiceAvailable( String serviceTag ) throws ServiceException;
    
    public void logEvent( Object source, String message, Object obj );
    
    public void prependResourceLocation( String baseUrl );
    
    public void putResourceLocation( String baseUrl );
    
    public void removeAllStringResolvers();
    
    public void removeLogListener( LogListener listener );
    
    
    public void removeResourceLocation( String base );


    public void removeStringResolverMethod( StringResolverMethod m );
    


    /**
     * Unlike resolveString, resolveStringWithValidation declares StringResolverException, so
     * callers that need failures reported use that form.
     */
    public String resolveString( String source );
        
    public String resolveStringWithValidation( String source ) throws StringResolverException;
    
    public Enumeration services();
    
    public void setValue( String key, Object value );
    
    /**
     * The three-argument form adds a scope flag and, unlike the two-argument form, can throw
     * ServiceException.
     */
    public void setValue( String key, Object value, boolean clearOnExitCurrentScope ) throws ServiceException;
    
    public UserInputResponse userInputRequested( UserInputRequest req ) throws ServiceException;
}
