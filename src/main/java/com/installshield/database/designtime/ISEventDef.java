package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

/**
 * <p>
 * An event defines a collection (or sequence) of actions to perform.</p>
 */
public class ISEventDef extends ISBaseEventDef {

	private String uuid;


	/**
	 * ISEventDef constructor.
	 * @param con com.installshield.database.ConnectionDef
	 * @param uuid java.lang.String
	 */
	ISEventDef(ConnectionDef con, String uuid) {
		super(con);

		this.uuid = uuid;
	}
	/**
	 * This checks value for equality.  If the UUID values for
	 * two events are the same, they are considered equal.
	 */
	public boolean equals(Object otherObj) {
		
		// Exact class match, so a subclass instance never equals an ISEventDef.
		if ( otherObj == null  ||  otherObj.getClass() != getClass() )
			return( false );
		else {
			String otherUUID = ((ISEventDef)otherObj).getUUID();
			// Throws NullPointerException if the other event's uuid is null. equals is overridden
			// without hashCode, so equal events may land in different hash buckets.
			return( otherUUID.equals(getUUID()) );			
		}
	}
	/**
	 * Returns the action sequence that is used by this event.
	 * @return ISActionSequenceDef - The action sequence that is used by this event.
	 * If null is returned, there is no actionSequence defined.
	 */
	public  ISActionSequenceDef getActionSequence() {
		// The uuid is the Event table key, so one uuid maps to at most one action sequence.
		Integer[] retValue = queryIntegers(SQL.GET_ACTION_SEQUENCE, pack(uuid));

		if ( retValue.length > 0 && retValue[0] != null )
			return( new ISActionSequenceDef(getConnectionDef(), retValue[0]) );
		else
			return( null );
	}
	/**
	 * Returns the description for the event.  This is obtained
	 * from the EventText column in the Event table.
	 * @return String - Name of the event.
	 */
	public String getName() {
		return( queryString(SQL.GET_NAME, pack(uuid)) );
	}
	/**
	 * Returns the UUID string representing a specific event.
	 * @return String - The UUID string representing the event.
	 */
	public String getUUID() {
		return( uuid );
	}
	/**
	 * Sets the database Id for the actionSequence for this event.
	 * @param actionSequence Integer - The database Id of the action sequence.
	 */
	public  void setActionSequence(Integer actionSequence) {
		// Writes through the Event table only; an unknown uuid updates no row.
		update(SQL.SET_ACTION_SEQUENCE, pack(actionSequence, uuid));
	}
	/**
	 * Sets the description for the event.
	 * @param name String - The description for the event.
	 */
	public void setName(String name) {
		update(SQL.SET_NAME, pack(name, uuid));
	}
	private static class SQL extends ISTableConst {
		private static final String SET_ACTION_SEQUENCE = "UPDATE Event " +
															"SET ActionSequence_=? " +
															" WHERE Event=? ";
		private static final String GET_ACTION_SEQUENCE = "SELECT ActionSequence_ " +
															"FROM Event " +
																"WHERE Event=? ";
		private static final String SET_NAME = "UPDATE Event " +
                                                    "SET EventText=? " +
                                                    " WHERE Event=? ";
		private static final String GET_NAME = "SELECT EventText " +
                                                    "FROM Event " +
                                                    "WHERE Event=? ";
	}
}
