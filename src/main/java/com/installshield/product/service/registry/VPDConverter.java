/*
 * Migrates a registry database from schema version 1 to version 2 through a SQLProcessor. from1To2
 * rebuilds five tables in turn: for each one it reads every row into memory, drops the table,
 * creates it with the new definition and inserts the saved rows again. It then swaps three unique
 * constraints by dropping each old one and adding a new one. Every failure is passed to
 * UnexpectedException.report and the work carries on, so one failed step never stops the later
 * ones. All statement text lives in the nested SQL class.
 */
package com.installshield.product.service.registry;

import com.installshield.database.SQLProcessor;
import com.installshield.exception.UnexpectedException;

import java.util.Iterator;
import java.util.List;

// this class converts VPD from version 1 to version 2
class VPDConverter {
	/**
	 * The one processor passed to from1To2; every load, drop, create, store and alter statement
	 * runs through it.
	 */
	private SQLProcessor sql;
	
	private VPDConverter(SQLProcessor sql){
		this.sql = sql;
	}
	
	/**
	 * convert VPD from version 1 to 2
	 * @param sql processor used to run the conversion statements
	 */
	static void from1To2(SQLProcessor sql) {
		// The converter is only built here. The table rebuilds run before the constraint changes,
		// and each step runs whether or not the previous one succeeded.
		VPDConverter converter = new VPDConverter(sql);
		
		// convert Installed_Software_Object
		converter.replaceTable(
				SQL.LOAD_SO_TABLE,
				SQL.DROP_SO_TABLE,
				"CREATE TABLE Installed_Software_Object(Installed_Software_Object_Id INTEGER NOT NULL PRIMARY KEY, Software_Object_Uid VARCHAR(255) NOT NULL, Install_Location VARCHAR(255) NOT NULL, Instance INTEGER NOT NULL, Version VARCHAR (255), Install_Status INTEGER, Active VARCHAR(255), Compatible_Version VARCHAR(255), Publicly_Shared VARCHAR(255),Vendor_Name VARCHAR(255), Vendor_Website VARCHAR(255),Name VARCHAR(255), Display_Name VARCHAR(255), Description VARCHAR(255), Uninstall_Information VARCHAR(255),IsProduct CHAR(5) DEFAULT 'false' NOT NULL,Includes_Uninstaller_Engine CHAR(5) DEFAULT 'false' NOT NULL,Engine_Version VARCHAR(255) DEFAULT '1.0.0',CONSTRAINT INSTALLED_SO_ORDER UNIQUE(Software_Object_Uid,Install_Location,Instance))",
				SQL.STORE_SO_TABLE);
		
		// convert Exec_Action_Table
		converter.replaceTable(
				SQL.LOAD_EXEC_ACTION_TABLE,
				SQL.DROP_EXEC_ACTION_TABLE,
				"CREATE TABLE Exec_Action_Table(Exec_Action_ID INTEGER NOT NULL PRIMARY KEY, Parent_Software_Object_UID VARCHAR(255), Software_Object_Version VARCHAR(255), Software_Object_Instance INTEGER, Command VARCHAR(255), ResultCode INTEGER, Exec_Action_Output VARCHAR(255), User_Name VARCHAR(255), Password VARCHAR(255), User_Group VARCHAR(255))",
				SQL.STORE_EXEC_ACTION_TABLE);
		
		// convert Persisted_Variables_Table
		converter.replaceTable(
				SQL.LOAD_GLOBAL_VARIABLES_TABLE,
				SQL.DROP_GLOBAL_VARIABLES_TABLE,
				"CREATE TABLE Persisted_Variables_Table(Persisted_Variables_Name VARCHAR(255) NOT NULL PRIMARY KEY, Persisted_Variables_Value VARCHAR(255), Persisted_Variables_Desc VARCHAR(255), Persisted_Variables_Secret CHAR(5) DEFAULT 'FALSE' NOT NULL)",
				SQL.STORE_GLOBAL_VARIABLES_TABLE);
		
		
		// convert Local_Persisted_Variables_Table
		converter.replaceTable(
				SQL.LOAD_LOCAL_VARIABLES_TABLE,
				SQL.DROP_LOCAL_VARIABLES_TABLE,
				"CREATE TABLE Local_Persisted_Variables_Table(Local_Variables_ID INTEGER NOT NULL, Local_Variables_Name VARCHAR(255), Local_Variables_Value VARCHAR(255), Local_Variables_Desc VARCHAR(255), Local_Variables_Secret CHAR(5) DEFAULT 'FALSE' NOT NULL)",
				SQL.STORE_LOCAL_VARIABLES_TABLE);
		
		
		//convert Suite_Registry_Table
		converter.replaceTable(
				SQL.LOAD_SUITE_REGISTRY_TABLE,
				SQL.DROP_SUITE_REGISTRY_TABLE,
				"CREATE TABLE Suite_Registry_Table(Suite_Id INTEGER NOT NULL, Product_Id INTEGER NOT NULL, CONSTRAINT SUITE_REG_ORDER UNIQUE(Suite_Id,Product_Id))",
				SQL.STORE_SUITE_REGISTRY_TABLE);
		
		// replace unique constraints
		converter.renameConstraint(SQL.DROP_PARENT_SO_CONSTRAINT, SQL.ADD_PARENT_SO_CONSTRAINT); 
		converter.renameConstraint(SQL.DROP_FILE_SO_CONSTRAINT, SQL.ADD_FILE_SO_CONSTRAINT); 
		converter.renameConstraint(SQL.DROP_FOLDER_SO_CONSTRAINT, SQL.ADD_FOLDER_SO_CONSTRAINT);
	}
	
	/**
	 * The drop and the add sit in separate try blocks, so a failed drop still lets the add run.
	 * Both failures are reported, not thrown.
	 */
	private void renameConstraint(String dropSql, String addSql) {
		try{
			sql.update(dropSql);
		}catch(Exception ex){
			UnexpectedException.report(ex);
		}
		
		try{
			sql.update(addSql);
		}catch(Exception ex){
			UnexpectedException.report(ex);
		}
	}
	
	/**
	 * The load, drop, create and store statements are run in that order. Every row the load
	 * returns is kept as an Object[] and bound to the store statement's placeholders.
	 */
	private void replaceTable(
			String load,
			String drop,
			String create,
			String store) {
		// This stays null when the load query throws, and the code below uses that to tell that
		// nothing was read.
		List rows = null;
		
		// The query and the drop share one try block. If the query throws, the drop is skipped. If
		// only the drop throws, the rows already read are kept and the create still runs.
		try{
			rows = sql.query(load);
			sql.update(drop);
		}catch(Exception ex){
			UnexpectedException.report(ex);
		}
		
		try{
			sql.update(create);
			// When the load threw, the drop was skipped as well, so create runs with the old table
			// still in place and no rows are copied.
			if(rows == null){
				return;
			}
										
			// An empty result list creates the new table and stores nothing.
			Iterator i = rows.iterator();
			while(i.hasNext()){
				// Each row is bound positionally, so the SELECT column order in the load statement
				// must match the INSERT column order in the store statement, not the order in the
				// CREATE statement. A row that fails is reported, and the rows after it are still
				// stored.
				Object[] row = (Object[]) i.next();
				try{
					sql.update(store,row);
				}catch(Exception ex){
					UnexpectedException.report(ex);
				}
			}
		}catch(Exception ex){
			// A create that throws lands here, and every stored row is skipped.
			UnexpectedException.report(ex);
		}
	}

	
	/**
	 * The static strings below build each load, drop, create-free store and alter statement used
	 * above.
	 */
	private class SQL extends VPDTableConst {
		/**
		 * Seventeen columns are selected. The version 2 table adds Engine_Version, which the store
		 * leaves out. New rows therefore take the '1.0.0' default from the CREATE statement, and
		 * any rows that clash under INSTALLED_SO_ORDER fail one by one.
		 */
		private static final String LOAD_SO_TABLE = "SELECT Installed_Software_Object_Id, Software_Object_Uid, Install_Location, Instance, Version, Install_Status, Active, Compatible_Version, Publicly_Shared, Vendor_Name, Vendor_Website, Name, Display_Name, Description, Uninstall_Information, IsProduct, Includes_Uninstaller_Engine FROM Installed_Software_Object";

		/**
		 * The trailing space lets a table name be appended directly.
		 */
		private static final String DROP_TABLE = "DROP TABLE ";
		
		private static final String DROP_SO_TABLE = DROP_TABLE + "Installed_Software_Object";
		
		private static final String STORE_SO_TABLE = "INSERT INTO Installed_Software_Object (Installed_Software_Object_Id, Software_Object_Uid, Install_Location, Instance, Version, Install_Status, Active, Compatible_Version, Publicly_Shared, Vendor_Name, Vendor_Website, Name, Display_Name, Description, Uninstall_Information, IsProduct, Includes_Uninstaller_Engine)  VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		/**
		 * This is the version 1 column name. Its value is the seventh selected column, so it is
		 * written into Exec_Action_Output, the seventh store column.
		 */
		private static final String OLD_EXEC_ACTION_OUTPUT = "Output";
		
		/**
		 * The select lists Software_Object_Version and Software_Object_Instance before
		 * Parent_Software_Object_UID, unlike the CREATE. This still works because the store
		 * statement lists them in the same order.
		 */
		private static final String LOAD_EXEC_ACTION_TABLE = "SELECT Exec_Action_ID, Software_Object_Version, Software_Object_Instance, Parent_Software_Object_UID, Command, ResultCode, " +
				OLD_EXEC_ACTION_OUTPUT + ", " +
				"User_Name, Password, User_Group FROM Exec_Action_Table";

		
		private static final String DROP_EXEC_ACTION_TABLE = DROP_TABLE + "Exec_Action_Table";
		
		
		private static final String STORE_EXEC_ACTION_TABLE = "INSERT INTO Exec_Action_Table (Exec_Action_ID, Software_Object_Version, Software_Object_Instance, Parent_Software_Object_UID, Command, ResultCode, Exec_Action_Output, User_Name, Password, User_Group)  VALUES(?,?,?,?,?,?,?,?,?,?)";

		private static final String LOAD_GLOBAL_VARIABLES_TABLE = "SELECT Persisted_Variables_Name, Persisted_Variables_Value, Persisted_Variables_Desc, Persisted_Variables_Secret FROM Persisted_Variables_Table";

		private static final String DROP_GLOBAL_VARIABLES_TABLE = DROP_TABLE + "Persisted_Variables_Table";

		/**
		 * The column names match the load query one to one, so each row copies across unchanged.
		 */
		private static final String STORE_GLOBAL_VARIABLES_TABLE = "INSERT INTO Persisted_Variables_Table (Persisted_Variables_Name, Persisted_Variables_Value, Persisted_Variables_Desc, Persisted_Variables_Secret) VALUES (?,?,?,?)";
		
		/**
		 * These are the version 1 local variable column names. They are read in ID, name, value,
		 * description, secret order, and position three, for example, is stored into
		 * Local_Variables_Value.
		 */
		private static final String OLD_LOCAL_PERSISTED_VARIABLES_ID = "Local_Persisted_Variables_ID";
		
		private static final String OLD_LOCAL_PERSISTED_VARIABLES_NAME = "Local_Persisted_Variables_Name";
		
		private static final String OLD_LOCAL_PERSISTED_VARIABLES_VALUE = "Local_Persisted_Variables_Value";
		
		private static final String OLD_LOCAL_PERSISTED_VARIABLES_DESC = "Local_Persisted_Variables_Desc";
		
		private static final String OLD_LOCAL_PERSISTED_VARIABLES_SECRET = "Local_Persisted_Variables_Secret";
		
		private static final String LOAD_LOCAL_VARIABLES_TABLE = "SELECT " + 
			OLD_LOCAL_PERSISTED_VARIABLES_ID + ", " +
			OLD_LOCAL_PERSISTED_VARIABLES_NAME + ", " +
			OLD_LOCAL_PERSISTED_VARIABLES_VALUE + ", " +
			OLD_LOCAL_PERSISTED_VARIABLES_DESC + ", " +
			OLD_LOCAL_PERSISTED_VARIABLES_SECRET + " " +
			"FROM Local_Persisted_Variables_Table";

		private static final String DROP_LOCAL_VARIABLES_TABLE = DROP_TABLE + "Local_Persisted_Variables_Table";
		
		private static final String STORE_LOCAL_VARIABLES_TABLE = "INSERT INTO Local_Persisted_Variables_Table (Local_Variables_ID, Local_Variables_Name, Local_Variables_Value, Local_Variables_Desc, Local_Variables_Secret)  VALUES(?,?,?,?,?)";

		/**
		 * The version 1 suite columns end in an underscore. They map by position onto Suite_Id and
		 * Product_Id. The new table is UNIQUE on that pair, so a repeated pair fails its own
		 * insert and is reported.
		 */
		private static final String OLD_SUITE_REGISTRY_SUITE_SO_ID = "Suite_Registry_Table_Suite_ID_";
		
		private static final String OLD_SUITE_REGISTRY_PRODUCT_SO_ID = "Suite_Registry_Table_Product_ID_";
		
		private static final String LOAD_SUITE_REGISTRY_TABLE = "SELECT " +
			OLD_SUITE_REGISTRY_SUITE_SO_ID + ", " + 
			OLD_SUITE_REGISTRY_PRODUCT_SO_ID + " " + 
			"FROM Suite_Registry_Table";
		
		private static final String DROP_SUITE_REGISTRY_TABLE = DROP_TABLE + "Suite_Registry_Table";
		
		private static final String STORE_SUITE_REGISTRY_TABLE = "INSERT INTO Suite_Registry_Table (Suite_Id, Product_Id) VALUES (?,?)";
		
		/**
		 * The spaces around ALTER, DROP and ADD make the joins read, for example, "ALTER TABLE
		 * Software_Object_File_Table DROP CONSTRAINT FILE_TABLE_PARENT_ORDER".
		 */
		private static final String ALTER = "ALTER TABLE ";
		
		private static final String DROP = " DROP CONSTRAINT ";
		
		private static final String ADD = " ADD CONSTRAINT ";
		
		private static final String DROP_PARENT_SO_CONSTRAINT = ALTER + "Parent_Software_Object_Table" + DROP + 
			"PARENT_TABLE_PARENT_ORDER";
		
		/**
		 * PARENT_ORDER is added as uniqueness over the (Child_Software_Object_Id,
		 * Parent_Software_Object_Id) pair, replacing PARENT_TABLE_PARENT_ORDER.
		 */
		private static final String ADD_PARENT_SO_CONSTRAINT = ALTER + "Parent_Software_Object_Table" + ADD  +
			"PARENT_ORDER UNIQUE (Child_Software_Object_Id, Parent_Software_Object_Id) ";
			
		private static final String DROP_FILE_SO_CONSTRAINT = ALTER + "Software_Object_File_Table" + DROP +
			"FILE_TABLE_PARENT_ORDER";
		
		/**
		 * FILE_ORDER requires each (Software_Object_Id, File_Key) pair to be unique in
		 * Software_Object_File_Table.
		 */
		private static final String ADD_FILE_SO_CONSTRAINT = ALTER + "Software_Object_File_Table" + ADD + 
			"FILE_ORDER UNIQUE (Software_Object_Id, File_Key) ";

		private static final String DROP_FOLDER_SO_CONSTRAINT = ALTER + "Software_Object_Folder_Table" + DROP +
			"FOLDER_TABLE_PARENT_ORDER";
		
		/**
		 * FOLDER_ORDER does the same for (Software_Object_Id, Folder_Key) in
		 * Software_Object_Folder_Table.
		 */
		private static final String ADD_FOLDER_SO_CONSTRAINT = ALTER + "Software_Object_Folder_Table" + ADD  +
			"FOLDER_ORDER UNIQUE (Software_Object_Id, Folder_Key) ";
		
	}
}
