package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.ISDatabaseException;
import com.installshield.database.ISSqlException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.database.SQLProcessor;
import com.installshield.wizard.WizardBuilderSupport;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The design database of an installer: its variables, localized strings, setup types, path
 * variables, setup files, events and dialogs. Like every Def, it is a thin handle that runs its
 * own SQL; the entries it returns are handles too.
 *
 * The first handle made for a database opens it: a new database gets the design tables
 * (ISTableDefinitions), an old one has the tables and columns renamed that ISTableConst lists as
 * changed.
 */
public class ISDatabaseDef extends SQLProcessor {

	/**
	 * Class column of the Dialog rows that are frames; panels are "Dialog" or "QuestionDialog" and
	 * questions "Question" (ISFrameDef, ISQuestionPanelDef).
	 */
	private static final String FRAME_CLASS = "Frame";

	/**
	 * A new frame is 100 by 100, and createFrame gives its interior panel the same size at 0,0, so
	 * the interior fills the frame.
	 */
	private static final int DEFAULT_FRAME_WIDTH = 100;
	private static final int DEFAULT_FRAME_HEIGHT = 100;
	/**
	 * Name of the Control row that createFrame adds to each frame for its interior panel.
	 */
	private static final String FRAME_INTERIOR_NAME = "FrameInterior";

	/**
	 * Name of the variable that holds the name of the setup type selected by default.
	 */
	static final String SELECTED_INSTALLATION_TYPE = "SelectedInstallationType";

	/**
	 * Databases already opened in this process, so only the first handle checks the tables.
	 */
	private static Hashtable openedDatabases = new Hashtable();

	/**
	 * @param connectionDef the design database; it is created if it holds no design tables yet
	 */
	public ISDatabaseDef(ConnectionDef connectionDef) {
		super(connectionDef);
		// The check and the mark happen under one lock, so two handles made at the same time for
		// one connection do not both create or rename the tables.
		synchronized (openedDatabases) {
			if (openedDatabases.get(connectionDef) == null) {
				open();
				// The database is marked only after open() returns; if open() throws, the next
				// handle for that connection tries again.
				openedDatabases.put(connectionDef, Boolean.TRUE);
			}
		}
	}

	/**
	 * Creates the design tables of a new database, or renames the old table and column names of
	 * an existing one.
	 */
	private void open() {
		// No Event table means a new database. The tables it creates already have the current
		// names, so there is nothing to rename.
		if (!tableExists(ISTableConst.EVENT_TABLE)) {
			ISTableDefinitions.create(this);
			return;
		}

		Map tableNames = ISTableConst.getTableNameMap();
		Map columnNames = ISTableConst.getColumnNameMap();
		String[] tables = getTableNames();
		for (int i = 0; i < tables.length; i++) {
			String table = tables[i];
			// The map keys are lower case, so a table is found however the database stores the
			// case of its name.
			String newTable = (String)tableNames.get(table.toLowerCase());
			if (newTable != null) {
				update("ALTER TABLE " + table + " RENAME TO " + newTable);
				// The columns are read from the new name, because the old table name no longer
				// exists after the rename.
				table = newTable;
			}
			String[] columns = getColumnNames(table);
			for (int j = 0; j < columns.length; j++) {
				// Column names are matched in lower case, like table names.
				String newColumn = (String)columnNames.get(columns[j].toLowerCase());
				if (newColumn != null) {
					update("ALTER TABLE " + table + " ALTER COLUMN " + columns[j] + " RENAME TO " + newColumn);
				}
			}
		}
	}

	/**
	 * Returns the names of the columns of a table, as the database stores them.
	 */
	private String[] getColumnNames(String table) {
		// The table pattern is compared with the stored name, so it is upper-cased; "%" matches
		// every column.
		return readNames(SQL.COLUMN_NAME, table.toUpperCase(), "%");
	}

	/**
	 * Returns the names of the user tables, as the database stores them.
	 */
	private String[] getTableNames() {
		// "%" matches every table, and the null column pattern selects the table listing rather
		// than a column listing.
		return readNames(SQL.TABLE_NAME, "%", null);
	}

	/**
	 * Reads one column of the metadata listing of tables (column pattern null) or of a table's
	 * columns.
	 */
	private String[] readNames(String nameColumn, String tablePattern, String columnPattern) {
		// The transaction holds the connection while its metadata is read.
		beginTransaction();
		DatabaseMetaData metadata = getMetaData();
		Vector names = new Vector();
		ResultSet rs = null;
		try {
			if (columnPattern == null) {
				// Only type "TABLE" is listed, so views and system tables are never renamed.
				rs = metadata.getTables(null, null, tablePattern, new String[] { "TABLE" });
			}
			else {
				rs = metadata.getColumns(null, null, tablePattern, columnPattern);
			}
			while (rs.next()) {
				names.addElement(rs.getString(nameColumn));
			}
		}
		catch (SQLException e) {
			throw new ISSqlException(e, "read table names");
		}
		finally {
			// The result set is closed and the transaction committed even when reading fails, so
			// the transaction begun above is always ended.
			close(rs);
			commitTransaction();
		}
		return (String[])names.toArray(new String[names.size()]);
	}

	/**
	 * Returns the connection definition of this database, for example to save it with ISBackup.
	 */
	public ConnectionDef getConnectionDef() {
		return super.getConnectionDef();
	}

	/**
	 * Writes the database to its files and closes it. A handle made afterwards opens it again.
	 */
	public void shutdown() {
		synchronized (openedDatabases) {
			// Closing and unmarking happen under the lock, so a handle made meanwhile cannot find
			// the database still marked as open after it has closed.
			super.shutdown();
			openedDatabases.remove(getConnectionDef());
		}
	}

	//---------------------------------------------------------------- variables

	/**
	 * Creates a variable with no value; it is neither global, persisted nor secret.
	 *
	 * @param name the name: a letter, then letters, digits or underscores
	 * @return the new variable
	 * @throws DuplicateKeyException if a variable of that name exists
	 * @throws IllegalKeyNameException if the name is not valid
	 */
	public ISVariableDef createVariable(String name) throws DuplicateKeyException, IllegalKeyNameException {
		// The name is validated before the lookup, so an invalid name is rejected whether or not
		// it exists.
		validate(name);
		if (queryInt(SQL.COUNT_VARIABLES, pack(name)) > 0) {
			throw new DuplicateKeyException(name);
		}
		update(SQL.CREATE_VARIABLE, pack(name));
		return new ISVariableDef(getConnectionDef(), name);
	}

	/**
	 * Returns the variable of that name, or null if there is none.
	 */
	public ISVariableDef getVariable(String name) {
		// A null name returns null without querying.
		if (name == null || queryInt(SQL.COUNT_VARIABLES, pack(name)) == 0) {
			return null;
		}
		return new ISVariableDef(getConnectionDef(), name);
	}

	/**
	 * Returns all variables, by name.
	 */
	public ISVariableDef[] getVariables() {
		String[] names = queryStrings(SQL.GET_VARIABLES, null);
		ISVariableDef[] variables = new ISVariableDef[names.length];
		for (int i = 0; i < names.length; i++) {
			variables[i] = new ISVariableDef(getConnectionDef(), names[i]);
		}
		return variables;
	}

	//---------------------------------------------------------------- strings

	/**
	 * Creates the value of a localized string for one locale, with its design entry (comment,
	 * modification time). The same id may have a value for each locale of a category.
	 *
	 * @param id the string id
	 * @param value the value for the locale
	 * @param category the string table the id belongs to
	 * @param locale the locale of the value
	 * @return the string
	 * @throws DuplicateKeyException if the id has a value for that locale in the category already
	 * @throws IllegalKeyNameException if the id or the category is not a valid key
	 */
	public ISStringDef createString(String id, String value, String category, Locale locale) throws ISDatabaseException {
		validate(id);
		validate(category);
		// The locale's string form is stored as the Language, for example "en_US" for Locale.US.
		String language = locale.toString();
		// A duplicate means the same id, language and category; the same id in another locale or
		// category is allowed.
		if (queryInt(SQL.COUNT_STRING_LOCALE, pack(id, language, category)) > 0) {
			throw new DuplicateKeyException(category, id);
		}

		// Both rows are written in one transaction, so a value never exists without its design
		// row.
		beginTransaction();
		update(SQL.CREATE_STRING, pack(id, language, category, value));
		update(SQL.CREATE_STRING_DESIGN, pack(id, language, category, new Timestamp(System.currentTimeMillis())));
		commitTransaction();

		return new ISStringDef(getConnectionDef(), id, category);
	}

	/**
	 * Returns the string of that id in a category, or null if the category has no value for it in
	 * any locale.
	 */
	public ISStringDef getString(String id, String category) {
		// The count covers every locale, so a value in any one locale is enough to return a
		// handle.
		if (queryInt(SQL.COUNT_STRINGS, pack(id, category)) == 0) {
			return null;
		}
		return new ISStringDef(getConnectionDef(), id, category);
	}

	private Object[] pack(String id, String language, String category, Timestamp modified) {
		return new Object[] { id, language, category, modified };
	}

	//---------------------------------------------------------------- setup types

	/**
	 * Creates a setup type, placed after the others; its display name starts as its name.
	 *
	 * @param name the name, unique among setup types
	 * @return the new setup type
	 * @throws DuplicateKeyException if a setup type of that name exists
	 */
	public ISInstallationTypeDef createInstallationType(String name) throws DuplicateKeyException {
		if (queryInt(SQL.COUNT_SETUP_TYPES, pack(name)) > 0) {
			throw new DuplicateKeyException(name);
		}
		// The id, the order and the insert share one transaction, so the new id and order are
		// taken and used together.
		beginTransaction();
		int id = newIntId("Setup_Type", "SetupTypeId", 1);
		Integer maxOrder = queryMaxInteger("Setup_Type", "DisplayOrder");
		// An empty table gives order 1; with orders 1, 2 and 5 the new type gets 6.
		int order = (maxOrder == null) ? 1 : maxOrder.intValue() + 1;
		// The name is stored both as SetupTypeName and as the initial DisplayName.
		update(SQL.CREATE_SETUP_TYPE, pack(id, name, name, order));
		commitTransaction();
		return new ISInstallationTypeDef(getConnectionDef(), id);
	}

	/**
	 * Returns the setup types in their display order.
	 */
	public ISInstallationTypeDef[] getInstallationTypes() {
		Integer[] ids = queryIntegers(SQL.GET_SETUP_TYPES, null);
		ISInstallationTypeDef[] types = new ISInstallationTypeDef[ids.length];
		for (int i = 0; i < ids.length; i++) {
			types[i] = new ISInstallationTypeDef(getConnectionDef(), ids[i].intValue());
		}
		return types;
	}

	/**
	 * Records the setup type selected by default, by name, in the variable
	 * SelectedInstallationType (created if needed), so it can be read at run time like any
	 * variable.
	 */
	public void setSelectedInstallationType(String name) {
		ISVariableDef variable = getVariable(SELECTED_INSTALLATION_TYPE);
		if (variable == null) {
			try {
				variable = createVariable(SELECTED_INSTALLATION_TYPE);
			}
			catch (ISDatabaseException e) {
				// the name is valid, and another handle may have created it meanwhile
				variable = getVariable(SELECTED_INSTALLATION_TYPE);
			}
		}
		variable.setValue(name);
	}

	//---------------------------------------------------------------- path variables, setup files

	/**
	 * Creates a path variable.
	 *
	 * @param id the name of the path variable
	 * @param value its path
	 * @throws DuplicateKeyException if a path variable of that name exists
	 * @throws IllegalKeyNameException if the name is not valid
	 */
	public ISPathVariableDef createPathVariable(String id, String value) throws ISDatabaseException {
		validate(id);
		if (queryInt(SQL.COUNT_PATH_VARIABLES, pack(id)) > 0) {
			throw new DuplicateKeyException(id);
		}
		update(SQL.CREATE_PATH_VARIABLE, pack(id, value));
		return new ISPathVariableDef(getConnectionDef(), id);
	}

	/**
	 * Creates a setup file entry.
	 *
	 * @param id the name of the setup file
	 * @param file the file
	 * @param includeLocalized whether the localized versions of the file are included too
	 * @throws DuplicateKeyException if a setup file of that name exists
	 * @throws IllegalKeyNameException if the name is not valid
	 */
	public ISSetupFileDef createSetupFile(String id, String file, boolean includeLocalized) throws ISDatabaseException {
		validate(id);
		if (queryInt(SQL.COUNT_SETUP_FILES, pack(id)) > 0) {
			throw new DuplicateKeyException(id);
		}
		update(SQL.CREATE_SETUP_FILE, pack(id, file, includeLocalized));
		return new ISSetupFileDef(getConnectionDef(), id);
	}

	//---------------------------------------------------------------- events

	/**
	 * Creates a project event without an action sequence (see createActionSequence).
	 *
	 * @param uuid the UUID that identifies the event
	 * @param name its name
	 * @return the new event
	 * @throws com.installshield.database.ISSqlException if an event with that UUID exists
	 */
	public ISEventDef createEvent(String uuid, String name) {
		// Nothing checks for duplicates here; inserting a UUID that exists fails in the database
		// and surfaces as ISSqlException.
		update(SQL.CREATE_EVENT, pack(uuid, name));
		return new ISEventDef(getConnectionDef(), uuid);
	}

	/**
	 * Returns the event with that UUID, or null if there is none.
	 */
	public ISEventDef getEventByUUID(String uuid) {
		// A null UUID returns null without querying.
		if (uuid == null || queryInt(SQL.COUNT_EVENTS, pack(uuid)) == 0) {
			return null;
		}
		return new ISEventDef(getConnectionDef(), uuid);
	}

	/**
	 * Returns all project events.
	 */
	public ISEventDef[] getEvents() {
		// The events come back ordered by their name (EventText), not by UUID.
		String[] uuids = queryStrings(SQL.GET_EVENTS, null);
		ISEventDef[] events = new ISEventDef[uuids.length];
		for (int i = 0; i < uuids.length; i++) {
			events[i] = new ISEventDef(getConnectionDef(), uuids[i]);
		}
		return events;
	}

	//---------------------------------------------------------------- dialogs

	/**
	 * Builds the dialogs into the installer: each frame that names a background image or an icon
	 * puts them into the archive (ISFrameDef.build needs both), and each control of the frames,
	 * their interiors, panels and questions the files it shows. The definitions then name the
	 * files as the archive holds them.
	 */
	public void buildDialogs(WizardBuilderSupport support) {
		ISFrameDef[] frames = getFrames();
		for (int i = 0; i < frames.length; i++) {
			// A frame is built only when it names a background image or an icon; blank or
			// whitespace-only names count as unset.
			if (isSet(frames[i].getBackgroundImage()) || isSet(frames[i].getIcon())) {
				frames[i].build(support);
			}
			// The interior panel is built for every frame, whether or not the frame itself was
			// built.
			frames[i].getFrameInterior().build(support);
			buildControls(frames[i].getControls(), support);
			ISPanelDef[] panels = frames[i].getPanels();
			for (int j = 0; j < panels.length; j++) {
				buildControls(panels[j].getControls(), support);
				// Only question panels have questions, and each question's controls are built as
				// well.
				if (panels[j] instanceof ISQuestionPanelDef) {
					ISQuestionDef[] questions = ((ISQuestionPanelDef)panels[j]).getQuestions();
					for (int k = 0; k < questions.length; k++) {
						buildControls(questions[k].getControls(), support);
					}
				}
			}
		}
	}

	private static boolean isSet(String file) {
		return file != null && file.trim().length() > 0;
	}

	private static void buildControls(ISControlDef[] controls, WizardBuilderSupport support) {
		for (int i = 0; i < controls.length; i++) {
			controls[i].build(support);
		}
	}

	/**
	 * Creates a frame with its interior panel, the control that holds the frame's panels.
	 *
	 * @param name the frame's name, unique among dialogs; also its internal name
	 * @return the new frame
	 * @throws DuplicateKeyException if a dialog of that name exists
	 * @throws IllegalKeyNameException if the name is not valid
	 */
	public ISFrameDef createFrame(String name) throws DuplicateKeyException, IllegalKeyNameException {
		validate(name);
		if (queryInt(SQL.COUNT_DIALOGS, pack(name)) > 0) {
			throw new DuplicateKeyException(name);
		}

		beginTransaction();
		// The frame row and its interior row share one transaction, so a frame never exists
		// without its interior.
		int id = newIntId("Dialog", "DialogId", 1);
		// The name is stored as Name, Title and InternalName.
		update(SQL.CREATE_FRAME, pack(id, name, FRAME_CLASS, name, DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT, name));
		int interiorId = newIntId("Control", "ControlId", 1);
		// The Type column holds the class name of ISFrameInteriorPanelDef; the interior sits at
		// 0,0 with the frame's default size.
		update(SQL.CREATE_FRAME_INTERIOR, pack(interiorId, id, FRAME_INTERIOR_NAME, ISFrameInteriorPanelDef.class.getName(),
				0, 0, DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT));
		commitTransaction();

		return new ISFrameDef(getConnectionDef(), id);
	}

	/**
	 * Returns the frames.
	 */
	public ISFrameDef[] getFrames() {
		// The frames come back ordered by DialogId.
		Integer[] ids = queryIntegers(SQL.GET_DIALOGS_BY_CLASS, pack(FRAME_CLASS));
		ISFrameDef[] frames = new ISFrameDef[ids.length];
		for (int i = 0; i < ids.length; i++) {
			frames[i] = new ISFrameDef(getConnectionDef(), ids[i].intValue());
		}
		return frames;
	}

	/**
	 * Returns the panel of a frame that has the name or internal name, or null.
	 */
	public ISPanelDef findPanel(String name) {
		// The name must not be null. The first match wins, taken in frame order and then in panel
		// order.
		ISFrameDef[] frames = getFrames();
		for (int i = 0; i < frames.length; i++) {
			ISPanelDef[] panels = frames[i].getPanels();
			for (int j = 0; j < panels.length; j++) {
				if (name.equals(panels[j].getName()) || name.equals(panels[j].getInternalName())) {
					return panels[j];
				}
			}
		}
		return null;
	}

	/**
	 * Returns the event of a control. Its action sequence is null until the event is added to the
	 * control (ISControlDef.createControlEvent) and given one.
	 *
	 * @param control the control
	 * @param eventType the event, for example ISButtonDef.BUTTON_CLICKED_EVENT
	 */
	public ISControlEventDef getControlEvent(ISControlDef control, String eventType) {
		// Nothing is read here, so a handle is returned even if the control has no such event.
		return new ISControlEventDef(getConnectionDef(), control, eventType);
	}

	private Object[] pack(int id, String name, String className, String title, int width, int height, String internalName) {
		return new Object[] { wrap(id), wrap(name), wrap(className), wrap(title), wrap(width), wrap(height), wrap(internalName) };
	}

	private Object[] pack(int id, int dialogId, String name, String type, int x, int y, int width, int height) {
		// The ninth value fills the Attributes column of CREATE_FRAME_INTERIOR with the attributes
		// every new control gets.
		return new Object[] { wrap(id), wrap(dialogId), wrap(name), wrap(type), wrap(x), wrap(y), wrap(width), wrap(height), ISContainerDef.NEW_CONTROL_ATTRIBUTES };
	}

	private static class SQL extends ISTableConst {
		private static final String TABLE_NAME = "TABLE_NAME";
		private static final String COLUMN_NAME = "COLUMN_NAME";

		private static final String COUNT_VARIABLES = "SELECT COUNT(*) FROM Variable WHERE Variable=? ";
		private static final String CREATE_VARIABLE = "INSERT INTO Variable (Variable) VALUES (?)";
		private static final String GET_VARIABLES = "SELECT Variable FROM Variable ORDER BY Variable";

		private static final String COUNT_STRINGS = "SELECT COUNT(*) FROM String WHERE StringID=?  AND Category=? ";
		private static final String COUNT_STRING_LOCALE = "SELECT COUNT(*) FROM String WHERE StringID=?  AND Language=?  AND Category=? ";
		private static final String CREATE_STRING = "INSERT INTO String (StringID, Language, Category, Value) VALUES (?,?,?,?)";
		private static final String CREATE_STRING_DESIGN = "INSERT INTO String_Design (StringID, Language, Category, Modified) VALUES (?,?,?,?)";

		private static final String COUNT_SETUP_TYPES = "SELECT COUNT(*) FROM Setup_Type WHERE SetupTypeName=? ";
		private static final String CREATE_SETUP_TYPE = "INSERT INTO Setup_Type (SetupTypeId, SetupTypeName, DisplayName, DisplayOrder) VALUES (?,?,?,?)";
		private static final String GET_SETUP_TYPES = "SELECT SetupTypeId FROM Setup_Type ORDER BY DisplayOrder";

		private static final String COUNT_PATH_VARIABLES = "SELECT COUNT(*) FROM PathVariable WHERE PathVariableId=? ";
		private static final String CREATE_PATH_VARIABLE = "INSERT INTO PathVariable (PathVariableId, Path) VALUES (?,?)";

		private static final String COUNT_SETUP_FILES = "SELECT COUNT(*) FROM Setup_File WHERE SetupFileId=? ";
		private static final String CREATE_SETUP_FILE = "INSERT INTO Setup_File (SetupFileId, File, IncludeLocalized) VALUES (?,?,?)";

		private static final String COUNT_EVENTS = "SELECT COUNT(*) FROM Event WHERE Event=? ";
		private static final String CREATE_EVENT = "INSERT INTO Event (Event, EventText) VALUES (?,?)";
		private static final String GET_EVENTS = "SELECT Event FROM Event ORDER BY EventText";

		private static final String COUNT_DIALOGS = "SELECT COUNT(*) FROM Dialog WHERE Name=? ";
		private static final String CREATE_FRAME = "INSERT INTO Dialog (DialogId, Name, Class, Title, Width, Height, InternalName) VALUES (?,?,?,?,?,?,?)";
		private static final String CREATE_FRAME_INTERIOR = "INSERT INTO Control (ControlId, DialogId_, Name, Type, X, Y, Width, Height, Attributes) VALUES (?,?,?,?,?,?,?,?,?)";
		private static final String GET_DIALOGS_BY_CLASS = "SELECT DialogId FROM Dialog WHERE Class=?  ORDER BY DialogId";
	}
}
