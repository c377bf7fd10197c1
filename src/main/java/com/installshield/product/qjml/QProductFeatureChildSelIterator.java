/*
 * Walks a ProductFeature's children in its ProductTree by index, returning only components,
 * component references, required assemblies and features. A new iterator stands at -1 and reports
 * complete until setParent stores the feature and resets the index to 0. When the child at the
 * index is of some other type, getCurrent advances the index itself and retries.
 */
package com.installshield.product.qjml;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductComponentReference;
import com.installshield.product.ProductFeature;
import com.installshield.product.RequiredAssembly;
import com.jxml.quick.access.QIterator;

public class QProductFeatureChildSelIterator implements QIterator {

    // private data
    private ProductFeature parent;

    private int curChildIndex;


    public QProductFeatureChildSelIterator() {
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
		if ( bean instanceof ProductComponent || bean instanceof ProductComponentReference || bean instanceof RequiredAssembly || bean instanceof ProductFeature ) {
		    result = bean;
		}
		else {
		    // skip this child
		    getNext();
		    // The retry ends at the first accepted child, or at the end with null. Skipped
		    // positions stay behind, so getNext continues after them.
		    result = getCurrent();
		}
	    }
	}

	return result;
    }

    public void getNext() {
	curChildIndex++;
    }
    
    public ProductFeature getParent() {
	return parent;
    }

    public boolean isComplete() {
	boolean result = true;

	// The count is fetched fresh from the feature's tree on each call, so it reflects children
	// added during the walk.
	int n = parent.getProductTree().getChildCount( parent );
	if ( curChildIndex < 0 || curChildIndex >= n ) {
	    result = true;
	}
	else {
	    result = false;
	}
	
	return result;
    }


    public void setParent( ProductFeature parent ) {
	this.parent = parent;

	clear();
    }
}
