package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.ISDatabaseException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.database.SQLProcessor;
import com.installshield.exception.UnexpectedException;

/**
  * Represents a setup file in an InstallShield database.
  */
public class ISSetupFileDef extends SQLProcessor {
    /**
     * Primary key of the Setup_File row. Every query binds it, and setName changes it.
     */
    private String setupFileId;
    /**
     * Used only to create the row when setFile finds nothing to update.
     */
    private ISDatabaseDef api;
    
    ISSetupFileDef(ConnectionDef connection, String setupFileId) {
        super(connection);
        this.setupFileId = setupFileId;
        this.api = new ISDatabaseDef(connection);
    }
    
    /**
      * Retrieves the value of the data associated with this setup file definition as a
      * <code>String</code>.
      * @return value of the <code>File</code> column associated with this
      *         <code>ISSetupFileDef</code>.
      */
    public String getFile() {
        // Binds setupFileId as the only parameter of the File lookup.
        return queryString(SQL.GET_FILE,pack(setupFileId));
    }
    
    /**
      * Indicates whether or not localized resources for this file should also be included.
      * @return value of the <code>IncludeLocalized</code> column for this
      *         <code>ISSetupFileDef</code>.
      */
    public boolean getIncludeLocalizedFiles() {
        return queryBoolean(SQL.GET_INCLUDE_LOCALIZED_FILES,pack(setupFileId));
    }
    
    /**
      * Retrieves the unique identifier for this <code>ISSetupFileDef</code>.
      * @return unique identifier for this <code>ISSetupFileDef</code>.
      */
    public String getName() {
        return setupFileId;
    }
    
    /**
      * Retrieves the storage key for this <code>ISSetupFileDef</code>.
      * @return storage key for this <code>ISSetupFileDef</code>.
      */
    public String getStorageKey() {
        return queryString(SQL.GET_STORAGEKEY,pack(setupFileId));
    }
    
    /**
      * Assigns the value of the data associated with this setup file definition as
      * a <code>String</code>. Creates the setup file entry if it does not exist yet.
      * @param file the data value for this <code>ISSetupFileDef</code>.
      */
    public void setFile(String file) {
        // An update count of 0 means no Setup_File row has this id yet, so the row is created with
        // this file and IncludeLocalized set to false. The database exception is rethrown
        // unchecked, so callers see no checked exception.
        if (update(SQL.SET_FILE,pack(file,setupFileId)) == 0)
            try {
                api.createSetupFile(setupFileId,file,false);
            }
            catch (ISDatabaseException e) {
                throw new com.installshield.exception.UnexpectedException(e);
            }
    }
    
    /**
      * Changes the value of the property that indicates whether or not resources for
      * all localized languages should also be included.
      * @param includeLocalizedFiles <i>true</i> if all localized versions of this file's
      *        resources should be added; <i>false</i> otherwise.
      */
    public void setIncludeLocalizedFiles(boolean includeLocalizedFiles) {
        // Unlike setFile, this never creates a missing row. If no row has this id, the call
        // changes nothing.
        update(SQL.SET_INCLUDE_LOCALIZED_FILES,pack(includeLocalizedFiles,setupFileId));
    }
    
    /**
      * Assigns the specified value to the unique identifier of this
      * <code>ISSetupFileDef</code>.
      * @param name the unique identifier for this <code>ISSetupFileDef</code>.
      * @exception DuplicateKeyException if <code>name</code> matches any other
      *            <code>Setup_File</code> table entry.
      * @exception IllegalKeyNameException if <code>name</code> is not valid.
      */
    public void setName(String name) throws DuplicateKeyException, IllegalKeyNameException {
        // Renaming to the current id returns early, before validation and before the duplicate
        // count, which would otherwise find this very row.
        if (setupFileId.equals(name))
            return;
            
        validate(name);
        
        // Any existing row already holding the new id is a conflict.
        if (queryInt(SQL.COUNT_SETUP_FILES,pack(name)) > 0)
            throw new DuplicateKeyException(name);
        
        // The WHERE clause binds the old id. The field is replaced only after the update, so each
        // later query targets the renamed row.
        update(SQL.SET_NAME,pack(name,setupFileId));
        setupFileId = name;
    }
    
    /**
      * Assigns the specified storage key to this <code>ISSetupFileDef</code>.
      * @param storageKey new storage key to associate with this
      *        <code>ISSetupFileDef</code>.
      */
    public void setStorageKey(String storageKey) {
        // Like setIncludeLocalizedFiles, this does nothing when the row does not exist.
        update(SQL.SET_STORAGEKEY,pack(storageKey,setupFileId));
    }
    
    /**
     * Parameter order in each UPDATE is the new value first, then the SetupFileId key. This
     * matches the pack calls above.
     */
    private static class SQL extends ISTableConst {
        private static final String COUNT_SETUP_FILES = "SELECT COUNT(*) FROM Setup_File WHERE SetupFileId=? ";
        
        private static final String SET_NAME = "UPDATE Setup_File SET SetupFileId=?  WHERE SetupFileId=? ";
        
        private static final String GET_FILE = "SELECT File FROM Setup_File WHERE SetupFileId=? ";

        private static final String SET_STORAGEKEY = "UPDATE Setup_File SET StorageKey=?  WHERE SetupFileId=? ";
    
        private static final String GET_STORAGEKEY = "SELECT StorageKey FROM Setup_File WHERE SetupFileId=? ";

        private static final String SET_FILE = "UPDATE Setup_File SET File=?  WHERE SetupFileId=? ";
        
        private static final String GET_INCLUDE_LOCALIZED_FILES = "SELECT IncludeLocalized FROM Setup_File WHERE SetupFileId=? ";
            
        private static final String SET_INCLUDE_LOCALIZED_FILES = "UPDATE Setup_File SET IncludeLocalized=?  WHERE SetupFileId=? ";
    }
}
