package com.installshield.product.service.registry;

import com.installshield.boot.CoreFileUtils;
import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareVersion;
import com.installshield.util.crypto.StringEncrypter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The VPD (vital product database): the registry of installed software objects, with what they
 * require, their parents, their files and folders, the commands they ran, their persisted
 * variables and the suites they belong to, in an HSQLDB database (the schema of VPDTableDef,
 * which is created in a new database and brought up to date in an old one).
 * <p>
 * Software objects are kept in a cache by row id: those read from the database and those that
 * the registry adds or changes. saveSoftwareObjectCache writes the cache back. Files, folders,
 * commands and variables are written as they come.
 */
public class VPDDef extends SQLProcessor implements SoftwareObjectKeyStore {

	private static final String SO_ID = "Installed_Software_Object_Id";
	private static final String SO_COLUMNS = "Software_Object_Uid, Install_Location, Instance, Version, Install_Status, Active, Compatible_Version, Publicly_Shared, Vendor_Name, Vendor_Website, Name, Display_Name, Description, Uninstall_Information, IsProduct, Includes_Uninstaller_Engine, Engine_Version";

	/**
	 * Row id (Integer) to software object.
	 */
	private Hashtable cache = new Hashtable();
	private int nextId;

	public VPDDef(ConnectionDef connectionDef) {
		super(connectionDef);
		if (!tableExists(VPDTableConst.SO_TABLE)) {
			VPDTableDef.create(this);
		}
		else {
			VPDTableDef.checkVersion(this);
		}
		nextId = newIntId(VPDTableConst.SO_TABLE, SO_ID, 1);
	}

	public void addGlobalPersistedVariable(ISGlobalVariableDef variable) {
		update("DELETE FROM " + VPDTableConst.GLOBAL_VARIABLES_TABLE + " WHERE Persisted_Variables_Name=?", new Object[] {variable.getName()});
		update("INSERT INTO " + VPDTableConst.GLOBAL_VARIABLES_TABLE + " (Persisted_Variables_Name, Persisted_Variables_Value, Persisted_Variables_Desc, Persisted_Variables_Secret) VALUES (?,?,?,?)",
				new Object[] {variable.getName(), wrap(store(variable.getValue(), variable.isSecret())), wrap(variable.getDescription()), variable.isSecret() ? "TRUE" : "FALSE"});
	}

	public void addInstalledRegEntry(LoggedWin32Registry entry) {
		SoftwareObjectKey key = entry.getParents().getKey();
		update("INSERT INTO " + VPDTableConst.REGISTRY_TABLE + " (Registry_ID, Parent_Software_Object, Parent_Software_Version, Parent_Software_Instance, Operation, Hive, Key_Path, Old_Value, New_Value) VALUES (?,?,?,?,?,?,?,?,?)",
				new Object[] {wrap(newIntId(VPDTableConst.REGISTRY_TABLE, "Registry_ID", 1)), wrap(key.getUID()), wrap(key.getVersion().toString()), wrap(key.getInstance()),
					wrap(entry.getOperation()), wrap(entry.getHive()), wrap(entry.getKeyPath() + "\\" + entry.getValueName()), wrap(entry.getOldValue()), wrap(entry.getValue())});
	}

	public void addLocalPersistedVariable(SoftwareObjectKey key, ISLocalPersistedVariableDef variable) {
		int id = getSoftwareObjectId(key).intValue();
		if (id < 0) {
			return;
		}
		update("DELETE FROM " + VPDTableConst.LOCAL_VARIABLES_TABLE + " WHERE Local_Variables_ID=? AND Local_Variables_Name=?", new Object[] {wrap(id), variable.getName()});
		update("INSERT INTO " + VPDTableConst.LOCAL_VARIABLES_TABLE + " (Local_Variables_ID, Local_Variables_Name, Local_Variables_Value, Local_Variables_Desc, Local_Variables_Secret) VALUES (?,?,?,?,?)",
				new Object[] {wrap(id), variable.getName(), wrap(store(variable.getValue(), variable.isSecret())), wrap(variable.getDescription()), variable.isSecret() ? "TRUE" : "FALSE"});
	}

	public void addLoggedExecAction(LoggedExecAction action) {
		SoftwareObjectKey key = action.getParents().getKey();
		update("INSERT INTO " + VPDTableConst.EXEC_ACTION_TABLE + " (Exec_Action_ID, Parent_Software_Object_UID, Software_Object_Version, Software_Object_Instance, Command, ResultCode, Exec_Action_Output, User_Name, Password, User_Group) VALUES (?,?,?,?,?,?,?,?,?,?)",
				new Object[] {wrap(newIntId(VPDTableConst.EXEC_ACTION_TABLE, "Exec_Action_ID", 1)), wrap(key.getUID()), wrap(key.getVersion().toString()), wrap(key.getInstance()),
					wrap(action.getCommand()), wrap(action.getResult()), wrap(action.getOutput()), wrap(action.getUserName()), wrap(store(action.getPassword(), true)), wrap(action.getWorkgroup())});
	}

	/**
	 * Records the product as a member of the suite.
	 */
	public void addProductToSuiteRegistry(SoftwareObjectKey suiteKey, SoftwareObjectKey productKey) {
		int suite = resolveId(suiteKey);
		int product = resolveId(productKey);
		if (suite < 0 || product < 0) {
			return;
		}
		Object[] ids = new Object[] {wrap(suite), wrap(product)};
		if (queryInteger("SELECT Suite_Id FROM " + VPDTableConst.SUITE_REGISTRY_TABLE + " WHERE Suite_Id=? AND Product_Id=?", ids) == null) {
			update("INSERT INTO " + VPDTableConst.SUITE_REGISTRY_TABLE + " (Suite_Id, Product_Id) VALUES (?,?)", ids);
		}
	}

	/**
	 * Puts the software object into the cache, under the row id of its key if it has one, so
	 * that saveSoftwareObjectCache writes it.
	 */
	public void addSoftwareObject(SoftwareObject so) {
		for (Enumeration e = cache.keys(); e.hasMoreElements();) {
			Object id = e.nextElement();
			if (cache.get(id) == so) {
				return;
			}
		}
		int id = getSoftwareObjectId(so.getKey()).intValue();
		if (id < 0) {
			id = nextId++;
		}
		cache.put(new Integer(id), so);
	}

	public void clearSuiteRegistry() {
		update("DELETE FROM " + VPDTableConst.SUITE_REGISTRY_TABLE);
	}

	/**
	 * Shuts the database down, so that its files are complete and another process may open it.
	 */
	public void close() {
		shutdown();
	}

	/**
	 * Returns the cached software object of the uid installed at the location, or null.
	 */
	public SoftwareObject getCachedSoftwareObject(String uid, String location) {
		for (Enumeration e = cache.elements(); e.hasMoreElements();) {
			SoftwareObject so = (SoftwareObject)e.nextElement();
			if (so.getKey().getUID().equals(uid) && CoreFileUtils.comparePaths(so.getInstallLocation(), location)) {
				return so;
			}
		}
		return null;
	}

	public Enumeration getCachedSoftwareObjects() {
		return cache.elements();
	}

	/**
	 * Returns the keys of the objects that have the key's object as parent.
	 */
	public SoftwareObjectKey[] getChildKeys(SoftwareObjectKey key) {
		return toKeys(queryIntegers("SELECT Child_Software_Object_Id FROM " + VPDTableConst.PARENT_TABLE + " WHERE Parent_Software_Object_Id=?", new Object[] {wrap(resolveId(key))}));
	}

	/**
	 * Returns the keys of the objects that require the key's object.
	 */
	public SoftwareObjectKey[] getDependantKeys(SoftwareObjectKey key) {
		return toKeys(queryIntegers("SELECT So_Id FROM " + VPDTableConst.REQUIRED_TABLE + " WHERE Required_Id=?", new Object[] {wrap(resolveId(key))}));
	}

	/**
	 * Returns the persisted global variables, each as name, value, description and whether it is
	 * secret (Boolean).
	 */
	public Vector[] getGlobalPersistedVariables() {
		return toVariables(query("SELECT Persisted_Variables_Name, Persisted_Variables_Value, Persisted_Variables_Desc, Persisted_Variables_Secret FROM " + VPDTableConst.GLOBAL_VARIABLES_TABLE, (Object[])null));
	}

	/**
	 * Returns the row ids of the objects of the uid.
	 */
	public Integer[] getIds(String uid) {
		return queryIntegers("SELECT " + SO_ID + " FROM " + VPDTableConst.SO_TABLE + " WHERE Software_Object_Uid=? ORDER BY Instance", new Object[] {uid});
	}

	/**
	 * Returns the newest instance of the uid and version installed at the location, or null.
	 */
	public Integer getInstance(String uid, String version, String location) {
		Vector rows = query("SELECT Instance, Install_Location FROM " + VPDTableConst.SO_TABLE + " WHERE Software_Object_Uid=? AND Version=? ORDER BY Instance DESC", new Object[] {uid, version});
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[])rows.elementAt(i);
			if (row[1] instanceof String && CoreFileUtils.comparePaths((String)row[1], location)) {
				return (Integer)row[0];
			}
		}
		return null;
	}

	/**
	 * Returns the persisted variables of the key's object, each as name, value, description and
	 * whether it is secret (Boolean).
	 */
	public Vector[] getLocalPersistedVariables(SoftwareObjectKey key) {
		return toVariables(query("SELECT Local_Variables_Name, Local_Variables_Value, Local_Variables_Desc, Local_Variables_Secret FROM " + VPDTableConst.LOCAL_VARIABLES_TABLE + " WHERE Local_Variables_ID=?", new Object[] {wrap(getSoftwareObjectId(key).intValue())}));
	}

	/**
	 * Returns the record of the file of the name, or null.
	 */
	public LoggedFile getLoggedFile(String fileName) {
		Integer key = queryInteger("SELECT File_Key FROM " + VPDTableConst.FILES_TABLE + " WHERE File_Name=?", new Object[] {fileName});
		if (key == null) {
			return null;
		}
		ISLoggedFileDef def = new ISLoggedFileDef(getConnectionDef(), key.intValue());
		LoggedFile file = new LoggedFile();
		file.setFileName(def.getFileName());
		file.setSize(def.getfileSize());
		file.setPermissions(def.getAttributes());
		file.setOwner(def.getOwner());
		file.setGroup(def.getGroup());
		file.setDigest(def.getDigest());
		file.setParents(toKeys(def.getFileParentIds()));
		return file;
	}

	/**
	 * Returns the record of the folder of the path, or null.
	 */
	public LoggedFolder getLoggedFolder(String folderName) {
		Integer key = queryInteger("SELECT Folder_Key FROM " + VPDTableConst.FOLDERS_TABLE + " WHERE Folder_Path=?", new Object[] {folderName});
		if (key == null) {
			return null;
		}
		ISLoggedFolderDef def = new ISLoggedFolderDef(getConnectionDef(), key.intValue());
		LoggedFolder folder = new LoggedFolder();
		folder.setFolder(def.getFolder());
		folder.setPermissions(def.getAttributes());
		folder.setOwner(def.getOwner());
		folder.setGroup(def.getGroup());
		folder.setParents(toKeys(def.getFolderParentIds()));
		return folder;
	}

	/**
	 * Returns the newest instance of the uid and version below the given one, or null.
	 */
	public Integer getNextNewestInstance(String uid, String version, int below) {
		return queryInteger("SELECT MAX(Instance) FROM " + VPDTableConst.SO_TABLE + " WHERE Software_Object_Uid=? AND Version=? AND Instance<?", new Object[] {uid, version, wrap(below)});
	}

	/**
	 * Returns the products that the VPD records as members of the suite.
	 */
	public SoftwareObject[] getProductSoftwareObject(SoftwareObject suite) {
		return toObjects(queryIntegers("SELECT Product_Id FROM " + VPDTableConst.SUITE_REGISTRY_TABLE + " WHERE Suite_Id=?", new Object[] {wrap(resolveId(suite.getKey()))}));
	}

	/**
	 * Returns the row id of the newest instance of the uid and version (the one a key without
	 * instance stands for), or null.
	 */
	public Integer getSharableId(String uid, String version) {
		Integer best = null;
		int bestInstance = -1;
		for (Enumeration e = cache.keys(); e.hasMoreElements();) {
			Integer id = (Integer)e.nextElement();
			SoftwareObjectKey key = ((SoftwareObject)cache.get(id)).getKey();
			if (key.getUID().equals(uid) && key.getVersion().toString().equals(version) && key.getInstance() > bestInstance) {
				best = id;
				bestInstance = key.getInstance();
			}
		}
		Integer[] ids = queryIntegers("SELECT " + SO_ID + " FROM " + VPDTableConst.SO_TABLE + " WHERE Software_Object_Uid=? AND Version=? AND Instance>? ORDER BY Instance DESC", new Object[] {uid, version, wrap(bestInstance)});
		return ids.length > 0 ? ids[0] : best;
	}

	/**
	 * Returns the engine version that installed the key's object, or null.
	 */
	public String getSOEngineVersion(SoftwareObjectKey key) {
		SoftwareObject so = getSoftwareObject(key);
		return so != null ? so.getEngineVersion() : null;
	}

	/**
	 * Returns the names of the files of the object of the row id.
	 */
	public String[] getSOFiles(Integer id) {
		return queryStrings("SELECT f.File_Name FROM " + VPDTableConst.FILES_TABLE + " f, " + VPDTableConst.SO_FILE_TABLE + " s WHERE s.File_Key=f.File_Key AND s.Software_Object_Id=?", new Object[] {id});
	}

	/**
	 * Returns the paths of the folders of the object of the row id.
	 */
	public String[] getSOFolders(Integer id) {
		return queryStrings("SELECT f.Folder_Path FROM " + VPDTableConst.FOLDERS_TABLE + " f, " + VPDTableConst.SO_FOLDER_TABLE + " s WHERE s.Folder_Key=f.Folder_Key AND s.Software_Object_Id=?", new Object[] {id});
	}

	/**
	 * Returns the software object of the row id, from the cache or read from the database into
	 * it; null if there is none.
	 */
	public SoftwareObject getSoftwareObject(Integer id) {
		SoftwareObject so = (SoftwareObject)cache.get(id);
		if (so == null && queryInteger("SELECT " + SO_ID + " FROM " + VPDTableConst.SO_TABLE + " WHERE " + SO_ID + "=?", new Object[] {id}) != null) {
			so = read(id.intValue());
			cache.put(id, so);
		}
		return so;
	}

	/**
	 * Returns the software object of the key (the instance counts), or null.
	 */
	public SoftwareObject getSoftwareObject(SoftwareObjectKey key) {
		int id = getSoftwareObjectId(key).intValue();
		return id < 0 ? null : getSoftwareObject(new Integer(id));
	}

	/**
	 * Returns the row id of the object of the key (uid, version and instance), or -1.
	 */
	public Integer getSoftwareObjectId(SoftwareObjectKey key) {
		for (Enumeration e = cache.keys(); e.hasMoreElements();) {
			Integer id = (Integer)e.nextElement();
			if (((SoftwareObject)cache.get(id)).getKey().equalsWithInstance(key)) {
				return id;
			}
		}
		Integer id = queryInteger("SELECT " + SO_ID + " FROM " + VPDTableConst.SO_TABLE + " WHERE Software_Object_Uid=? AND Version=? AND Instance=?",
				new Object[] {key.getUID(), key.getVersion().toString(), wrap(key.getInstance())});
		return id != null ? id : new Integer(-1);
	}

	public SoftwareObjectKey getSoftwareObjectKey(Integer id) {
		SoftwareObject so = getSoftwareObject(id);
		return so != null ? so.getKey() : null;
	}

	/**
	 * Returns the suites that have members recorded.
	 */
	public SoftwareObject[] getSuitesFromSuiteRegistry() {
		return toObjects(queryIntegers("SELECT DISTINCT Suite_Id FROM " + VPDTableConst.SUITE_REGISTRY_TABLE, null));
	}

	/**
	 * Returns the uids of the objects in the database, each once.
	 */
	public String[] getUids() {
		return queryStrings("SELECT DISTINCT Software_Object_Uid FROM " + VPDTableConst.SO_TABLE, null);
	}

	/**
	 * Returns whether the VPD records no software object.
	 */
	public boolean isEmpty() {
		return cache.isEmpty() && queryInt("SELECT COUNT(*) FROM " + VPDTableConst.SO_TABLE, null) == 0;
	}

	/**
	 * Reads the object of the row id from the database.
	 */
	private SoftwareObject read(int id) {
		ISLoggedSoftwareObjectDef def = new ISLoggedSoftwareObjectDef(getConnectionDef(), id);
		LoggedSoftwareObject so = new LoggedSoftwareObject(id);
		so.setKey(def.getKey());
		so.setName(def.getName());
		so.setDisplayName(def.getDisplayName());
		so.setDescription(def.getDescription());
		so.setVendor(def.getVendor());
		so.setVendorWebsite(def.getVendorWebsite());
		so.setInstallLocation(def.getInstallLocation());
		so.setInstallStatus(def.getInstallStatus());
		so.setActive(def.isActive());
		so.setPubliclyShareable(def.isPublicShared());
		so.setUninstaller(def.getUninstallInformation());
		so.setIsProduct(def.getIsProduct());
		so.setIncludesUninstallerEngine(def.getIncludesUninstallerEngine());
		so.setEngineVersion(def.getEngineVersion());
		String versions = queryString("SELECT Compatible_Version FROM " + VPDTableConst.SO_TABLE + " WHERE " + SO_ID + "=?", new Object[] {wrap(id)});
		Vector v = new Vector();
		for (StringTokenizer t = new StringTokenizer(versions != null ? versions : ""); t.hasMoreTokens();) {
			v.addElement(new SoftwareVersion(t.nextToken()));
		}
		SoftwareVersion[] compatible = new SoftwareVersion[v.size()];
		v.copyInto(compatible);
		so.setCompatibleVersions(compatible);
		so.setParents(def.getParents(this));
		so.setRequired(def.getRequired(this));
		return so;
	}

	/**
	 * Removes the file records of the object of the row id, and the files no other object owns.
	 */
	public void removeFiles(Integer id) {
		update("DELETE FROM " + VPDTableConst.SO_FILE_TABLE + " WHERE Software_Object_Id=?", new Object[] {id});
		update("DELETE FROM " + VPDTableConst.FILES_TABLE + " WHERE File_Key NOT IN (SELECT File_Key FROM " + VPDTableConst.SO_FILE_TABLE + ")");
	}

	/**
	 * Removes the folder records of the object of the row id, and the folders no other object
	 * owns.
	 */
	public void removeFolders(Integer id) {
		update("DELETE FROM " + VPDTableConst.SO_FOLDER_TABLE + " WHERE Software_Object_Id=?", new Object[] {id});
		update("DELETE FROM " + VPDTableConst.FOLDERS_TABLE + " WHERE Folder_Key NOT IN (SELECT Folder_Key FROM " + VPDTableConst.SO_FOLDER_TABLE + ")");
	}

	/**
	 * Removes the object of the row id: its row, its links to other objects and suites, and its
	 * variables.
	 */
	public void removeSO(Integer id) {
		Object[] one = new Object[] {id};
		Object[] two = new Object[] {id, id};
		update("DELETE FROM " + VPDTableConst.SO_TABLE + " WHERE " + SO_ID + "=?", one);
		update("DELETE FROM " + VPDTableConst.REQUIRED_TABLE + " WHERE So_Id=? OR Required_Id=?", two);
		update("DELETE FROM " + VPDTableConst.PARENT_TABLE + " WHERE Child_Software_Object_Id=? OR Parent_Software_Object_Id=?", two);
		update("DELETE FROM " + VPDTableConst.SUITE_REGISTRY_TABLE + " WHERE Suite_Id=? OR Product_Id=?", two);
		update("DELETE FROM " + VPDTableConst.LOCAL_VARIABLES_TABLE + " WHERE Local_Variables_ID=?", one);
		cache.remove(id);
	}

	/**
	 * Returns the row id that a key stands for: with an instance, that object's; without, the
	 * newest instance of its uid and version. -1 if there is none.
	 */
	private int resolveId(SoftwareObjectKey key) {
		if (key.getInstance() != 0) {
			return getSoftwareObjectId(key).intValue();
		}
		Integer id = getSharableId(key.getUID(), key.getVersion().toString());
		return id != null ? id.intValue() : -1;
	}

	/**
	 * Links the file to each of its parents that the VPD holds.
	 */
	public void saveFileParents(LoggedFile file) {
		Integer key = queryInteger("SELECT File_Key FROM " + VPDTableConst.FILES_TABLE + " WHERE File_Name=?", new Object[] {file.getFileName()});
		SoftwareObjectKey[] parents = file.getParents();
		for (int i = 0; key != null && i < parents.length; i++) {
			saveLink(VPDTableConst.SO_FILE_TABLE, "File_Key", key, resolveId(parents[i]));
		}
	}

	/**
	 * Links the folder to each of its parents that the VPD holds.
	 */
	public void saveFolderParents(LoggedFolder folder) {
		Integer key = queryInteger("SELECT Folder_Key FROM " + VPDTableConst.FOLDERS_TABLE + " WHERE Folder_Path=?", new Object[] {folder.getFolder()});
		SoftwareObjectKey[] parents = folder.getParents();
		for (int i = 0; key != null && i < parents.length; i++) {
			saveLink(VPDTableConst.SO_FOLDER_TABLE, "Folder_Key", key, resolveId(parents[i]));
		}
	}

	/**
	 * Writes the record of the file, replacing one of the same name.
	 */
	public void saveInstalledFile(LoggedFile file) {
		Integer key = queryInteger("SELECT File_Key FROM " + VPDTableConst.FILES_TABLE + " WHERE File_Name=?", new Object[] {file.getFileName()});
		Object size = wrap((int)Math.min(file.getSize(), Integer.MAX_VALUE));
		if (key != null) {
			update("UPDATE " + VPDTableConst.FILES_TABLE + " SET File_Size=?, File_Permission=?, File_Owner=?, File_Group=?, File_Digest=? WHERE File_Key=?",
					new Object[] {size, wrap(file.getPermissions()), wrap(file.getOwner()), wrap(file.getGroup()), wrap(file.getDigest()), key});
		}
		else {
			update("INSERT INTO " + VPDTableConst.FILES_TABLE + " (File_Key, File_Name, File_Size, File_Permission, File_Owner, File_Group, File_Digest) VALUES (?,?,?,?,?,?,?)",
					new Object[] {wrap(newIntId(VPDTableConst.FILES_TABLE, "File_Key", 1)), wrap(file.getFileName()), size, wrap(file.getPermissions()), wrap(file.getOwner()), wrap(file.getGroup()), wrap(file.getDigest())});
		}
	}

	/**
	 * Writes the record of the folder, replacing one of the same path.
	 */
	public void saveInstalledFolder(LoggedFolder folder) {
		Integer key = queryInteger("SELECT Folder_Key FROM " + VPDTableConst.FOLDERS_TABLE + " WHERE Folder_Path=?", new Object[] {folder.getFolder()});
		if (key != null) {
			update("UPDATE " + VPDTableConst.FOLDERS_TABLE + " SET Folder_Attributes=?, Folder_Owner=?, Folder_Group=? WHERE Folder_Key=?",
					new Object[] {wrap(folder.getPermissions()), wrap(folder.getOwner()), wrap(folder.getGroup()), key});
		}
		else {
			update("INSERT INTO " + VPDTableConst.FOLDERS_TABLE + " (Folder_Key, Folder_Path, Folder_Attributes, Folder_Owner, Folder_Group) VALUES (?,?,?,?,?)",
					new Object[] {wrap(newIntId(VPDTableConst.FOLDERS_TABLE, "Folder_Key", 1)), wrap(folder.getFolder()), wrap(folder.getPermissions()), wrap(folder.getOwner()), wrap(folder.getGroup())});
		}
	}

	private void saveLink(String table, String keyColumn, Integer key, int soId) {
		if (soId < 0) {
			return;
		}
		Object[] params = new Object[] {wrap(soId), key};
		if (queryInteger("SELECT Software_Object_Id FROM " + table + " WHERE Software_Object_Id=? AND " + keyColumn + "=?", params) == null) {
			update("INSERT INTO " + table + " (Software_Object_Id, " + keyColumn + ") VALUES (?,?)", params);
		}
	}

	/**
	 * Writes every cached software object, with what it requires and its parents, over its row.
	 * References to objects the VPD does not hold are left out.
	 */
	public void saveSoftwareObjectCache() {
		for (Enumeration e = cache.keys(); e.hasMoreElements();) {
			Integer id = (Integer)e.nextElement();
			SoftwareObject so = (SoftwareObject)cache.get(id);
			Object[] one = new Object[] {id};
			update("DELETE FROM " + VPDTableConst.SO_TABLE + " WHERE " + SO_ID + "=?", one);
			update("DELETE FROM " + VPDTableConst.REQUIRED_TABLE + " WHERE So_Id=?", one);
			update("DELETE FROM " + VPDTableConst.PARENT_TABLE + " WHERE Child_Software_Object_Id=?", one);
			SoftwareObjectKey key = so.getKey();
			StringBuffer versions = new StringBuffer();
			SoftwareVersion[] compatible = so.getCompatibleVersions();
			for (int i = 0; compatible != null && i < compatible.length; i++) {
				versions.append(i > 0 ? " " : "").append(compatible[i]);
			}
			update("INSERT INTO " + VPDTableConst.SO_TABLE + " (" + SO_ID + ", " + SO_COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] {id, wrap(key.getUID()), so.getInstallLocation() != null ? so.getInstallLocation() : "", wrap(key.getInstance()), wrap(key.getVersion().toString()),
						wrap(so.getInstallStatus()), wrap(so.isActive()), versions.toString(), wrap(so.isPubliclyShareable()), wrap(so.getVendor()), wrap(so.getVendorWebsite()),
						wrap(so.getName()), wrap(so.getDisplayName()), wrap(so.getDescription()), wrap(so.getUninstaller()), wrap(so.getIsProduct()),
						wrap(so.getIncludesUninstallerEngine()), wrap(so.getEngineVersion())});
			SoftwareObjectReference[] required = so.getRequired();
			for (int i = 0; required != null && i < required.length; i++) {
				int rid = resolveId(required[i].getKey());
				if (rid >= 0) {
					update("INSERT INTO " + VPDTableConst.REQUIRED_TABLE + " (So_Id, Required_Id, Resolution_Reference, Display_Name) VALUES (?,?,?,?)",
							new Object[] {id, wrap(rid), wrap(required[i].getResolutionPreference()), wrap(required[i].getDisplayName())});
				}
			}
			SoftwareObjectKey[] parents = so.getParents();
			for (int i = 0; parents != null && i < parents.length; i++) {
				int pid = resolveId(parents[i]);
				if (pid >= 0) {
					update("INSERT INTO " + VPDTableConst.PARENT_TABLE + " (Child_Software_Object_Id, Parent_Software_Object_Id) VALUES (?,?)", new Object[] {id, wrap(pid)});
				}
			}
		}
	}

	/**
	 * Returns the value as the VPD keeps it: a secret one encrypted.
	 */
	private static String store(String value, boolean secret) {
		return secret && value != null ? StringEncrypter.getStringEncrypter().encrypt(value) : value;
	}

	private SoftwareObjectKey[] toKeys(Integer[] ids) {
		Vector keys = new Vector();
		for (int i = 0; ids != null && i < ids.length; i++) {
			SoftwareObjectKey key = getSoftwareObjectKey(ids[i]);
			if (key != null) {
				keys.addElement(key);
			}
		}
		SoftwareObjectKey[] result = new SoftwareObjectKey[keys.size()];
		keys.copyInto(result);
		return result;
	}

	private SoftwareObject[] toObjects(Integer[] ids) {
		Vector objects = new Vector();
		for (int i = 0; i < ids.length; i++) {
			SoftwareObject so = getSoftwareObject(ids[i]);
			if (so != null) {
				objects.addElement(so);
			}
		}
		SoftwareObject[] result = new SoftwareObject[objects.size()];
		objects.copyInto(result);
		return result;
	}

	/**
	 * Turns rows of name, value, description and secret flag into Vectors of name, plain value,
	 * description and Boolean.
	 */
	private static Vector[] toVariables(Vector rows) {
		Vector[] result = new Vector[rows.size()];
		for (int i = 0; i < result.length; i++) {
			Object[] row = (Object[])rows.elementAt(i);
			boolean secret = row[3] instanceof String && ((String)row[3]).trim().equalsIgnoreCase("TRUE");
			String value = row[1] instanceof String ? (String)row[1] : null;
			if (secret && value != null) {
				value = StringEncrypter.getStringEncrypter().decrypt(value);
			}
			result[i] = new Vector();
			result[i].addElement(row[0]);
			result[i].addElement(value);
			result[i].addElement(row[2] instanceof String ? row[2] : null);
			result[i].addElement(new Boolean(secret));
		}
		return result;
	}
}
