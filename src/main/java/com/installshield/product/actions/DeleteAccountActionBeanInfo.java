/*
 * Supplies JavaBeans descriptors for five properties of DeleteAccountAction: authority,
 * accountScope, accountName, accountType and runtime. Unlike the sibling bean infos, it refers to
 * the bean through a class literal, so the class is bound at compile time and no loadClass helper
 * is needed.
 */
package com.installshield.product.actions;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DeleteAccountActionBeanInfo extends SimpleBeanInfo {

    private PropertyDescriptor[] pds = null;

    public PropertyDescriptor[] getPropertyDescriptors() {
        if ( pds == null ) {
            pds = new PropertyDescriptor[5];
            try {
                pds[0] = new PropertyDescriptor( "authority", com.installshield.product.actions.DeleteAccountAction.class );
                pds[1] = new PropertyDescriptor( "accountScope", com.installshield.product.actions.DeleteAccountAction.class );
                pds[2] = new PropertyDescriptor( "accountName", com.installshield.product.actions.DeleteAccountAction.class );
                pds[3] = new PropertyDescriptor( "accountType", com.installshield.product.actions.DeleteAccountAction.class );
                pds[4] = new PropertyDescriptor( "runtime", com.installshield.product.actions.DeleteAccountAction.class );
            }
            catch ( Exception e ) {
                // Any exception thrown while building a descriptor is rethrown as an Error, which
                // leaves pds holding a partly filled array.
                throw new Error();
            }
        }
        return ( pds );
    }
}
