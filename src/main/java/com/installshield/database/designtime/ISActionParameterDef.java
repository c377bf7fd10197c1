package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;

/**
 * Handle to one ActionParameter row, identified by action ID and name. Values are stored as
 * strings alongside a ParamType tag.
 */
public class ISActionParameterDef extends SQLProcessor {
	public static final String STRING_TYPE = "STRING";
	public static final String INTEGER_TYPE = "INTEGER";
	public static final String BOOLEAN_TYPE = "BOOLEAN";

	private Integer actionId;
	private String name;
ISActionParameterDef(ConnectionDef connectionDef, int actionId, String name) {
	super(connectionDef);
	this.actionId = new Integer(actionId);
	this.name = name;
}
/**
 * Returns the parameter's boolean value.
 *
 * @return boolean
 */
public boolean getBooleanValue() {
	// Only a stored "true", in any case, reads as true. Anything else, including no row, reads as
	// false.
	return Boolean.valueOf(getValue(BOOLEAN_TYPE)).booleanValue();
}
/**
 * Returns the parameter's integer value.
 *
 * @return int
 */
public int getIntegerValue() {
	// Throws NumberFormatException when the stored text is not an integer or no row matches.
	return Integer.parseInt(getValue(INTEGER_TYPE));
}
/**
 * Return parameter name.
 *
 * @return java.lang.String
 */
public String getName() {
	return this.name;
}
/**
 * Returns the parameter's string value.
 *
 * @return java.lang.String
 */
public String getStringValue() {
	return getValue(STRING_TYPE);
}
/**
 * Returns the type of this parameter: STRING, INTEGER, BOOLEAN.
 *
 * @return java.lang.String
 */
public String getType() {
	return queryString(SQL.GET_PARAMETER_TYPE, pack(this.actionId, this.name));
}
/**
 * Returns the parameter's value stored with the given type.
 */
private String getValue(String type) {
	// The query also filters on ParamType, so reading with a type other than the stored one
	// matches no row.
	return queryString(SQL.GET_PARAMETER_VALUE, pack(this.actionId, this.name, type));
}
/**
 * Sets the parameter's boolean value.
 *
 * @param value boolean
 */
public void setBooleanValue(boolean value) {
	setValue(value ? "true" : "false", BOOLEAN_TYPE);
}
/**
 * Sets the parameter's integer value.
 *
 * @param value int
 */
public void setIntegerValue(int value) {
	setValue(Integer.toString(value), INTEGER_TYPE);
}
/**
 * Sets the parameter's string value.
 *
 * @param value java.lang.String
 */
public void setStringValue(String value) {
	setValue(value, STRING_TYPE);
}
/**
 * Sets the parameter's value and type.
 *
 * @param value java.lang.String
 * @param type java.lang.String
 */
private void setValue(String value, String type) {
	// Updates the existing row only, with no insert, and overwrites its type too. A row set as
	// STRING can thus become INTEGER.
	update(SQL.SET_PARAMETER_VALUE, pack(value, type, this.actionId, this.name));
}
private static class SQL extends ISTableConst {
	private static final String GET_PARAMETER_TYPE = "SELECT ParamType FROM ActionParameter WHERE ID=?  AND Name=? ";
	private static final String GET_PARAMETER_VALUE = "SELECT Value FROM ActionParameter WHERE ID=?  AND Name=?  AND ParamType=? ";
	private static final String SET_PARAMETER_VALUE = "UPDATE ActionParameter SET Value=? , ParamType=?  WHERE ID=?  AND Name=? ";
}
}
