/*
 * Describes the six JavaBeans properties of the CopyDirectory class, which is loaded by name at
 * class initialization. The list includes copiedDirectory, so the recorded copy location is
 * exposed alongside the user settings. getPropertyDescriptors builds the array on first use and
 * returns the cached array afterwards.
 */
package com.installshield.product.actions;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CopyDirectoryBeanInfo extends SimpleBeanInfo {
    PropertyDescriptor[] pds = null;

    private final static Class beanClass = com.installshield.product.actions.CopyDirectoryBeanInfo.loadClass( "com.installshield.product.actions.CopyDirectory" );

    public PropertyDescriptor[] getPropertyDescriptors() {
        if ( pds == null ) {
            pds = new PropertyDescriptor[6];
            try {
                pds[0] = new PropertyDescriptor( "source", beanClass );
                pds[1] = new PropertyDescriptor( "target", beanClass );
                pds[2] = new PropertyDescriptor( "copySubdirectories", beanClass );
                pds[3] = new PropertyDescriptor( "removeOnUninstall", beanClass );
                pds[4] = new PropertyDescriptor( "enableOnReinstall", beanClass );
                pds[5] = new PropertyDescriptor( "copiedDirectory", beanClass );
            }
            catch ( IntrospectionException e ) {
                // An IntrospectionException, raised when a named property has no matching accessor
                // on CopyDirectory, becomes an unchecked Error.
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
            // Lets a missing bean class fail the static initializer, with the class name as the
            // message.
            throw ( new NoClassDefFoundError( e.getMessage() ) );
        }
    }
}
