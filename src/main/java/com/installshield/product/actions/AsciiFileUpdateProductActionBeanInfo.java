/*
 * Supplies JavaBeans property metadata for the AsciiFileUpdateProductAction class, which is loaded
 * by name when this class initializes. The descriptor array is built on the first
 * getPropertyDescriptors call and kept in a field, so later calls return that same array. Of its
 * twelve properties, four are flagged hidden: installActions, uninstallActions, createdDirs and
 * installedFileName.
 */
package com.installshield.product.actions;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AsciiFileUpdateProductActionBeanInfo extends SimpleBeanInfo {
    private BeanDescriptor bd = null;
    private PropertyDescriptor[] pds = null;

    /**
     * Resolved once during static initialization; if the class is missing, loadClass throws
     * NoClassDefFoundError.
     */
    private final static Class beanClass = com.installshield.product.actions.AsciiFileUpdateProductActionBeanInfo.loadClass( "com.installshield.product.actions.AsciiFileUpdateProductAction" );

    public PropertyDescriptor[] getPropertyDescriptors() {
        if ( pds == null ) {
            // The array size must match the number of entries filled below, or the returned array
            // holds null slots.
            pds = new PropertyDescriptor[12];
            try {
                pds[0] = new PropertyDescriptor( "asciiFile", beanClass );
                pds[1] = new PropertyDescriptor( "commentChars", beanClass );
                pds[2] = new PropertyDescriptor( "rebootRequired", beanClass );
                pds[3] = new PropertyDescriptor( "installActions", beanClass );
                // Hidden descriptors stay in the array but are marked so that builder tools do not
                // show them to users.
                pds[3].setHidden( true );
                pds[4] = new PropertyDescriptor( "uninstallActions", beanClass );
                pds[4].setHidden( true );
                pds[5] = new PropertyDescriptor( "backupAsciiFile", beanClass );
                pds[6] = new PropertyDescriptor( "overwriteExistingFile", beanClass );
                pds[7] = new PropertyDescriptor( "deleteFileOnUninstall", beanClass );
                pds[8] = new PropertyDescriptor( "createdDirs", beanClass );
                pds[8].setHidden( true );
                pds[9] = new PropertyDescriptor( "enableOnReinstalls", beanClass );
                pds[10] = new PropertyDescriptor( "installedFileName", beanClass );
                pds[10].setHidden( true );
                pds[11] = new PropertyDescriptor( "fileEncoding", beanClass );
            }
            catch ( Exception e ) {
                // An introspection failure, such as a named property with no matching accessor on
                // the bean class, becomes an Error with no message.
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
            // Converts the checked ClassNotFoundException so it can be thrown from a static field
            // initializer, keeping the missing class name as the message.
            throw ( new NoClassDefFoundError( e.getMessage() ) );
        }
    }
}
