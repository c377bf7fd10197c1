/*
 * Iterates a GenericSoftwareObject's platforms as QPlatformWrapper objects. setParent checks the
 * type, then calls clear, which copies the platforms into a wrapper array and resets the position
 * to 0. Later changes to the object's platforms show only after another clear. clear, getCurrent
 * and isComplete throw IllegalStateException while no parent is set.
 */
package com.installshield.product.qjml;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.util.Platform;
import com.jxml.quick.access.QIterator;

public class QSoftwareObjectPlatformIterator implements QIterator {

    // private data
    private GenericSoftwareObject parent;

    private Object[] children;

    private int current;


    public QSoftwareObjectPlatformIterator() {
	parent = null;
	children = new Object[ 0 ];

	current = -1;
    }


    public void clear() {
	if ( parent == null ) {
	    throw new IllegalStateException( "parent is null" );
	}

	Platform[] plats = parent.getPlatforms();

	children = new Object[ plats.length ];
	for ( int i = 0; i < plats.length; i++ ) {
	    // Each wrapper copies the platform's fields, so editing a wrapper leaves the software
	    // object's Platform unchanged.
	    children[ i ] = new QPlatformWrapper( plats[ i ] );
	}

	current = 0;
    }


    public Object getCurrent() {
	if ( parent == null ) {
	    throw new IllegalStateException( "parent is null" );
	}
	else if ( current >= 0 && current < children.length ) {
	    return children[ current ];
	}
	else {
	    return null;
	}
    }

    public void getNext() {
	current++;
    }
    
    public Object getParent() {
	return parent;
    }

    public boolean isComplete() {
	boolean result = true;

	if ( parent == null ) {
	    throw new IllegalStateException( "parent is null" );
	}
	else if ( current >= 0 && current < children.length ) {
	    result = false;
	}
	
	return result;
    }


    public void setParent( Object parent ) {
	if ( parent instanceof GenericSoftwareObject ) {
	    this.parent = (GenericSoftwareObject)parent;
	}
	else {
	    throw new IllegalArgumentException( "type mismatch: expected parent to be of type GenericSoftwareObject" );
	}

	clear();
    }
}
