package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

/**
 * Represents an event that is triggered within a dialog. 
 */
public class ISDialogEventDef extends ISBaseEventDef {

	private ISContainerDef container = null;
	private String eventType;
        private String uiMode;

        public static final String CONSOLE_UI_MODE = "console";
        public static final String SWING_UI_MODE = "swing";
        public static final String SILENT_MODE = "silent";

	ISDialogEventDef(ConnectionDef con, ISContainerDef container, String eventType) {
                // Events created without a UI mode are bound to the swing mode, so they never
                // match console or silent rows.
                this(con, container, eventType, SWING_UI_MODE);
	}

        ISDialogEventDef(ConnectionDef con, ISContainerDef container, String eventType, String uiMode) {
		super(con);

		this.container = container;
		this.eventType = eventType;
                this.uiMode = uiMode;
      }

	/**
	 * Returns the action sequence that is used by this event.
	 * @return ISActionSequenceDef - The action sequence that is used by this event.
	 * If null is returned, there is no actionSequence defined.
	 */
	public ISActionSequenceDef getActionSequence() {
		// Rows are keyed by dialog id, event type and UI mode, so the same event may name a
		// different sequence in each mode.
		Integer[] retValue = queryIntegers(SQL.GET_ACTION_SEQUENCE, pack(container.getId(),eventType,uiMode));

		if ( retValue.length > 0 && retValue[0] != null )
			return( new ISActionSequenceDef(getConnectionDef(), retValue[0]) );
		else
			return( null );
	}

	/**
	 * Sets the database Id for the actionSequence for this event.
	 * @param actionSequence Integer - The database Id of the action sequence.
	 */
	public void setActionSequence(Integer actionSequence) {
		// Update only: without an existing row for this dialog, event type and mode, the call has
		// no effect.
		update(SQL.SET_ACTION_SEQUENCE, pack(actionSequence, container.getId(), eventType, uiMode));
	}
	/**
	 * Parameter order in each statement (value, dialog id, event type, UI mode) must match the
	 * pack calls.
	 */
	private static final class SQL extends ISTableConst {
                private static final String SET_ACTION_SEQUENCE = "UPDATE DialogEvent " +
                                                                        "SET ActionSequence_=? " +
                                                                        " WHERE DialogId_=? " +
                                                                                " AND EventType=? " +
                                                                                " AND UIMode=? ";
                private static final String GET_ACTION_SEQUENCE = "SELECT ActionSequence_ " +
                                                                        "FROM DialogEvent " +
                                                                                "WHERE DialogId_=? " +
										                                          " AND EventType=? " +
                                                                                  " AND UIMode=? ";
	}

}
