/*
 * Reads the stored details of one logged folder, keyed by the folder key given to the constructor.
 * Each getter issues its own query against Folders_Table, or against the folder-to-software-object
 * link table for parent ids. Every query binds the same shared parameter array, and nothing is
 * cached between calls.
 */
package com.installshield.product.service.registry;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;

public class ISLoggedFolderDef extends SQLProcessor
{
	private int id;

	/**
	 * One-element bind list holding the folder key, shared by every query.
	 */
	private Object[] param;

	public ISLoggedFolderDef(ConnectionDef cd, int fid) 
	{
		super(cd);
		this.id = fid;
		this.param = new Object[] {new Integer(fid)};
	}
        public String getAttributes() 
        {
                return queryString("SELECT Folder_Attributes FROM Folders_Table WHERE Folder_Key=? ",param); 
        }
        public String getFolder() 
        {
                return queryString("SELECT Folder_Path FROM Folders_Table WHERE Folder_Key=? ",param);
        }

	/**
	 * Returns one id for each Software_Object_Folder_Table row linked to this folder key.
	 */
	public Integer[] getFolderParentIds() 
	{
		return queryIntegers("SELECT Software_Object_Id FROM Software_Object_Folder_Table WHERE Folder_Key=? ",param);
	}

        public String getGroup() 
	{
                return queryString("SELECT Folder_Group FROM Folders_Table WHERE Folder_Key=? ",param);
        }

        /**
         * Answers from the field alone, with no query.
         */
        public int getKey() 
	{
		return id;
        }

	public String getOwner() 
	{
	        return   queryString("SELECT Folder_Owner FROM Folders_Table WHERE Folder_Key=? ",param);
        }


	private class SQL extends VPDTableConst 
	{
		private final static String GET_FOLDER  = "SELECT Folder_Path FROM Folders_Table WHERE Folder_Key=? ";
		private final static String GET_GROUP   = "SELECT Folder_Group FROM Folders_Table WHERE Folder_Key=? ";
		private final static String GET_OWNER   = "SELECT Folder_Owner FROM Folders_Table WHERE Folder_Key=? ";
		private final static String GET_ATTRIBUTES = "SELECT Folder_Attributes FROM Folders_Table WHERE Folder_Key=? ";
		private final static String GET_FOLDER_PARENTS = "SELECT Software_Object_Id FROM Software_Object_Folder_Table WHERE Folder_Key=? ";
	}
}
