package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

/**
 * <p>
 * This class represents an event of a control. It is identified by
 * the control and the event type, and refers to an action sequence.
 */
public class ISControlEventDef extends ISBaseEventDef {

	private ISControlDef control = null;
	private String eventType = "";


	/**
	 * ISControlEventDef constructor.
	 * @param con com.installshield.database.ConnectionDef
	 * @param control ISControlDef
	 * @param eventType String
	 */
	ISControlEventDef(ConnectionDef con, ISControlDef control, String eventType) {
		super(con);

		this.control = control;
		this.eventType = eventType;
	}
	/**
	 * Returns the action sequence that is used by this event.
	 * @return ISActionSequenceDef - The action sequence that is used by this event.
	 * If null is returned, there is no actionSequence defined.
	 */
	public  ISActionSequenceDef getActionSequence() {
		// The row is keyed by control id and event type; no row or a null ActionSequence_ both
		// mean no sequence.
		Integer[] retValue = queryIntegers(SQL.GET_ACTION_SEQUENCE, pack(control.getId(), eventType));

		if ( retValue.length > 0 && retValue[0] != null )
			return( new ISActionSequenceDef(getConnectionDef(), retValue[0]) );
		else
			return( null );
	}
	/**
	 * Sets the database Id for the actionSequence for this event.
	 * @param actionSequence Integer - The database Id of the action sequence.
	 */
	public  void setActionSequence(Integer actionSequence) {
		// Only updates an existing ControlEvent row; if none matches, nothing is written and no
		// error is raised.
		update(SQL.SET_ACTION_SEQUENCE, pack(actionSequence, control.getId(), eventType));
	}
	/**
	 * Column order in each statement must match the pack argument order used by the callers.
	 */
	private static class SQL extends ISTableConst {
		private static final String SET_ACTION_SEQUENCE = "UPDATE ControlEvent " +
															"SET ActionSequence_=? " +
															" WHERE ControlId_=? " +
																" AND EventType=? ";
		private static final String GET_ACTION_SEQUENCE = "SELECT ActionSequence_ " +
															"FROM ControlEvent " +
																"WHERE ControlId_=? " +
                                                            		" AND EventType=? ";
	}
}
