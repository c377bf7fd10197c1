/*
 * Reads the stored details of one logged file from the database, keyed by the file key given to
 * the constructor. Each getter runs its own single-column query against Files_Table, or against
 * the file-to-software-object link table for parents. Every query binds the same one-element
 * parameter array, so nothing is cached and each call goes back to the database through the
 * inherited SQLProcessor helpers.
 */
package com.installshield.product.service.registry;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;

public class ISLoggedFileDef extends SQLProcessor
{
	private int id;

	/**
	 * Bind list holding only the file key, built once and reused as the single placeholder value
	 * of every query.
	 */
	private Object[] param;

	/**
	 * Takes the connection for the inherited query helpers and the file key that all getters
	 * filter on.
	 */
	public ISLoggedFileDef(ConnectionDef cd, int fid) 
	{
		super(cd);
		this.id = fid;
		this.param = new Object[] {new Integer(fid)};
	}

    public String getAttributes() 
    {
        return queryString("SELECT File_Permission FROM Files_Table WHERE File_Key=? ",param);
    }

    public String getDigest() 
    {
        return queryString("SELECT File_Digest FROM Files_Table WHERE File_Key=? ",param);
    }

    public String getFileName() 
    {
        return queryString("SELECT File_Name FROM Files_Table WHERE File_Key=? ",param);
    }

	/**
	 * Package-private: one entry per software object linked to this file in
	 * Software_Object_File_Table.
	 */
	Integer[] getFileParentIds() 
	{
		return queryIntegers("SELECT Software_Object_Id FROM Software_Object_File_Table WHERE File_Key=? ",param);
	}

    public String getGroup() 
    {
        return queryString("SELECT File_Group FROM Files_Table WHERE File_Key=? ",param);
    }

    /**
     * Returns the constructor key without touching the database.
     */
    public int getKey() 
    {
	return id;
    }

    public String getOwner() 
    {
        return queryString("SELECT File_Owner FROM Files_Table WHERE File_Key=? ",param);
    }


    /**
     * Read with queryInt, so the size comes back as an int rather than a string.
     */
    public int getfileSize() 
    {
        return queryInt("SELECT File_Size FROM Files_Table WHERE File_Key=? ",param);
    }

    private class SQL extends VPDTableConst 
    {
        private final static String GET_FILE_NAME = "SELECT File_Name FROM Files_Table WHERE File_Key=? ";
        private final static String GET_FILE_SIZE = "SELECT File_Size FROM Files_Table WHERE File_Key=? ";
        private final static String GET_FILE_ATTRIBUTE = "SELECT File_Permission FROM Files_Table WHERE File_Key=? ";
        private final static String GET_FILE_OWNER = "SELECT File_Owner FROM Files_Table WHERE File_Key=? ";
        private final static String GET_FILE_GROUP = "SELECT File_Group FROM Files_Table WHERE File_Key=? ";
        private final static String GET_FILE_DIGEST= "SELECT File_Digest FROM Files_Table WHERE File_Key=? ";
        private final static String GET_FILE_PARENTS = "SELECT Software_Object_Id FROM Software_Object_File_Table WHERE File_Key=? ";
    }
}
