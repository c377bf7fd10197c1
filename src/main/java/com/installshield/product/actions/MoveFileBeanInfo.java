package com.installshield.product.actions;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This class provides the StudioAPI with information about the <b>MoveFile</b> action.
 */
public class MoveFileBeanInfo extends SimpleBeanInfo
{
	PropertyDescriptor pds[] = null;
	
	/**
	 * The bean class is looked up by name once, at class initialization, and cached in the static
	 * field.
	 */
	private static final Class beanClass = (MoveFileBeanInfo.moveFileClass != null ? MoveFileBeanInfo.moveFileClass : (MoveFileBeanInfo.moveFileClass = loadClass( "com.installshield.product.actions.MoveFile" )));

	/**
	 * Gets the property descriptors for this bean.
	 *
	 * @return the property descriptors to be used by the StudioAPI.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		if ( pds == null)
		{
			// Assigned before filling, so a failure leaves a cached array that may hold nulls.
			pds = new PropertyDescriptor[5];

			try
			{
				pds[0] = new PropertyDescriptor( "source", beanClass );
				pds[1] = new PropertyDescriptor( "target", beanClass );
				pds[2] = new PropertyDescriptor( "removeOnUninstall", beanClass );
				pds[3] = new PropertyDescriptor( "enableOnReinstall", beanClass );
				// Property names must match getter and setter names on the bean or introspection
				// fails.
				pds[4] = new PropertyDescriptor( "movedFile", beanClass );
			}
			catch( IntrospectionException e )
			{
				// Introspection failures become an Error with no message, not a checked exception.
				throw new Error();
			}
		}
		return pds;
	}

	static Class moveFileClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
