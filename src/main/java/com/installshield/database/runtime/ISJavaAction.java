package com.installshield.database.runtime;

/**
 * An action that calls a method of a Java class, either through the JavaDispatchable interface
 * or by reflection (see the invocation types of ISAction).
 */
public interface ISJavaAction extends ISAction {

	/**
	 * Gets the fully qualified name of the class to load.
	 */
	public String getClassName();

	/**
	 * Gets the invocation type: DISPATCH_INVOCATION_TYPE or REFLECTION_INVOCATION_TYPE.
	 */
	public int getInvocationType();

	/**
	 * Gets the name of the method to call.
	 */
	public String getMethodName();
}
