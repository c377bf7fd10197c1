/*
 * Writes an older installer's vpd.properties into a temporary folder and points the legacy
 * registry service at it through the vpdFileName implementor property. It then checks which OLDAPP
 * entry is answered as newest, how an uninstall archive path is built, and that an unknown UID
 * gives null. Queries follow initializeRegistry, and required objects added afterwards only reach
 * the file through finalizeRegistry, so the last check reopens the registry before reading them.
 */
package com.installshield.product.service.legacyregistry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.installshield.product.LegacySoftwareObject;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.wizard.service.ServiceImplementorDef;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.TestServices;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The legacy registry service reads the vpd.properties of an older installer and answers the
 * newest installed instance of a product.
 */
public class LegacyRegistryTest {

	@TempDir
	File dir;

	@Test
	void answersTheNewestInstalledInstance() throws Exception {
		File vpd = new File(dir, "vpd.properties");
		FileWriter out = new FileWriter(vpd);
		out.write("# products of an older installer\n"
				+ "OLDAPP|1.0.0.0|1=oldapp|Old App|the first release|/opt/oldapp|3||Vendor|\n"
				+ "OLDAPP|1.5.0.0|1=oldapp|Old App 1.5|an update|/opt/oldapp15|3|_uninst uninstall.jar|Vendor|\n"
				+ "OLDAPP|1.5.0.0|2=oldapp|Old App 1.5|a second copy|/opt/oldapp15b|3||Vendor|OLDAPP:1.0.0.0:1\n"
				+ "OTHER|2.0.0.0|1=other|Other||/opt/other|3||Vendor|\n");
		// Closing flushes the writer, so the whole file is on disk before the service reads it.
		out.close();

		ServicesDefinition def = new ServicesDefinition();
		// The returned implementor definition is where the service's properties go, so vpdFileName
		// reaches this implementor.
		ServiceImplementorDef implementors = TestServices.add(def, "legacyregistryService", LegacyGenericRegistryService.class.getName(), PureJavaLegacyRegistryServiceImpl.class.getName());
		Properties props = new Properties();
		props.setProperty("vpdFileName", vpd.getPath());
		implementors.setProperties(props);
		WizardServicesImpl services = TestServices.create(def);
		LegacyRegistryService registry = (LegacyRegistryService)services.getService("legacyregistryService");

		// The entries are read here; every query below depends on this call.
		registry.initializeRegistry();
		LegacySoftwareObject newest = registry.getNewestSoftwareObject("OLDAPP");
		assertEquals("1.5.0.0", newest.getKey().getVersion().toString());
		assertEquals(2, newest.getKey().getInstance());
		assertEquals("/opt/oldapp15b", newest.getInstallLocation());
		assertEquals(2, registry.getNewestInstance(newest.getKey()));
		// The lookup by UID and location picks instance 1 at /opt/oldapp15, and its uninstall
		// archive is expected as that location, then "_uninst", then "uninstall.jar".
		assertEquals("/opt/oldapp15/_uninst/uninstall.jar", registry.getUninstallArchiveLocation(registry.getSoftwareObject("OLDAPP", "/opt/oldapp15")));
		assertNull(registry.getNewestSoftwareObject("NONE"));

		// what an object requires is written back and read again
		SoftwareObjectReference other = new SoftwareObjectReference();
		other.setKey(registry.getNewestSoftwareObject("OTHER").getKey());
		registry.addRequiredSoftwareObjects(newest.getKey(), new SoftwareObjectReference[] {other});
		// finalizeRegistry writes the added requirement back to the file and initializeRegistry
		// reads it again, so the check below reads the file rather than memory.
		registry.finalizeRegistry();
		registry.initializeRegistry();
		assertEquals("OTHER", registry.getNewestSoftwareObject("OLDAPP").getRequired()[0].getKey().getUID());
	}
}
