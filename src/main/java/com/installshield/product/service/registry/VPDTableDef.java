/*
 * Holds the SQL that builds, empties and versions the product registry database, and runs it
 * through an SQLProcessor. create builds the tables and stamps the schema version. checkVersion
 * reads the stored version, converts a store that has no version through VPDConverter, runs a
 * numbered updater class for each later version and then rewrites the stamp. clear empties the
 * installed-object and link tables but keeps the file, folder, registry, action, variable and
 * version data. The Database_Meta table carries the version value that create and checkVersion
 * both write and checkVersion reads.
 */
package com.installshield.product.service.registry;

import com.installshield.database.SQLProcessor;

/**
 * Gathers the schema statements as string constants; the static methods below are the only code
 * here that runs them.
 */
public class VPDTableDef extends VPDTableConst {
    /**
     * Current schema version, used as text in the Database_Meta stamp and parsed as the last step
     * of the upgrade loop, so it must stay a plain integer string.
     */
    private static final String VPDDB_VERSION = "2";

    // create software object table
    final static String CREATE_INSTALLED_SO =
            "CREATE TABLE Installed_Software_Object(Installed_Software_Object_Id INTEGER NOT NULL PRIMARY KEY, Software_Object_Uid VARCHAR(255) NOT NULL, Install_Location VARCHAR(255) NOT NULL, Instance INTEGER NOT NULL, " +
                    "Version VARCHAR (255), Install_Status INTEGER, Active VARCHAR(255), Compatible_Version VARCHAR(255), Publicly_Shared VARCHAR(255),Vendor_Name VARCHAR(255), " +
                    "Vendor_Website VARCHAR(255),Name VARCHAR(255), Display_Name VARCHAR(255), Description VARCHAR(255), Uninstall_Information VARCHAR(255)," +
                    "IsProduct CHAR(5) DEFAULT 'false' NOT NULL,Includes_Uninstaller_Engine CHAR(5) DEFAULT 'false' NOT NULL,Engine_Version VARCHAR(255) DEFAULT '1.0.0'," +
                    "CONSTRAINT INSTALLED_SO_ORDER UNIQUE(Software_Object_Uid,Install_Location,Instance" +
                    ")" +
                    ")";
    // create required software object table
    private static final String CREATE_REQUIRED_SO =
            "CREATE TABLE Required_Software_Object(So_Id INTEGER NOT NULL, Required_Id INTEGER NOT NULL, Resolution_Reference INTEGER, Display_Name VARCHAR(255), CONSTRAINT REQUIRED_ORDER UNIQUE(So_Id,Required_Id" +
                    ")" +
                    ")";
    // create parent software object table
    private static final String CREATE_PARENT_TABLE =
            "CREATE TABLE Parent_Software_Object_Table(Child_Software_Object_Id INTEGER NOT NULL, Parent_Software_Object_Id INTEGER NOT NULL, CONSTRAINT PARENT_ORDER UNIQUE(Child_Software_Object_Id,Parent_Software_Object_Id))";
    // create software object file table
    private static final String CREATE_SO_FILE_TABLE =
            "CREATE TABLE Software_Object_File_Table(Software_Object_Id INTEGER NOT NULL, File_Key INTEGER NOT NULL, CONSTRAINT FILE_ORDER UNIQUE(Software_Object_Id,File_Key))";
    // create files table
    private static final String CREATE_FILES_TABLE =
            "CREATE TABLE Files_Table(File_Key INTEGER NOT NULL PRIMARY KEY, File_Name VARCHAR(255),File_Size INTEGER, File_Permission VARCHAR(255), File_Owner VARCHAR(255), File_Group VARCHAR(255), File_Digest VARCHAR(255)" +
                    ")";
    // create folders table
    private static final String CREATE_FOLDER_TABLE =
            "CREATE TABLE Folders_Table(Folder_Key INTEGER NOT NULL PRIMARY KEY, Folder_Path VARCHAR(255), Folder_Attributes VARCHAR(255), Folder_Owner VARCHAR(255), Folder_Group VARCHAR(255))";
    // create software object-folder table
    private static final String CREATE_SO_FOLDER_TABLE =
            "CREATE TABLE Software_Object_Folder_Table(Software_Object_Id INTEGER NOT NULL, Folder_Key INTEGER NOT NULL, CONSTRAINT FOLDER_ORDER UNIQUE(Software_Object_Id,Folder_Key))";
    // create registry table
    private static final String CREATE_REGISTRY_TABLE =
            "CREATE TABLE Registry_Table(Registry_ID INTEGER NOT NULL PRIMARY KEY, Parent_Software_Object VARCHAR(255), Parent_Software_Version VARCHAR(255), Parent_Software_Instance INTEGER, Operation VARCHAR(255), Hive INTEGER, Key_Path VARCHAR(255)," +
                    "Old_Value VARCHAR(255),New_Value VARCHAR(255))";
    //create exec action table
    final static String CREATE_EXEC_ACTION_TABLE =
            "CREATE TABLE Exec_Action_Table(Exec_Action_ID INTEGER NOT NULL PRIMARY KEY, Parent_Software_Object_UID VARCHAR(255), Software_Object_Version VARCHAR(255), Software_Object_Instance INTEGER, Command VARCHAR(255), ResultCode INTEGER, " +
                    "Exec_Action_Output VARCHAR(255), User_Name VARCHAR(255), Password VARCHAR(255), User_Group VARCHAR(255))";
    // create database version table
    private static final String CREATE_DB_METADATA =
            "CREATE TABLE Database_Meta(Version VARCHAR (255))";
    // create global persisted variables table
    final static String CREATE_GLOBAL_VARIABLES_TABLE =
        "CREATE TABLE Persisted_Variables_Table(" + 
        "Persisted_Variables_Name VARCHAR(255) NOT NULL PRIMARY KEY, " + 
        "Persisted_Variables_Value VARCHAR(255), " + 
        "Persisted_Variables_Desc VARCHAR(255), " + 
        "Persisted_Variables_Secret CHAR(5) DEFAULT 'FALSE'" + 
            " NOT NULL" +
        ")";
    // create local persisted variables table
    final static String CREATE_LOCAL_VARIABLES_TABLE =
        "CREATE TABLE Local_Persisted_Variables_Table(" + 
        "Local_Variables_ID INTEGER NOT NULL, " + 
        "Local_Variables_Name VARCHAR(255), " + 
        "Local_Variables_Value VARCHAR(255), " + 
        "Local_Variables_Desc VARCHAR(255), " +
        "Local_Variables_Secret CHAR(5) DEFAULT 'FALSE' NOT NULL" +
        ")";
    /**
     * Links suite ids to product ids; the unique constraint allows each pair only once.
     */
    final static String CREATE_SUITE_REGISTRY =
            "CREATE TABLE Suite_Registry_Table(Suite_Id INTEGER NOT NULL, Product_Id INTEGER NOT NULL, CONSTRAINT SUITE_REG_ORDER UNIQUE(Suite_Id,Product_Id))";
    // clear software object table
    private static final String CLEAR_SO_TABLE =
            "DELETE  FROM Installed_Software_Object";
    // clear required software object table
    private static final String CLEAR_REQ_TABLE =
            "DELETE  FROM Required_Software_Object";
    // clear parent software object table
    private static final String CLEAR_PARENT_TABLE =
            "DELETE  FROM Parent_Software_Object_Table";
    // clear software object file table
    private static final String CLEAR_SO_FILE_TABLE =
            "DELETE  FROM Software_Object_File_Table";
    // clear software object folder table
    private static final String CLEAR_SO_FOLDER_TABLE =
            "DELETE  FROM Software_Object_Folder_Table";
    // clear the suite registry table
    private static final String CLEAR_SUITE_REGISTRY_TABLE =
            "DELETE  FROM Suite_Registry_Table";
    // clear database meta data
    private static final String CLEAR_DATABASE_VERSION =
            "DELETE  FROM Database_Meta";
    /**
     * checkVersion reads this single Version column through queryString and compares it with
     * VPDDB_VERSION.
     */
    private static final String GET_DATABASE_VERSION =
            "SELECT Version FROM Database_Meta";
    /**
     * Concatenation builds a literal insert, giving INSERT INTO Database_Meta VALUES ('2') for the
     * current version.
     */
    private static final String SET_DATABASE_VERSION =
            "INSERT INTO Database_Meta VALUES ('" + VPDTableDef.VPDDB_VERSION + "')";

    /**
     * Brings an existing database up to VPDDB_VERSION and must run before code that relies on the
     * current layout; failures inside the upgrade steps are caught and not passed on.
     */
    static void checkVersion(SQLProcessor processor) {
        String version =
                processor.queryString(GET_DATABASE_VERSION, null);
        // A stored "2" matches, so nothing runs and the stamp is not rewritten.
        if (version != null
                && VPDTableDef.VPDDB_VERSION.equals(version))//already same version, skip all the work
            return;
        // Stays -1 only if the stored text is not a number; the loop then starts at step 0 and
        // tries every updater up to the current version.
        int dbVersionNumber = -1;
        int versionNumber = Integer.parseInt(VPDTableDef.VPDDB_VERSION);
        // A missing or empty version counts as a store in the first format: it is converted in
        // place and then treated as version 1.
        if (version == null || version.equals("")) {
            //transition code from old VPD
            VPDConverter.from1To2(processor);
            // With version 1 recorded and VPDDB_VERSION "2", the loop below runs once, for i = 2.
            dbVersionNumber = 1;
        } else {
            try {
                // A stored "1" gives 1 here, so the loop again runs only i = 2; a stored number
                // above the current one runs no steps.
                dbVersionNumber = Integer.parseInt(version);
            } catch (Exception ex) {//should not get here
            }
        }
        // run each schema updater between the stored version and the current one
        for (int i = dbVersionNumber + 1; i <= versionNumber; i++) {
            try {
                // Each step is located by name, e.g. i = 2 loads VPDSchemaUpdate2; if that class
                // cannot be loaded or run, the exception is swallowed and the next step is tried.
                Class converterClass =
                        Class.forName("com.installshield.product.service.registry.VPDSchemaUpdate" + i);
                VPDSchemaUpdater updater = (VPDSchemaUpdater) converterClass.newInstance();
                // The processor has to be set before updateSchema, since the updater gets its
                // database connection only through this call.
                updater.setSQLProcessor(processor);
                updater.updateSchema();
            } catch (Exception e) {//should not get here
            }
        }
        // Deleting first leaves the newly inserted row as the only version in Database_Meta; this
        // stamp is written even when an update step has failed.
        processor.update(CLEAR_DATABASE_VERSION);
        processor.update(SET_DATABASE_VERSION);
    }

    /**
     * Empties six tables: installed objects, their requirements, parents, file and folder links,
     * and suite links. Files_Table, Folders_Table, Registry_Table, Exec_Action_Table, both
     * variable tables and Database_Meta keep their rows.
     */
    public static void clear(SQLProcessor processor) {
        processor.update(CLEAR_SO_TABLE);
        processor.update(CLEAR_REQ_TABLE);
        processor.update(CLEAR_PARENT_TABLE);
        processor.update(CLEAR_SO_FILE_TABLE);
        processor.update(CLEAR_SO_FOLDER_TABLE);
        processor.update(CLEAR_SUITE_REGISTRY_TABLE);
    }

    // create database layout
    public static void create(SQLProcessor processor) {
        // Builds the thirteen tables on an empty database; running it again against tables that
        // already exist repeats the same CREATE statements.
        processor.update(CREATE_INSTALLED_SO);
        processor.update(CREATE_REQUIRED_SO);
        processor.update(CREATE_PARENT_TABLE);
        processor.update(CREATE_SO_FILE_TABLE);
        processor.update(CREATE_FILES_TABLE);
        processor.update(CREATE_SO_FOLDER_TABLE);
        processor.update(CREATE_FOLDER_TABLE);
        processor.update(CREATE_REGISTRY_TABLE);
        processor.update(CREATE_EXEC_ACTION_TABLE);
        // Database_Meta is created here so that the version insert at the end has a table to write
        // to.
        processor.update(CREATE_DB_METADATA);
        processor.update(CREATE_GLOBAL_VARIABLES_TABLE);
        processor.update(CREATE_LOCAL_VARIABLES_TABLE);
        processor.update(CREATE_SUITE_REGISTRY);
        // Stamps the new database with the current version, so a later checkVersion sees a match
        // and returns at once.
        processor.update(SET_DATABASE_VERSION);
    }
}
