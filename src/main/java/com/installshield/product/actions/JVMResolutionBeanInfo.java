/*
 * Describes the JVMResolution action's bean properties for introspection. getPropertyDescriptors
 * builds five descriptors on the first call and caches them in pds. The target class is resolved
 * once through loadClass and kept in the static jvmResolutionClass field.
 */
package com.installshield.product.actions;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Provides bean information about the <b>JVMResolution</b> action.
 */
public class JVMResolutionBeanInfo extends SimpleBeanInfo
{
    private BeanDescriptor bd = null;
    private PropertyDescriptor pds[] = null;
    
    public PropertyDescriptor[] getPropertyDescriptors(){
        // Later calls return the cached array without rebuilding it.
        if(pds==null){
            try{
                pds = new PropertyDescriptor[5];
                // Only the first descriptor triggers loadClass; the following ones reuse the class
                // cached in the static field.
                pds[0] = new PropertyDescriptor( "JVMId", jvmResolutionClass != null ? jvmResolutionClass : (jvmResolutionClass = loadClass( "com.installshield.product.actions.JVMResolution" )) );
                pds[1] = new PropertyDescriptor( "installLocation", jvmResolutionClass != null ? jvmResolutionClass : (jvmResolutionClass = loadClass( "com.installshield.product.actions.JVMResolution" )) );
                pds[2] = new PropertyDescriptor( "useInstalledJVM", jvmResolutionClass != null ? jvmResolutionClass : (jvmResolutionClass = loadClass( "com.installshield.product.actions.JVMResolution" )) );
                pds[3] = new PropertyDescriptor( "replaceJVMResponse", jvmResolutionClass != null ? jvmResolutionClass : (jvmResolutionClass = loadClass( "com.installshield.product.actions.JVMResolution" )) );
                // Of the five properties, only replaceJVMResponse and installedDirectory are
                // marked hidden.
                pds[3].setHidden( true );
                pds[4] = new PropertyDescriptor( "installedDirectory", jvmResolutionClass != null ? jvmResolutionClass : (jvmResolutionClass = loadClass( "com.installshield.product.actions.JVMResolution" )) );
                pds[4].setHidden( true );
            }catch(Exception e){
                // Any introspection or loading failure surfaces as an Error with no message.
                throw new Error();
            }
        }
        return pds;
    }

	static Class jvmResolutionClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Rethrows the checked exception as an unchecked error, so the inline ternaries above
			// need no catch of their own.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	
}
