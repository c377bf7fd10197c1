/*
 * Describes ExecAction's editable properties to JavaBeans tools. The class object is resolved
 * once, when this class is initialized, and the descriptors are built on the first call to
 * getPropertyDescriptors and then kept for that instance. Each descriptor name must match a getter
 * and setter pair on ExecAction.
 */
package com.installshield.product.actions;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ExecActionBeanInfo extends SimpleBeanInfo {

	/*-------------------------------Instance Fields--------------------------------*/

	private static final Class beanClass = 
		( ExecActionBeanInfo.execActionClass != null ? ExecActionBeanInfo.execActionClass : ( ExecActionBeanInfo.execActionClass = loadClass("com.installshield.product.actions.ExecAction")));
	private BeanDescriptor bd = null;
	private PropertyDescriptor[] pds = null;
	/**
	 * Holds the loaded ExecAction class. Statics start as null, so the beanClass initializer calls
	 * loadClass once and fills this field.
	 */
	static Class execActionClass;

	/*-------------------------------Methods--------------------------------*/

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (java.lang.ClassNotFoundException ex)
		{
			// Turns the checked lookup failure into an unchecked error, so it can be thrown from a
			// static field initializer.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
    
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        if (pds == null){
            // The size must equal the count of assignments below, which fill indices 0 to 14.
            pds = new PropertyDescriptor[15];

            try{
		pds[0] = new PropertyDescriptor("command", beanClass);
    	        pds[1] = new PropertyDescriptor("arguments", beanClass);
                pds[2] = new PropertyDescriptor("bundleExecutable", beanClass);
                // The name resolves to getProcessOutputHandler and setProcessOutputHandler, which
                // take an int handling mode, not a handler object.
                pds[3] = new PropertyDescriptor("processOutputHandler", beanClass);
                pds[4] = new PropertyDescriptor("stdoutDestination", beanClass);
                pds[5] = new PropertyDescriptor("stderrDestination", beanClass);
                pds[6] = new PropertyDescriptor("waitForCompletion", beanClass);
                pds[7] = new PropertyDescriptor("runtime", beanClass);
                pds[8] = new PropertyDescriptor("createdDirsAndFiles", beanClass);
                // Hidden, because executeProcess fills this list at run time from the process's
                // created files.
                pds[8].setHidden(true);
                pds[9] = new PropertyDescriptor("exitCodeVariableId", beanClass);
                pds[10] = new PropertyDescriptor("stdOutRegexPattern", beanClass);
                pds[11] = new PropertyDescriptor("stdErrRegexPattern", beanClass);
                pds[12] = new PropertyDescriptor("stdOutRegexMatchVarId", beanClass);
                pds[13] = new PropertyDescriptor("stdErrRegexMatchVarId", beanClass);
                pds[14] = new PropertyDescriptor("writeToVPD", beanClass);                
            }
	    catch (Exception ex){
                // Any introspection failure, such as a renamed ExecAction accessor, ends here in
                // an Error with no message.
                throw new Error();
            }
        }

        return pds;
    }
}
