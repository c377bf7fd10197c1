/*
 * Sets a variable in the installer database from two string parameters on the action, and logs an
 * error event when no variable of that name exists.
 */
package com.installshield.event.actions;

import com.installshield.database.runtime.ISAction;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.ISVariable;
import com.installshield.database.runtime.impl.ISDatabaseObject;
import com.installshield.event.ISContext;

public class SetVariableFixedAction
{
	public static final String VARIABLE_NAME = "Variable Name";
	public static final String VARIABLE_VALUE = "Variable Value";

	/**
	 * These hold the last name and value that execute read. They stay null until execute or the
	 * setters run, and each execute call overwrites them.
	 */
	private String varName = null;
	private String varValue = null;
	
    public void execute(ISAction action, ISContext context) {
        ISDatabase db = ((ISDatabaseObject)action).getISDatabase();
        
        setVarName(action.getStringParameter(VARIABLE_NAME));
        setVarValue(action.getStringParameter(VARIABLE_VALUE));
        
		// The action must be an ISDatabaseObject or the cast above fails. The lookup uses the name
		// just read, and an unknown name takes the logging branch.
		ISVariable variable = db.getVariable(varName);
		if (variable != null)
			variable.setValue(varValue);
		else
			context.logEvent(this, "err", "Unable to set variable (" + varName + "): variable not found");

    }

	/**
	 * @return Returns the varName.
	 */
	public String getVarName() {
		return varName;
	}
	/**
	 * @return Returns the varValue.
	 */
	public String getVarValue() {
		return varValue;
	}
	/**
	 * @param varName The varName to set.
	 */
	public void setVarName(String varName) {
		this.varName = varName;
	}
	/**
	 * @param varValue The varValue to set.
	 */
	public void setVarValue(String varValue) {
		this.varValue = varValue;
	}
}
