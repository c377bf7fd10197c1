/*
 * Holds the design database's table and column names as string constants, grouped by table, with
 * each group's table constant first and its column names after it. The class extends SQLSyntax, so
 * a subclass gets these names and whatever SQLSyntax declares without qualifying them. Two rename
 * lists record old names and their new spellings. nameMap turns each list into a map from the
 * lowercased old name to the new name, and getColumnNameMap and getTableNameMap hand those maps to
 * other classes in this package.
 */
package com.installshield.database.designtime;

import com.installshield.database.SQLSyntax;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains the constants that are used for
 * table and column names inside the design database
 */
public class ISTableConst extends SQLSyntax {

	/**
	 * Protected, so only subclasses and classes in this package can construct it, while subclasses
	 * can still inherit every constant.
	 */
	protected ISTableConst() {
	}

//STRING TABLE
public static final String STRING_TABLE = "String";
	/**
	 * Each constant here is a static final String set from a literal, so javac copies the value
	 * into every class that reads it. After changing a value, recompile all users, or they keep
	 * the old name.
	 */
	public static final String STRING_STRING_ID = "StringID";
	/**
	 * The Java name says locale but the column value is Language, whereas the Dialog table's
	 * locale column below is Locale, so the two constants are not interchangeable.
	 */
	public static final String STRING_LOCALE = "Language";
	public static final String STRING_CATEGORY = "Category";
	public static final String STRING_VALUE = "Value";


//STRING DESIGN TABLE
public static final String STRING_DESIGN_TABLE = "String_Design";
	/**
	 * The first three values match the String table's StringID, Language and Category constants,
	 * spelled the same way.
	 */
	public static final String STRING_DESIGN_STRINGID = "StringID";
	public static final String STRING_DESIGN_LOCALE = "Language";
	public static final String STRING_DESIGN_CATEGORY = "Category";
	public static final String STRING_DESIGN_COMMENT = "Comment";
	public static final String STRING_DESIGN_MODIFIED = "Modified";

//EVENT TABLE
public static final String EVENT_TABLE = "Event";
	/**
	 * The column value equals the table name Event, so only the constant used, not the string,
	 * shows whether a table or a column is meant.
	 */
	public static final String EVENT_EVENT = "Event";
	public static final String EVENT_EVENT_TEXT = "EventText";
	/**
	 * A trailing underscore recurs in these names: ActionSequence_ is Action_Sequence's
	 * ActionSequence column plus an underscore, just as DialogId_ follows Dialog's DialogId and
	 * ClassID_ follows Java_Class's ClassID.
	 */
	public static final String EVENT_ACTION_SEQUENCE = "ActionSequence_";

//DIALOG EVENT TABLE
public static final String DIALOG_EVENT_TABLE = "DialogEvent";
	public static final String DIALOG_EVENT_DIALOG_ID = "DialogId_";
	public static final String DIALOG_EVENT_EVENTTYPE = "EventType";
	public static final String DIALOG_EVENT_ACTION_SEQUENCE = "ActionSequence_";
	/**
	 * UIMode is also the value of DIALOG_UIMODE and RT_UI_MODE.
	 */
	public static final String DIALOG_EVENT_UIMODE = "UIMode";

//CONTROL EVENT TABLE
public static final String CONTROL_EVENT_TABLE = "ControlEvent";
	public static final String CONTROL_EVENT_CONTROLID = "ControlId_";
	public static final String CONTROL_EVENT_EVENTTYPE = "EventType";
	public static final String CONTROL_EVENT_ACTIONSEQUENCE = "ActionSequence_";

//ACTION SEQUENCE TABLE
public static final String ACTION_SEQUENCE_TABLE = "Action_Sequence";
	/**
	 * The table's own column carries no trailing underscore, unlike the ActionSequence_ columns in
	 * Event, DialogEvent, ControlEvent and Action.
	 */
	public static final String ACTION_SEQUENCE_ACTION_SEQUENCE = "ActionSequence";

//ACTION TABLE
public static final String ACTION_TABLE = "Action";
	public static final String ACTION_ACTION_SEQUENCE = "ActionSequence_";
	public static final String ACTION_ACTION_ID = "ActionId";
	public static final String ACTION_ACTION_ORDER = "ActionOrder";
	public static final String ACTION_ACTION_TYPE = "ActionType";
	public static final String ACTION_ACTION_KEY = "ActionKey";
	public static final String ACTION_CONDITION = "Condition";
	public static final String ACTION_PARAM1 = "Param1";
	public static final String ACTION_PARAM2 = "Param2";

//JAVA_METHOD TABLE
public static final String JAVA_METHOD_TABLE = "Java_Method";
	public static final String JAVA_METHOD_ELEMENTKEY = "ElementKey";
	public static final String JAVA_METHOD_METHOD = "Method";
	public static final String JAVA_METHOD_CLASSID = "ClassID_";
	public static final String JAVA_METHOD_INVOCATIONTYPE = "InvocationType";

//JAVA_CLASS TABLE
public static final String JAVA_CLASS_TABLE = "Java_Class";
	public static final String JAVA_CLASS_CLASSID = "ClassID";
	public static final String JAVA_CLASS_CLASS = "Class";
	public static final String JAVA_CLASS_LOCATION_TYPE = "LocationType";
	public static final String JAVA_CLASS_LOCATION = "Location";

//DIALOG TABLE
public static final String DIALOG_TABLE = "Dialog";
	public static final String DIALOG_DIALOG_ID = "DialogId";
	public static final String DIALOG_NAME = "Name";
	public static final String DIALOG_TITLE = "Title";
	public static final String DIALOG_CLASS = "Class";
	public static final String DIALOG_ICON_IMAGE = "IconImage";
	public static final String DIALOG_WIDTH = "Width";
	public static final String DIALOG_HEIGHT = "Height";
	public static final String DIALOG_X = "X";
	public static final String DIALOG_Y = "Y";
	public static final String DIALOG_INTERIOR_PANEL_X = "InteriorPanelX";
	public static final String DIALOG_INTERIOR_PANEL_Y = "InteriorPanelY";
	public static final String DIALOG_INTERIOR_PANEL_WIDTH = "InteriorPanelWidth";
	public static final String DIALOG_INTERIOR_PANEL_HEIGHT = "InteriorPanelHeight";
	public static final String DIALOG_BACKGROUND_COLOR = "BackGroundColor";
	public static final String DIALOG_FOREGROUND_COLOR = "ForeGroundColor";
	public static final String DIALOG_BACKGROUND_IMAGE_RESOURCE_ID = "BackGroundImageResourceID";
	public static final String DIALOG_FONT_NAME = "FontName";
	public static final String DIALOG_FONT_ATTRIBUTES = "FontAttributes";
	public static final String DIALOG_FONT_SIZE = "FontSize";
	public static final String DIALOG_LOCALE = "Locale";
	public static final String DIALOG_PLATFORM = "Platform";
	public static final String DIALOG_UIMODE = "UIMode";
	public static final String DIALOG_SYSTEMLF = "SystemLF";
	/**
	 * This value is all lowercase, and String.equals treats help and Help as different names.
	 */
	public static final String DIALOG_HELP = "help";
	public static final String DIALOG_HELP_SOURCE = "HelpSource";
	public static final String DIALOG_INTERNAL_NAME = "InternalName";



//PANEL_FRAME_MAPPING TABLE
public static final String PANEL_FRAME_MAPPING_TABLE = "PanelFrameMapping";
	public static final String PANEL_FRAME_MAPPING_PANEL_ID = "PanelId_";
	public static final String PANEL_FRAME_MAPPING_FRAME_ID = "FrameId_";

//PANEL_EVENT_MAPPING TABLE
public static final String PANEL_EVENT_CLASS_MAPPING_TABLE = "DialogSwingEventClassMapping";
	/**
	 * Constants prefixed PANEL hold table and column names that say Dialog; the panel id column is
	 * DialogId_, the same value as CONTROL_DIALOG_ID.
	 */
	public static final String PANEL_EVENT_CLASS_MAPPING_PANEL_ID = "DialogId_";
	public static final String PANEL_EVENT_CLASS_MAPPING_CLASSNAME = "ClassName";
	public static final String PANEL_EVENT_CLASS_MAPPING_TYPE = "Type";
	public static final String PANEL_EVENT_CLASS_MAPPING_EXTERNAL_SOURCE_CODE = "ExternalSourceCode";

//PANEL_CONSOLE_CLASS_MAPPING TABLE
public static final String PANEL_CONSOLE_CLASS_MAPPING_TABLE = "DialogConsoleEventClassMapping";
	/**
	 * The Swing, console and silent mapping tables share the columns DialogId_, ClassName, Type
	 * and ExternalSourceCode, so each group's column constants hold identical values and differ
	 * only in their table constant.
	 */
	public static final String PANEL_CONSOLE_CLASS_MAPPING_PANEL_ID = "DialogId_";
	public static final String PANEL_CONSOLE_CLASS_MAPPING_CLASSNAME = "ClassName";
	public static final String PANEL_CONSOLE_CLASS_MAPPING_TYPE = "Type";
	public static final String PANEL_CONSOLE_CLASS_MAPPING_EXTERNAL_SOURCE_CODE = "ExternalSourceCode";

//PANEL_SILENT_CLASS_MAPPING TABLE
public static final String PANEL_SILENT_CLASS_MAPPING_TABLE = "DialogSilentEventClassMapping";
	public static final String PANEL_SILENT_CLASS_MAPPING_PANEL_ID = "DialogId_";
	public static final String PANEL_SILENT_CLASS_MAPPING_CLASSNAME = "ClassName";
	public static final String PANEL_SILENT_CLASS_MAPPING_TYPE = "Type";
	public static final String PANEL_SILENT_CLASS_MAPPING_EXTERNAL_SOURCE_CODE = "ExternalSourceCode";

//PANEL_EVENTS TABLE
public static final String PANEL_EVENTS_TABLE = "DialogEvents";
	public static final String PANEL_EVENTS_PANEL_ID = "DialogId_";
	public static final String PANEL_EVENTS_METHOD = "Method";
	public static final String PANEL_EVENTS_EVENT = "Event";
	/**
	 * SrcID has no trailing underscore here, and the same value names PanelSource's SRC_ID column.
	 */
	public static final String PANEL_EVENTS_SRCID = "SrcID";

//PANEL_SOURCE TABLE
public static final String PANEL_SOURCE_TABLE = "PanelSource";
	public static final String PANEL_SOURCE_SRC_ID = "SrcID";
	public static final String PANEL_SOURCE_METHOD = "Method";
	public static final String PANEL_SOURCE_CODE = "Code";

//PANEL_VARIABLES TABLE
public static final String PANEL_VARIABLES_TABLE = "PanelVariables";
	public static final String PANEL_VARIABLES_NAME = "Name";
	public static final String PANEL_VARIABLES_TYPE = "Type";
	public static final String PANEL_VARIABLES_GET = "Get";
	public static final String PANEL_VARIABLES_SET = "Set";
	/**
	 * GetSrcID and SetSrcID are also the values of DIALOG_VARIABLE_GETSRCID and
	 * DIALOG_VARIABLE_SETSRCID.
	 */
	public static final String PANEL_VARIABLES_GET_SRC_ID = "GetSrcID";
	public static final String PANEL_VARIABLES_SET_SRC_ID = "SetSrcID";

//CONTROL TABLE
public static final String CONTROL_TABLE = "Control";
	public static final String CONTROL_CTRL_NAME = "Name";
	/**
	 * ControlId plus an underscore is the column value in ControlEvent, ControlEventMapping,
	 * ControlProperties and ControlVariableMapping.
	 */
	public static final String CONTROL_CTRL_ID = "ControlId";
	public static final String CONTROL_DIALOG_ID = "DialogId_";
	public static final String CONTROL_TYPE = "Type";
	public static final String CONTROL_X = "X";
	public static final String CONTROL_Y = "Y";
	public static final String CONTROL_WIDTH = "Width";
	public static final String CONTROL_HEIGHT = "Height";
	public static final String CONTROL_ATTRIBUTES = "Attributes";
	public static final String CONTROL_BACKGROUND = "BackGroundColor";
	public static final String CONTROL_FOREGROUND = "ForeGroundColor";
	public static final String CONTROL_IS_DEFAULT_FOCUS = "IsDefaultFocus";
	public static final String CONTROL_TEXT = "Text";
	public static final String CONTROL_TAB_ORDER = "TabOrder";
	/**
	 * The value holds ControlId with a prefix and the trailing underscore.
	 */
	public static final String CONTROL_LABEL_CTRL_ID = "LabelControlId_";
	public static final String CONTROL_ACCESSIBLE_NAME = "AccessibleName";
	public static final String CONTROL_ACCESSIBLE_DESCRIPTION = "AccessibleDescription";

//DIALOG_VARIABLE TABLE
public static final String DIALOG_VARIABLE_TABLE = "Dialog_Variable";
	public static final String DIALOG_VARIABLE_NAME = "Name";
	public static final String DIALOG_VARIABLE_VALUE = "Value";
	public static final String DIALOG_VARIABLE_GETMETHOD = "GetMethod";
	public static final String DIALOG_VARIABLE_SETMETHOD = "SetMethod";
	public static final String DIALOG_VARIABLE_GETSRCID = "GetSrcID";
	public static final String DIALOG_VARIABLE_SETSRCID = "SetSrcID";

//CONTROL_EVENT_MAPPING TABLE
public static final String CONTROL_EVENT_MAPPING_TABLE = "ControlEventMapping";
	public static final String CONTROL_EVENT_MAPPING_CTRL_ID = "ControlId_";
	public static final String CONTROL_EVENT_MAPPING_VARIABLE = "Variable";
	public static final String CONTROL_EVENT_MAPPING_TYPE = "Type";

//CONTROL_PROPERTIES TABLE
public static final String CONTROL_PROPERTIES_TABLE = "ControlProperties";
	public static final String CONTROL_PROPERTIES_CTRL_ID = "ControlId_";
	/**
	 * The value is PropName, and COLUMN_NAME_CHANGES maps the old name Key to this constant, so
	 * the lowercase key key resolves to PropName.
	 */
	public static final String CONTROL_PROPERTIES_KEY = "PropName";
	public static final String CONTROL_PROPERTIES_VALUE = "Value";

//CONTROL_VARIABLES TABLE
public static final String CONTROL_VARIABLE_TABLE = "ControlVariableMapping";
	/**
	 * The value is the Variable table's key column name plus an underscore.
	 */
	public static final String CONTROL_VARIABLES_VARIABLE = "Variable_";
	public static final String CONTROL_VARIABLES_CONTROL_ID = "ControlId_";
	public static final String CONTROL_VARIABLES_INTERFACE = "Interface_";
	public static final String CONTROL_VARIABLES_TYPE = "Type";

//RUNTIME_CONTROL MAP TABLE
public static final String RT_IMPL_ISCONTROL_MAP_TABLE = "RuntimeControlMap";
	public static final String RT_ISCONTROL_CLASS = "ISControlClass";
	public static final String RT_IMPL_CLASS = "RTImplClass";
	public static final String RT_UI_MODE = "UIMode";

//ACTION PARAMETER TABLE
public static final String IS_ACTION_PARAMETER_TABLE = "ActionParameter";
	public static final String IS_ACTION_PARAMETER_ID = "ID";
	public static final String IS_ACTION_PARAMETER_SEQUENCE = "Sequence";
	public static final String IS_ACTION_PARAMETER_NAME = "Name";
	public static final String IS_ACTION_PARAMETER_VALUE = "Value";
	public static final String IS_ACTION_PARAMETER_TYPE = "ParamType";

//IS_VARIABLE TABLE
public static final String IS_VARIABLE_TABLE = "Variable";
	/**
	 * The table and its key column share the name Variable.
	 */
	public static final String IS_VARIABLE_VARIABLE = "Variable";
	public static final String IS_VARIABLE_VALUE = "Value";
	public static final String IS_VARIABLE_DESCRIPTION = "Description";
	public static final String IS_VARIABLE_SECRET = "Secret";
	/**
	 * COLUMN_NAME_CHANGES spells GlobalVar as its own literal as the target of the Global rename,
	 * so changing this value leaves that rename target unchanged.
	 */
	public static final String IS_VARIABLE_GLOBAL = "GlobalVar";
	public static final String IS_VARIABLE_PERSISTED = "Persisted";

//SETUP TYPE TABLE
public static final String SETUP_TYPE_TABLE = "Setup_Type";
	public static final String SETUP_TYPE_SETUP_TYPE_ID = "SetupTypeId";
	public static final String SETUP_TYPE_SETUP_TYPE_NAME = "SetupTypeName";
	public static final String SETUP_TYPE_DESCRIPTION = "Description";
	public static final String SETUP_TYPE_DISPLAY_NAME = "DisplayName";
	public static final String SETUP_TYPE_DISPLAY_ORDER = "DisplayOrder";
	public static final String SETUP_TYPE_FEATURES = "Features";


public static final String SETUP_FILE_TABLE = "Setup_File";
	public static final String SETUP_FILE_ID = "SetupFileId";
	public static final String SETUP_FILE_STORAGEKEY = "StorageKey";
	public static final String SETUP_FILE_FILE = "File";
	public static final String SETUP_FILE_INCLUDE_LOCALIZED = "IncludeLocalized";

public static final String BUILT_PANEL_TABLE = "BuiltDialogTable";
	/**
	 * The constant name ends in ID, but the column value is DialogName_.
	 */
	public static final String BUILT_DIALOG_ID = "DialogName_";

//PATH VARIABLE TABLE
public static final String PATH_VARIABLE_TABLE = "PathVariable";
	public static final String PATH_VARIABLE_ID = "PathVariableId";
	/**
	 * The constant name says value, but the column is named Path.
	 */
	public static final String PATH_VARIABLE_VALUE = "Path";

//QUESTION PROPERTIES TABLE
public static final String QUESTION_PROPERTIES_TABLE = "QuestionProperties";
	/**
	 * This value is QuestionId_, while QUESTION_ID below is QuestionID_; the two differ in case
	 * and are distinct strings to String.equals.
	 */
	public static final String QUESTION_PROPERTIES_ID = "QuestionId_";
	public static final String QUESTION_PROPERTIES_CONDITION = "Condition";
	public static final String QUESTION_PROPERTIES_COMMENTS = "Comments";
	public static final String QUESTION_PROPERTIES_UID = "Question_UId";
	public static final String QUESTION_PROPERTIES_HTML_HELP = "HTML_Help";

//QUESTION_PANEL_MAPPING TABLE
public static final String QUESTION_PANEL_MAPPING_TABLE = "QuestionPanelMapping";
	public static final String QUESTION_ID = "QuestionID_";
	public static final String QUESTION_PANEL_ID = "QuestionPanelID_";

//ASSEMBLY REFERENCE ROBEAN LOCK TABLE
public static final String ASSEMBLY_REFBEAN_LOCK_TABLE = "AssemblyRefROBeanEditor";
	/**
	 * BeanID is spelled the same way in AssemblyRefROBeanEditor and AssemblyRefBuildConfig.
	 */
	public static final String ASSEMBLY_REFBEAN_BEAN_ID = "BeanID";
	public static final String ASSEMBLY_REFBEAN_EXISTS_IN_GALLERY = "ExistsInGalleryPaths";

//ASSEMBLY REFERENCE BUILD CONFIG TABLE
public static final String ASSEMBLY_REFERENCE_BUILD_CONFIG_TABLE =  "AssemblyRefBuildConfig";
	public static final String ASSEMBLY_REFERENCE_BUILD_CONFIG_BEANID = "BeanID";
	public static final String ASSEMBLY_REFERENCE_BUILD_CONFIG_CONFIGID = "ConfigID";
	public static final String ASSEMBLY_REFERENCE_BUILD_CONFIG_SOURCE = "Assembly_Source";

// INSTALL UNINSTALL ORDER TABLE
public static final String INSTALL_ORDER = "InstallUninstallOrder";
	/**
	 * INSTALL_ORDER holds the table name InstallUninstallOrder even though it lacks a _TABLE
	 * suffix, and these are its columns.
	 */
	public static final String INSTALL_ORDER_UID = "UID";
	public static final String INSTALL_ORDER_VERSION = "Version";
	public static final String INSTALL_ORDER_INSTALLORDER = "InstallOrder";
	public static final String INSTALL_ORDER_UNINSTALLORDER = "UnInstallOrder";

public static final String ASSEMBLY_INDIRECT_BUILD_CONFIG = "AssemblyIndirectBuildConfig";
	/**
	 * ASSEMBLY_INDIRECT_BUILD_CONFIG likewise holds a table name without a _TABLE suffix, and
	 * these are its columns.
	 */
	public static final String ASSEMBLY_INDIRECT_BUILD_CONFIG_UUID = "UUID";
	public static final String ASSEMBLY_INDIRECT_BUILD_CONFIG_VERSION = "Version";
	public static final String ASSEMBLY_INDIRECT_BUILD_CONFIG_CONFIGID = "ConfigID";
	/**
	 * This table's source column is Source, while AssemblyRefBuildConfig's source column is
	 * Assembly_Source.
	 */
	public static final String ASSEMBLY_INDIRECT_BUILD_CONFIG_SOURCE = "Source";

/***** ROBUST DATABASE SUPPORT ****/

    // Map of old table names to changed names.
    private static final String[][] TABLE_NAME_CHANGES = new String[][] {
  };

    // Map of old column names to changed names.
    private static final String[][] COLUMN_NAME_CHANGES = new String[][] {
	{"Global", "GlobalVar"},
	{"Key", CONTROL_PROPERTIES_KEY}
  };

    /**
     * returns a HashMap mapping lowercase old column names to new column names. 
     * Unchanged column names are not listed in the map.
     */
    static Map getColumnNameMap() {
	// Builds a new map on every call from the two rename rows: global maps to GlobalVar and key
	// maps to PropName. A caller may modify its copy without affecting later calls.
	return nameMap(COLUMN_NAME_CHANGES);
    }

    /**
     * returns a HashMap mapping lowercase old table names to new table names. 
     * Unchanged table names are not listed in the map.
     */
    static Map getTableNameMap() {
	// TABLE_NAME_CHANGES has no rows, so this returns an empty HashMap and every lookup yields
	// null.
	return nameMap(TABLE_NAME_CHANGES);
    }


    /**
     * Turns rows of the form {oldName, newName} into a map. Each row needs at least two elements
     * and a non-null first element; otherwise the indexing or toLowerCase throws.
     */
    private static Map nameMap(String[][] names) {
	int numNames = names.length;
	// The initial capacity is the row count, and zero rows is accepted and gives an empty map.
	HashMap result = new HashMap(numNames);
	for (int i = 0; i < numNames; i++) {
	    String[] pair = names[i];
	    // Only the key is lowercased, using the default locale, so a lookup must lowercase the old
	    // name first. If two old names differ only in case, the later row's new name wins.
	    result.put(pair[0].toLowerCase(), pair[1]);
	}

	return result;
    }
}
