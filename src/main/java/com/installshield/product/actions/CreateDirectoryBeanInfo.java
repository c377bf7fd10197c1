/*
 * Supplies JavaBeans descriptors for the CreateDirectory class, which is loaded by name during
 * static initialization. They cover its directory, removeOnUninstall and createdDirectory
 * properties. The three-entry array is built lazily on the first call and cached in pds.
 */
package com.installshield.product.actions;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CreateDirectoryBeanInfo extends SimpleBeanInfo {
    PropertyDescriptor[] pds = null;

    private final static Class beanClass = com.installshield.product.actions.CreateDirectoryBeanInfo.loadClass( "com.installshield.product.actions.CreateDirectory" );

    public PropertyDescriptor[] getPropertyDescriptors() {
        if ( pds == null ) {
            pds = new PropertyDescriptor[3];
            try {
                pds[0] = new PropertyDescriptor( "directory", beanClass );
                pds[1] = new PropertyDescriptor( "removeOnUninstall", beanClass );
                pds[2] = new PropertyDescriptor( "createdDirectory", beanClass );
            }
            catch ( IntrospectionException e ) {
                // A property that lacks matching accessors on CreateDirectory makes this method
                // throw an Error with no message.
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
            throw ( new NoClassDefFoundError( e.getMessage() ) );
        }
    }
}
