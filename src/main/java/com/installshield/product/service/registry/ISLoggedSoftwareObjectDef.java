/*
 * Reads one installed software object's record from the database by its id, together with its
 * parent links and its required-object links. Simple getters each run a single-column query on
 * Installed_Software_Object with the shared bind list. getKey, getParents and getRequired combine
 * several queries into product-level values, and the last two turn raw ids into keys through a
 * caller-supplied SoftwareObjectKeyStore. Nothing is cached, so repeated calls query again.
 */
package com.installshield.product.service.registry;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareVersion;

public class ISLoggedSoftwareObjectDef extends SQLProcessor 
{
	private int id;

	/**
	 * Bind list built once from the object id and reused by every query that filters on this
	 * object alone.
	 */
	private Object[] param;

	/**
	 * The id becomes both the value getId returns and the sole bind value in param.
	 */
	public ISLoggedSoftwareObjectDef(ConnectionDef cd,int soi) 
	{
		super(cd);
		this.id = soi;
		this.param = pack(soi);
	}

	public String getDescription() 
	{
		return queryString("SELECT Description FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	public String getDisplayName() 
	{
		return queryString("SELECT Display_Name FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	public String getEngineVersion() {
	    return queryString("SELECT Engine_Version FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	public int getId() 
	{
		return id;
	}

	/**
	 * Boolean column read through queryBoolean.
	 */
	public boolean getIncludesUninstallerEngine() 
	{
		return queryBoolean("SELECT Includes_Uninstaller_Engine FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}


	public String getInstallLocation() 
	{
		return queryString("SELECT Install_Location FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	public int getInstallStatus() 
	{
		return queryInt("SELECT Install_Status FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	public int getInstance() 
	{
		return queryInt("SELECT Instance FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	public boolean getIsProduct() 
	{
		return queryBoolean("SELECT IsProduct FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	/**
	 * Builds the key from three separate queries (uid, version, instance), so each call costs
	 * three round trips and reads whatever the rows hold at that moment.
	 */
	public SoftwareObjectKey getKey() 
	{
		SoftwareObjectKey key = new SoftwareObjectKey();
		key.setUID(getUid());
		key.setVersion(getVersion());
		key.setInstance(getInstance());
		
		return key;
	}

	public String getName() {
		return queryString("SELECT Name FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	/**
	 * Loads the parent ids recorded for this object as a child, then maps each id to a key through
	 * the store, keeping the query's order. The result has exactly one slot per returned id.
	 */
	public SoftwareObjectKey [] getParents(SoftwareObjectKeyStore store) 
	{
		Integer[] intParents = queryIntegers("SELECT Parent_Software_Object_Id FROM Parent_Software_Object_Table WHERE Child_Software_Object_Id=? ",param);
		
		SoftwareObjectKey[] keyParents = new SoftwareObjectKey[intParents.length];
		for( int i = 0; i < intParents.length; i++)
	   {
      // The store is the only place ids are turned into keys, so its content decides each parent
      // entry.
      keyParents[i] = store.getSoftwareObjectKey(               
													intParents[i]);
    }
    return keyParents;
	}


	/**
	 * Builds one reference per required id in the query's order: the key comes from the store, and
	 * the resolution preference and display name each come from a further query. N required ids
	 * cost 1 + 2N queries, for example 7 queries for 3 ids.
	 */
	public SoftwareObjectReference[] getRequired(SoftwareObjectKeyStore store) 
	{
  
    int temp;
    SoftwareObjectKey skey;
    SoftwareObjectReference sref;
	
	
    Integer [] intReqIds = queryIntegers("SELECT Required_Id FROM Required_Software_Object WHERE So_Id=? ",param);
    SoftwareObjectReference [] tempReqs = new SoftwareObjectReference[intReqIds.length];
    for(int i=0;i<intReqIds.length;i++)
	{		
      Integer tmpInt = intReqIds[i];			
      skey = store.getSoftwareObjectKey(tmpInt);
      // The plain int is needed because the two helper queries below bind it together with this
      // object's id.
      temp = tmpInt.intValue(); 
		
      sref = new SoftwareObjectReference();
      sref.setKey(skey);
      // Preference and display name are set on the reference only after the key, in the same order
      // for every id.
      sref.setResolutionPreference(getResolutionPreference(temp));
      sref.setDisplayName(getRequiredDisplayName(temp));
      tempReqs[i]=sref;
    }
    return tempReqs; 
	}
	

	/**
	 * Filters on both this object's id and the required id, so it reads the display name stored
	 * for that one link.
	 */
	private String getRequiredDisplayName(int requiredId) {
	return queryString("SELECT Display_Name FROM Required_Software_Object WHERE So_Id=?  AND Required_Id=? ",pack(this.id,requiredId));
	}


	/**
	 * Reads the Resolution_Reference column for the (this id, required id) pair and returns it as
	 * the resolution preference.
	 */
	private int getResolutionPreference(int requiredId) {
	return queryInt("SELECT Resolution_Reference FROM Required_Software_Object WHERE So_Id=?  AND Required_Id=? ",pack(this.id,requiredId));
	}

	public String getUid() {
	return queryString("SELECT Software_Object_Uid FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	public String getUninstallInformation() 
	{
		return queryString("SELECT Uninstall_Information FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	public String getVendor() 
	{
		return queryString("SELECT Vendor_Name FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	public String getVendorWebsite() 
	{
		return queryString("SELECT Vendor_Website FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	/**
	 * The stored version text is wrapped in a SoftwareVersion, and that constructor does the
	 * parsing.
	 */
	public SoftwareVersion getVersion() 
	{
		String temp = queryString("SELECT Version FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
		return new SoftwareVersion(temp);
	}

	public boolean isActive() {
		return queryBoolean("SELECT Active FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	public boolean isPublicShared() {
		return queryBoolean("SELECT Publicly_Shared FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ",param);
	}

	
	private class SQL extends VPDTableConst 
	{
		private final static String GET_SO_UID = "SELECT Software_Object_Uid FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_VERSION = "SELECT Version FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_INSTANCE = "SELECT Instance FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_INSTALL_LOCATION = "SELECT Install_Location FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_INSTALL_STATUS = "SELECT Install_Status FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_ACTIVE = "SELECT Active FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_PUBLICLY_SHARED = "SELECT Publicly_Shared FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_VENDOR_NAME = "SELECT Vendor_Name FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_VENDOR_WEBSITE = "SELECT Vendor_Website FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_NAME = "SELECT Name FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_DISPLAY_NAME = "SELECT Display_Name FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_DESCRIPTION = "SELECT Description FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_UNINSTALL_INFORMATION = "SELECT Uninstall_Information FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_IS_PRODUCT = "SELECT IsProduct FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_INCLUDES_UNINSTALLER_ENGINE = "SELECT Includes_Uninstaller_Engine FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";
		private final static String GET_SO_PARENT = "SELECT Parent_Software_Object_Id FROM Parent_Software_Object_Table WHERE Child_Software_Object_Id=? ";
		private final static String GET_SO_REQUIRED = "SELECT Required_Id FROM Required_Software_Object WHERE So_Id=? ";
		private final static String GET_REQUIRED_RES_PREFERENCE = "SELECT Resolution_Reference FROM Required_Software_Object WHERE So_Id=?  AND Required_Id=? ";
		
		private final static String GET_REQUIRED_DISPLAY_NAME = "SELECT Display_Name FROM Required_Software_Object WHERE So_Id=?  AND Required_Id=? ";
		private final static String GET_SO_ENG_VER = "SELECT Engine_Version FROM Installed_Software_Object WHERE Installed_Software_Object_Id=? ";

		}
}
