package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;

/**
 * Type codes compared against the stored ActionType column; see createInstance.
 */
public class ISActionDef extends SQLProcessor {
	public static final int JAVA_ACTION_TYPE = 0;
	public static final int EXTERNAL_PROCESS_ACTION_TYPE = 1;
	public static final int BEAN_ACTION_TYPE = 2;
	public static final int PREDEFINED_ACTION_TYPE = 3;
	public static final int FIXED_ACTION_TYPE = 4;
	public static final int ACTION_SEQUENCE_ACTION_TYPE = 5;

	// for java actions
	public static final int DISPATCH_INVOCATION_TYPE = 0;
	public static final int REFLECTION_INVOCATION_TYPE = 1;

	// for predefined actions
	public static final int SET_VARIABLE_FIXED_ACTION = 0;
	public static final int LAUNCH_BROWSER_FIXED_ACTION = 1;
	public static final int DISPLAY_DIALOG = 2;
	public static final int TRIGGER_EVENT = 3;
	public static final int LOG_ACTION = 4;


	private int actionId = -1;

/**
 * Holds only the row key; every getter and setter runs its own query, so values are never cached
 * and always reflect the current table state.
 */
ISActionDef(ConnectionDef connectionDef, int actionId) {
	super(connectionDef);
	this.actionId = actionId;
}
/**
 * Adds an action parameter. Parameter type is BOOLEAN.
 *
 * @param name java.lang.String
 * @param value boolean
 */
public void createBooleanParameter(String name, boolean value) {
	createParameter(name, wrap(value), ISActionParameterDef.BOOLEAN_TYPE);
}
/**
 * Returns a Java action definition if this is a Java action, otherwise this action.
 *
 * @return com.installshield.database.designtime.ISActionDef
 */
public ISActionDef createInstance() {
	// The type is read from the database on each call. A Java action yields a new ISJavaActionDef
	// with the same ID, while any other type returns this same object.
	if (getActionType() == JAVA_ACTION_TYPE) {
		return new ISJavaActionDef(getConnectionDef(), this.actionId);
	} else {
		return this;
	}
}
/**
 * Adds an action parameter. Parameter type is INTEGER.
 *
 * @param name java.lang.String
 * @param value int
 */
public void createIntegerParameter(String name, int value) {
	createParameter(name, wrap(value), ISActionParameterDef.INTEGER_TYPE);
}
/**
 * Adds an action parameter.
 *
 * @param name java.lang.String
 * @param value java.lang.Object
 * @param type java.lang.String
 */
private void createParameter(String name, Object value, String type) {
	// Each call inserts a new ActionParameter row, keyed by action ID and name, with the value and
	// its type tag.
	update(SQL.CREATE_PARAMETER, pack(this.actionId, name, value, type));
}
/**
 * Adds an action parameter. Parameter type is STRING.
 *
 * @param name java.lang.String
 * @param value java.lang.String
 */
public void createStringParameter(String name, String value) {
	createParameter(name, value, ISActionParameterDef.STRING_TYPE);
}
/**
 * Returns the action parameter with the given name.
 */
private ISActionParameterDef findParameter(String name) {
	// Builds a handle without querying, so a missing name only shows up when the handle's getters
	// or setters run.
	return new ISActionParameterDef(getConnectionDef(), this.actionId, name);
}
/**
 * Returns the ID of this action.
 *
 * @return int
 */
int getActionId() {
	return this.actionId;
}
/**
 * Returns the action key of the action.
 *
 * @return int
 */
public int getActionKey() {
	return queryInt(SQL.GET_ACTION_KEY, pack(this.actionId));
}
/**
 * Returns the ID of the action sequence containing this action.
 *
 * @return int
 */
protected int getActionSequenceId() {
	return queryInt(SQL.GET_ACTION_SEQUENCE, pack(this.actionId));
}
/**
 * Returns the type of this action.
 *
 * @return int
 */
public int getActionType() {
	return queryInt(SQL.GET_ACTION_TYPE, pack(this.actionId));
}
/**
 * Returns the boolean value of a parameter.
 *
 * @param name java.lang.String
 * @return boolean
 */
public boolean getBooleanParameter(String name) {
	return findParameter(name).getBooleanValue();
}
/**
 * Returns the string version of the action condition.
 *
 * @return java.lang.String
 */
public String getCondition() {
	return queryString(SQL.GET_ACTION_CONDITION, pack(this.actionId));
}
/**
 * Returns the integer value of a parameter.
 *
 * @param name java.lang.String
 * @return int
 */
public int getIntegerParameter(String name) {
	return findParameter(name).getIntegerValue();
}
/**
 * Returns the order of this action in the action sequence containing this action.
 *
 * @return int
 */
public int getOrder() {
	return queryInt(SQL.GET_ACTION_ORDER, pack(this.actionId));
}
/**
 * Returns param1 of the action.
 *
 * @return java.lang.String
 */
public String getParam1() {
	return queryString(SQL.GET_ACTION_PARAM1, pack(this.actionId));
}
/**
 * Returns param2 of the action.
 *
 * @return java.lang.String
 */
public String getParam2() {
	return queryString(SQL.GET_ACTION_PARAM2, pack(this.actionId));
}
/**
 * Returns the names of this action's parameters.
 *
 * @return java.lang.String[]
 */
public String[] getParameterNames() {
	return queryStrings(SQL.GET_PARAMETER_NAMES, pack(this.actionId));
}
/**
 * Returns the type of an action parameter.
 *
 * @param name java.lang.String
 * @return java.lang.String
 */
public String getParameterType(String name) {
	return findParameter(name).getType();
}
/**
 * Returns the string value of a parameter.
 *
 * @param name java.lang.String
 * @return java.lang.String
 */
public String getStringParameter(String name) {
	return findParameter(name).getStringValue();
}
/**
 * Moves the action before the action with the specified order.
 *
 * @param order int
 */
private void moveBefore(int order) {
	// Orders are positions within one action sequence. Moving to the current position, or to the
	// one just after it, leaves the sequence unchanged, so nothing is written.
	int currentOrder = getOrder();
	if ((order == currentOrder) || (order == (currentOrder + 1))) {
		return;
	}

	beginTransaction();

	int sequenceId = getActionSequenceId();
	// Parks this row at order 0 before the bulk shift, so the range update below cannot move it as
	// well.
	setOrder(0);
	if (order < currentOrder) {
		// Moving up, for example from 5 to 2: rows 2..4 become 3..5, and this action then takes 2.
		update(SQL.INCREMENT_ACTION_ORDER_BETWEEN, pack(sequenceId, order, currentOrder));
		setOrder(order);
	} else if (order > currentOrder) {
		// Moving down, for example from 2 to 5: rows 3..4 become 2..3. This action takes 4, so it
		// lands just before the row still at 5.
		update(SQL.DECREMENT_ACTION_ORDER_BETWEEN, pack(sequenceId, order, currentOrder));
		setOrder(order - 1);		
	}
	commitTransaction();
}
/**
 * Moves the action before the specified target action, or to the first
 * position if the target is null.
 *
 * @param target com.installshield.database.designtime.ISActionDef
 */
public void moveBefore(ISActionDef target) {
	// A null target means the front of the sequence, which is position 1.
	moveBefore((target == null) ? 1 : target.getOrder());
}
/**
 * Moves the action to be the last action in its action sequence.
 */
public void moveLast() {
	// The current order is read before the transaction begins; only the shift and the reassignment
	// happen inside it.
	int currentOrder = getOrder();

	beginTransaction();

	int sequenceId = getActionSequenceId();
	// The maximum includes this action's own row, so it equals currentOrder when the action is
	// already last.
	int maxOrder = queryInteger(SQL.GET_MAX_ACTION_ORDER, pack(sequenceId));

	if (currentOrder != maxOrder) {
		// Parked at 0 so the shift does not include it. For example, from 2 with max 5: rows 3..5
		// become 2..4, and this action takes 5.
		setOrder(0);
		update(SQL.DECREMENT_ACTION_ORDER_ABOVE, pack(sequenceId, currentOrder));
		setOrder(maxOrder);
	}
	
	commitTransaction();
}
/**
 * Sets the boolean value of a parameter.
 *
 * @param name java.lang.String
 * @param value boolean
 */
public void setBooleanParameter(String name, boolean value) {
	findParameter(name).setBooleanValue(value);
}
/**
 * Sets the condition of the action.
 */
public void setCondition(String condition) {
	update(SQL.SET_ACTION_CONDITION, pack(condition, this.actionId));
}
/**
 * Sets the integer value of a parameter.
 *
 * @param name java.lang.String
 * @param value int
 */
public void setIntegerParameter(String name, int value) {
	findParameter(name).setIntegerValue(value);
}
/**
 * Sets the order of the action.
 *
 * @param order int
 */
private void setOrder(int order) {
	update(SQL.SET_ACTION_ORDER, pack(order, this.actionId));
}
/**
 * Sets param1 of the action.
 *
 * @param param1 java.lang.String
 */
public void setParam1(String param1) {
	update(SQL.SET_ACTION_PARAM1, pack(param1, this.actionId));
}
/**
 * Sets param2 of the action.
 *
 * @param param2 java.lang.String
 */
public void setParam2(String param2) {
	update(SQL.SET_ACTION_PARAM2, pack(param2, this.actionId));
}
/**
 * Sets the string value of a parameter.
 *
 * @param name java.lang.String
 * @param value java.lang.String
 */
public void setStringParameter(String name, String value) {
	findParameter(name).setStringValue(value);
}
public String toString() {
	return Integer.toString(this.actionId);
}
private static class SQL extends ISTableConst {
	/**
	 * The ? placeholders are bound positionally from the values passed to pack, so their order
	 * must match each call site.
	 */
	private static final String GET_ACTION_ORDER = "SELECT ActionOrder FROM Action WHERE ActionId=? ";
	private static final String SET_ACTION_CONDITION = "UPDATE Action SET Condition=?  WHERE ActionId=? ";
	private static final String GET_ACTION_CONDITION = "SELECT Condition FROM Action WHERE ActionId=? ";
	private static final String GET_ACTION_TYPE = "SELECT ActionType FROM Action WHERE ActionId=? ";
	private static final String GET_ACTION_KEY = "SELECT ActionKey FROM Action WHERE ActionId=? ";
	private static final String SET_ACTION_PARAM1 = "UPDATE Action SET Param1=?  WHERE ActionId=? ";
	private static final String GET_ACTION_PARAM1 = "SELECT Param1 FROM Action WHERE ActionId=? ";
	private static final String SET_ACTION_PARAM2 = "UPDATE Action SET Param2=?  WHERE ActionId=? ";
	private static final String GET_ACTION_PARAM2 = "SELECT Param2 FROM Action WHERE ActionId=? ";
	private static final String SET_ACTION_ORDER = "UPDATE Action SET ActionOrder=?  WHERE ActionId=? ";
	private static final String INCREMENT_ACTION_ORDER_BETWEEN= "UPDATE Action SET ActionOrder = ActionOrder+1 WHERE ActionSequence_=?  AND ActionOrder>=?  AND ActionOrder<? ";
	private static final String DECREMENT_ACTION_ORDER_BETWEEN= "UPDATE Action SET ActionOrder = ActionOrder-1 WHERE ActionSequence_=?  AND ActionOrder<?  AND ActionOrder>? ";
	private static final String GET_MAX_ACTION_ORDER = "SELECT  MAX(ActionOrder)  FROM Action WHERE ActionSequence_=? ";
	private static final String DECREMENT_ACTION_ORDER_ABOVE = "UPDATE Action SET ActionOrder = ActionOrder-1 WHERE ActionSequence_=?  AND ActionOrder>? ";
	private static final String GET_ACTION_SEQUENCE = "SELECT ActionSequence_ FROM Action WHERE ActionId=? ";
	private static final String GET_PARAMETER_NAMES = "SELECT Name FROM ActionParameter WHERE ID=? ";
	private static final String CREATE_PARAMETER = "INSERT INTO ActionParameter (ID, Name, Value, ParamType) VALUES (?,?,?,?)";
}
}
