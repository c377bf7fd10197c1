/*
 * Walks a Product's children in its ProductTree by index, yielding only features, components,
 * required assemblies and component references. setParent must be called before use: it stores the
 * product and resets the index to 0. A fresh iterator sits at -1 and counts as complete.
 * getCurrent skips children of other types by advancing the same index that getNext moves.
 */
package com.installshield.product.qjml;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductComponentReference;
import com.installshield.product.ProductFeature;
import com.installshield.product.RequiredAssembly;
import com.jxml.quick.access.QIterator;

public class QProductChildSelIterator implements QIterator {

    // private data
    private Product parent;

    private int curChildIndex;


    public QProductChildSelIterator() {
	parent = null;

	curChildIndex = -1;
    }


    public void clear() {
	curChildIndex = 0;
    }


    public Object getCurrent() {
	Object result = null;

	if ( parent != null ) {

	    if ( !isComplete() ) {

		ProductBean bean = parent.getProductTree().getChild( parent, curChildIndex );
		if ( bean instanceof ProductFeature || bean instanceof ProductComponent || bean instanceof RequiredAssembly || bean instanceof ProductComponentReference ) {
		    result = bean;
		}
		else {
		    // skip this child
		    getNext();
		    // The retry stops at the first accepted child, or at the end, where the result stays
		    // null. Skipped positions are not revisited, so for children [other, feature] a
		    // getCurrent at 0 moves to 1 and returns the feature.
		    result = getCurrent();
		}
	    }
	}

	return result;
    }

    public void getNext() {
	curChildIndex++;
    }
    
    public Product getParent() {
	return parent;
    }

    public boolean isComplete() {
	boolean result = true;

	// The count is read from the tree on each call, so children added during the walk extend it.
	int n = parent.getProductTree().getChildCount( parent );
	if ( curChildIndex < 0 || curChildIndex >= n ) {
	    result = true;
	}
	else {
	    result = false;
	}
	
	return result;
    }


    public void setParent( Product parent ) {
	this.parent = parent;

	clear();
    }
}
