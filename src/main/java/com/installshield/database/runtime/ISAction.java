package com.installshield.database.runtime;

/**
 * Action type, invocation type and fixed-action constants reuse small integers, so a value means
 * nothing without knowing which getter produced it. For a fixed action the engine compares
 * getActionKey against the fixed-action codes, so LOG_ACTION and FIXED_ACTION_TYPE are both 4 but
 * never collide.
 */
public
interface ISAction {

	/**
	 * Indicates that this action represents a Java method invocation.
	 */
	static final int JAVA_ACTION_TYPE				= 0;
	
	/**
	 * Indicates that this action represents a command-line executable.
	 */
	static final int EXTERNAL_PROCESS_ACTION_TYPE 	= 1;
	
	/**
	 * Indicates that this action represents a bean method invocation.
	 */
	static final int BEAN_ACTION_TYPE				= 2;
	
	/**
	 * Indicates that this action represents a predefined action.
	 */
	static final int PREDEFINED_ACTION_TYPE			= 3;
	
	/**
	 * Indicates that this action represents a fixed action.
	 */
	static final int FIXED_ACTION_TYPE				= 4;

	/**
	 * Indicates that this action contains a sequence of actions.
	 */
	static final int ACTION_SEQUENCE_ACTION_TYPE	= 5;

	/**
	 * Indicates that this action should dispatched to an implementation of the
	 * <code>JavaDispatchable</code> interface.
	 */
	static final int DISPATCH_INVOCATION_TYPE		= 0;
	
	/**
	 * Indicates that this action should dispatched using reflection.
	 */
	static final int REFLECTION_INVOCATION_TYPE		= 1;
	
	/**
	 * Indicates that this action is a set variable fixed action.
	 */
	static final int SET_VARIABLE_FIXED_ACTION		= 0;
	
	/**
	 * Indicates that this action is a launch browser fixed action.
	 */
	static final int LAUNCH_BROWSER_FIXED_ACTION	= 1;
	
	/**
	 * Indicates that this action is a display dialog fixed action.
	 */
	static final int DISPLAY_DIALOG					= 2;
	
	/**
	 * Indicates that this action is a trigger event fixed action.
	 */
	static final int TRIGGER_EVENT					= 3;
	
	/**
	 * Indicates that this action is a log action fixed action.
	 */
	static final int LOG_ACTION						= 4;

	/**
	 * Gets the type of this action.
	 *
	 * @return the action type.
	 */
	public
	int getActionType();

	/**
	 * Gets the key used to execute this action.
	 *
	 * @return the action key.
	 */
	public
	int getActionKey();

	/**
	 * Gets the order of this action.
	 *
	 * @return the order of this action.
	 */
	public
	int getOrder();

	/**
	 * Gets the condition associated with this action.
	 *
	 * @return the condition for this action.
	 */
	public
	String getCondition();

	/**
	 * Gets the names of the parameters this action has.
	 * 
	 * @return an array of parameter names.
	 */
	public
	String[] getParameterNames();

	/**
	 * Gets the type of a parameter
	 *
	 * @return the parameter type.
	 */
	public
	String getParameterType(String parameterName);

	/**
	 * Gets an integer parameter value.
	 *
	 * @param parameterName the name of the parameter to obtain.
	 * @return the value of the specified parameter.
	 */
	public
	int getIntegerParameter(String parameterName);

	/**
	 * Gets a string parameter value.
	 *
	 * @param parameterName the name of the parameter to obtain.
	 * @return the value of the specified parameter.
	 */
	public
	String getStringParameter(String parameterName);

	/**
	 * Gets a boolean parameter value.
	 *
	 * @param parameterName the name of the parameter to obtain.
	 * @return the value of the specified parameter.
	 */
	public
	boolean getBooleanParameter(String parameterName);
	
	/**
	 * Gets the value of the param1 property.
	 *
	 * @return the value of the param1 property.
	 */
	public
	String getParam1();

	/**
	 * Gets the value of the param2 property.
	 *
	 * @return the value of the param2 property.
	 */
	public
	String getParam2();
}
