package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.SQLProcessor;

import java.util.StringTokenizer;

/**
 * Maintains the AssemblyRefROBeanEditor, AssemblyRefBuildConfig and AssemblyIndirectBuildConfig
 * tables, keyed by bean ID or by UUID plus version.
 */
public class ISAssemblyReferenceDef extends SQLProcessor {
/**
 * @param connectionDef com.installshield.database.ConnectionDef
 */
public ISAssemblyReferenceDef(ConnectionDef connectionDef) {
	super(connectionDef);
}
/**
 * Adds an assembly reference for the given bean ID.
 *
 * @param id java.lang.String
 * @param holder boolean
 */
public void addAssemblyReference(String id, boolean holder) throws DuplicateKeyException  {

	// Count of existing references for this bean. Any nonzero count is treated as a duplicate.
	int iTest = checkFirst(id);
	
	if (iTest == 0) {	
		update(SQL.CREATE_ASSEMBLY_REFERENCE, pack(id, holder));
	} else { 
		throw new DuplicateKeyException(id);
	}

}
public void addBuildConfig(String beanID, String configID) {
	update(SQL.SET_BUILD_CONFIG_NAMES, pack(beanID, configID)); 

}
public void addBuildConfig(String uuid, String version, String configID, String source) {
	// Upsert keyed by UUID and version: update the ConfigID and Source when a row exists,
	// otherwise insert one.
	int iTest = queryInt(SQL.CHECK_FOR_UUID_VERSION, pack(uuid, version));
	
	if (iTest != 0) {
		update(SQL.SET_BUILD_CONFIG_SOURCE, pack(configID, source, uuid, version));
	} else {
		update(SQL.ADD_BUILD_CONFIG_SOURCE, pack(uuid, version, configID, source));
	}

}
/**
 * Returns the number of assembly references for the given bean.
 *
 * @param bean java.lang.String
 * @return int
 */
private int checkFirst(String bean) {
	return queryInt(SQL.CHECK_FOR_BEAN, pack(bean));
}
private int checkFirst(String uuid, String version) {
	return queryInt(SQL.CHECK_FOR_UUID_VERSION, pack(uuid, version));

}
public void deleteBean(String uuid, String version) {
	update(SQL.REMOVE_FROM_CONFIG, pack(uuid, version));

}
public void deleteBeanId(String bean) {
	// Removes the bean from both bean-keyed tables. AssemblyIndirectBuildConfig is untouched.
	update(SQL.REMOVE_FROM_REFBEAN, pack(bean));
	update(SQL.REMOVE_FROM_BUILD_CONFIG, pack(bean));
}
public String[] getAllBuildConfigSource() {
	// Uses the literal config ID "ALL" in both tables. Direct sources come first, followed by
	// indirect ones.
	String[] base = queryStrings(SQL.GET_ALL_BUILD_CONFIGS, pack("ALL"));
	String[] indirect = queryStrings(SQL.GET_ALL_INDIRECT_BUILD_CONFIGS, pack("ALL"));
	String[] outputs = new String[base.length+indirect.length];
	System.arraycopy(base, 0, outputs, 0, base.length);		
	System.arraycopy(indirect, 0, outputs, base.length, indirect.length);		
	return outputs;
}
/**
 * Returns the build configuration of the given bean, or null if it has no reference.
 *
 * @param id java.lang.String
 * @return java.lang.String
 */
public String getBuildConfig(String id) {
	// test for bean existance
	if (checkFirst(id) != 0) {
		// Returns null both when there is no reference and, depending on the query, when the
		// ConfigID column is empty.
		return queryString(SQL.GET_BUILD_CONFIG_NAMES, pack(id));
	} else {
		return null;
	}
}
public String getBuildConfig(String uuid, String version) {
	// test for bean existance
	if (checkFirst(uuid, version) != 0) {
		return queryString(SQL.GET_BUILD_CONFIG_NAMES_UUID_VERSION, pack(uuid, version));
	} else {
		return null;
	}


}
/**
 * Returns the comma-separated build configuration IDs stored for the given assembly source.
 *
 * @return java.lang.String[]
 * @param beanID java.lang.String
 */
public String[] getBuildConfigID(String beanID) {
	String stringToBeParsed = queryString(SQL.GET_BUILD_ID_SOURCE, pack(beanID));
	// StringTokenizer skips empty fields, so "a,,b" yields two IDs. A null stored string makes the
	// constructor throw NullPointerException.
	StringTokenizer token = new StringTokenizer(stringToBeParsed, ",");
	
	String[] ids = new String[token.countTokens()];
	int i = 0;
	while (token.hasMoreTokens()) {
		ids[i] = token.nextToken();	
		i++;
	}

	return ids;
	
}
public String getBuildConfigSource(String id) {
	return queryString(SQL.GET_BUILD_CONFIG_SOURCE, pack(id));
}
public String getBuildConfigSource(String uuid, String version) {
	return queryString(SQL.GET_BUILD_CONFIG_SOURCE_UUID_VERSION, pack(uuid, version));
}
/**
 * Returns all assembly sources.
 *
 * @return java.lang.String[]
 */
public String[] getSources() {
	return queryStrings(SQL.GET_SOURCES, null);
}
/**
 * Returns whether the given bean exists in the gallery paths.
 *
 * @param id java.lang.String
 * @return boolean
 */
public boolean isExistingInGallery(String id) {
	// test for bean existance
	if (checkFirst(id) != 0) {
		return queryBoolean(SQL.GET_IS_EXISTING, pack(id));
	} else {
		return false;
	}
}
public boolean isExistingInGallery(String uuid, String version) {
	// test for bean existance
	if (checkFirst(uuid, version) != 0) {
		return queryBoolean(SQL.GET_IS_EXISTING_UUID_VERSION, pack(uuid, version));
	} else {
		return false;
	}
}
public void removeBuildConfig(String uuid, String version) {
	update(SQL.REMOVE_FROM_CONFIG, pack(uuid, version));
}
/**
 * Sets the assembly source of the given bean if it has a reference.
 *
 * @param beanID java.lang.String
 * @param source java.lang.String
 */
public void setBuildConfigAssemblySource(String beanID, String source) {
	if (checkFirst(beanID) != 0) {
		update(SQL.SET_BUILD_CONFIG_ASSEMBLY_SOURCE, pack(source, beanID));
	}
}
/**
 * Stores the build configuration IDs, comma-separated, for the given assembly source.
 *
 * @param ids java.lang.String[]
 * @param assemblySource java.lang.String
 */
public void setBuildConfigIDs(String[] ids, String assemblySource) {
	// string them together
	StringBuffer ifCodes = new StringBuffer(); 
	// When either argument is null, the empty string is written. With a null source, the update
	// may also match no rows.
	if (ids == null || assemblySource == null) {
		// no ids
		// zero out
	} else {
		// Joins the IDs with commas and no trailing separator. For example, {"a","b"} becomes
		// "a,b", and an empty array becomes "".
		for (int i = 0; i < ids.length; i++) {
			ifCodes.append(ids[i]);
			if (i != ids.length-1) {
				ifCodes.append(",");
			}	
		}
	}
	update(SQL.SET_BUILD_CONFIG_IDS, pack(ifCodes.toString(), assemblySource));	
}
public void updateAssemblyReference(String bean, boolean isExisting) throws DuplicateKeyException  {

	int iTest = checkFirst(bean);
	
	// Inserts when the bean is absent, otherwise updates its flag. The DuplicateKeyException from
	// the insert path can still surface if another writer adds the row between the check and the
	// insert.
	if (iTest == 0) {	
		addAssemblyReference(bean, isExisting);
	} else { 
		update(SQL.UPDATE_ASSEMBLY_REFERENCE, pack(isExisting, bean));

	}

}
/**
 * Replaces bean IDs in the assembly reference tables.
 *
 * @param oldBean java.lang.String
 * @param newBean java.lang.String
 */
public void updateBeanIDS(String oldBean, String newBean) {
	// Both bean-keyed tables are rewritten, while AssemblyIndirectBuildConfig is left unchanged.
	update(SQL.RESET_ASSEMBLY_REFERENCE_BUILD_BEANID, pack(newBean, oldBean));
	update(SQL.RESET_ASSEMBLYREF_BEANID, pack(newBean, oldBean));
}
/**
 * Sets the build configuration ID of the given bean if it has a reference.
 *
 * @param beanID java.lang.String
 * @param configID java.lang.String
 */
public void updateBuildConfig(String beanID, String configID) {
	int result = checkFirst(beanID);
	
	if (result != 0) {
		// Changes ConfigID on every AssemblyRefBuildConfig row for this bean, only when an
		// AssemblyRefROBeanEditor reference exists.
		update(SQL.UPDATE_BUILD_CONFIG_ID, pack(configID, beanID)); 
	}
	
}
private static class SQL extends ISTableConst {
	//AssemblyRefROBeanEditor table
	private static final String CREATE_ASSEMBLY_REFERENCE = 
		"INSERT INTO AssemblyRefROBeanEditor (BeanID, ExistsInGalleryPaths) VALUES (?,?)";
	private static final String UPDATE_ASSEMBLY_REFERENCE =
		"UPDATE AssemblyRefROBeanEditor SET ExistsInGalleryPaths=? " 
			+ " WHERE BeanID=? ";
	private static final String GET_IS_EXISTING =
		"SELECT ExistsInGalleryPaths FROM AssemblyRefROBeanEditor WHERE BeanID=? ";
	
	private static final String GET_IS_EXISTING_UUID_VERSION =
			"SELECT COUNT(*) FROM AssemblyIndirectBuildConfig WHERE UUID=? "
		  + " AND Version=? ";
	
	private static final String CHECK_FOR_BEAN_ID = 
		"SELECT BeanID FROM AssemblyRefROBeanEditor WHERE BeanID=? ";
	private static final String CHECK_FOR_BEAN =
		"SELECT COUNT(*) FROM AssemblyRefROBeanEditor WHERE BeanID=? ";
		
//		AssemblyRefBuildConfig table
	
	private static final String SET_BUILD_CONFIG_NAMES = "INSERT INTO AssemblyRefBuildConfig (BeanID, ConfigID) VALUES (?,?)";
	private static final String CHECK_FOR_UUID_VERSION = 
		"SELECT COUNT(*) FROM AssemblyIndirectBuildConfig WHERE UUID=? "
	 + " AND Version=? ";
	private static final String ADD_BUILD_CONFIG_SOURCE = 
		"INSERT INTO AssemblyIndirectBuildConfig (UUID, Version, ConfigID, Source) VALUES (?,?,?,?)";
	private static final String SET_BUILD_CONFIG_SOURCE = 
		"UPDATE AssemblyIndirectBuildConfig SET ConfigID=? , Source=? "
	 + " WHERE UUID=?  AND Version=? ";
	private static final String UPDATE_BUILD_CONFIG_ID = 
		"UPDATE AssemblyRefBuildConfig SET ConfigID=? " 
	+ " WHERE BeanID=? ";
	private static final String GET_BUILD_CONFIG_NAMES =
		"SELECT ConfigID FROM AssemblyRefBuildConfig WHERE BeanID=? ";
	private static final String GET_BUILD_CONFIG_NAMES_UUID_VERSION =
		"SELECT ConfigID FROM AssemblyIndirectBuildConfig WHERE UUID=? "
		+ " AND Version=? ";

	private static final String SET_BUILD_CONFIG_ASSEMBLY_SOURCE =
		"UPDATE AssemblyRefBuildConfig SET Assembly_Source=? " 
	+ " WHERE BeanID=? ";

	private static final String GET_BUILD_CONFIG_SOURCE =
		"SELECT Assembly_Source FROM AssemblyRefBuildConfig WHERE BeanID=? ";
	private static final String GET_BUILD_CONFIG_SOURCE_UUID_VERSION =
		"SELECT Source FROM AssemblyIndirectBuildConfig WHERE UUID=?  AND "
	  + "Version=? ";
	  
	  private static final String RESET_ASSEMBLYREF_BEANID =
	  	"UPDATE AssemblyRefROBeanEditor SET BeanID=?  WHERE BeanID=? ";
	  private static final String RESET_ASSEMBLY_REFERENCE_BUILD_BEANID =
	  	"UPDATE AssemblyRefBuildConfig SET BeanID=?  WHERE BeanID=? ";
	  
	private static final String GET_SOURCES =
		"SELECT Assembly_Source FROM AssemblyRefBuildConfig";
	private static final String GET_ALL_BUILD_CONFIGS = 
		"SELECT Assembly_Source FROM AssemblyRefBuildConfig WHERE ConfigID=? ";
	private static final String GET_ALL_INDIRECT_BUILD_CONFIGS =
		"SELECT Source FROM AssemblyIndirectBuildConfig WHERE ConfigID=? ";

	private static final String REMOVE_FROM_REFBEAN =
		"DELETE  FROM AssemblyRefROBeanEditor WHERE BeanID=? ";
	private static final String REMOVE_FROM_BUILD_CONFIG =
		"DELETE  FROM AssemblyRefBuildConfig WHERE BeanID=? ";
	private static final String REMOVE_FROM_CONFIG =
		"DELETE  FROM AssemblyIndirectBuildConfig WHERE UUID=?  AND "
	  + "Version=? ";
	private static final String GET_BUILD_ID_SOURCE = 
		"SELECT ConfigID FROM AssemblyRefBuildConfig WHERE Assembly_Source=? ";
	private static final String SET_BUILD_CONFIG_IDS =
		"UPDATE AssemblyRefBuildConfig SET ConfigID=?  WHERE Assembly_Source=? ";
}
}
