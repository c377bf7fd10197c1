package com.installshield.wizard.platform.common.util;

import com.installshield.wizard.service.ServiceException;

/**
 * Handle to a separate native process whose functions are called by name. The constants are the
 * codes used in the ServiceExceptions it throws.
 */
public interface NativeObject {
	public final static int NATIVE_OBJECT_ERROR = 1;
	public final static int INVALID_NUMBER_PARAMETER = 2;
	public final static int INVALID_FUNCTION_NAME = 3;
	
	/**
	 * Destroy this native object.
	 */
    
	public void destroy();
	
	
	/**
	 * Invokes the method shown in <code>methodName</code> passing in the specified
	 * <code>parameters</code>.
	 *
	 * @param methodName java.lang.String
	 * @param parameterTypes java.lang.Class[]
	 * @param parameterValues java.lang.Object[]
	 * @return java.lang.Object
	 */
    
	public Object invokeMethod(String methodName, Class[] parameterTypes, Object[] parameterValues) throws ServiceException;
					
	  
	/**
	 * Invokes the method shown in <code>methodName</code> passing in the specified
	 * <code>parameters</code>.
	 *
	 * @param methodName java.lang.String
	 * @param parameterTypes java.lang.Class[]
	 * @param parameterValues java.lang.Object[]
	 * @param timeout int the timeout interval, in milliseconds, to wait for a response.
	 * @return java.lang.Object
	 */
	
	public Object invokeMethod(String methodName, Class[] parameterTypes, Object[] parameterValues, int timeout) throws ServiceException;
	                
	
	/**
	 * Invokes the method shown in <code>methodName</code> passing in the specified
	 * <code>parameters</code>
	 *
	 * @param methodName java.lang.String
	 * @param parameters java.lang.String[]
	 */
	
	public String invokeMethod(String methodName, String[] parameters) throws ServiceException; 
	  
	  
	/**
	 * Invokes the method shown in <code>methodName</code> passing in the specified
	 * <code>parameterValues</code>
	 *
	 * @param methodName java.lang.String
	 * @param parameterValues java.lang.String[]
	 * @param timeout int the timeout interval, in milliseconds, to wait for a response.
	 */
	 
	public String invokeMethod(String methodName, String[] parameterValues, int timeout) throws ServiceException;		
            
	/**
	 * Returns <code>true</code> if this system service is still running.
	 *
	 * @return boolean
	 */
	  
	public boolean isAlive();
}
