package com.installshield.event;

/**
 * Implemented by the classes of Java actions whose invocation type is dispatch: the engine
 * creates the class and hands it the method name, instead of calling the method by reflection.
 */
public interface JavaDispatchable {

	/**
	 * Runs the named method.
	 *
	 * @param methodName the method the action names
	 * @param context the context of the event being run; the method may set its result
	 * @throws Exception any failure, which the engine records on the context
	 */
	public void dispatch(String methodName, ISContext context) throws Exception;
}
