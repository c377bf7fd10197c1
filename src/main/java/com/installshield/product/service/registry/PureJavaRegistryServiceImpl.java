package com.installshield.product.service.registry;

import com.installshield.boot.CoreFileUtils;
import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.designtime.ISVariableDef;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.ISVariable;
import com.installshield.exception.UnexpectedException;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareObjectUtils;
import com.installshield.product.SoftwareVersion;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This class implements RegistryServiceImplementor to provide registry service
 * for the product object database.
 */

public class PureJavaRegistryServiceImpl extends AbstractServiceImplementor implements RegistryServiceImplementor {

	private static final String RELATIVE_VPD_LOCATION = "_vpddb";
	private static final String VPD_VERSION = "Gen1";
	private static final String VPD_BASE_DIR = "InstallShield" + File.separator + "Universal";
	
    /** VPD connection definition.  */
    private ConnectionDef connDef = null;    
    /** installedFiles will hold all user installed files. The key is the file name */
    private Hashtable installedFiles = new Hashtable();
    /** installedFolders will hold all user installed folders. The key is the folder name */
    private Hashtable installedFolders = new Hashtable();
    /** installedRegEntries will hold all user added registry entries. */
    private java.util.Vector installedRegEntries = new java.util.Vector();

    /** This keeps track of all the exec actions */
    private java.util.Vector loggedExecActions = new java.util.Vector();
    /** This keeps track of the global variables */
    private Hashtable globalVariables = new Hashtable();
    /** This keeps track of the local persisted variables */
    private Hashtable localPersistedVariables = new Hashtable();    
    /** This holds the suite registry: maps the suite software objects to software objects */
    private Hashtable suiteRegistry = new Hashtable();                

    /** The file which identifies the location of the VPD */
    private File vpdFile;
    /** The definition file for the VPD */
    private VPDDef vpdDef;
    /** The file name of the VPD */
    private String vpdFileName;
                
    private void addGlobalPersistedVariables(VPDDef vpdDef) {
        ISGlobalVariableDef newVar = null;
        Enumeration gv = globalVariables.elements();
        while (gv.hasMoreElements()) {
            newVar = (ISGlobalVariableDef)gv.nextElement();
            if (newVar.isPersisted()) {
                vpdDef.addGlobalPersistedVariable(newVar);
            }
        }
    }

    private void addLocalPersistedVariables(VPDDef vpdDef) {
        // Hashtables are hash by the software object key, we need the keys also for the VPD
        Enumeration localVarsList = localPersistedVariables.elements();
        Enumeration keys = localPersistedVariables.keys();
        Hashtable vars = null;
        ISLocalPersistedVariableDef currVar = null;
        SoftwareObjectKey soKey = null;

        // Loop through all the software objects
        while (localVarsList.hasMoreElements()) {
            vars = (Hashtable)localVarsList.nextElement();
            soKey = (SoftwareObjectKey)keys.nextElement();
            
            Enumeration vl = vars.elements();
            // Loop through all the local variables
            while (vl.hasMoreElements()) {
                currVar = (ISLocalPersistedVariableDef)vl.nextElement();
                vpdDef.addLocalPersistedVariable(soKey, currVar);
            }
        }
    }

    public void addParentSoftwareObjects(SoftwareObjectKey childKey, SoftwareObjectKey[] parentKeys)
    throws ServiceException {
        // An empty parent list or an unknown child is ignored silently.
        if (parentKeys.length == 0) {
			return;
        }            
        SoftwareObject child = findSoftwareObject(childKey);
        if (child == null) {
			return;
        }
        child.addParents(parentKeys);
    }

    public void addRequiredSoftwareObjects(SoftwareObjectKey parentKey,
		SoftwareObjectReference[] required) throws ServiceException
	{
        // Null or empty lists and unknown parents are ignored, so callers need not check first.
        if ((required == null) || (required.length == 0)) {
			return;
        }
        SoftwareObject parent = findSoftwareObject(parentKey);
        if (parent == null) {
			return;
        }
        parent.addRequired(required);
    }

    /**
     * Create an install-time Global Variable
     * @param name name of the variable
     * @return ISVariable the new global variable
     * @exception DuplicateKeyException
     */
    public ISVariable createGlobalVariable(String name) throws DuplicateKeyException {
        // Global variable names are unique across the whole registry.
        if (globalVariables.containsKey(name)) {
            throw new DuplicateKeyException(name);
        }
        else {
            ISGlobalVariableDef newVar = new ISGlobalVariableDef(name);
            globalVariables.put(name, newVar);
            return newVar;
        }
    }

    private SoftwareObjectKey createKey(String uid, SoftwareVersion version, int instance) {
        SoftwareObjectKey key = new SoftwareObjectKey();
        key.setUID(uid);
        key.setVersion(version);
        key.setInstance(instance);
        return key;
    }
    /**
     * Create an install-time Local Persisted Variable
     * @param key SoftwareObjectKey the key of the software object
     * @param name String the name of the variable
     * @return ISVariable the new local persisted variable
     * @exception DuplicateKeyException
     */
    public ISVariable createLocalPersistedVariable(SoftwareObjectKey key,
                                                   String name) throws DuplicateKeyException {
        //this call isn't guaranteed to mean that an install is in progress so we are going to have to
        //do this in memory and hand it off to the VPD at the right time

        Hashtable vars = (Hashtable)localPersistedVariables.get(key);

        // A name may exist once per software object key; the same name under another key is
        // allowed.
        if ((vars != null) && (vars.containsKey(name))) {
            throw new DuplicateKeyException(name);
        }
        else {
            ISLocalPersistedVariableDef newVar = new ISLocalPersistedVariableDef(name);
            // The inner table is created on first use, so a key with no variables never has an
            // empty entry.
            if (vars == null) {
                vars = new Hashtable();
                localPersistedVariables.put(key, vars);
            }
            vars.put(name, newVar);
            
            return newVar;
        }
    }

     /**
     * Removes the VPD from the registry. This is called when the VPD was
     * empty when saved.
     *
     */
	private void deleteVpd() {
        try {
            SystemUtilService systemUtilService = (SystemUtilService)getServices().getService("systemUtilService");
            // Two levels up from the database file is the version folder, so the whole folder tree
            // goes on exit.
            String parentPath = CoreFileUtils.getParent(CoreFileUtils.getParent(getVpdFileName()));

            // This call will remove the database files on exit, recursively,
            // so that the vpd folder is not left behind empty.
            systemUtilService.deleteDirectoryOnExit(parentPath, true);

        } catch (ServiceException e) {
            // Failure to get the system service is only logged; the VPD files stay behind.
            logEvent(this, "wrn", "Couldn't delete Vital Product Database at " + vpdFile.getAbsolutePath());
        }        
    }

    /**
     * From the ServiceImplementor interface: perform any finalization.
     *
     * @exception ServiceException
     */
    public void finalizeRegistry() throws ServiceException {
       
        //writeVPD deletes the VPD if there is no data to write in it.
        writeVPD();
    }

    private SoftwareObject findSoftwareObject(SoftwareObjectKey key) {
        Integer id = vpdDef.getSoftwareObjectId(key);
        return findSoftwareObject(id);
    }

    private SoftwareObject findSoftwareObject(Integer id) {
        // Null and negative ids both mean "not found" and give null instead of querying the VPD.
        if ((id == null) || (id.intValue() < 0)) {
			return null;
        }
        return vpdDef.getSoftwareObject(id);
    }

    private SoftwareObject[] findSoftwareObjects(Integer[] ids) {
        SoftwareObject[] objs = new SoftwareObject[ids.length];
        for (int i=0; i<ids.length; i++) {
            objs[i] = findSoftwareObject(ids[i]);
        }
        return objs;
    }

    public String[] getAllSoftwareObjectUIDs() throws ServiceException {
        java.util.Vector uids = new java.util.Vector();
        // Iterate through the software packages in the cache
        Enumeration pkgs = vpdDef.getCachedSoftwareObjects();
        while (pkgs.hasMoreElements()) {
            SoftwareObject pkg = (SoftwareObject)pkgs.nextElement();
            uids.addElement(pkg.getKey().getUID());
        }

        // Now get the ones from the VPD
        String[] vpdUids = vpdDef.getUids();
        for (int i=0; (vpdUids != null) && (i<vpdUids.length); i++) {
            uids.addElement(vpdUids[i]);
        }

        String[] uidArray = new String[uids.size()];
        uids.copyInto(uidArray);

        return uidArray;
    }

    public int getFileParentCount(String fileName) {
        LoggedFile file = getLoggedFile(fileName);
        // A file never logged counts as having no parents.
        return (file != null ? file.getParentCount() : 0);
    }

    public int getFolderParentCount(String folderName) {
        LoggedFolder folder = getLoggedFolder(folderName);
        return (folder != null ? folder.getParentCount() : 0);
    }

    private void getGlobalPersistedVariables(VPDDef vpdDef) {
        ISGlobalVariableDef newVar = null;
        Vector varDetails[] = vpdDef.getGlobalPersistedVariables();
        Vector varDef = null;
        for (int i=0; i<varDetails.length; i++) {
            // Each row is read by position: name, value, description, then a Boolean secret flag.
            varDef = varDetails[i];
            try {
                // Variables already defined are skipped and keep their current values; only new
                // names take the VPD values.
                newVar = (ISGlobalVariableDef)createGlobalVariable((String) varDef.get(0));
                newVar.setValue((String) varDef.get(1));
                newVar.setDescription((String) varDef.get(2));
                newVar.setSecret(((Boolean)varDef.get(3)).booleanValue());
                newVar.setPersisted(true);
            } catch (DuplicateKeyException dke) {
                // We won't worry about this since we just want to get the values
            }
        }
    }

    /**
     * This returns an install-time Global variable that can be used to get or
     * set its value.
     *
     * @param name String the name of the variable
     * @return ISGlobalVariableDef that can be used by InstallShield to get/set/
     * modify the variable.
     */
    public ISGlobalVariableDef getGlobalVariableFromRegistry(String name) {
        ISGlobalVariableDef variable = null;
        variable = (ISGlobalVariableDef)globalVariables.get(name);
        return variable;
    }

    public void getGlobalVariablesFromDB(ISDatabase database) {
        ISVariableDef varDefs[] = database.getGlobalVariables();
        ISVariableDef varDef = null;
        ISGlobalVariableDef newVar = null;
        for (int i=0; i<varDefs.length; i++) {
            varDef = varDefs[i];
            try {
                // Names already present keep their values, so variables read from the VPD are not
                // overwritten by database defaults.
                newVar = (ISGlobalVariableDef)createGlobalVariable(varDef.getName());
                // The name will be set in createGlobalVariable
                newVar.setSecret(varDef.isSecret());
                newVar.setValue(varDef.getValue());
                newVar.setDescription(varDef.getDescription());
                newVar.setPersisted(varDef.isPersisted());
            } catch (DuplicateKeyException dke) {
                // We won't worry about this since we just want to get the values
            }            
        }
    }

    public int getInstalledInstance(SoftwareObjectKey key, String targetLocation)
	throws ServiceException
	{
        // The cache is searched before the VPD so unsaved objects of this session are found; no
        // match in either gives -1.
        SoftwareObject so = vpdDef.getCachedSoftwareObject(key.getUID(), targetLocation);
        if (so != null) {
            return so.getKey().getInstance();
        }
        String uid = key.getUID();
        String version = key.getVersion().toString();
        Integer instance = vpdDef.getInstance(uid, version, targetLocation);
        return valueOf(instance);
    }

    /**
     * This returns an install-time Local Persisted variable that can be used to get or
     * set its value.
     *
     * @param key SoftwareObjectKey the key of the software object
     * @param name String the name of the variable
     * @return ISLocalPersistedVariableDef that can be used by InstallShield to
     * get/set/modify the variable.
     */
    public ISLocalPersistedVariableDef getLocalPersistedVariableFromRegistry(SoftwareObjectKey key,
                                                                             String name) {
        ISLocalPersistedVariableDef variable = null;
        // The hashtables are hashed by the Software Object Keys
        Hashtable vars = (Hashtable)localPersistedVariables.get(key);
        if (vars != null) {
            variable = (ISLocalPersistedVariableDef)vars.get(name);
        }
        return variable;
    }

    private LoggedFile getLoggedFile(String fileName) {
        // Get the file from the files cache
        LoggedFile file = (LoggedFile)installedFiles.get(fileName);
        // A VPD hit is cached so later calls for that name skip the database.
        if (file == null) {
            // If it isn't in the cache, get it from the VPD
            file = vpdDef.getLoggedFile(fileName);
            if (file != null) {
                installedFiles.put(fileName, file);
            }
        }
        return file;
    }

    private LoggedFolder getLoggedFolder(String folderName) {
        // Get the folder from the folders cache
        LoggedFolder folder = (LoggedFolder)installedFolders.get(folderName);
        if (folder == null) {
            // If it isn't in this cache, get it from the VPD
            folder = vpdDef.getLoggedFolder(folderName);
            if (folder != null) {
                installedFolders.put(folderName, folder);
            }
        }
        return folder;
    }

    protected Enumeration getModifiedSoftwarePackages() {
        return vpdDef.getCachedSoftwareObjects();
    }

    public int getNewestInstance(SoftwareObjectKey key) throws ServiceException {
        return getNextNewestInstance(key, Integer.MAX_VALUE /* max possible value */);
    }        

    public SoftwareObject getNewestSoftwareObject(String uid) 
    throws ServiceException {
        return getNextNewestSoftwareObject(uid, null);
    }        

    public int getNextNewestInstance(SoftwareObjectKey key, int maxInstance)
	throws ServiceException
	{
        int nextNewestInstance = -1;
        int instance = -1;
        SoftwareObject so;

        // Iterate through the packages in the cache and look for the highest instance that is
        // less than maxInstance.
        Enumeration pkgs = vpdDef.getCachedSoftwareObjects();
        while (pkgs.hasMoreElements()) {
            so = (SoftwareObject)pkgs.nextElement();
            // Key equality here depends on SoftwareObjectKey.equals; the VPD is consulted only
            // when no cached object matched.
            if (so.getKey().equals(key)) {
                instance = so.getKey().getInstance();
                // Only instances strictly below maxInstance count; with Integer.MAX_VALUE every
                // instance qualifies, so this gives the newest instance.
                if ((instance < maxInstance) && (instance > nextNewestInstance)) {
                    nextNewestInstance = instance;
                }
            }
        }
        // If the instance was not found in the cache, then look for it in the VPD
        if (nextNewestInstance == -1) {
		
			 nextNewestInstance = valueOf( vpdDef.getNextNewestInstance(key.getUID(), key.getVersion().toString(), maxInstance) );
        }
        return nextNewestInstance;
    }        

	public SoftwareObject getNextNewestSoftwareObject(SoftwareObject previousVersion) throws ServiceException  {
		if (previousVersion == null) {
			throw new NullParameterException(this);
		}
		return getNextNewestSoftwareObject(previousVersion.getKey().getUID(), previousVersion);
	}

    private SoftwareObject getNextNewestSoftwareObject(String uid, SoftwareObject previousVersion)
	throws ServiceException
	{
        SoftwareObject soToReturn = null;
        SoftwareObject so = null;

        // Get all packages matching the given UID.
        SoftwareObject matchingPkgs[] = getSoftwareObjects(uid);

        SoftwareObjectKey previousVersionKey = null;

        if (previousVersion != null) {
            previousVersionKey = previousVersion.getKey();
        }

        // A previous version with another UID yields null rather than a match across products.
        if ((previousVersionKey == null) || previousVersionKey.getUID().equals(uid)) {
            // Iterate through the cache to find the best match
            SoftwareObjectKey currObjKey;

            // Iterate through all the objects
            for (int i=0; i<matchingPkgs.length; i++) {

                // Get each object
                so = matchingPkgs[i];
                currObjKey = so.getKey();                

                try {
                    // Match up the next newest software object
                    // This will make sure the returned object has a version that is (< previousVersion) AND
                    // (>= soToReturn(version)) if such an object exists
                    if (((previousVersionKey == null) || (currObjKey.compareTo(previousVersionKey) < 0)) &&
                        ((soToReturn == null) || (currObjKey.compareTo(soToReturn.getKey()) >= 0))) {
                        soToReturn = so;
                    }
                } catch (OperationRejectedException ore) {
                    // Key may not have a version, so skip this object
                }
                
            }
        }
        
        return soToReturn;
    }

	public SoftwareObjectKey [] getProductsRegisteredWithSuite(SoftwareObjectKey suiteKey)
	throws ServiceException
	{
            SoftwareObjectKey [] entries = new SoftwareObjectKey[0];
            SuiteRegistryEntry suiteRegistryEntry = new SuiteRegistryEntry(suiteKey);
	    java.util.Vector productkeys = (java.util.Vector)suiteRegistry.get(suiteRegistryEntry);
            if (productkeys != null) {
                entries = new SoftwareObjectKey[productkeys.size()];

                for (int i=0; i<productkeys.size(); i++) {
                    SuiteRegistryEntry entry = (SuiteRegistryEntry)productkeys.elementAt(i);
                    entries[i] = entry.getKey();
                } 
            }
	    return entries;
	}

    public SoftwareObject getSoftwareObject(SoftwareObjectKey key) throws ServiceException {        
        return matchSoftwareObject(key);        
    }

    public SoftwareObject getSoftwareObject(String uid, String targetLocation) throws ServiceException
    {
        // The ids are resolved first so the VPD objects for this UID are loaded into the cache
        // before the cached lookup by target location; the returned array is not used.
        Integer ids[] = vpdDef.getIds(uid);
        findSoftwareObjects(ids);
        SoftwareObject so = vpdDef.getCachedSoftwareObject(uid, targetLocation);
        return so;
    }

    public String getSoftwareObjectEngineVersion(SoftwareObjectKey parentKey) 
    throws ServiceException {
		return vpdDef.getSOEngineVersion(parentKey);
	}

    public SoftwareObjectKey[] getSoftwareObjectKeysWithParent(SoftwareObjectKey key) throws ServiceException {
        java.util.Vector parentKeys = new java.util.Vector();
        SoftwareObject pkg;
        
        Enumeration cacheObjects = vpdDef.getCachedSoftwareObjects();
        // Iterate through eligible packages to find parent references
        
        boolean matchFound;
        
        // Instance 0 stands for an unregistered key, so cached objects are not searched for it;
        // the VPD child keys are still added.
        if (key.getInstance() != 0) {
            while (cacheObjects.hasMoreElements()) {
                pkg = (SoftwareObject)cacheObjects.nextElement();
                SoftwareObjectKey[] parents = pkg.getParents();

                matchFound = false;

                // The loop stops at the first matching parent so one package is added at most once
                // from the cache.
                for (int i=0; (matchFound == false) && (i<parents.length); i++) {
                    if (parents[i].equalsWithInstance(key)) {
                        parentKeys.addElement(pkg.getKey().clone());
                        matchFound = true;
                    }
                }
            }
        }

        SoftwareObjectKey[] childKeys = vpdDef.getChildKeys(key);
        
        for (int i=0; (childKeys != null) && (i<childKeys.length); i++) {
            parentKeys.addElement(childKeys[i]);
        }

        SoftwareObjectKey[] parentKeyArray = new SoftwareObjectKey[parentKeys.size()];
        parentKeys.copyInto(parentKeyArray);

        return parentKeyArray;
    }

    /**
     * This returns an array of SoftwareObjectKey objects, that represents the software objects that
     * require the one specified in the 'key' parameter. Duplicate keys are not allowed.
     * @param key The key of the software object whose dependants are being queried.
     * @return An array of SoftwareObjectKey objects, each representing software objects that
     * require the one passed into the 'key' parameter.
     * @throws ServiceException
     */
    public SoftwareObjectKey[] getSoftwareObjectKeysWithRequired(SoftwareObjectKey key) throws ServiceException {
        Vector required = new Vector();
        SoftwareObject pkg;
        
        Enumeration cacheObjects = vpdDef.getCachedSoftwareObjects();
        // Iterate through eligible packages to find required references
        
        boolean matchFound;
        
        if (key.getInstance() != 0) {
            while (cacheObjects.hasMoreElements()) {
                pkg = (SoftwareObject)cacheObjects.nextElement();
                SoftwareObjectReference soRefs[] = pkg.getRequired();                

                matchFound = false;
                for (int i=0; (matchFound == false) && (i<soRefs.length); i++) {
                    if (soRefs[i].getKey().equalsWithInstance(key)) {
                        required.addElement(pkg.getKey().clone());
                        matchFound = true;
                    }
                }
            }
        }

        SoftwareObjectKey[] dependantKeys = vpdDef.getDependantKeys(key);
        
        if (dependantKeys != null) {
            for (int i=0; i<dependantKeys.length; i++) {
                // Before adding it to the list, make sure there isn't a key in the list that is equal to
                // the key being added except for having different instances.
                int index = required.indexOf(dependantKeys[i]);
                if (index != -1) {
                    if (((SoftwareObjectKey)required.elementAt(index)).equalsWithInstance(dependantKeys[i]) == false) {
                        required.addElement(dependantKeys[i]);
                    }
                }
                else {
                    // index is -1, so this is a unique object, so just add the key.
                    required.addElement(dependantKeys[i]);
                }
            }
        }

        SoftwareObjectKey[] requiredKeyArray = new SoftwareObjectKey[required.size()];
        required.copyInto(requiredKeyArray);

        return requiredKeyArray;
    }                        

    public SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
        
        Vector pkgs = new Vector();

        // Iterate through all the packages in the cache, get the ones with the given uid
        Enumeration cacheObjs = vpdDef.getCachedSoftwareObjects();
        while (cacheObjs.hasMoreElements()) {
            SoftwareObject obj = (SoftwareObject)cacheObjs.nextElement();
            if (obj.getKey().getUID().equals(uid)) {
                pkgs.addElement(obj);
            }
        }
                        
        SoftwareObject vpdPkgs[] = findSoftwareObjects(vpdDef.getIds(uid));

        for (int i=0; ((vpdPkgs != null) && (i<vpdPkgs.length)); i++) {
            // contains relies on SoftwareObject.equals, so objects already taken from the cache
            // are not listed twice.
            if (pkgs.contains(vpdPkgs[i]) == false) {
                pkgs.addElement(vpdPkgs[i]);
            }
        }

        SoftwareObject[] param = new SoftwareObject[pkgs.size()];
        pkgs.copyInto(param);
        return param;
    }

    /**
     * From the ServiceImplementor interface: return the system compatibility.
     * @return the system compatibility.
     */
    public int getSystemCompatibility() {
        return 1;
    }

    /**
     * Returns the parent of <code>getVpdFileName()</code>.
	 * The value is <b>not</b> the fully-qualified path to the VPD. Instead,
	 * it is the containing directory of the VPD.
     *
     * @exception ServiceException
     */
	public String getUnresolvedVPDLocation() throws ServiceException{
		return CoreFileUtils.getParent(vpdFileName);
	}		
    /**
     * From the ServiceImplementor interface: return the base dir for the VPD.
     * @return the VPD base dir as a String.
     * @exception ServiceException
     */
    public String getVPDBaseDirectory() throws ServiceException {
		String baseDir = System.getProperty("user.home");
		// A trailing separator is added only when the home path lacks one, so later concatenation
		// makes a single separator.
		if (!baseDir.endsWith("/") && !baseDir.endsWith("\\") && !baseDir.endsWith(File.separator)) {
			baseDir = baseDir += "/";
		}
				
		return baseDir;
    }

    /**
     * From the ServiceImplementor interface: return the file name of the VPD.
     * @return the VPD file name as a String.
     * @exception ServiceException
     */
    public String getVpdFileName() throws ServiceException {
        return vpdFileName;
    }

    public void initializeLocalPersistedVariables(SoftwareObjectKey key, ISDatabase database) {
        //delete any variables for this key in the hashtable
        localPersistedVariables.remove(key);

        //get the variables from the vpd
        Vector varDetails[] = vpdDef.getLocalPersistedVariables(key);
        ISVariable newVar = null;
        Vector varDef = null;
        for (int i=0; i<varDetails.length; i++) {
            varDef = varDetails[i];
            try {
                newVar = (ISLocalPersistedVariableDef)createLocalPersistedVariable(key, (String) varDef.get(0));
                newVar.setValue((String) varDef.get(1));
                newVar.setDescription((String) varDef.get(2));
                newVar.setSecret(((Boolean)varDef.get(3)).booleanValue());                
            } catch (DuplicateKeyException dke) {
                // We won't worry about this since we just want to get the values
            }
        }

        //now update the hashtable with variables from the database
        ISVariableDef varDefs[] = database.getLocalPersistedVariables();
        for (int i=0; i<varDefs.length; i++) {
            try {
                newVar = createLocalPersistedVariable(key, varDefs[i].getName());
                // The name will be set in createLocalPersistedVariable
                newVar.setSecret(varDefs[i].isSecret());
                newVar.setValue(varDefs[i].getValue());
                newVar.setDescription(varDefs[i].getDescription());                
            } catch (DuplicateKeyException dke) {
                // We won't worry about this since we just want to get the values
            }            
        }
    }
    /**     
     * From the ServiceImplementor interface: perform any initialization. In
     * this case, to open the VPD hypersonic database.
     *
     * @exception ServiceException
     */

    public void initializeRegistry() throws ServiceException {
           
		readVPD();   
    }
    /**
     * The services have been initialized, so we can do our default
     * initialization.
     */
    protected void initialized() {
        super.initialized();

        // Initialization errors are ignored here; the registry is left without a VPD if reading
        // failed.
        try {
           initializeRegistry();
        }
        catch (ServiceException e) {
            // Ignore for now
        }
    }
    /**
     * Just a stub...
     */
    protected void insertIntoVPD(SoftwareObjectKey key, SoftwareObject so) {
    }

    private void loadSuiteRegistry() {
        SoftwareObject suites[] = vpdDef.getSuitesFromSuiteRegistry();

        for (int i=0; (suites != null) && (i<suites.length); i++) {
            SoftwareObject soArray[] = vpdDef.getProductSoftwareObject(suites[i]);
            java.util.Vector productKeys = new java.util.Vector();
            for (int j=0; ((soArray != null) && (j<soArray.length)); j++) {
                productKeys.addElement(new SuiteRegistryEntry(soArray[j].getKey()));
            }
            suiteRegistry.put(new SuiteRegistryEntry(suites[i].getKey()), productKeys);
        }                
    }

    /**
     * Logs an exec action.
     *
     * @param execAction LoggedExecAction to add
     */
    public void logExecAction(LoggedExecAction execAction) {
        loggedExecActions.add(execAction);
    }
    /**
     * Adds a LoggedFile to the registry.
     *
     * @param file LoggedFile to add
     */
    public void logInstalledFile(LoggedFile file) {
        String name = file.getFileName();
        //We need to preserve the parents of the original file if we have any
        LoggedFile existingFile = (LoggedFile)installedFiles.get(name);

        if (existingFile == null) {
            existingFile = vpdDef.getLoggedFile(name);
        }

        if (existingFile != null) {
            file.setParents(existingFile.getParents());
        }

        installedFiles.put(name, file);                
    }

    public void logInstalledFiles(Hashtable files) throws ServiceException {
        // With an empty memory cache no parent lookup is done, so parents stored only in the VPD
        // are not carried over to the new records.
        if (!installedFiles.isEmpty()) {
            // We need to add the parents of the original file to the new file given to us
            Enumeration keys = files.keys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                LoggedFile origFile = getLoggedFile(key);
                if (origFile != null) {
                    LoggedFile tempFile = (LoggedFile)files.get(key);
                    tempFile.setParents(origFile.getParents());
                }                
            }
        }
        // Okay, write the files to the Hashtable
        installedFiles.putAll(files);        
    }

    /**
     * Adds a LoggedFolder to the registry.
     *
     * @param folder LoggedFolder to add
     */
    public void logInstalledFolder(LoggedFolder folder) {

        String name = folder.getFolder();
        LoggedFolder oldFolder = (LoggedFolder)installedFolders.get(name);
        if (oldFolder == null) {
            oldFolder = vpdDef.getLoggedFolder(name);
        }

        if (oldFolder != null) {
            folder.setParents(oldFolder.getParents());
        }
        
        // Store the folder
        installedFolders.put(name, folder);
    }

    public void logInstalledFolders(Hashtable folders)
	throws ServiceException
	{
        // We need to add the parents of the original folder to the new folder given to us
        Enumeration keys = folders.keys();
        // As with files, an empty memory cache skips the parent lookup, even for folders already
        // recorded in the VPD.
        if (!installedFolders.isEmpty()) {
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();        
                LoggedFolder origFolder = getLoggedFolder(key);
                if (origFolder != null) {
                    LoggedFolder tempFolder = (LoggedFolder)folders.get(key);
                    tempFolder.setParents(origFolder.getParents());
                }                
            }
        }
        // Okay, write the Folders to the Hashtable
        installedFolders.putAll(folders);        
    }

    /**
     * Adds a LoggedWin32Registry object to the registry.
     *
     * @param regEntry LoggedWin32Registry.
     */
    public void logRegistryEntry(LoggedWin32Registry regEntry) {
        installedRegEntries.add(regEntry);
    }
    /**
     * Matches a software object with the key provided.  If the key has an instance, the exact match
     * is found.  Otherwise the sharable object that matches this version is returned.
     * @param key SoftwareObjectKey
     * @return SoftwareObject representing the object matching the given key.
     */
    private SoftwareObject matchSoftwareObject(SoftwareObjectKey key) {
        // These return the ids of the software objects we want
        Integer id = null;
        
        // A non-zero instance picks one exact object; instance 0 picks the shareable object of
        // that UID and version.
        if (key.getInstance() != 0) {
            // If the instance is defined, then get the exact package.
            id = vpdDef.getSoftwareObjectId(key);
        }
        else {
            // If the instance was not defined, then get the matching sharable instance.
            id = vpdDef.getSharableId(key.getUID(), key.getVersion().toString());
        }
        // Get the software object that has the id in question.
        return findSoftwareObject(id);
    }
    /**
     * This function returns the absolute path to the VPD.
     * @return the location of the VPD as a String.
     */
    protected final static String obtainAbsoluteVPDLocation(String baseDir) {
		
		return CoreFileUtils.createFileName(baseDir, RELATIVE_VPD_LOCATION);
    }
    /**
     * Reads data about all the software packages from the VPD.
     *
     */
    private void readVPD() {
    
    //TODO vpdLocation() may require installer mode because it uses wizard services
        try {
            // The memory caches are cleared before reading so a re-read does not mix in stale
            // entries.
            installedFiles.clear();
            installedFolders.clear();                    
            globalVariables.clear();
            suiteRegistry.clear();
            
            // The final path is the resolved location plus the relative VPD folder and then the
            // file name "vpd", used as the HSQLDB database name.
            String vpdLoc = obtainAbsoluteVPDLocation(vpdLocation());
			vpdFile = new File(vpdLoc);
            
            vpdFileName = CoreFileUtils.createFileName(vpdFile.getAbsolutePath(), "vpd");

            connDef = ConnectionDef.createHsqldbConnectionDef(vpdFileName);
            vpdDef = new VPDDef(connDef);

            // Suite and global data need vpdDef, so it is built before these loads.
            getGlobalPersistedVariables(vpdDef);
            loadSuiteRegistry();

        } catch (Throwable t) {
            // Only the "already in use" error ends the program, after showing a message; all other
            // failures are logged and leave vpdDef unset.
            if (t.getMessage() != null && t.getMessage().startsWith("The database is already in use")) {
                JOptionPane.showMessageDialog(null,
                        getServices().resolveString("$L(MyStrings, VPDInUse)"),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
                System.exit(1);                
            }
            logEvent(this, "err", t);
        }
          
    }

    /**
     * Registers a software object as part of the given suite.
     *  
     * @param productKey SoftwareObjectKey the individual product
     * @param suiteKey SoftwareObjectKey the suite software object
     */
	public void registerProductWithSuite(SoftwareObjectKey productKey, SoftwareObjectKey suiteKey)
	throws ServiceException
	{
            SuiteRegistryEntry suiteRegistryEntry = new SuiteRegistryEntry(suiteKey);
	    java.util.Vector productKeys = (java.util.Vector)suiteRegistry.get(suiteRegistryEntry);
	    // Registering a product twice with one suite adds it only once, because entries compare by
	    // key and instance.
	    if (productKeys == null) {
	        productKeys = new java.util.Vector();
	    }

            SuiteRegistryEntry entry = new SuiteRegistryEntry(productKey);
	    if (productKeys.contains(entry) == false) {
	        productKeys.addElement(entry);
	    }
	    
	    suiteRegistry.put(suiteRegistryEntry, productKeys);
	}
	
	
    /**
     * Removes a file from the cache. This is used by removeSoftwareObject(),
     * since the files for a given software object will be removed from the
     * database, and should be removed from the cache too.
     *
     * @param fileNames
     */
    private void removeFilesFromCache(String[] fileNames) {
        for (int i=0; i<fileNames.length; i++) {
        	installedFiles.remove(fileNames[i]);            
        }
    }

    /**
     * Removes a folder from the cache. This is used by removeSoftwareObject(),
     * since the folders for a given software object will be removed from the
     * database, and should be removed from the cache too.
     *
     * @param folderNames
     */
    private void removeFoldersFromCache(String[] folderNames) {
        for (int i=0; i<folderNames.length; i++) {
            installedFolders.remove(folderNames[i]);            
        }
    }

    private void removeLocalPersistedVariables(SoftwareObjectKey key) {
        // Hashtables are hashed by the software object key
        if (localPersistedVariables.containsKey(key)) {
            localPersistedVariables.remove(key);
        }
    }

    /**
     * Removes the given software objects as parents of the given object.
     */
    public void removeParentSoftwareObjects(SoftwareObjectKey childKey,
                                            SoftwareObjectKey[] parentKeys)
    throws ServiceException
    {
        if (parentKeys.length == 0) {
			return;
        }            
        SoftwareObject child = findSoftwareObject(childKey);
        if (child == null) {
			return;
        }
        child.removeParents(parentKeys);
    }

    /**
     * Removes the given component references that were required by the given
     * parent key.
     */    
    public void removeRequiredSoftwareObjects(SoftwareObjectKey parentKey,
                                              SoftwareObjectReference[] required)
    throws ServiceException
    {
        if ((required == null) || (required.length == 0)) {
			return;
        }
        SoftwareObject parent = findSoftwareObject(parentKey);
        if (parent == null) {
			return;
        }
        parent.removeRequired(required);
    }

    /**
     * Removes the software object represented by the key from the registry.
     */    
    public void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException {
        Integer id = vpdDef.getSoftwareObjectId(key);
        // A negative id means the object is not in the VPD; getSoftwareObjectId must not return
        // null here, since intValue() is called directly.
        if (id.intValue() < 0) {
			return;
        }
        // File and folder names are fetched from the VPD before the VPD rows are removed, because
        // afterwards the names can no longer be looked up to clear the caches.
        removeFilesFromCache(vpdDef.getSOFiles(id));        
        vpdDef.removeFiles(id);                
        removeFoldersFromCache(vpdDef.getSOFolders(id));
        vpdDef.removeFolders(id);        
        removeLocalPersistedVariables(key);
        vpdDef.removeSO(id);
        // The caller's key is reset to instance 0 so it no longer refers to the removed row.
        key.setInstance(0);        

    }

    private void saveExecActions() {
        Enumeration execActions = loggedExecActions.elements();
        while (execActions.hasMoreElements()) {
            LoggedExecAction execAction = (LoggedExecAction)execActions.nextElement();
            vpdDef.addLoggedExecAction(execAction);
        }
    }

    /**
     * This writes out the installed files to the database.
     */
    private void saveInstalledFiles() {
        LoggedFile currFile;
        Enumeration newFiles = installedFiles.elements();
        long startTime = System.currentTimeMillis();
        while (newFiles.hasMoreElements()) {
            currFile = (LoggedFile)newFiles.nextElement();
            vpdDef.saveInstalledFile(currFile);
            vpdDef.saveFileParents(currFile);
        }
        long vpdTime = System.currentTimeMillis() - startTime;
        if (System.getProperty("is.debug") != null) {
            System.out.println("Saving installed files to VPD time: " + (new Long(vpdTime).toString()));
        }
    }
	
    /**
     * This writes out the installed folders to the database.
     */
    private void saveInstalledFolders() {
        LoggedFolder currFolder;
        Enumeration newFolders = installedFolders.elements();
        while (newFolders.hasMoreElements()) {
            currFolder = (LoggedFolder)newFolders.nextElement();
            vpdDef.saveInstalledFolder(currFolder);
            vpdDef.saveFolderParents(currFolder);

        }
    }
    /**
     * This writes out the LoggedWin32Registry objects to the database.
     */
    private void saveRegistryEntries() {
        LoggedWin32Registry currEntry;
        Enumeration newEntries = installedRegEntries.elements();
        while (newEntries.hasMoreElements()) {
            currEntry = (LoggedWin32Registry)newEntries.nextElement();
            vpdDef.addInstalledRegEntry(currEntry);
        }        
    }
    /**
     * Saves the suite registry to the VPD
     */
    private void saveSuiteRegistry() {
        // The stored suite registry is cleared and rewritten in full from memory each time.
        vpdDef.clearSuiteRegistry();
        Enumeration keys = suiteRegistry.keys();
        while (keys.hasMoreElements()) {
            SuiteRegistryEntry suiteRegistryEntry = (SuiteRegistryEntry)keys.nextElement();
            SoftwareObjectKey skey = suiteRegistryEntry.getKey();
            java.util.Vector productKeys = (java.util.Vector)suiteRegistry.get(suiteRegistryEntry);
            if ((productKeys != null) && (productKeys.size() > 0)) {
                // Product links are stored only for suites still present as software objects.
                if (vpdDef.getSoftwareObject(skey) != null) {
                    for (int i=0; i<productKeys.size(); i++) {
                        SuiteRegistryEntry entry = (SuiteRegistryEntry)productKeys.elementAt(i);
                        SoftwareObjectKey productKey = entry.getKey();
                        vpdDef.addProductToSuiteRegistry(skey, productKey);
                    }                    
                }
            }
        }                
    }  

    public SoftwareObjectKey setSoftwareObject(SoftwareObject so)
	throws ServiceException
	{
        SoftwareObjectKey soKey = so.getKey();

        // Instance 0 means "not yet assigned": the new instance is one past the newest known, so
        // with instances 1 and 3 registered the object gets 4, and with none it gets 1.
        if (soKey.getInstance() == 0) {
            // last = -1 if no instance was found
            int last = getNewestInstance(soKey);
            // getNewestInstance returns -1 when nothing is found, which maps to instance 1 here.
            soKey.setInstance(((last < 0) ? 1 : last + 1));
        }

        if (so instanceof GenericSoftwareObject) {
            GenericSoftwareObject gso = (GenericSoftwareObject)so;
			
			gso.setInstallLocation(gso.getAbsoluteInstallLocation());
        }
        
        vpdDef.addSoftwareObject(so);
		
        return soKey;
    }

    public String translatePathForLogging(String fn) {
        return fn;
    }

    public void unregisterProductFromAllSuites(SoftwareObjectKey productKey)
	throws ServiceException 
	{
	    SuiteRegistryEntry entry = new SuiteRegistryEntry(productKey);
            
            Enumeration keys = suiteRegistry.keys();

            while (keys.hasMoreElements()) {
                SuiteRegistryEntry suiteRegistryEntry = (SuiteRegistryEntry)keys.nextElement();
	        Vector productKeys = (Vector)suiteRegistry.get(suiteRegistryEntry);
	        if (productKeys != null) {
	            productKeys.removeElement(entry);
	            // A suite left with no products is removed from the map completely.
	            if (productKeys.isEmpty()) {
	                suiteRegistry.remove(suiteRegistryEntry);
	            }
	        }                
            }
      	}

	public void unregisterProductWithSuite(SoftwareObjectKey productKey, SoftwareObjectKey suiteKey)
	throws ServiceException
	{
            SuiteRegistryEntry suiteRegistryEntry = new SuiteRegistryEntry(suiteKey);
	    java.util.Vector productKeys = (java.util.Vector)suiteRegistry.get(suiteRegistryEntry);
	    if (productKeys != null) {	        
                SuiteRegistryEntry entry = new SuiteRegistryEntry(productKey);
	        productKeys.removeElement(entry);
	        
	        if (productKeys.isEmpty()) {
	            suiteRegistry.remove(suiteRegistryEntry);
	        }
	    }
	}

    public void updateParentSoftwareObject(SoftwareObjectKey childKey,
                                           SoftwareObjectKey parentKey) {
        SoftwareObject child = findSoftwareObject(childKey);
        if (child == null) {
			return;
        }
        SoftwareObjectKey[] soKeys = new SoftwareObjectKey[1];
        soKeys[0] = parentKey;

        // The parent is re-added only if it was present, replacing the stored key with parentKey.
        if (child.removeParents(soKeys)) {
            child.addParents(soKeys);
        }
    }

    /**
     * Updates the required key of the software object with the given key.
     */
    public void updateRequiredSoftwareObject(SoftwareObjectKey origReqKey, SoftwareObjectKey newReqKey) {
       
        SoftwareObject parent = findSoftwareObject(origReqKey);
        if (parent == null) {
			return;
        }
        parent.updateRequiredKey(newReqKey);        
    }

	public SoftwareObjectKey updateSoftwareObject(SoftwareObject origSo,
		SoftwareObject updatedSo) throws ServiceException
	{
        SoftwareObjectKey origSoKey = origSo.getKey();
        SoftwareObjectKey updatedSoKey = updatedSo.getKey();
        
        // An unregistered original (instance 0) has nothing stored to update, so only a copy of
        // the updated key is returned.
        if (origSoKey.getInstance() == 0) {
            return (SoftwareObjectKey)updatedSoKey.clone();
        }
        origSoKey = updateSoftwareObjectKeyVersion(origSoKey, updatedSoKey);
        SoftwareObject origObj = matchSoftwareObject(origSoKey);


        // matchSoftwareObject uses the key as re-versioned above, so a missing object here means
        // the version update found nothing to transfer to.
        if (origObj == null) {
            throw new MissingObjectException(this, origSo.getKey());
        }
        
        // Static properties and install status come from updatedSo, but the stored object is kept
        // and saved again so its identity and references survive.
        SoftwareObjectUtils.transferStaticProperties(origObj, updatedSo);
        origObj.setInstallStatus(updatedSo.getInstallStatus());
        return setSoftwareObject(origObj);
    }

    public SoftwareObjectKey updateSoftwareObjectKeyVersion(SoftwareObjectKey origSoKey,
                                                         SoftwareObjectKey updatedSoKey)
    throws ServiceException
    {

        SoftwareObjectKey updKey = (SoftwareObjectKey)updatedSoKey.clone();
        if (origSoKey.getInstance() == 0) {
            return updKey;     
        }
        
        SoftwareObject so = matchSoftwareObject(origSoKey);
        
        if (so == null) {
            throw new MissingObjectException(this, origSoKey);
        }
        
        SoftwareObjectKey currObjKey = so.getKey();
                
        // Same version: the key only needs the existing instance number, and the stored object is
        // left as it is.
        if (origSoKey.getVersion().equals(updatedSoKey.getVersion())) {
            updKey.setInstance(currObjKey.getInstance());
            return updKey;
        }
        else {
            // Keep a copy of the old software object key.
            SoftwareObjectKey oldObjKey = (SoftwareObjectKey)origSoKey.clone();
            
            SoftwareObject newObj = matchSoftwareObject(updatedSoKey);
            
            // With no shareable object of the new version, the existing object is re-versioned in
            // place; resetting its instance to 0 makes setSoftwareObject assign a fresh instance
            // for that version.
            if ((newObj == null) || (newObj.isPubliclyShareable() == false)) {
                // there is no sharable package of the desired version to reference
                // Use the current software object and update its version                
                SoftwareObjectUtils.updateKey(currObjKey, updatedSoKey);
                currObjKey.setInstance(0);
                setSoftwareObject(so);                
                updKey = (SoftwareObjectKey)currObjKey.clone();
            }
            else {
                // A shareable object of the new version exists, so the old one is dropped and
                // references are redirected to the shareable one.
                removeSoftwareObject((SoftwareObjectKey)currObjKey.clone());
                updKey = (SoftwareObjectKey)newObj.getKey().clone();
            }
                        
            // Every object naming the old key as parent or requirement is repointed to the new key
            // so no reference is left dangling.
            SoftwareObjectKey[] parentKeys = getSoftwareObjectKeysWithParent(oldObjKey);
	    SoftwareObjectKey[] oldKeys = {oldObjKey};
	    SoftwareObjectKey[] newKeys = {updKey};

	    for (int i=0; i<parentKeys.length; i++) {
                SoftwareObjectKey parentKey = parentKeys[i];
                removeParentSoftwareObjects(parentKey, oldKeys);
                addParentSoftwareObjects(parentKey, newKeys);
            }

            SoftwareObjectKey[] requiredKeys = getSoftwareObjectKeysWithRequired(oldObjKey);
            for (int i=0; i<requiredKeys.length; i++) {
                SoftwareObject currObj = findSoftwareObject(requiredKeys[i]);
                // findSoftwareObject may return null for a key that exists only in the cache or
                // was just removed; this call then throws NullPointerException.
                currObj.updateRequiredKey(oldObjKey, updKey);
            }
            return updKey;                        
        }        
    }

    private int valueOf(Integer intObj) {
        // Null is turned into -1, the "not found" value used by instance lookups.
        return ( (intObj == null) ? -1 : intObj.intValue() );
    }
	
	/**
	 * Returns location of VPD in file system. The location is fully
	 * qualified. In some cases, the final element of the path may not
	 * be a file or directory.
	 * @return location of VPD in file system
	 */
	protected String vpdLocation() {
		String vpdLocation;
		try {
			
			WizardServices services = getServices();
			
			vpdLocation = (String)services.getValue( "commandline.vpdlocation" );
			// Precedence: command-line value, then wizard value, then "common"; blank strings
			// count as unset.
			if ((vpdLocation == null) || (vpdLocation.trim().length() == 0) ) {
				vpdLocation = (String)services.getValue( "wizard.vpdlocation" );
			}
			
			if ((vpdLocation == null) || (vpdLocation.trim().length() == 0) ) {
				vpdLocation = "common";
			}
			// Strings holding "$P" runtime variables are left unresolved so they can be resolved
			// later.
			if( vpdLocation.indexOf( "$P" ) == -1 ){
				// if there are no runtime variables in the string,
				// translate it if necessary
				vpdLocation = services.resolveString( vpdLocation );
			}			
			
			// Relative locations go under the user home plus the base directory; every path then
			// gets the version folder appended.
			if (!CoreFileUtils.isAbsolute(vpdLocation)) {
				vpdLocation = CoreFileUtils.createFileName( 
					CoreFileUtils.createFileName( getVPDBaseDirectory(), VPD_BASE_DIR), 
					vpdLocation );
			}
				
			vpdLocation = CoreFileUtils.createFileName( vpdLocation, VPD_VERSION );
		}
		catch (ServiceException e) {
			// tunnel the exception
			throw new UnexpectedException(e);
		}
		
		return vpdLocation;
	}

    private void writeVPD() {
        try {
            // The software object cache is saved first, so files, folders and variables written
            // next can refer to stored objects.
            vpdDef.saveSoftwareObjectCache();
            
            saveInstalledFiles();
            saveInstalledFolders();
            saveRegistryEntries();
            saveExecActions();
            addGlobalPersistedVariables(vpdDef);
            addLocalPersistedVariables(vpdDef);
            // The suite registry is written last and only for suites still in the VPD, so suites
            // removed earlier in the session are dropped.
            saveSuiteRegistry();

            // An empty VPD is deleted instead of being closed.
            if(vpdDef.isEmpty()){
                deleteVpd();                            	
            }
            else {
                vpdDef.close(); //required for hypersonic
            }
        }
        catch (Throwable t) {
            // Errors are logged, not thrown, so finalization always returns normally.
            logEvent(this, "err", t);
        }
    }

	private static class MissingObjectException extends ServiceException
	{
		private final PureJavaRegistryServiceImpl service;
		
		MissingObjectException(PureJavaRegistryServiceImpl service, SoftwareObjectKey key) {
			super(
				315,
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"PureJavaRegistryServiceImpl.updateObjectNotFound",
					new String[]{ key.toString() } )
			);
			
			this.service = service;
		}
	}	

	private static class NullParameterException extends ServiceException
	{
		private final PureJavaRegistryServiceImpl service;
		
		NullParameterException(PureJavaRegistryServiceImpl service) {
			super(
				315,
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"PureJavaRegistryServiceImpl.nullParameterNotAllowed" )
			);
			
			this.service = service;
		}
	}
	
    /**
     * This is a hack for the Suite Registry. This encapsulates a SoftwareObjectKey and makes sure that the
     * equals() method is checked accurately.
     */
    class SuiteRegistryEntry {

        SoftwareObjectKey key = null;

        public SuiteRegistryEntry(SoftwareObjectKey key) {
            this.key = key;            
        }

        /**
         * Equality uses equalsWithInstance, so two entries for the same UID and version but
         * different instances are distinct; Vector.contains and removeElement in the suite
         * registry rely on this.
         */
        public boolean equals(Object obj) {
            boolean eq = false;

            if (obj instanceof SuiteRegistryEntry) {
                SoftwareObjectKey thatKey = ((SuiteRegistryEntry)obj).getKey();
                eq = key.equalsWithInstance(thatKey);
            }

            return eq;
        }

        public SoftwareObjectKey getKey() {
            return key;
        }

        /**
         * Hash folds in the instance so entries whose keys differ only by instance usually land in
         * different buckets, matching equals(), which compares with the instance.
         */
        public int hashCode() {
            int hc = key.hashCode() + key.getInstance();
            return (new Integer(hc)).hashCode();
        }
    }    
}
