/*
 * Describes DynamicProductReference's properties to JavaBeans introspection. The descriptor array
 * is built on the first request, and that same cached array is returned on later calls.
 */
package com.installshield.product;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for a reference to a dynamic sub-installer.
 */

public class DynamicProductReferenceBeanInfo extends SimpleBeanInfo
{
    private PropertyDescriptor pds[] = null;

   /**
    * Initialize property descriptors for this bean.
    *
    * @return PropertyDescriptor instances representing this bean.
    */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        if (pds == null)
        {
            try
            {
                pds = new PropertyDescriptor[ 5 ];

                // The name "uUID" capitalizes to "UUID", so introspection binds it to getUUID and
                // setUUID.
                pds[ 0 ] = new PropertyDescriptor( "uUID",
                    DynamicProductReference.class );
                    
                pds[ 1 ] = new PropertyDescriptor( "version",
                    DynamicProductReference.class );
                    
                pds[ 2 ] = new PropertyDescriptor( "installLocation",
                    DynamicProductReference.class );                                                            

                // installer and enabled are both marked hidden. installer's setter ignores its
                // value, and enabled is a boolean read through getEnabled.
                pds[ 3 ] = new PropertyDescriptor( "installer",
                    DynamicProductReference.class );                    

                pds[ 3 ].setHidden( true );

                pds[ 4 ] = new PropertyDescriptor( "enabled",
                    DynamicProductReference.class );

                pds[ 4 ].setHidden( true );
            }
            catch (Exception e)
            {
                // Any failure, such as a missing accessor, is rethrown as a plain Error that
                // carries neither the original cause nor a message.
                throw new Error();
            }
        }
        return pds;
    }
}
