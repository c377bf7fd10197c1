package com.installshield.event;

/**
 * What a bean that defines events gets while the installer is built: it adds events to the
 * design database, each with an action sequence, and Java actions to an event's sequence.
 */
public interface EventBuilderSupport {

	/**
	 * Adds the event of the uuid, with its display name, unless it is there already.
	 */
	public void addEvent(String uuid, String displayName);

	/**
	 * Adds a Java action (type 0 or 1) that calls the method of the default class to the event.
	 */
	public void addEventJavaAction(String uuid, String methodName, int actionType);

	/**
	 * Adds a Java action (type 0 or 1) that calls the method of the class to the event.
	 */
	public void addEventJavaAction(String uuid, String className, String methodName, int actionType);
}
