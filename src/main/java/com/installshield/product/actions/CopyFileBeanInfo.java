/*
 * Supplies JavaBeans descriptors for five properties of the CopyFile class, which is loaded by
 * name when this class initializes: source, target, the uninstall and reinstall flags, and
 * copiedFile. The array is filled on the first getPropertyDescriptors call, and that same array is
 * returned on later calls.
 */
package com.installshield.product.actions;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CopyFileBeanInfo extends SimpleBeanInfo {
    PropertyDescriptor[] pds = null;

    private final static Class beanClass = com.installshield.product.actions.CopyFileBeanInfo.loadClass( "com.installshield.product.actions.CopyFile" );

    public PropertyDescriptor[] getPropertyDescriptors() {
        if ( pds == null ) {
            pds = new PropertyDescriptor[5];
            try {
                pds[0] = new PropertyDescriptor( "source", beanClass );
                pds[1] = new PropertyDescriptor( "target", beanClass );
                pds[2] = new PropertyDescriptor( "removeOnUninstall", beanClass );
                pds[3] = new PropertyDescriptor( "enableOnReinstall", beanClass );
                pds[4] = new PropertyDescriptor( "copiedFile", beanClass );
            }
            catch ( IntrospectionException e ) {
                // Turns an IntrospectionException into an unchecked Error, since
                // getPropertyDescriptors cannot declare checked exceptions.
                throw new Error();
            }
        }
        return ( pds );
    }

    static Class loadClass( String s ) {
        try {
            return ( Class.forName( s ) );
        }
        catch ( ClassNotFoundException e ) {
            // A missing CopyFile class makes static initialization fail with NoClassDefFoundError.
            throw ( new NoClassDefFoundError( e.getMessage() ) );
        }
    }
}
