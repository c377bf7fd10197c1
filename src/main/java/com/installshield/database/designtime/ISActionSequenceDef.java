package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;

/**
 * One row of the Action_Sequence table: the ordered actions that an event runs. The actions are
 * Action rows that name this sequence; their ActionOrder is unique within it and starts at 1.
 */
public class ISActionSequenceDef extends SQLProcessor {

	private Integer actionSequence;

	/**
	 * Made by the event Defs of this package from an Action_Sequence id.
	 */
	ISActionSequenceDef(ConnectionDef connectionDef, Integer actionSequence) {
		super(connectionDef);
		this.actionSequence = actionSequence;
	}

	/**
	 * Appends an action of the given type and key, in a transaction begun by the caller.
	 */
	private int addAction(int actionType, int actionKey) {
		// Runs inside the caller's transaction, so the id, the order and the insert are committed
		// together or not at all.
		int actionId = newIntId("Action", "ActionId", 1);
		Integer maxOrder = queryInteger(SQL.GET_MAX_ORDER, pack(actionSequence));
		// MAX is NULL for an empty sequence, so the first action gets 1. With orders 1, 2 and 5,
		// the next gets 6; gaps are kept.
		int order = (maxOrder == null) ? 1 : maxOrder.intValue() + 1;
		update(SQL.CREATE_ACTION, pack(actionSequence, actionId, order, actionType, actionKey));
		return actionId;
	}

	/**
	 * Appends a fixed action (set variable, display dialog, trigger event, log) to the sequence.
	 * Its parameters and Param1/Param2 are set on the returned action.
	 *
	 * @param fixedAction one of the fixed action codes of ISActionDef, e.g. SET_VARIABLE_FIXED_ACTION
	 * @return the new action
	 */
	public ISActionDef addFixedAction(int fixedAction) {
		beginTransaction();
		int actionId = addAction(ISActionDef.FIXED_ACTION_TYPE, fixedAction);
		commitTransaction();
		// The Def is made after the commit, so it reads the committed row.
		return new ISActionDef(getConnectionDef(), actionId);
	}

	/**
	 * Appends an action that calls a method of a Java class. The class and the method are recorded
	 * in Java_Class and Java_Method once and shared by every action that calls them; the method
	 * takes the invocation type given last.
	 *
	 * @param className fully qualified class name
	 * @param methodName name of the method to call
	 * @param invocationType ISActionDef.DISPATCH_INVOCATION_TYPE or REFLECTION_INVOCATION_TYPE
	 * @return the new action
	 */
	public ISJavaActionDef addJavaAction(String className, String methodName, int invocationType) {
		beginTransaction();

		// A class is looked up by name and shared by every action that calls it.
		Integer classId = queryInteger(SQL.GET_CLASS_ID, pack(className));
		if (classId == null) {
			classId = new Integer(newIntId("Java_Class", "ClassID", 1));
			update(SQL.CREATE_CLASS, pack(classId, className));
		}

		// A method is found by class and name together. Methods with the same name in different
		// classes get separate rows.
		Integer methodKey = queryInteger(SQL.GET_METHOD_KEY, pack(classId, methodName));
		if (methodKey == null) {
			methodKey = new Integer(newIntId("Java_Method", "ElementKey", 1));
			update(SQL.CREATE_METHOD, pack(methodKey, methodName, classId, invocationType));
		}
		else {
			// Overwriting the type of an existing method changes it for every action that already
			// calls that method.
			update(SQL.SET_INVOCATION_TYPE, pack(invocationType, methodKey.intValue()));
		}

		// The action's key is the method's ElementKey, not the class id.
		int actionId = addAction(ISActionDef.JAVA_ACTION_TYPE, methodKey.intValue());
		commitTransaction();

		return new ISJavaActionDef(getConnectionDef(), actionId);
	}

	/**
	 * Returns the actions of this sequence in their order. Java actions come as ISJavaActionDef.
	 */
	public ISActionDef[] getActions() {
		// The ids come in ActionOrder, so the array keeps the sequence order.
		Integer[] ids = queryIntegers(SQL.GET_ACTIONS, pack(actionSequence));
		ISActionDef[] actions = new ISActionDef[ids.length];
		for (int i = 0; i < ids.length; i++) {
			actions[i] = new ISActionDef(getConnectionDef(), ids[i].intValue()).createInstance();
		}
		return actions;
	}

	/**
	 * The values must follow the column order of CREATE_METHOD.
	 */
	private Object[] pack(Integer key, String method, Integer classId, int invocationType) {
		return new Object[] { wrap(key), wrap(method), wrap(classId), wrap(invocationType) };
	}

	/**
	 * The values must follow the column order of CREATE_ACTION.
	 */
	private Object[] pack(Integer sequence, int actionId, int order, int type, int key) {
		return new Object[] { wrap(sequence), wrap(actionId), wrap(order), wrap(type), wrap(key) };
	}

	private static class SQL extends ISTableConst {
		private static final String GET_ACTIONS = "SELECT ActionId FROM Action WHERE ActionSequence_=?  ORDER BY ActionOrder";
		private static final String GET_MAX_ORDER = "SELECT MAX(ActionOrder) FROM Action WHERE ActionSequence_=? ";
		private static final String CREATE_ACTION = "INSERT INTO Action (ActionSequence_, ActionId, ActionOrder, ActionType, ActionKey) VALUES (?,?,?,?,?)";
		private static final String GET_CLASS_ID = "SELECT ClassID FROM Java_Class WHERE Class=? ";
		private static final String CREATE_CLASS = "INSERT INTO Java_Class (ClassID, Class) VALUES (?,?)";
		private static final String GET_METHOD_KEY = "SELECT ElementKey FROM Java_Method WHERE ClassID_=?  AND Method=? ";
		private static final String CREATE_METHOD = "INSERT INTO Java_Method (ElementKey, Method, ClassID_, InvocationType) VALUES (?,?,?,?)";
		private static final String SET_INVOCATION_TYPE = "UPDATE Java_Method SET InvocationType=?  WHERE ElementKey=? ";
	}
}
