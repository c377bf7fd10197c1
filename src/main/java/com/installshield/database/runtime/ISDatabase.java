package com.installshield.database.runtime;

import com.installshield.database.DuplicateKeyException;
import com.installshield.database.ISDatabaseException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISVariableDef;
import com.installshield.wizard.service.ServiceException;

/**
 * Runtime view over a design-time database. Getters for variables and events return null when
 * nothing matches the name or UUID, so callers must check before use; the create methods report a
 * name clash or a bad name through checked exceptions instead.
 */
public
interface ISDatabase {

	/**
	 * Creates a global persisted variable with the specified name.
	 * 
	 * @param name variable name
	 * @return the global persisted <code>ISVariable</code> with the name <i>name</i>
	 */
	ISVariable createGlobalPersistedVariable( String name ) throws ServiceException, DuplicateKeyException, IllegalKeyNameException;

	/**
	 * Creates a global variable with the specified name.
	 * 
	 * @param name variable name
	 * @return the global <code>ISVariable</code> with the name <i>name</i>
	 */
	ISVariable createGlobalVariable( String name ) throws ServiceException, DuplicateKeyException, IllegalKeyNameException;

	/**
	 * Creates a local persisted variable with the specified name.
	 * 
	 * @param name variable name
	 * @return the local persisted <code>ISVariable</code> with the name <i>name</i>
	 */
	ISVariable createLocalPersistedVariable( String name ) throws ServiceException, DuplicateKeyException, IllegalKeyNameException;

	/**
	 * Creates a local variable with the specified name.
	 * 
	 * @param name variable name
	 * @return the local <code>ISVariable</code> with the name <i>name</i>
	 */
	ISVariable createLocalVariable( String name ) throws ServiceException, DuplicateKeyException, IllegalKeyNameException;

	/**
	 * Gets all project events.
	 * 
	 * @return an array of all <code>ISEvent</code> objects specific to this package.
	 */
	ISEvent[] getAllEvents();

	/**
	 * Gets the design-time database for this runtime instance.
	 * 
	 * @return the design-time database that backs this runtime instance.
	 */
	ISDatabaseDef getDatabaseDef();

	/**
	 * Gets an event with the specified name.
	 * 
	 * @param name event name
	 * @return the <code>ISEvent</code> with the name <i>name</i>, or <code>null</code> if there is none
	 */
	ISEvent getEventByName( String name );

	/**
	 * Gets the event with the specified UUID.
	 * 
	 * @param uuid event UUID
	 * @return the event with the specified UUID, or <code>null</code> if there is none
	 */
	ISEvent getEventByUUID( String uuid );

	/**
	 * Gets all global variable definitions for the current project.
	 * 
	 * @return an array of global <code>ISVariableDef</code> objects
	 */
	ISVariableDef[] getGlobalVariables();

	/**
	 * Gets the name of this runtime instance (and, thus, its template package JAR).
	 * 
	 * @return the package name for this database instance
	 */
	String getJarName();

	/**
	 * Gets all local persisted variable definitions for the current project
	 * 
	 * @return an array of local shared variable definitions
	 */
	ISVariableDef[] getLocalPersistedVariables();

	/**
	 * Gets a variable with the specified name.
	 * 
	 * @param name variable name
	 * @return the <code>ISVariable</code> with the name <i>name</i>, or <code>null</code> if there is none
	 */
	ISVariable getVariable( String name );

	/**
	 * Gets the value of the specified variable.
	 * 
	 * @param name variable name
	 * @return the value of the variable <i>name</i>, or <code>null</code> if the variable does not exist.
	 */
	String getVariableValue( String name );

	/**
	 * Gets all variable definitions for the current project.
	 * 
	 * @return an array of <code>ISVariableDef</code> objects.
	 */
	ISVariableDef[] getVariables();

	/**
	 * Sets the value of an integer variable.
	 * 
	 * @param name variable name
	 * @param value new value
	 */
	void setVariableValue( String name, int value ) throws ISDatabaseException;

	/**
	 * Sets the value of an long variable.
	 * 
	 * @param name variable name
	 * @param value new value
	 */
	void setVariableValue( String name, long value ) throws ISDatabaseException;

	/**
	 * Sets the value of a string variable.
	 * 
	 * @param name variable name
	 * @param value new value
	 */
	void setVariableValue( String name, String value ) throws ISDatabaseException;

	/**
	 * Sets the value of a boolean variable.
	 * 
	 * @param name variable name
	 * @param value new value
	 */
	void setVariableValue( String name, boolean value ) throws ISDatabaseException;
}
