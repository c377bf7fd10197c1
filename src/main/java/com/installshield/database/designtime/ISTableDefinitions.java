/*
 * Builds the design-time database schema by sending a fixed series of SQL DDL statements through
 * an SQLProcessor. Each table constant starts with the table name and its column list, and create
 * puts CREATE TABLE in front of it. Index constants already hold a complete CREATE UNIQUE INDEX
 * statement and are sent as they are. The tables cover action sequences, Java classes and methods,
 * dialogs and controls with their events, variables, setup types, localized strings, setup files,
 * questions, assembly references and install ordering, and the call order in create matters
 * because a table with a foreign key has to come after the table it references.
 */
package com.installshield.database.designtime;

import com.installshield.database.SQLProcessor;

/**
 *Creates the DesignTime schema
 *
 */
class ISTableDefinitions extends ISTableConst {
    // create statements
    private final static String CREATE_EVENT_TABLE = "Event" +
						"(Event VARCHAR(255) NOT NULL PRIMARY KEY," +
						"EventText VARCHAR(255) NOT NULL," +
						"ActionSequence_ INTEGER)";

    /**
     * Holds only a key column. The ActionSequence_ columns in Event, Action, DialogEvent and
     * ControlEvent carry the same numbers, but none of them declares a foreign key to this table,
     * so the database does not check those links.
     */
    private final static String CREATE_ACTION_SEQ_TABLE = "Action_Sequence" +
						"(ActionSequence INTEGER NOT NULL PRIMARY KEY)";

    /**
     * ActionId is unique across all actions, while U_ORDER only stops two actions in the same
     * sequence from sharing a position: actions in sequence 5 with orders 1 and 2 are accepted,
     * but a second order 1 in sequence 5 is rejected.
     */
    private final static String CREATE_ACTION_TABLE = "Action" +
						"(ActionSequence_ INTEGER NOT NULL," +
						"ActionId INTEGER NOT NULL," +
						"ActionOrder INTEGER NOT NULL," +
						"ActionType INTEGER NOT NULL," +
						"ActionKey INTEGER," +
						"Condition VARCHAR(255), " +
                                                "Param1 VARCHAR(255), " +
                                                "Param2 VARCHAR(255), " +
						"CONSTRAINT PK_ACTION PRIMARY KEY(ActionId)," +
						"CONSTRAINT U_ORDER UNIQUE(ActionSequence_,ActionOrder))";

    /**
     * Only Class is required; LocationType and Location may be null.
     */
    private final static String CREATE_JAVA_CLASS_TABLE = "Java_Class(ClassID INTEGER NOT NULL PRIMARY KEY,Class VARCHAR(255) NOT NULL,LocationType VARCHAR(255) ,Location VARCHAR(255))";

    /**
     * Sent as a complete statement after Java_Class exists, so no two rows can hold the same class
     * name even when their ClassID values differ.
     */
    private final static String CREATE_JAVA_CLASS_IDX = "CREATE UNIQUE INDEX JAVA_CLASS_IDX ON Java_Class(Class)";

    /**
     * The foreign key to Java_Class(ClassID) means this table must be created after Java_Class,
     * and every method row needs an existing class id.
     */
    private final static String CREATE_JAVA_METHOD_TABLE = "Java_Method(ElementKey INTEGER NOT NULL PRIMARY KEY,Method VARCHAR(255) NOT NULL,ClassID_ INTEGER NOT NULL,InvocationType INTEGER NOT NULL, CONSTRAINT FK_JAVA_METHOD FOREIGN KEY(ClassID_) REFERENCES Java_Class(ClassID))";

    /**
     * A method name can appear once per class: name "run" under class 1 and under class 2 is
     * accepted, but two "run" rows under class 1 are rejected.
     */
    private final static String CREATE_JAVA_METHOD_IDX = "CREATE UNIQUE INDEX Java_Method_IDX ON Java_Method(ClassID_,Method)";

    /**
     * The key (ID, Name) gives each action at most one value per parameter name, and ID must match
     * an existing Action.ActionId, so Action has to be created first.
     */
    private final static String CREATE_ACTION_PARAM_TABLE = "ActionParameter" + 
						"(ID INTEGER NOT NULL," +
						"Name VARCHAR(255) NOT NULL," +
						"Value VARCHAR(255)," + 
						"ParamType VARCHAR(255) NOT NULL," +
						"CONSTRAINT PK_ACTION_PARAM PRIMARY KEY (ID,Name)," +
						"CONSTRAINT FK_ACTION_PARAM FOREIGN KEY (ID) REFERENCES Action(ActionId))";

    /**
     * One row per dialog, event type and UI mode, so the same event can point to a different
     * action sequence in each mode; ActionSequence_ may be null.
     */
    private final static String CREATE_DIALOGEVENT_TABLE = "DialogEvent" + 
						"(DialogId_ INTEGER NOT NULL," +
						"EventType VARCHAR(255) NOT NULL," +
						"ActionSequence_ INTEGER," +
						"UIMode VARCHAR(255) NOT NULL," +
						"CONSTRAINT PK_DIALOGEVENT PRIMARY KEY(DialogId_,EventType,UIMode)," +
						"CONSTRAINT FK_DIALOGEVENT_ID FOREIGN KEY(DialogId_) REFERENCES Dialog(DialogId))";

    /**
     * Unlike DialogEvent there is no UIMode column, so a control has at most one row per event
     * type; ControlId_ must match an existing Control.
     */
    private final static String CREATE_CONTROLEVENT_TABLE = "ControlEvent" +
						"(ControlId_ INTEGER NOT NULL," +
						"EventType VARCHAR(255) NOT NULL," +
						"ActionSequence_ INTEGER," +
						"CONSTRAINT PK_CONTROLEVENT PRIMARY KEY(ControlId_,EventType)," +
						"CONSTRAINT FK_CONTROLID FOREIGN KEY (ControlId_) REFERENCES Control(ControlId))";

    /**
     * Name is both NOT NULL and unique, which lets BuiltDialogTable reference it. When an insert
     * leaves out the font columns they become 'Dialog', 0 and 12. InteriorPanelX and
     * InteriorPanelY are text, while X and Y are integers.
     */
    private final static String CREATE_DIALOG_TABLE = "Dialog" +
						"(DialogId INTEGER NOT NULL PRIMARY KEY," +
						"Name VARCHAR(255) NOT NULL," +
						"Title VARCHAR(255)," +
						"Class VARCHAR(255)," +
						"X INTEGER," +
						"Y INTEGER," +
						"Width INTEGER," +
						"Height INTEGER," +
						"InteriorPanelWidth INTEGER," +
						"InteriorPanelHeight INTEGER," +
						"BackGroundColor VARCHAR(255)," +
						"ForeGroundColor VARCHAR(255)," +
						"IconImage VARCHAR(255)," +
						"BackGroundImageResourceID VARCHAR(255)," +
						"FontName VARCHAR(255) DEFAULT 'Dialog'," +
						"FontAttributes INTEGER DEFAULT 0," +
						"FontSize INTEGER DEFAULT 12," +
						"Locale VARCHAR(255)," +
						"Platform VARCHAR(255)," +
						"UIMode VARCHAR(255)," +
						"SystemLF VARCHAR(255)," +
						"InteriorPanelX VARCHAR(255)," +
						"InteriorPanelY VARCHAR(255)," +
						"InternalName VARCHAR(255)," +
						"help VARCHAR(255)," +
						"HelpSource INTEGER," +
						"CONSTRAINT U_NAME UNIQUE (Name))";

    /**
     * Sent as a complete statement and only needs Dialog to exist, so it would work at any point
     * after the Dialog table is created.
     */
    private final static String CREATE_DIALOG_NAME_IDX = "CREATE UNIQUE INDEX DIALOG_NAME_IDX ON Dialog(Name)";

    /**
     * Control names only have to be unique within one dialog (u_control), so two dialogs may each
     * have a control named the same. LabelControlId_ may be null or must point to another row of
     * this same table. The colour, focus and other defaults fill in columns that an insert leaves
     * out.
     */
    private final static String CREATE_CONTROL_TABLE = "Control" +
						"(ControlId INTEGER NOT NULL PRIMARY KEY," +
						"DialogId_ INTEGER NOT NULL," +
						"Name VARCHAR(255) NOT NULL," +
						"Type VARCHAR(255)," +
						"Attributes VARCHAR(255)," +
						"BackGroundColor VARCHAR(255) DEFAULT 'SystemColor.control'," +
						"ForeGroundColor VARCHAR(255) DEFAULT 'SystemColor.controlText'," +
						"X INTEGER," +
						"Y INTEGER," +
						"Width INTEGER," +
						"Height INTEGER," +
                                                "IsDefaultFocus CHAR(5) DEFAULT 'false'," +
                                                "Text VARCHAR(255)," +
                                                "TabOrder INTEGER," +
                                                "LabelControlId_ INTEGER," +
                                                "AccessibleName VARCHAR(255)," +
                                                "AccessibleDescription VARCHAR(255)," +
						"CONSTRAINT u_control UNIQUE (DialogId_,Name)," +
						"CONSTRAINT fk2_Control FOREIGN KEY "+
						"(DialogId_) REFERENCES Dialog(DialogId)," + 
                        "CONSTRAINT fk3_Control FOREIGN KEY " +
                        "(LabelControlId_) REFERENCES Control(ControlId))";

    /**
     * Both columns reference Dialog, so panels and frames are both Dialog rows; the pair key lets
     * one panel map to several frames, but only once to each.
     */
    private final static String CREATE_PANEL_FRAME_MAPPING_TABLE = "PanelFrameMapping" +
						"(PanelId_ INTEGER NOT NULL," +
						"FrameId_ INTEGER NOT NULL," +
						"CONSTRAINT PK_PANEL_FRAME PRIMARY KEY (PanelId_,FrameId_)," +
						"CONSTRAINT FK_PANELID FOREIGN KEY (PanelId_) REFERENCES Dialog(DialogId)," +
						"CONSTRAINT FK_FRAMEID FOREIGN KEY (FrameId_) REFERENCES Dialog(DialogId))";

    /**
     * Stores name and value properties for a control, with one value per property name for each
     * control.
     */
    private final static String CREATE_CONTROL_PROPERTIES_TABLE = "ControlProperties" +
						"(ControlId_ INTEGER NOT NULL," +
						"PropName VARCHAR(255) NOT NULL," +
						"Value VARCHAR(255)," +
						"PRIMARY KEY(ControlId_,PropName)," +
						"CONSTRAINT fk_ControlProps FOREIGN KEY " +
						"(ControlId_) REFERENCES Control(ControlId))";

    /**
     * This table and the console and silent mapping tables have the same columns and keys and
     * differ only in their table and constraint names. Each holds class names per dialog, with one
     * row per dialog and class name.
     */
    private final static String CREATE_PANEL_EVENT_CLASS_MAPPING_TABLE = "DialogSwingEventClassMapping" +
						"(DialogId_ INTEGER NOT NULL," +
						"ClassName VARCHAR(255) NOT NULL," +
						"Type INTEGER," +
						"ExternalSourceCode INTEGER," +
						"CONSTRAINT pk_ClassMapping PRIMARY KEY (DialogId_,ClassName)," +
						"CONSTRAINT fk_ClassMapping FOREIGN KEY " +
						"(DialogId_) REFERENCES Dialog(DialogId))";

    /**
     * Same layout as the Swing mapping, with its own constraint names.
     */
    private final static String CREATE_PANEL_CONSOLE_CLASS_MAPPING_TABLE = "DialogConsoleEventClassMapping" +
						"(DialogId_ INTEGER NOT NULL," +
						"ClassName VARCHAR(255) NOT NULL," +
						"Type INTEGER," +
						"ExternalSourceCode INTEGER," +
						"CONSTRAINT pk_ConsoleMapping PRIMARY KEY (DialogId_,ClassName)," +
						"CONSTRAINT fk_ConsoleMapping FOREIGN KEY " +
						"(DialogId_) REFERENCES Dialog(DialogId))";

    /**
     * Same layout again, for the silent mapping.
     */
    private final static String CREATE_PANEL_SILENT_CLASS_MAPPING_TABLE = "DialogSilentEventClassMapping" +
						"(DialogId_ INTEGER NOT NULL," +
						"ClassName VARCHAR(255) NOT NULL," +
						"Type INTEGER," +
						"ExternalSourceCode INTEGER," +
						"CONSTRAINT pk_SilentMapping PRIMARY KEY (DialogId_,ClassName)," +
						"CONSTRAINT fk_SilentMapping FOREIGN KEY " +
						"(DialogId_) REFERENCES Dialog(DialogId))";

    /**
     * There is no primary key; the unique pair allows one RTImplClass per control class in each UI
     * mode, and RTImplClass itself may be null.
     */
    private final static String CREATE_RT_IU_MAP_TABLE = "RuntimeControlMap" +
						"(ISControlClass VARCHAR(255) NOT NULL," +
						"RTImplClass VARCHAR(255)," +
						"UIMode VARCHAR(255) NOT NULL," +
						"CONSTRAINT RT_IU_MAP " +
						"UNIQUE (ISControlClass,UIMode))";

    /**
     * The three flags are NOT NULL with default 'false', so an insert that leaves them out still
     * stores 'false'; CHAR(5) is just long enough for that word.
     */
    private final static String CREATE_VARIABLE_TABLE = "Variable" +
						"(Variable VARCHAR(255) NOT NULL PRIMARY KEY," +
						"Value VARCHAR(255)," +
						"Description VARCHAR(255)," +
						"Secret CHAR(5) DEFAULT 'false' NOT NULL, " +
						"GlobalVar CHAR(5) DEFAULT 'false' NOT NULL, " +
						"Persisted CHAR(5) DEFAULT 'false' NOT NULL)";

    /**
     * There is no primary key and no foreign key to Variable, so a control may have several rows
     * and Variable_ is not checked against the Variable table.
     */
    private final static String CREATE_CONTROL_VARIABLE_MAPPING = "ControlVariableMapping" +
						"(ControlId_ INTEGER NOT NULL," +
						"Variable_ VARCHAR(255)," +
                                                "Interface_ VARCHAR(255), " +
						"Type VARCHAR(255) DEFAULT 'SelectionType', " +
						"CONSTRAINT fk_CONTROL_VAR_MAP FOREIGN KEY " +
						"(ControlId_) REFERENCES Control(ControlId))";

	/**
	 * The two unique indexes below keep setup type names and display positions distinct.
	 */
	private final static String CREATE_SETUP_TYPE_TABLE = "Setup_Type" +
	                            "(SetupTypeId INTEGER NOT NULL PRIMARY KEY," +
	                            "SetupTypeName VARCHAR(255) NOT NULL," +
	                            "Description VARCHAR(255)," +
	                            "DisplayName VARCHAR(255),"+
	                            "DisplayOrder INTEGER," +
	                            "Features VARCHAR(255))";
	
	/**
	 * Rejects a second setup type with an existing SetupTypeName.
	 */
	private final static String SETUP_TYPE_NAME_IDX = "CREATE UNIQUE INDEX ST_NAME_IDX ON Setup_Type(SetupTypeName)";
	/**
	 * Rejects two setup types with the same DisplayOrder value.
	 */
	private final static String SETUP_TYPE_ORDER_IDX = "CREATE UNIQUE INDEX ST_ORDER_IDX ON Setup_Type(DisplayOrder)";

    /**
     * This table references Dialog by Name rather than DialogId, which relies on the unique Name
     * in Dialog. Each dialog name can be listed only once here.
     */
    private final static String CREATE_BUILT_PANEL_TABLE = "BuiltDialogTable" +
                                                "(DialogName_ VARCHAR(255) NOT NULL," +
                                                "CONSTRAINT PK_BUILT_DIALOG_ID PRIMARY KEY (DialogName_)," +
                                                "CONSTRAINT FK_BUILT_PANEL FOREIGN KEY (DialogName_) REFERENCES Dialog(Name))";

    /**
     * Values are keyed by string id, language and category together, so the same id can have one
     * value per language in each category.
     */
    private final static String CREATE_STRING_TABLE = "String" +
                            "(StringID VARCHAR(255) NOT NULL," +
                            "Language VARCHAR(255) NOT NULL," +
                            "Category VARCHAR(255) NOT NULL," +
                            "Value VARCHAR(255)," +
                            "CONSTRAINT PK_STRING PRIMARY KEY(StringID,Language,Category))";
    
    /**
     * Maps a path variable id to a single path that may be null.
     */
    private final static String CREATE_PATHVARIABLE_TABLE = "PathVariable" +
                            "(PathVariableId VARCHAR(255) NOT NULL," +
                            "Path VARCHAR(255)," +
                            "CONSTRAINT PK_PATHVAR PRIMARY KEY(PathVariableId))";

    /**
     * Uses the same three-part key as String but stores a comment and a modification timestamp
     * instead of a value; no foreign key ties the two tables together.
     */
    private final static String CREATE_STRING_DESIGN = "String_Design" +
                            "(StringID VARCHAR(255) NOT NULL," +
                            "Language VARCHAR(255) NOT NULL," +
                            "Category VARCHAR(255) NOT NULL," +
                            "Comment VARCHAR(255)," +
                            "Modified TIMESTAMP," +
                            "CONSTRAINT PK_STRING_DESN PRIMARY KEY(StringID,Language,Category))";
    
    /**
     * IncludeLocalized follows the same NOT NULL 'false' default pattern as the Variable flags.
     */
    private final static String CREATE_SETUP_FILE_TABLE = "Setup_File" +
                            "(SetupFileId VARCHAR(255) NOT NULL PRIMARY KEY," +
                            "StorageKey VARCHAR(255)," +
                            "File VARCHAR(255),"+
                            "IncludeLocalized CHAR(5) DEFAULT 'false' NOT NULL)";

    /**
     * QuestionId_ is the primary key but references nothing, and Question_UId is required but not
     * unique.
     */
    private final static String CREATE_QUESTION_POPERTIES_TABLE = "QuestionProperties " +
                                "(QuestionId_ INTEGER NOT NULL PRIMARY KEY,"+
                                "Question_UId VARCHAR(255) NOT NULL," +
	                        "Condition VARCHAR(255)," +
	                        "HTML_Help VARCHAR(255)," +
                                "Comments VARCHAR(255)) ";

    /**
     * Both columns reference Dialog, linking a question dialog to question panel dialogs. Each
     * pair can be stored only once.
     */
    private final static String CREATE_QUESTION_PANEL_MAPPING_TABLE = "QuestionPanelMapping" +
                                "(QuestionID_ INTEGER NOT NULL,"+
                                "QuestionPanelID_ INTEGER NOT NULL,"+
                                "CONSTRAINT PK_QUESTION_PANEL PRIMARY KEY (QuestionID_,QuestionPanelID_)," +
                                "CONSTRAINT FK_Q_ID FOREIGN KEY (QuestionID_) REFERENCES Dialog(DialogId)," +
                                "CONSTRAINT FK_QP_ID FOREIGN KEY (QuestionPanelID_) REFERENCES Dialog(DialogId))";
    
    /**
     * This table and the two assembly config tables have no key, unique or NOT NULL constraints,
     * so duplicate rows and nulls are accepted.
     */
    private final static String EXISTING_ASSEMBLY_TABLE = "AssemblyRefROBeanEditor" +
            "(BeanID VARCHAR(255), " +
            "ExistsInGalleryPaths VARCHAR(255))";

    
    /**
     * Rows relate a bean id and a config id to an assembly source, with no constraint on
     * duplicates.
     */
    private final static String ASSEBMLY_REFERNCE_BUILD_CONFIG_TABLE = "AssemblyRefBuildConfig" +
            "(BeanID VARCHAR(255), " +
            "ConfigID VARCHAR(255), " +
            "Assembly_Source VARCHAR(255) )";


    /**
     * One row per UID and Version pair. Install and uninstall orders default to 0 when an insert
     * leaves them out.
     */
    private final static String INSTALL_ORDER_TABLE = "InstallUninstallOrder" +
            "(UID VARCHAR(255) NOT NULL," +
            "Version VARCHAR(255) NOT NULL," +
            "InstallOrder INTEGER DEFAULT 0," +
            "UnInstallOrder INTEGER DEFAULT 0," +
            "CONSTRAINT INSTALL_ORDER " +
            "UNIQUE(UID,Version))";
    
 /**
  * Like AssemblyRefBuildConfig, but keyed by UUID and Version instead of a bean id, with no
  * constraints.
  */
 private final static String ASSEMBLY_INDIRECT_BUILD_CONFIG_TABLE = "AssemblyIndirectBuildConfig" +
            "(UUID VARCHAR(255), " + 
            "Version VARCHAR(255), " +
            "ConfigID VARCHAR(255), " +
            "Source VARCHAR(255) )";


    /**
     * The private constructor blocks instances, so the schema is built only through the static
     * create method.
     */
    private ISTableDefinitions() {
	}

    /**
	 * Creates the design-time tables and indexes.
     *
     */
    static void create (SQLProcessor processor) {

	// table definitions need the CREATE TABLE prefix; index statements are complete
	processor.update ("CREATE TABLE " + CREATE_EVENT_TABLE, null);
	// No other table declares a foreign key to Action_Sequence, so its place in the sequence is
	// free.
	processor.update ("CREATE TABLE " + CREATE_ACTION_SEQ_TABLE, null);
	// Must come before ActionParameter, whose foreign key references Action(ActionId).
	processor.update ("CREATE TABLE " + CREATE_ACTION_TABLE, null);	
	processor.update ("CREATE TABLE " + CREATE_JAVA_CLASS_TABLE, null);	
	// The index needs Java_Class to exist, and Java_Method's foreign key needs it as well.
	processor.update (CREATE_JAVA_CLASS_IDX, null);	
	processor.update ("CREATE TABLE " + CREATE_JAVA_METHOD_TABLE, null);	
	processor.update (CREATE_JAVA_METHOD_IDX, null);	
	// Action already exists at this point, so FK_ACTION_PARAM can be resolved.
	processor.update ("CREATE TABLE " + CREATE_ACTION_PARAM_TABLE, null);
	// Dialog must come before Control, the event, mapping, built-dialog and question tables,
	// because all of them reference it.
	processor.update ("CREATE TABLE " + CREATE_DIALOG_TABLE, null);
	// Control's own reference to Control(ControlId) is declared in the same statement that creates
	// the table, so it does not depend on anything created later.
	processor.update ("CREATE TABLE " + CREATE_CONTROL_TABLE, null);	
	processor.update ("CREATE TABLE " + CREATE_DIALOGEVENT_TABLE, null);
	// ControlEvent, ControlProperties and ControlVariableMapping all need Control, which was
	// created two steps earlier.
	processor.update ("CREATE TABLE " + CREATE_CONTROLEVENT_TABLE, null);
	processor.update ("CREATE TABLE " + CREATE_PANEL_FRAME_MAPPING_TABLE, null);
	processor.update ("CREATE TABLE " + CREATE_CONTROL_PROPERTIES_TABLE, null);
	processor.update ("CREATE TABLE " + CREATE_PANEL_EVENT_CLASS_MAPPING_TABLE, null);
	processor.update ("CREATE TABLE " + CREATE_PANEL_SILENT_CLASS_MAPPING_TABLE, null);
	processor.update ("CREATE TABLE " + CREATE_PANEL_CONSOLE_CLASS_MAPPING_TABLE, null);
	processor.update (CREATE_DIALOG_NAME_IDX, null);
	processor.update ("CREATE TABLE " + CREATE_VARIABLE_TABLE, null);	
	processor.update ("CREATE TABLE " + CREATE_RT_IU_MAP_TABLE, null);
	processor.update ("CREATE TABLE " + CREATE_CONTROL_VARIABLE_MAPPING, null);
	processor.update ("CREATE TABLE " + CREATE_SETUP_TYPE_TABLE, null);
	processor.update (SETUP_TYPE_NAME_IDX, null);
	processor.update (SETUP_TYPE_ORDER_IDX, null);
	// Relies on Dialog(Name) being unique, which the U_NAME constraint makes it.
	processor.update("CREATE TABLE " + CREATE_BUILT_PANEL_TABLE, null);
    // String_Design and String do not reference each other, so their relative order does not
    // matter.
    processor.update("CREATE TABLE " + CREATE_STRING_DESIGN, null);
	processor.update("CREATE TABLE " + CREATE_STRING_TABLE, null);
	processor.update("CREATE TABLE " + CREATE_SETUP_FILE_TABLE, null);
    processor.update("CREATE TABLE " + CREATE_PATHVARIABLE_TABLE, null);
    processor.update("CREATE TABLE " + CREATE_QUESTION_POPERTIES_TABLE, null);
    processor.update("CREATE TABLE " + CREATE_QUESTION_PANEL_MAPPING_TABLE, null);
    processor.update("CREATE TABLE " + EXISTING_ASSEMBLY_TABLE, null);
    processor.update("CREATE TABLE " + ASSEBMLY_REFERNCE_BUILD_CONFIG_TABLE, null);
    processor.update("CREATE TABLE " + INSTALL_ORDER_TABLE, null);
    // The last four tables have no foreign keys, so their order among themselves has no effect.
    processor.update("CREATE TABLE " + ASSEMBLY_INDIRECT_BUILD_CONFIG_TABLE, null);
    }
}
