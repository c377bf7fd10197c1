/*
 * Lets the Quick binding read and append the children of a ProductFeature, matching the Product
 * version but with a feature as parent. add accepts components, component references, required
 * assemblies and nested features, then adds the child to the feature's ProductTree. Indexed set
 * always fails. Iteration needs createIterator followed by setIteratorParent with the feature.
 */
package com.installshield.product.qjml;

import com.installshield.product.ProductBean;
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

public class QProductFeatureChildSelAccess extends QAccess {

    public QProductFeatureChildSelAccess() {
    }

    
    public final void add( Object parent, QTargetFactory tf, Object child, QContext context ) 
	throws QPE {
	if ( parent instanceof ProductFeature ) {
	    ProductBean dsoCont = (ProductFeature)parent;

	    // Other child types are refused before any tree lookup or change.
	    if ( !(child instanceof ProductComponent) && !(child instanceof ProductComponentReference) && !(child instanceof RequiredAssembly) && !(child instanceof ProductFeature) ) {
		throw new QPE( "type mismatch: expected child of type ProductComponent or ProductComponentReference", context );
	    }

	    try {
		ProductTree t = dsoCont.getProductTree();
		// Without a tree, a new tree rooted at this feature receives the child.
		if ( t == null ) {
		    t = new ProductTree();
		    t.setRoot( dsoCont );
		}

		// Every accepted type goes through the one add overload that takes a ProductBean. The
		// Product version instead picks a method for each type.
		t.add( dsoCont, (ProductBean)child );
	    }
	    catch ( OperationRejectedException e ) {
		// A refusal from the tree surfaces as a QPE carrying the same context.
		throw new QPE( e, context );
	    }
	}
	else {
	    throw new QPE( "type mismatch: expected parent to be ProductFeature", context );
	}
    }


    public final QIterator createIterator() {
	return new QProductFeatureChildSelIterator();
    }


    public boolean readable( QTargetFactory tf, QContext ctx ) 
    	throws QPE {

  	return true;
    }

    public final void set( int index, Object propValue, QTargetFactory tf, Object parent, QContext context ) 
	throws QPE {

	throw new QPE( "operation not supported, use add instead", context );
    }


    public final void setIteratorParent( QIterator it, Object parent, QTargetFactory tf, QContext context ) 
	throws QPE {

	// The iterator is cast to QProductFeatureChildSelIterator, so it must come from
	// createIterator.
	if ( parent instanceof ProductFeature ) {
	    ((QProductFeatureChildSelIterator)it).setParent( (ProductFeature)parent );
	}
	else {
	    throw new QPE( "type mismatch: expected parent to be ProductFeature", context );
	}
    }

    public boolean writeable( QTargetFactory tf, QContext ctx ) 
    	throws QPE {

  	return true;
    }
}
