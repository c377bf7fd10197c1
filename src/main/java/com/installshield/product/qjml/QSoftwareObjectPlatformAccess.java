/*
 * Exposes the platform list of a GenericSoftwareObject to the Quick binding as QPlatformWrapper
 * children. add unwraps a wrapper into a new Platform and appends it to the list. Indexed set
 * always fails. Reading uses an iterator from createIterator, given its object through
 * setIteratorParent, which yields wrappers built from the current platforms.
 */
package com.installshield.product.qjml;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.util.Platform;
import com.jxml.quick.QContext;
import com.jxml.quick.QPE;
import com.jxml.quick.access.QAccess;
import com.jxml.quick.access.QIterator;
import com.jxml.quick.tf.QTargetFactory;

public class QSoftwareObjectPlatformAccess extends QAccess {

    public QSoftwareObjectPlatformAccess() {
    }
    
    public final void add( Object parent, QTargetFactory tf, Object child, QContext context ) 
	throws QPE {
	if ( parent instanceof GenericSoftwareObject ) {
	    GenericSoftwareObject dsoCont = (GenericSoftwareObject)parent;

	    // Only a wrapper is accepted, because add relies on its getPlatform to build the new
	    // entry.
	    if ( child instanceof QPlatformWrapper ) {
		QPlatformWrapper platWrap = (QPlatformWrapper)child;

		// The array is replaced, not changed in place. With two platforms a three-slot copy is
		// made, the new Platform goes into slot 2, and setPlatforms stores the copy.
		Platform[] origPlats = dsoCont.getPlatforms();
		Platform[] newPlats = new Platform[ origPlats.length + 1 ];
		System.arraycopy( origPlats, 0, newPlats, 0, origPlats.length );
		newPlats[ newPlats.length - 1 ] = platWrap.getPlatform();
		dsoCont.setPlatforms( newPlats );
	    }
	    else {
		throw new QPE( "type mismatch: expected child of type QPlatformWrapper", context );
	    }
	}
	else {
	    throw new QPE( "type mismatch: expected parent to be GenericSoftwareObject", context );
	}
    }


    public final QIterator createIterator() {
	return new QSoftwareObjectPlatformIterator();
    }


    public boolean readable( QTargetFactory tf, QContext ctx ) 
    	throws QPE {

  	return true;
    }

    public final void set( int index, Object propValue, QTargetFactory tf, Object parent, QContext context ) 
	throws QPE {

	// Replacing a platform by index is never allowed; entries are only appended through add.
	throw new QPE( "operation not supported, use add instead", context );
    }


    public final void setIteratorParent( QIterator it, Object parent, QTargetFactory tf, QContext context ) 
	throws QPE {

	// The iterator is cast to QSoftwareObjectPlatformIterator, so it must be the one from
	// createIterator.
	if ( parent instanceof GenericSoftwareObject ) {
	    ((QSoftwareObjectPlatformIterator)it).setParent( (GenericSoftwareObject)parent );
	}
	else {
	    throw new QPE( "type mismatch: expected parent to be GenericSoftwareObject", context );
	}
    }


    public boolean writeable( QTargetFactory tf, QContext ctx ) 
    	throws QPE {

  	return true;
    }
}
