/*
 * Holds one logged folder's path, permissions, owner and group, plus the keys of the software
 * objects it belongs to. Parents are stored as SoftwareObjectKey values in a Vector without
 * duplicates. Objects passed in are reduced to their keys before storage, and keys are checked for
 * duplicates with equals. isChildOf compares with equalsWithInstance instead.
 */
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;

import java.util.Vector;

public class LoggedFolder 
{
    private String folder        = "";
    private String permissions   = "";
    private String owner         = "";
    private String group         = "";

    /**
     * Vector of SoftwareObjectKey entries; the add methods keep each key at most once.
     */
    private Vector parents = new Vector();
	
    /**
     * Calls getKey on the parent, so a null parent fails there.
     */
    public void addParent(SoftwareObject parent)
	{	
		addParent( parent.getKey());
	}

	/**
	 * Duplicate check relies on the key's equals through Vector.contains, so adding the same key
	 * twice leaves one entry.
	 */
	protected void addParent(SoftwareObjectKey key)
	{
		// check to see if parent is already listed
		if( !this.parents.contains(key)) {

		this.parents.add(key);
		}
	}

    public String getFolder()        
    { 
	return folder;       
    }

    public String getGroup()         
    { 
	return group;        
    }

    public String getOwner()         
    { 
	return owner;        
    }

public int getParentCount () 
{
return parents.size();
}

    /**
     * toArray fills a fresh array, so changing the result leaves the stored parent list unchanged.
     */
    public  SoftwareObjectKey[] getParents()
    { 
      return (SoftwareObjectKey []) parents.toArray( new SoftwareObjectKey[0] ); 

    } 
    
    public String getPermissions()   
    { 
	return permissions;
    }
	

protected boolean hasParents() { return parents.size() > 0;

}

    /**
     * Scans the keys in order and stops at the first one matching the parent's key under
     * equalsWithInstance; with no parents it returns false.
     */
    public boolean isChildOf(SoftwareObject parent) 
    {
	
	boolean result = false;
	
	for(int i = 0; !result && i < parents.size(); i++)
	{
	    SoftwareObjectKey sok = (SoftwareObjectKey) parents.elementAt(i);
	    result = sok.equalsWithInstance(parent.getKey());	    
	}
	
	return result;
    }

public void removeParent(SoftwareObject parent) 
{
removeParent(parent.getKey());

}

/**
 * Vector.remove drops only the first entry equal to the key and does nothing if none matches.
 */
protected void removeParent(SoftwareObjectKey key) 
{

this.parents.remove(key);

}


 public void setFolder(String folder)        
 { 
     this.folder = folder;    
 }

 public void setGroup(String group)         
 { 
     this.group = group;      
 }

 public void setOwner(String owner)         
 { 
     this.owner = owner;      
 }
 
 /**
  * A null array throws, but each element still goes through addParent, which de-duplicates, and
  * existing parents are kept.
  */
 public void setParents( SoftwareObject[] parents )
 {

 if( parents == null ) {
     throw new IllegalArgumentException("parent cannot be null");
 }

 int size = parents.length;
 	
 for( int i = 0; i < size; i++) {
     addParent( parents[i]);
 }

 }

 /**
  * Unlike the overload above, a null array is ignored silently; keys are added with the same
  * duplicate check.
  */
 public void setParents( SoftwareObjectKey[] parents )
 {
 
 if( parents == null ) return; //Nothing to do	
 	
 	for( int i = 0; i < parents.length; i++) {
	 this.addParent( parents[i]);
 	}
 }

 public void setPermissions(String permissions)   
 { 
     this.permissions = permissions;
 }
}
