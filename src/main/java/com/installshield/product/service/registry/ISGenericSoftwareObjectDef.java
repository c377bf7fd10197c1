/*
 * Reads and writes one row of Installed_Software_Object, plus its parent and required links,
 * through SQL run by the inherited SQLProcessor query and update helpers. The constructor stores
 * the row id and at once queries that row's uid, which most getters and setters then match
 * together with the id. getParents and getRequired turn linked row ids into SoftwareObjectKey
 * values by querying uid, version and instance for each id. setRequired goes the other way,
 * looking up each key's row id before inserting a link row. Every call goes to the database; apart
 * from id and uid, nothing is cached.
 */
package com.installshield.product.service.registry;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareVersion;

public class ISGenericSoftwareObjectDef extends SQLProcessor {
    /**
     * Installed_Software_Object_Id of the wrapped row; the cached uid is read once in the
     * constructor and changed only by setUID.
     */
    private int id ;
    private String uid = null ;    
    
    public ISGenericSoftwareObjectDef( ConnectionDef connectionDef, int parentObjectId ){
        super( connectionDef );
        id = parentObjectId;
        // Runs a query during construction, so the row with this id should already exist; the uid
        // read here is what every id-and-uid statement below filters on.
        uid = getUID();
    }

    public String getDescription(){
		return queryString( SQL.GET_SOFTWARE_OBJECT_DESCRIPTION, pack(id,uid) );
	}
    public String getDisplayName(){
        return queryString( SQL.GET_SOFTWARE_OBJECT_DISPLAY_NAME, pack(id,uid) );
    }

    public int getID(){
        return id;
    }
    
    /**
     * Finds another row's id from its uid, version string and instance; setRequired uses it to
     * turn a key into the Required_Id it stores.
     */
    private int getID( SoftwareObjectKey parentObjectKey ){
		return queryInt( SQL.GET_SOFTWARE_OBJECT_ID_W_KEY, pack(
			parentObjectKey.getUID(), 
			parentObjectKey.getVersion().toString(), 
			parentObjectKey.getInstance()
		) );
	}

    public String getInstallLocation(){
        return queryString( SQL.GET_SOFTWARE_OBJECT_INSTALL_LOCATION, pack(id,uid) );
    }
    
    public int getInstallStatus(){
        return queryInt( SQL.GET_SOFTWARE_OBJECT_INSTALL_STATUS, pack(id,uid) );
    }
    
    /**
     * Instance, version and uid lookups filter on the id alone, unlike most getters, so they do
     * not depend on the cached uid.
     */
    public int getInstance() {
		return queryInt( SQL.GET_SOFTWARE_OBJECT_INSTANCE, pack(id) );
	}
    /**
     * Same lookup for any row id; used when building keys for parents and required objects.
     */
    public int getInstance( int refId ) {
        return queryInt( SQL.GET_SOFTWARE_OBJECT_INSTANCE, pack(refId) );
    }    
    public boolean getIsProduct(){
        return queryBoolean( SQL.GET_SOFTWARE_OBJECT_ISPRODUCT, pack(id,uid) );
    }    
    
    /**
     * Takes the uid from the cached field but version and instance from fresh queries by id, so
     * after setUID the key carries the new uid with the row's stored version and instance.
     */
    public SoftwareObjectKey getKey() {
		SoftwareObjectKey key = new SoftwareObjectKey() ;
        key.setUID( uid ) ;
        key.setVersion( getVersion() ) ;
        key.setInstance( getInstance() ) ;
			
	return( key ) ;
	
	}
    public String getName(){
		return queryString(SQL.GET_SOFTWARE_OBJECT_NAME, pack(id,uid));
	}

	/**
	 * Reads the ids of rows recorded as parents of this child, then runs three queries per parent
	 * for uid, version and instance. With no parents it returns null, not an empty array; with two
	 * parent ids it returns two keys in the order the query gave the ids.
	 */
	public SoftwareObjectKey[] getParents() {

        Integer[] parentsIds = queryIntegers(SQL.GET_SOFTWARE_OBJECT_PARENT,pack(id));
        SoftwareObjectKey[] key = new SoftwareObjectKey[parentsIds.length];
        if (parentsIds.length < 1) return null;
		for (int i = 0; i < parentsIds.length; i++) {
            int parentId = parentsIds[i].intValue();
            SoftwareObjectKey sok = new SoftwareObjectKey();
            sok.setUID(getUID(parentId));
            sok.setVersion(getVersion(parentId));
            sok.setInstance(getInstance(parentId));
            key[i] = sok;
        }

		return key;
	}

	/**
	 * Unlike getParents, returns an empty array when nothing is required. Each required id costs
	 * five queries: uid, version, instance, resolution preference and display name.
	 */
	public SoftwareObjectReference[] getRequired() {
	
        Integer[] requiredIds = queryIntegers(SQL.GET_SOFTWARE_OBJECT_REQUIRED,pack(id));
        SoftwareObjectReference[] softwareObjectReference = new SoftwareObjectReference[requiredIds.length];

        for (int i = 0; i < requiredIds.length; i++) {
            SoftwareObjectKey sok = new SoftwareObjectKey();
            int requiredId = requiredIds[i].intValue();
            sok.setUID(getUID(requiredId));
            sok.setVersion(getVersion(requiredId));
            sok.setInstance(getInstance(requiredId));
            SoftwareObjectReference sor = new SoftwareObjectReference();
            sor.setKey(sok);
            // The preference and display name are queried by So_Id and the required id.
            // Every reference therefore gets the value from its own row.
            sor.setResolutionPreference(getResolutionPreference(requiredId));
            sor.setDisplayName(getRequiredDisplayName(requiredId));
            softwareObjectReference[i] = sor;
        }
	
		return softwareObjectReference;
	
	}
	
	private String getRequiredDisplayName(int requiredId) {
		return queryString( SQL.GET_SOFTWARE_OBJECT_REQUIRED_DISPLAY_NAME, pack(id, requiredId) );
	}

	private int getResolutionPreference(int requiredId) {
		return queryInt( SQL.GET_SOFTWARE_OBJECT_REQUIRED_RES_PREFERENCE, pack(id, requiredId) );
	}
        /**
         * Queries by id on every call, while the uid field keeps the value cached at construction
         * or set by setUID.
         */
        public String getUID() {
		return queryString( SQL.GET_SOFTWARE_OBJECT_UID, pack(id) );
	}
	private String getUID(int refId) {
                return queryString( SQL.GET_SOFTWARE_OBJECT_UID, pack(refId) );
        }
	

    public String getUninstallInformation(){
		return queryString(SQL.GET_SOFTWARE_OBJECT_UNINSTALL_INFORMATION, pack(id,uid));
	}
    
    public String getVendor(){
        return queryString( SQL.GET_SOFTWARE_OBJECT_VENDOR_NAME, pack(id,uid) );
	}
    
    public String getVendorWebsite(){
        return queryString( SQL.GET_SOFTWARE_OBJECT_VENDOR_WEBSITE, pack(id,uid) );
	}
    
    /**
     * The stored version text is parsed by the SoftwareVersion constructor.
     */
    public SoftwareVersion getVersion(){
		String vs  = queryString( SQL.GET_SOFTWARE_OBJECT_VERSION, pack(id) );
		return new SoftwareVersion( vs );
	}
    private SoftwareVersion getVersion(int refId){
        String vs  = queryString( SQL.GET_SOFTWARE_OBJECT_VERSION, pack(refId) );
        return new SoftwareVersion( vs );
    }

	public boolean isActive(){
		return queryBoolean(SQL.GET_SOFTWARE_OBJECT_ACTIVE, pack(id,uid));
	}
    
    public boolean isPublicShared(){
		return queryBoolean( SQL.GET_SOFTWARE_OBJECT_PUBLICLY_SHARED, pack(id,uid) );
	}

	/**
	 * Setters pack the new value first, then id and uid, matching the placeholder order "SET
	 * column=? WHERE id=? AND uid=?"; with a changed uid no row may match.
	 */
	public void setActive(boolean value){
		update(SQL.SET_SOFTWARE_OBJECT_ACTIVE, pack(value,id,uid));
	}
	
    public void setDesciption(String value){
        update(SQL.SET_SOFTWARE_OBJECT_DESCRIPTION, pack(value,id,uid));
    }
    
    public void setDisplayName(String value){
        update(SQL.SET_SOFTWARE_OBJECT_DISPLAY_NAME, pack(value,id,uid));
    }
    
    public void setInstallLocation( String location ) {
	update(SQL.SET_SOFTWARE_OBJECT_INSTALL_LOCATION, pack(location,id,uid));
    }
    
    public void setInstallStatus( int value ) {
		update(SQL.SET_SOFTWARE_OBJECT_INSTALL_STATUS, pack(value,id,uid));
	}
    
    public void setIsProduct( boolean value) {
		update(SQL.SET_SOFTWARE_OBJECT_ISPRODUCT, pack(value,id,uid));
	}
    
    public void setName(String value){
        update(SQL.SET_SOFTWARE_OBJECT_NAME, pack(value,id,uid));
    }
    
    public void setPubliclyShared(boolean value){
        update(SQL.SET_SOFTWARE_OBJECT_PUBLICLY_SHARED, pack(value,id,uid));
    }

	/**
	 * For each reference, resolves its key to a row id and inserts one link row of this id, that
	 * id, preference and display name. Nothing is removed first, so links already stored for this
	 * object stay, and a repeated reference is inserted again. An empty array writes nothing.
	 */
	public void setRequired(SoftwareObjectReference[] requiredObjects) {
		
        for( int i=0; i<requiredObjects.length; i++ ){
		    SoftwareObjectKey sKey = requiredObjects[i].getKey();
		    int requiredId = -1;

            requiredId = getID(sKey);
		
		    update(SQL.ADD_REQUIRED_SOFTWARE_OBJECT, pack(id, requiredId, requiredObjects[i].getResolutionPreference(), requiredObjects[i].getDisplayName()));
		
        }

	}
    /**
     * Changes only the cached value; nothing is written, and later id-and-uid statements match on
     * the new value.
     */
    public void setUID(String uid){
        this.uid = uid ;
    }
	
	
	public void setUninstallInformation(String value){
		update(SQL.SET_SOFTWARE_OBJECT_UNINSTALL_INFORMATION, pack(value,id,uid));
	}
    
    public void setVendor( String value ) {
		update(SQL.SET_SOFTWARE_OBJECT_VENDOR_NAME, pack(value,id,uid));
	}
    
    public void setVendorWebsite( String value ) {
		update(SQL.SET_SOFTWARE_OBJECT_VENDOR_WEBSITE, pack(value,id,uid));
	}
    
    /**
     * Statements on Installed_Software_Object mostly filter on both id and uid; the uid, version
     * and instance lookups filter on id alone. Required_Software_Object links an owner So_Id to a
     * Required_Id.
     */
    private class SQL extends VPDTableConst{
		private static final String GET_SOFTWARE_OBJECT_UID = "SELECT Software_Object_Uid FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private static final String GET_SOFTWARE_OBJECT_VERSION = "SELECT Version FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private static final String GET_SOFTWARE_OBJECT_INSTANCE = "SELECT Instance FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private static final String SET_SOFTWARE_OBJECT_INSTALL_LOCATION="UPDATE Installed_Software_Object SET Install_Location=? "
		                                +" WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
        private static final String GET_SOFTWARE_OBJECT_INSTALL_LOCATION="SELECT Install_Location FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
        private static final String SET_SOFTWARE_OBJECT_INSTALL_STATUS = "UPDATE Installed_Software_Object SET Install_Status=? "
                                        +" WHERE Installed_Software_Object_Id=? "
			                            +" AND Software_Object_Uid=? ";	
        private static final String GET_SOFTWARE_OBJECT_INSTALL_STATUS = "SELECT Install_Status FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
		private static final String SET_SOFTWARE_OBJECT_ACTIVE = "UPDATE Installed_Software_Object SET Active=? "
		                                +" WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
		private static final String GET_SOFTWARE_OBJECT_ACTIVE = "SELECT Active FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
		/**
		 * Version is bound as the string from SoftwareVersion.toString, so a row matches only if
		 * its stored text has that same form.
		 */
		private static final String GET_SOFTWARE_OBJECT_ID_W_KEY = "SELECT Installed_Software_Object_Id FROM Installed_Software_Object "
										+ "WHERE Software_Object_Uid=? "
										+ " AND Version=? "
										+ " AND Instance=? ";
		private static final String SET_SOFTWARE_OBJECT_PUBLICLY_SHARED = "UPDATE Installed_Software_Object SET Publicly_Shared=? "
		                                +" WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
        private static final String GET_SOFTWARE_OBJECT_PUBLICLY_SHARED = "SELECT Publicly_Shared FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
		private static final String SET_SOFTWARE_OBJECT_VENDOR_NAME="UPDATE Installed_Software_Object SET Vendor_Name=? "
		                                +" WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";	
        private static final String GET_SOFTWARE_OBJECT_VENDOR_NAME="SELECT Vendor_Name FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
		private static final String SET_SOFTWARE_OBJECT_VENDOR_WEBSITE = "UPDATE Installed_Software_Object SET Vendor_Website=? "
		                                +" WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
        private static final String GET_SOFTWARE_OBJECT_VENDOR_WEBSITE = "SELECT Vendor_Website FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";                                
		private static final String SET_SOFTWARE_OBJECT_NAME = "UPDATE Installed_Software_Object SET Name=? "
		                                +" WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
        private static final String GET_SOFTWARE_OBJECT_NAME = "SELECT Name FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
		private static final String SET_SOFTWARE_OBJECT_DISPLAY_NAME = "UPDATE Installed_Software_Object SET Display_Name=? "
		                                +" WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
        private static final String GET_SOFTWARE_OBJECT_DISPLAY_NAME = "SELECT Display_Name FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
		private static final String SET_SOFTWARE_OBJECT_DESCRIPTION = "UPDATE Installed_Software_Object SET Description=? "
                                        +" WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
		private static final String GET_SOFTWARE_OBJECT_DESCRIPTION = "SELECT Description FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
		private static final String SET_SOFTWARE_OBJECT_UNINSTALL_INFORMATION="UPDATE Installed_Software_Object SET Uninstall_Information=? " 
		                                +" WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
        private static final String GET_SOFTWARE_OBJECT_UNINSTALL_INFORMATION = "SELECT Uninstall_Information FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
                                
		/**
		 * Takes the child's id and returns one row per parent id.
		 */
		private static final String GET_SOFTWARE_OBJECT_PARENT = "SELECT Parent_Software_Object_Id "
		                                +"FROM Parent_Software_Object_Table WHERE Child_Software_Object_Id=? ";
		
		private static final String GET_SOFTWARE_OBJECT_REQUIRED = "SELECT Required_Id FROM Required_Software_Object WHERE So_Id=? ";
		private static final String GET_SOFTWARE_OBJECT_REQUIRED_RES_PREFERENCE = "SELECT Resolution_Reference FROM Required_Software_Object WHERE So_Id=? AND Required_Id=? ";
		private static final String GET_SOFTWARE_OBJECT_REQUIRED_DISPLAY_NAME = "SELECT Display_Name FROM Required_Software_Object WHERE So_Id=? AND Required_Id=? ";
		/**
		 * Column order matches the pack order in setRequired: owner id, required id, preference,
		 * display name.
		 */
		private static final String ADD_REQUIRED_SOFTWARE_OBJECT = "INSERT INTO Required_Software_Object "
				+"(So_Id, Required_Id, Resolution_Reference, Display_Name) VALUES (?,?,?,?)";
        private static final String SET_SOFTWARE_OBJECT_ISPRODUCT="UPDATE Installed_Software_Object SET IsProduct=? "
                                        +" WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";
        private static final String GET_SOFTWARE_OBJECT_ISPRODUCT = "SELECT IsProduct FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? "
                                        +" AND Software_Object_Uid=? ";

	}

}
