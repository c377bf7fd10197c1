/*
 * Keeps four ordered lists (service definitions, implementor definitions, string resolver method
 * definitions and resource location strings) that callers fill through the add and put methods and
 * read back by index or by enumeration. The copy constructor copies each list's element references
 * into new lists, so the copy and the source share the element objects but can gain or lose
 * entries independently. mergeServicesDefinition folds another definition into this one. Services
 * and resolver methods are added only when their name or class name is new, same-named
 * implementors are merged into the existing one, and resource locations are added without
 * duplicates. Resource locations can also be written and read as one space-delimited path through
 * CommandLineTokenizer.
 */
package com.installshield.wizard.service;

import com.installshield.util.CommandLineTokenizer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ServicesDefinition {
	
    /**
     * Holds ServiceDef objects in insertion order, and getService casts them back on read.
     */
    private java.util.Vector services; 
    /**
     * Holds ServiceImplementorDef objects, and mergeServicesDefinition matches them by getName().
     */
    private java.util.Vector implementors; 
    /**
     * Holds StringResolverMethodDef objects, and mergeServicesDefinition matches them by
     * getClassName() rather than by a name.
     */
    private java.util.Vector stringResolverMethods; 
    /**
     * Holds base URL strings in search order; putResourceLocation and prependResourceLocation
     * never add a string equal to one already present.
     */
    private java.util.Vector resourceLocations;
    
    
    /**
     * Creating all four lists up front lets every count, getter and enumeration work on an empty
     * definition.
     */
    public ServicesDefinition() {
        services = new Vector();
        implementors = new Vector(); 
        stringResolverMethods = new Vector(); 
        resourceLocations = new Vector();
    }
    
    
    public ServicesDefinition( ServicesDefinition f ) {
        // The four lists must exist before the loops below append to them. A null argument fails
        // with NullPointerException on f.services.
        this();
        
        for( Enumeration e = f.services.elements();
            e.hasMoreElements() == true; ) {
            
            this.services.addElement( e.nextElement() );
        }
        for( Enumeration e = f.implementors.elements();
            e.hasMoreElements() == true; ) {
            
            this.implementors.addElement( e.nextElement() );
        }
        for( Enumeration e = f.stringResolverMethods.elements();
            e.hasMoreElements() == true; ) {
            
            this.stringResolverMethods.addElement( e.nextElement() );
        }
        for( Enumeration e = f.resourceLocations.elements();
            e.hasMoreElements() == true; ) {
            
            this.resourceLocations.addElement( e.nextElement() );
        }
    }

    	
    public void addImplementor( ServiceImplementorDef implementor ) {
        implementors.addElement( implementor );
    }

    	
    public void addService( ServiceDef def ) {
        services.addElement( def );
    }
    
    	
    public void addStringResolverMethod( StringResolverMethodDef m ) {
        stringResolverMethods.addElement( m );
    }
    
    
    /**
     * An index outside 0 to getImplementorCount()-1 makes Vector.elementAt throw
     * ArrayIndexOutOfBoundsException.
     */
    public ServiceImplementorDef getImplementor( int index ) {
        return( (ServiceImplementorDef)implementors.elementAt( index ) );
    }
    
    
    public int getImplementorCount() {
        return( implementors.size() );
    }
    
    
    public String getResourcePath() {
        // Copies the locations into an array in list order, so the joined path keeps search order;
        // with no locations an empty array is passed.
        String[] locations = new String[resourceLocations.size()];
        
        for( int i = 0; i < resourceLocations.size(); i++ )
            locations[i] = (String)resourceLocations.elementAt( i );
            
        // setResourcePath parses this format back with CommandLineTokenizer.
        return( CommandLineTokenizer.createSpaceDelimitedString( locations ) );
    }

    	
    public ServiceDef getService( int index ) {
        return( (ServiceDef)services.elementAt( index ) );
    }

    	
    public int getServiceCount() {
        return( services.size() );
    }

    	
    public StringResolverMethodDef getStringResolverMethod( int index ) {
        return( (StringResolverMethodDef)stringResolverMethods.elementAt( index ) );
    }

    	
    public int getStringResolverMethodCount() {
        return( stringResolverMethods.size() );
    }

    /**
     * <code>implementors</code> returns an enumeration of all the implementors defined
     * in the services definition.
     *
     * @return an Enumeration full of ServiceImplementorDef objects
     */
    public Enumeration implementors() {
        return( implementors.elements() );
    }

    
    /**
     * Elements taken from sd are added by reference. For example, if this holds services "x" and
     * sd holds "x", "y", "y", only the first "y" is added, because each added name goes into the
     * table at once.
     */
    public void mergeServicesDefinition( ServicesDefinition sd ) {
        //--- Copy all the services (for which there isn't one already
        // defined)
        Hashtable names = new Hashtable();
        for( int i = 0; i < getServiceCount(); i++ ) {
            ServiceDef def = getService( i );
            // Only the keys matter, and the empty-string values are placeholders. A null name
            // would make Hashtable.put throw NullPointerException.
            names.put( def.getName(), "" );
        }
        
        for( int i = 0; i < sd.getServiceCount(); i++ ) {
            ServiceDef def = sd.getService( i );
            String name = def.getName();
            
            if( names.containsKey( name ) == false ) {
                
                //--- Add it, and add name to table so we know we've got one 
                // of this name too.
                addService( def );
                names.put( name, "" );
            }
        }
        
        //--- Copy all the service implementors, merging into any existing one
        // of the same name
        names = new Hashtable();
        for( int i = 0; i < getImplementorCount(); i++ ) {
            ServiceImplementorDef def = getImplementor( i );
            // Unlike the services table, this one maps each name to its implementor so that a
            // matching incoming one can be merged into it.
            names.put( def.getName(), def );
        }
        
        for( int i = 0; i < sd.getImplementorCount(); i++ ) {
            ServiceImplementorDef def = sd.getImplementor( i );
            String name = def.getName();
            
            if( names.containsKey( name ) == true ) {
                ServiceImplementorDef existingDef = (ServiceImplementorDef)names.get( name );
                // The incoming implementor is not added itself; its contents go into the existing
                // one.
                existingDef.mergeServiceImplementorDef( def );
            }
            else {
                //--- If we get here, then add the implementor to our services, 
                // and add the name to the table so we know if there are any 
                // additional implementors of the same name.
                addImplementor( def );
                // Because sd's own object is added here, a later same-named implementor in sd is
                // merged into that shared object, which sd also holds.
                names.put( name, def );
            }
        }
        
        //--- Copy all the string resolvers (for which there isn't one already)
        names = new Hashtable();
        for( int i = 0; i < getStringResolverMethodCount(); i++ ) {
            StringResolverMethodDef def = getStringResolverMethod( i );
            // Keyed by class name, so two resolver definitions with the same class name count as
            // one.
            names.put( def.getClassName(), "" );
        }
        
        for( int i = 0; i < sd.getStringResolverMethodCount(); i++ ) {
            StringResolverMethodDef def = sd.getStringResolverMethod( i );
            String name = def.getClassName();
            
            if( names.containsKey( name ) == false ) {
                
                //--- Add it, and add name to table so we know we've got one 
                // of this name too.
                addStringResolverMethod( def );
                names.put( name, "" );
            }
        }
        
        //--- Copy all the resource locations that don't already exist.
        for( int i = 0; i < sd.resourceLocations.size(); i++ )
            putResourceLocation( (String)sd.resourceLocations.elementAt( i ) );
    }

    
    /**
     * Moves an existing entry to the front instead of duplicating it. For example, [a, b] with b
     * prepended becomes [b, a].
     */
    public void prependResourceLocation( String baseUrl ) {
        if( resourceLocations.contains( baseUrl ) )
            resourceLocations.removeElement( baseUrl );
            
        resourceLocations.add( 0, baseUrl );
    }

    
    public void putResourceLocation( String baseUrl ) {
        // Vector.contains compares with equals, so strings that differ only in case or by a
        // trailing slash both stay.
        if( !resourceLocations.contains( baseUrl ) )
            resourceLocations.addElement( baseUrl );
    }
    
    
    public void removeAllImplementors() {
        implementors.removeAllElements();
    }
    
    	
    public void removeAllResourceLocations() {
        resourceLocations.removeAllElements();
    }
    
    	
    public void removeAllServices() {
        services.removeAllElements();
    }
    
    	
    public void removeAllStringResolverMethods() {
        stringResolverMethods.removeAllElements();
    }
    
    	
    public void removeImplementor( ServiceImplementorDef def ) {
        // Removes only the first element equal to def, and does nothing if none matches.
        implementors.removeElement( def );
    }

    	
    public void removeResourceLocation( String base ) {
        resourceLocations.removeElement( base );
    }

    	
    public void removeService( ServiceDef def ) {
        services.removeElement( def );
    }

    
    public void removeStringResolverMethod( StringResolverMethodDef def ) {
        stringResolverMethods.removeElement( def );
    }
    
    	
    /**
     * The enumeration reads the live list, so it sees adds and removes made while it is in use.
     */
    public Enumeration services() {
        return( services.elements() );
    }
    
    	
    public void setResourcePath( String path ) {
        // Adds to the current locations instead of replacing them. For example, with [a] present
        // the path "a b" yields [a, b].
        Enumeration e = new CommandLineTokenizer( path );
        
        while( e.hasMoreElements() )
            putResourceLocation( (String)e.nextElement() );
    }

    	
    public Enumeration stringResolverMethods() {
        return( stringResolverMethods.elements() );
    }
}
