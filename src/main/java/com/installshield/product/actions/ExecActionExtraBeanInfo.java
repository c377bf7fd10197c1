/*
 * Describes the three editable properties of ExecActionExtra to bean tools. The descriptors are
 * built on the first call to getPropertyDescriptors and cached in pds.
 */
package com.installshield.product.actions;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for ExecActionExtra
 */

public class ExecActionExtraBeanInfo extends SimpleBeanInfo
{
    private PropertyDescriptor[] pds = null;

	/**
	 * This is filled by the first descriptor lookup below, and the next two lookups reuse it.
	 */
	static Class execActionExtraClass;

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (java.lang.ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
    /**
     *
     * @return PropertyDescriptor[]
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        if ( pds == null )
        {
            try
            {
                // The array holds three entries, indices 0 to 2.
                pds = new PropertyDescriptor[3];
        	pds[0] = new PropertyDescriptor("authority", (execActionExtraClass != null ? execActionExtraClass : ( execActionExtraClass = loadClass("com.installshield.product.actions.ExecActionExtra"))));
    	        pds[1] = new PropertyDescriptor("userName",  (execActionExtraClass != null ? execActionExtraClass : ( execActionExtraClass = loadClass("com.installshield.product.actions.ExecActionExtra"))));
                // Each name needs a getter and setter on ExecActionExtra. The getters are the ones
                // ExecAction calls: getAuthority, getUserName and getPassword.
                pds[2] = new PropertyDescriptor("password",  (execActionExtraClass != null ? execActionExtraClass : ( execActionExtraClass = loadClass("com.installshield.product.actions.ExecActionExtra"))));
            }
            catch (IntrospectionException ie)
            {
                // If an accessor pair is missing, this throws an Error with no message.
                throw new Error();
            }
        }

        return pds;
    }
}
