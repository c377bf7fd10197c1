/*
 * Lets the Quick binding read and build the child list of a Product. add checks that the parent is
 * a Product and that the child is one of four accepted bean types, then puts the child into the
 * product's ProductTree. set is refused, so children can only be appended. Reading goes through
 * createIterator, and setIteratorParent must then hand that iterator its Product before it yields
 * anything.
 */
package com.installshield.product.qjml;

import com.installshield.product.Product;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductComponentReference;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredAssembly;
import com.installshield.util.OperationRejectedException;
import com.jxml.quick.QContext;
import com.jxml.quick.QPE;
import com.jxml.quick.access.QAccess;
import com.jxml.quick.access.QIterator;
import com.jxml.quick.tf.QTargetFactory;

public class QProductChildSelAccess extends QAccess {

    public QProductChildSelAccess() {
    }
    
    public final void add( Object parent, QTargetFactory tf, Object child, QContext context ) 
	throws QPE {
	if ( parent instanceof Product ) {
	    Product dsoCont = (Product)parent;

	    // Any other child type fails here, before the tree is looked up or changed.
	    if ( !(child instanceof ProductFeature) && !(child instanceof ProductComponent) && !(child instanceof RequiredAssembly) && !(child instanceof ProductComponentReference) ) {
		throw new QPE( "type mismatch: expected child of type ProductFeature, ProductComponent or ProductComponentReference", context );
	    }

	    try {
		ProductTree t = dsoCont.getProductTree();
		// With no tree yet, a new tree rooted at this product receives the child.
		if ( t == null ) {
		    t = new ProductTree();
		    t.setRoot( dsoCont );
		}
		
		// Each accepted type goes to its own tree method. Features go through addFeature, and the
		// other three types go through overloads of add.
		if ( child instanceof ProductFeature ) {
		    t.addFeature( dsoCont, (ProductFeature)child );
		}
		else if ( child instanceof ProductComponent ) {
		    t.add( dsoCont, (ProductComponent)child );
		}
		else if ( child instanceof RequiredAssembly ) {
		    t.add( dsoCont, (RequiredAssembly)child );
		}
		else {
		    t.add( dsoCont, (ProductComponentReference)child );
		}
	    }
	    catch ( OperationRejectedException e ) {
		// A refusal from the tree is rethrown as a QPE with the same context, so the binding sees
		// one exception type.
		throw new QPE( e, context );
	    }
	}
	else {
	    throw new QPE( "type mismatch: expected parent to be Product", context );
	}
    }


    public final QIterator createIterator() {
	return new QProductChildSelIterator();
    }


    public boolean readable( QTargetFactory tf, QContext ctx ) 
    	throws QPE {

  	return true;
    }


    public final void set( int index, Object propValue, QTargetFactory tf, Object parent, QContext context ) 
	throws QPE {

	// Indexed replacement always fails; children are only ever appended through add.
	throw new QPE( "operation not supported, use add instead", context );
    }


    public final void setIteratorParent( QIterator it, Object parent, QTargetFactory tf, QContext context ) 
	throws QPE {

	// The iterator is cast to QProductChildSelIterator, so it must be the one made by
	// createIterator.
	if ( parent instanceof Product ) {
	    ((QProductChildSelIterator)it).setParent( (Product)parent );
	}
	else {
	    throw new QPE( "type mismatch: expected parent to be Product", context );
	}
    }


    public boolean writeable( QTargetFactory tf, QContext ctx ) 
    	throws QPE {

  	return true;
    }
}
