package com.installshield.product.service.registry;

/**
 * Names of the VPD tables, for the classes that hold the VPD's SQL (VPDTableDef, VPDDef and the
 * row classes extend or use it).
 */
public class VPDTableConst {

	static final String SO_TABLE = "Installed_Software_Object";
	static final String REQUIRED_TABLE = "Required_Software_Object";
	static final String PARENT_TABLE = "Parent_Software_Object_Table";
	static final String SO_FILE_TABLE = "Software_Object_File_Table";
	static final String FILES_TABLE = "Files_Table";
	static final String SO_FOLDER_TABLE = "Software_Object_Folder_Table";
	static final String FOLDERS_TABLE = "Folders_Table";
	static final String REGISTRY_TABLE = "Registry_Table";
	static final String EXEC_ACTION_TABLE = "Exec_Action_Table";
	/**
	 * The global persisted variables live in the table named Persisted_Variables_Table, not one
	 * named after the field.
	 */
	static final String GLOBAL_VARIABLES_TABLE = "Persisted_Variables_Table";
	static final String LOCAL_VARIABLES_TABLE = "Local_Persisted_Variables_Table";
	static final String SUITE_REGISTRY_TABLE = "Suite_Registry_Table";

	/**
	 * Protected, so the table names are reached by extending the class rather than by making one.
	 */
	protected VPDTableConst() {
	}
}
