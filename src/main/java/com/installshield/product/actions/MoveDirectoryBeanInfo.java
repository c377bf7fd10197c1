package com.installshield.product.actions;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This class provides the StudioAPI with information about the <b>MoveDirectory</b> action.
 */
public class MoveDirectoryBeanInfo extends SimpleBeanInfo
{
	PropertyDescriptor pds[] = null;
	
	/**
	 * The bean class is resolved once when this class is initialized; if the lookup fails,
	 * initialization of this class fails.
	 */
	private static final Class beanClass = (MoveDirectoryBeanInfo.moveDirectoryClass != null ? MoveDirectoryBeanInfo.moveDirectoryClass : (MoveDirectoryBeanInfo.moveDirectoryClass = loadClass( "com.installshield.product.actions.MoveDirectory" )));

	/**
	 * Gets the property descriptors for this bean.
	 *
	 * @return the property descriptors to be used by the StudioAPI.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		if ( pds == null)
		{
			// The array is assigned before it is filled, so if a descriptor fails, a later call
			// returns a partly filled array.
			pds = new PropertyDescriptor[5];

			try
			{
				pds[0] = new PropertyDescriptor( "source", beanClass );
				pds[1] = new PropertyDescriptor( "target", beanClass );
				pds[2] = new PropertyDescriptor( "removeOnUninstall", beanClass );
				pds[3] = new PropertyDescriptor( "enableOnReinstall", beanClass );
				// Exposes the stored result path so it persists with the action for uninstall.
				pds[4] = new PropertyDescriptor( "movedDirectory", beanClass );
			}
			catch( IntrospectionException e )
			{
				// A listed property without matching accessors on the bean ends in an Error with
				// no message.
				throw new Error();
			}
		}
		return pds;
	}

	static Class moveDirectoryClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
