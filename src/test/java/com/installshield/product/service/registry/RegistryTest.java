/*
 * Exercises the registry service over an HSQLDB VPD kept in a temporary folder. openRegistry
 * builds a fresh service on each call, all aimed at the same dir/vpd, so a reopened registry sees
 * only what an earlier one wrote through finalizeRegistry. The first test records two LIB
 * instances and an APP that requires the first. It logs a file shared by both, a folder, a command
 * with a password, and global and local persisted variables, then reads them back after reopening
 * and removes APP. The second test builds first-schema tables by hand where the service looks for
 * them and checks that opening the registry converts them.
 */
package com.installshield.product.service.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.runtime.impl.ISDatabaseImpl;
import com.installshield.product.ProductComponent;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareVersion;
import com.installshield.util.crypto.StringEncrypter;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.TestServices;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The registry service records software objects with what they require, their files, folders,
 * a command and persisted variables in the VPD, finds them again after it is reopened, and
 * removes them; it converts a VPD of the first schema.
 */
public class RegistryTest {

	@TempDir
	File dir;

	/**
	 * Nothing held in memory carries over between calls, because each call builds new services
	 * from a new definition.
	 */
	private RegistryService openRegistry() throws Exception {
		ServicesDefinition def = new ServicesDefinition();
		TestServices.add(def, "registryService", GenericRegistryService.class.getName(), PureJavaRegistryServiceImpl.class.getName());
		WizardServicesImpl services = TestServices.create(def);
		// Every registry that one test opens uses this same location, which is how a later call
		// finds what an earlier one finalized.
		services.setValue("commandline.vpdlocation", new File(dir, "vpd").getAbsolutePath());
		return (RegistryService)services.getService("registryService");
	}

	private ProductComponent component(String uid, String location) {
		ProductComponent component = new ProductComponent();
		component.getKey().setUID(uid);
		component.getKey().setVersion(new SoftwareVersion("1.0.0.0"));
		component.setDisplayName(uid);
		component.setInstallLocation(new File(dir, location).getAbsolutePath());
		return component;
	}

	/**
	 * Logging the same file name under a second parent raises its parent count instead of adding a
	 * separate file.
	 */
	private static LoggedFile file(String name, SoftwareObject parent) {
		LoggedFile file = new LoggedFile();
		file.setFileName(name);
		file.addParent(parent);
		return file;
	}

	@Test
	void recordsFindsAndRemovesSoftwareObjects() throws Exception {
		RegistryService registry = openRegistry();
		ProductComponent lib = component("LIB", "lib");
		// The key returned for the first LIB is cloned and kept; it is expected to carry instance
		// 1.
		SoftwareObjectKey libKey = (SoftwareObjectKey)registry.setSoftwareObject(lib).clone();
		// A second LIB at another location is expected to get instance 2, which makes it the
		// newest.
		registry.setSoftwareObject(component("LIB", "lib2"));
		ProductComponent app = component("APP", "app");
		// APP requires the first LIB, so after reopening its required key should carry instance 1
		// rather than the newest instance.
		app.addRequired(new SoftwareObjectReference(lib));
		SoftwareObjectKey appKey = (SoftwareObjectKey)registry.setSoftwareObject(app).clone();
		String shared = new File(dir, "shared.txt").getAbsolutePath();
		registry.logInstalledFile(file(shared, lib));
		// The same path is logged under LIB and APP, giving a parent count of 2 that drops to 1
		// when APP is removed.
		registry.logInstalledFile(file(shared, app));
		LoggedFolder folder = new LoggedFolder();
		folder.setFolder(new File(dir, "app").getAbsolutePath());
		folder.addParent(app);
		registry.logInstalledFolder(folder);
		LoggedExecAction exec = new LoggedExecAction();
		exec.setCommand("echo installed");
		// The password is not expected in plain text in the VPD; the later SQL check decrypts it.
		exec.setPassword("s3cret");
		exec.addParent(app);
		registry.logExecAction(exec);
		ISGlobalVariableDef global = (ISGlobalVariableDef)registry.createGlobalVariable("SHARED_HOME");
		global.setValue("/opt/shared");
		// Marking the global variable as persisted is what lets a reopened registry return
		// /opt/shared.
		global.setPersisted(true);
		// The local persisted variable is tied to APP's key and is read back under that same key.
		registry.createLocalPersistedVariable(appKey, "APP_PORT").setValue("8080");
		registry.finalizeRegistry();

		registry = openRegistry();
		SoftwareObject found = registry.getSoftwareObject(appKey);
		assertEquals("APP", found.getDisplayName());
		assertEquals(libKey.getUID(), found.getRequired()[0].getKey().getUID());
		assertEquals(1, found.getRequired()[0].getKey().getInstance());
		// Asked for the newest LIB, the registry answers instance 2; the lookup by the first
		// location below still finds instance 1.
		assertEquals(2, registry.getNewestSoftwareObject("LIB").getKey().getInstance());
		assertEquals(1, registry.getSoftwareObject("LIB", new File(dir, "lib").getAbsolutePath()).getKey().getInstance());
		assertEquals(2, registry.getFileParentCount(shared));
		assertEquals(1, registry.getFolderParentCount(folder.getFolder()));
		assertEquals("/opt/shared", registry.getGlobalVariableFromRegistry("SHARED_HOME").getValue());
		// Local persisted variables are loaded into a design-time HSQLDB database under dir/design
		// before they can be read.
		registry.initializeLocalPersistedVariables(appKey, new ISDatabaseImpl(new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "design").getPath()))));
		assertEquals("8080", registry.getLocalPersistedVariableFromRegistry(appKey, "APP_PORT").getValue());
		// The VPD file is opened directly with SQL to check columns that the service API does not
		// return.
		SQLProcessor vpd = new SQLProcessor(ConnectionDef.createHsqldbConnectionDef(registry.getVpdFileName()));
		assertEquals("echo installed", vpd.queryString("SELECT Command FROM Exec_Action_Table WHERE Parent_Software_Object_UID=?", new Object[] {"APP"}));
		// the account's password is kept as secret variables are
		assertEquals("s3cret", StringEncrypter.getStringEncrypter().decrypt(vpd.queryString("SELECT Password FROM Exec_Action_Table WHERE Parent_Software_Object_UID=?", new Object[] {"APP"})));

		// Removing APP drops its link to the shared file (2 to 1) and to its only folder (1 to 0),
		// and leaves no APP object.
		registry.removeSoftwareObject(appKey);
		assertEquals(1, registry.getFileParentCount(shared));
		assertEquals(0, registry.getFolderParentCount(folder.getFolder()));
		assertEquals(0, registry.getSoftwareObjects("APP").length);
		registry.finalizeRegistry();
		// A freshly opened registry returns null for APP, so the removal was written by
		// finalizeRegistry.
		assertNull(openRegistry().getNewestSoftwareObject("APP"));
	}

	@Test
	void convertsTheFirstSchema() throws Exception {
		// The first-schema database sits at vpd/Gen1/_vpddb/vpd under the folder that openRegistry
		// later names as the VPD location.
		String vpdFile = new File(dir, "vpd/Gen1/_vpddb/vpd").getAbsolutePath();
		SQLProcessor old = new SQLProcessor(ConnectionDef.createHsqldbConnectionDef(vpdFile));
		// Under this schema Exec_Action_Table keeps its output in a column named Output, and the
		// test later expects that value under Exec_Action_Output.
		String[] schema1 = {
			"CREATE TABLE Installed_Software_Object(Installed_Software_Object_Id INTEGER NOT NULL PRIMARY KEY, Software_Object_Uid VARCHAR(255) NOT NULL, Install_Location VARCHAR(255) NOT NULL, Instance INTEGER NOT NULL, Version VARCHAR(255), Install_Status INTEGER, Active VARCHAR(255), Compatible_Version VARCHAR(255), Publicly_Shared VARCHAR(255), Vendor_Name VARCHAR(255), Vendor_Website VARCHAR(255), Name VARCHAR(255), Display_Name VARCHAR(255), Description VARCHAR(255), Uninstall_Information VARCHAR(255), IsProduct CHAR(5) DEFAULT 'false' NOT NULL, Includes_Uninstaller_Engine CHAR(5) DEFAULT 'false' NOT NULL)",
			"CREATE TABLE Required_Software_Object(So_Id INTEGER NOT NULL, Required_Id INTEGER NOT NULL, Resolution_Reference INTEGER, Display_Name VARCHAR(255))",
			"CREATE TABLE Parent_Software_Object_Table(Child_Software_Object_Id INTEGER NOT NULL, Parent_Software_Object_Id INTEGER NOT NULL, CONSTRAINT PARENT_TABLE_PARENT_ORDER UNIQUE(Child_Software_Object_Id, Parent_Software_Object_Id))",
			"CREATE TABLE Software_Object_File_Table(Software_Object_Id INTEGER NOT NULL, File_Key INTEGER NOT NULL, CONSTRAINT FILE_TABLE_PARENT_ORDER UNIQUE(Software_Object_Id, File_Key))",
			"CREATE TABLE Files_Table(File_Key INTEGER NOT NULL PRIMARY KEY, File_Name VARCHAR(255), File_Size INTEGER, File_Permission VARCHAR(255), File_Owner VARCHAR(255), File_Group VARCHAR(255), File_Digest VARCHAR(255))",
			"CREATE TABLE Software_Object_Folder_Table(Software_Object_Id INTEGER NOT NULL, Folder_Key INTEGER NOT NULL, CONSTRAINT FOLDER_TABLE_PARENT_ORDER UNIQUE(Software_Object_Id, Folder_Key))",
			"CREATE TABLE Folders_Table(Folder_Key INTEGER NOT NULL PRIMARY KEY, Folder_Path VARCHAR(255), Folder_Attributes VARCHAR(255), Folder_Owner VARCHAR(255), Folder_Group VARCHAR(255))",
			"CREATE TABLE Registry_Table(Registry_ID INTEGER NOT NULL PRIMARY KEY, Parent_Software_Object VARCHAR(255), Parent_Software_Version VARCHAR(255), Parent_Software_Instance INTEGER, Operation VARCHAR(255), Hive INTEGER, Key_Path VARCHAR(255), Old_Value VARCHAR(255), New_Value VARCHAR(255))",
			"CREATE TABLE Exec_Action_Table(Exec_Action_ID INTEGER NOT NULL PRIMARY KEY, Software_Object_Version VARCHAR(255), Software_Object_Instance INTEGER, Parent_Software_Object_UID VARCHAR(255), Command VARCHAR(255), ResultCode INTEGER, Output VARCHAR(255), User_Name VARCHAR(255), Password VARCHAR(255), User_Group VARCHAR(255))",
			"CREATE TABLE Database_Meta(Version VARCHAR(255))",
			"CREATE TABLE Persisted_Variables_Table(Persisted_Variables_Name VARCHAR(255) NOT NULL PRIMARY KEY, Persisted_Variables_Value VARCHAR(255), Persisted_Variables_Desc VARCHAR(255), Persisted_Variables_Secret CHAR(5))",
			"CREATE TABLE Local_Persisted_Variables_Table(Local_Persisted_Variables_ID INTEGER NOT NULL, Local_Persisted_Variables_Name VARCHAR(255), Local_Persisted_Variables_Value VARCHAR(255), Local_Persisted_Variables_Desc VARCHAR(255), Local_Persisted_Variables_Secret CHAR(5))",
			"CREATE TABLE Suite_Registry_Table(Suite_Registry_Table_Suite_ID_ INTEGER NOT NULL, Suite_Registry_Table_Product_ID_ INTEGER NOT NULL)"
		};
		// Every table is created before any rows are inserted.
		for (int i = 0; i < schema1.length; i++) {
			old.update(schema1[i]);
		}
		// A single installed object, OLD, with instance 1, is expected to be found as the newest
		// OLD after conversion.
		old.update("INSERT INTO Installed_Software_Object(Installed_Software_Object_Id, Software_Object_Uid, Install_Location, Instance, Version, Install_Status, Active, Publicly_Shared, Display_Name) VALUES (?,?,?,?,?,?,?,?,?)",
				new Object[] {new Integer(1), "OLD", "/opt/old", new Integer(1), "1.0.0.0", new Integer(3), "true", "false", "Old Product"});
		old.update("INSERT INTO Exec_Action_Table(Exec_Action_ID, Parent_Software_Object_UID, Command, Output) VALUES (?,?,?,?)", new Object[] {new Integer(1), "OLD", "setup", "done"});
		// The local variable's ID 1 equals OLD's Installed_Software_Object_Id, and the test
		// expects to read it under OLD's key.
		old.update("INSERT INTO Local_Persisted_Variables_Table VALUES (?,?,?,?,?)", new Object[] {new Integer(1), "PORT", "8080", "the port", "FALSE"});
		// a row that the new schema refuses (no secret flag) loses only itself
		old.update("INSERT INTO Persisted_Variables_Table(Persisted_Variables_Name, Persisted_Variables_Value) VALUES (?,?)", new Object[] {"A_UNFLAGGED", "x"});
		// This row carries the secret flag FALSE and is expected to survive as the global variable
		// B_HOME.
		old.update("INSERT INTO Persisted_Variables_Table VALUES (?,?,?,?)", new Object[] {"B_HOME", "/opt/old", "", "FALSE"});

		// Opening the registry converts the old database in place; the same SQLProcessor then
		// reads the converted tables.
		RegistryService registry = openRegistry();
		SoftwareObject found = registry.getNewestSoftwareObject("OLD");
		assertEquals("Old Product", found.getDisplayName());
		assertEquals("/opt/old", found.getInstallLocation());
		// After conversion, Database_Meta is expected to report schema version "2".
		assertEquals("2", old.queryString("SELECT Version FROM Database_Meta", null));
		// The exec action's output "done" is kept across the renamed column.
		assertEquals("done", old.queryString("SELECT Exec_Action_Output FROM Exec_Action_Table", null));
		assertEquals("/opt/old", registry.getGlobalVariableFromRegistry("B_HOME").getValue());
		registry.initializeLocalPersistedVariables(found.getKey(), new ISDatabaseImpl(new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "design").getPath()))));
		assertEquals("8080", registry.getLocalPersistedVariableFromRegistry(found.getKey(), "PORT").getValue());
	}
}
