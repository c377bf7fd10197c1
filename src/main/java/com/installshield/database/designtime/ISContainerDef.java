package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;

import java.awt.Dimension;
import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * A Dialog row that holds controls: a frame, a panel or a question. Each control is a Control row
 * whose Type column names the Def class that handles it.
 */
public class ISContainerDef extends SQLProcessor {

	/**
	 * Attributes of a new control: visible and enabled (bits 0 and 1, see ISControlDef).
	 */
	static final String NEW_CONTROL_ATTRIBUTES = "00000000000000000000000000000011";

	private int id;

	public ISContainerDef(ConnectionDef connectionDef, int id) {
		super(connectionDef);
		this.id = id;
	}

	/**
	 * Makes the Def for a Control row from its Type, the name of a subclass of ISControlDef with a
	 * (ConnectionDef, int) constructor. A row without a known type gets a plain ISControlDef.
	 */
	static ISControlDef createControlDef(ConnectionDef connectionDef, int controlId, String type) {
		// A NULL Type goes straight to a plain ISControlDef.
		if (type != null) {
			try {
				Class c = Class.forName(type);
				// A class that is not an ISControlDef is ignored and handled as a plain control.
				if (ISControlDef.class.isAssignableFrom(c)) {
					// Needs exactly a (ConnectionDef, int) constructor. A class without one ends
					// in the catch and becomes a plain control.
					Constructor constructor = c.getDeclaredConstructor(new Class[] { ConnectionDef.class, Integer.TYPE });
					// Lets constructors that are not public be used.
					constructor.setAccessible(true);
					return (ISControlDef)constructor.newInstance(new Object[] { connectionDef, new Integer(controlId) });
				}
			}
			catch (Exception e) {
				// not a control class: handled as a plain control
			}
		}
		// Also reached when the class is missing or its constructor throws.
		return new ISControlDef(connectionDef, controlId);
	}

	/**
	 * Adds a control to this container, after the others in tab order, visible and enabled, and
	 * gives it the default properties of its kind (for most kinds a variable of its own).
	 *
	 * @param controlClass the Def class of the control, a subclass of ISControlDef
	 * @return the new control, an instance of controlClass
	 */
	public ISControlDef createControl(Class controlClass) {
		// Checked before the transaction, so no row is written for a wrong class.
		if (!ISControlDef.class.isAssignableFrom(controlClass)) {
			throw new IllegalArgumentException("not a control class: " + controlClass.getName());
		}
		beginTransaction();
		int controlId = newIntId("Control", "ControlId", 1);
		String name = newStringId("Control", "Name", "Control");
		Integer maxTabOrder = queryInteger(SQL.GET_MAX_TAB_ORDER, pack(id));
		// The first control gets 1. With tab orders 1, 2 and 4, the new one gets 5.
		int tabOrder = (maxTabOrder == null) ? 1 : maxTabOrder.intValue() + 1;
		// Type records the class name, so createControlDef can find the class when the control is
		// read again.
		update(SQL.CREATE_CONTROL, pack(controlId, name, id, controlClass.getName(), tabOrder, NEW_CONTROL_ATTRIBUTES));
		commitTransaction();

		// Built the same way as when reading. controlClass needs a (ConnectionDef, int)
		// constructor for the result to be an instance of it.
		ISControlDef control = createControlDef(getConnectionDef(), controlId, controlClass.getName());
		// Runs after the commit, outside that transaction.
		control.initControlProperties(new ISDatabaseDef(getConnectionDef()));
		return control;
	}

	/**
	 * Equal to any container Def of the same Dialog row in the same database, whatever its class.
	 */
	public boolean equals(Object obj) {
		// Uses instanceof, so frame, panel and plain container Defs of the same row compare equal.
		// hashCode ignores the class as well.
		if (!(obj instanceof ISContainerDef)) {
			return false;
		}
		ISContainerDef other = (ISContainerDef)obj;
		// ConnectionDef equality means the same url and user.
		return other.id == id && other.getConnectionDef().equals(getConnectionDef());
	}

	public String getBackgroundColor() {
		return queryString(SQL.GET_BACKGROUND, pack(id));
	}

	/**
	 * Returns the controls of this container in the order they were added. A frame's interior
	 * panel is not among them (see ISFrameDef.getFrameInterior).
	 */
	public ISControlDef[] getControls() {
		// The interior panel is excluded by its Type. "IS NULL OR" keeps rows whose Type is NULL,
		// because Type<>? alone is not true for NULL in SQL.
		Integer[] ids = queryIntegers(SQL.GET_CONTROLS, pack(id, ISFrameInteriorPanelDef.class.getName()));
		Vector controls = new Vector();
		for (int i = 0; i < ids.length; i++) {
			int controlId = ids[i].intValue();
			// One extra query per control, to read its Type.
			String type = queryString(SQL.GET_CONTROL_TYPE, pack(controlId));
			controls.addElement(createControlDef(getConnectionDef(), controlId, type));
		}
		return (ISControlDef[])controls.toArray(new ISControlDef[controls.size()]);
	}

	public String getForegroundColor() {
		return queryString(SQL.GET_FOREGROUND, pack(id));
	}

	public int getHeight() {
		return queryInt(SQL.GET_HEIGHT, pack(id));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return queryString(SQL.GET_NAME, pack(id));
	}

	public Dimension getSize() {
		return new Dimension(getWidth(), getHeight());
	}

	public int getWidth() {
		return queryInt(SQL.GET_WIDTH, pack(id));
	}

	public int hashCode() {
		// Built from the same values as equals, so equal Defs hash alike.
		return getConnectionDef().hashCode() + id;
	}

	/**
	 * Deletes a control of this container with its properties, variable mappings and events.
	 * Controls that used it as their label lose the label.
	 */
	public void removeControl(ISControlDef control) {
		Object[] args = pack(control.getId());
		beginTransaction();
		// References from label controls are cleared first, and other rows pointing at the control
		// go before its own row.
		update(SQL.CLEAR_LABEL, args);
		update(SQL.DELETE_PROPERTIES, args);
		update(SQL.DELETE_VARIABLES, args);
		update(SQL.DELETE_EVENTS, args);
		// The Control row itself is deleted last.
		update(SQL.DELETE_CONTROL, pack(control.getId(), id));
		commitTransaction();
	}

	public void setHeight(int height) {
		update(SQL.SET_HEIGHT, pack(height, id));
	}

	public void setSize(Dimension size) {
		// Two separate updates, each in a statement of its own.
		setWidth(size.width);
		setHeight(size.height);
	}

	public void setWidth(int width) {
		update(SQL.SET_WIDTH, pack(width, id));
	}

	public String toString() {
		// Queries the database on every call.
		return getName();
	}

	/**
	 * The values must follow the column order of CREATE_CONTROL.
	 */
	private Object[] pack(int controlId, String name, int dialogId, String type, int tabOrder, String attributes) {
		return new Object[] { wrap(controlId), wrap(name), wrap(dialogId), wrap(type), wrap(tabOrder), wrap(attributes) };
	}

	private static class SQL extends ISTableConst {
		private static final String GET_NAME = "SELECT Name FROM Dialog WHERE DialogId=? ";
		private static final String GET_WIDTH = "SELECT Width FROM Dialog WHERE DialogId=? ";
		private static final String SET_WIDTH = "UPDATE Dialog SET Width=?  WHERE DialogId=? ";
		private static final String GET_HEIGHT = "SELECT Height FROM Dialog WHERE DialogId=? ";
		private static final String SET_HEIGHT = "UPDATE Dialog SET Height=?  WHERE DialogId=? ";
		private static final String GET_BACKGROUND = "SELECT BackGroundColor FROM Dialog WHERE DialogId=? ";
		private static final String GET_FOREGROUND = "SELECT ForeGroundColor FROM Dialog WHERE DialogId=? ";

		private static final String GET_CONTROLS = "SELECT ControlId FROM Control WHERE DialogId_=?  AND (Type IS NULL OR Type<>? ) ORDER BY ControlId";
		private static final String GET_CONTROL_TYPE = "SELECT Type FROM Control WHERE ControlId=? ";
		private static final String GET_MAX_TAB_ORDER = "SELECT MAX(TabOrder) FROM Control WHERE DialogId_=? ";
		private static final String CREATE_CONTROL = "INSERT INTO Control (ControlId, Name, DialogId_, Type, TabOrder, Attributes) VALUES (?,?,?,?,?,?)";

		private static final String CLEAR_LABEL = "UPDATE Control SET LabelControlId_=NULL WHERE LabelControlId_=? ";
		private static final String DELETE_PROPERTIES = "DELETE FROM ControlProperties WHERE ControlId_=? ";
		private static final String DELETE_VARIABLES = "DELETE FROM ControlVariableMapping WHERE ControlId_=? ";
		private static final String DELETE_EVENTS = "DELETE FROM ControlEvent WHERE ControlId_=? ";
		private static final String DELETE_CONTROL = "DELETE FROM Control WHERE ControlId=?  AND DialogId_=? ";
	}
}
