package com.installshield.product;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.database.designtime.ISActionSequenceDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISEventDef;
import com.installshield.event.EventBuilderSupport;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.wizard.service.ServiceBuilderSupport;

/**
 * This class is a subclass of ProductBuilderSupport that
 * provides Event capabilities.
 */
public class AdvancedProductBuilderSupport
    extends ProductBuilderSupport
    implements EventBuilderSupport
{
    private ISDatabaseDef databaseDef;
    private String installScriptName;
    
    /**
     * Constructor taking an archive builder support.
     * @param builderSupport The builder support instance that
     * is used to build the product installer.
     * @param uninstaller The UninstallerArchive instance.
     * @param databaseDef ISDatabaseDef object
     * @param scriptName Default class name used for event Java actions.
     */
    public AdvancedProductBuilderSupport(
        ArchiveBuilderSupport builderSupport,
        UninstallerArchive uninstaller,
        ISDatabaseDef databaseDef,
        String scriptName )
    {
        super( builderSupport, uninstaller );
        this.databaseDef = databaseDef;
        installScriptName = scriptName;
    }
    
    /**
     * Constructor taking a service builder support.
     * @param builderSupport The builder support instance that
     * is used to build the product installer.
     * @param uninstaller The UninstallerArchive instance.
     * @param databaseDef ISDatabaseDef object
     * @param scriptName Default class name used for event Java actions.
     */
    public AdvancedProductBuilderSupport(
        ServiceBuilderSupport builderSupport,
        UninstallerArchive uninstaller,
        ISDatabaseDef databaseDef,
        String scriptName )
    {
        super( builderSupport, uninstaller );
        this.databaseDef = databaseDef;
        installScriptName = scriptName;
    }
    
    /**
     * Add an event to be stored in this installer.
     * @param uuid The UUID of the event to be added.
     * @param displayName Name of event.
     */
    public void addEvent( String uuid, String displayName )
        throws IllegalArgumentException
    {
        // A blank or whitespace-only uuid is rejected, but displayName only has to be non-null, so
        // an empty display name is accepted.
        if ( uuid == null || uuid.trim().length() == 0 )
            throw new IllegalArgumentException(
                "uuid cannot be null or empty string" );
            
        if ( displayName == null )
            throw new IllegalArgumentException(
                "displayName cannot be null or empty string" );
                
        // check to see if event already exists
        ISEventDef eventDef = databaseDef.getEventByUUID( uuid );            
                                
        if ( eventDef == null )
        {
            // Every new event gets an action sequence at once, so later Java actions have
            // somewhere to go.
            eventDef = databaseDef.createEvent( uuid, displayName );
            eventDef.createActionSequence();
        }
    }
    
    /**
     * Add a Java-based action to an event, using the product's default
     * install script class name.
     * @param uuid The UUID of the event to modify.
     * @param methodName The name of the method to be invoked. 
     * @param actionType The type of action (0 or 1).
     */
    public void addEventJavaAction(
        String uuid,
        String methodName,
        int actionType )
        throws IllegalArgumentException
    {
        // Uses the script name given to the constructor; if that was null or blank, the overload
        // below rejects it as the class name.
        addEventJavaAction( uuid, installScriptName, methodName, actionType );
    }
     
    /**
     * Add a Java-based action to an event.
     * @param uuid The UUID of the event to modify.
     * @param className The fully-qualified name of the class.
     * @param methodName The name of the method to be invoked. 
     * @param actionType The type of action (0 or 1).
     */
    public void addEventJavaAction(
        String uuid,
        String className,
        String methodName,
        int actionType )
        throws IllegalArgumentException
    {
        if ( uuid == null || uuid.trim().length() == 0 )
            throw new IllegalArgumentException(
                "event UUID cannot be null or empty string" );               
            
        if ( className == null || className.trim().length() == 0 )
            throw new IllegalArgumentException(
                "className cannot be null or empty string" );
                
        if ( methodName == null || methodName.trim().length() == 0 )
            throw new IllegalArgumentException( 
                "methodName cannot be null or empty string" );
                
        // Only 0 and 1 are accepted; any other value fails here, before the database is touched.
        if ( actionType != 0 &&
             actionType != 1 )
        {
            throw new IllegalArgumentException( "invalid action type ("
                + actionType + ")" );
        }
        
        // Unlike addEvent, this does not create a missing event; addEvent must be called first for
        // the uuid.
        ISEventDef eventDef = databaseDef.getEventByUUID( uuid );            
                                
        if ( eventDef == null )
            throw new IllegalArgumentException( "invalid event uuid: "
                + "event (" + uuid + ") does not exist" );
        
        ISActionSequenceDef actionSequenceDef = eventDef.getActionSequence();
        
        // Covers events whose action sequence is missing, so the action is never dropped.
        if ( actionSequenceDef == null )
            actionSequenceDef = eventDef.createActionSequence();
            
        // Each call appends another action, even if the same class and method were added before.
        actionSequenceDef.addJavaAction( className, methodName, actionType );                                    
    } 
}
