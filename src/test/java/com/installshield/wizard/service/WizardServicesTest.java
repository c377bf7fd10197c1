package com.installshield.wizard.service;

import static org.junit.jupiter.api.Assertions.*;

import com.installshield.database.ConnectionDef;
import com.installshield.database.ISBackup;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.util.StringResolverException;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WizardServicesTest {

	@Test
	public void resolvesStringsThroughTheResolverMethods() throws Exception {
		WizardServicesImpl services = TestServices.create(TestServices.readDefinition());
		assertEquals("/a/c, 2 MB", services.resolveString("$N(/a/b/../c), 2 $L(com.installshield.wizard.i18n.WizardResources, MB)"));
		// arguments are resolved first and split at the commas outside nested expressions
		assertEquals("/x/y", services.resolveString("$N($N(/x/./y))"));
		assertEquals("$Q(unknown) stays", services.resolveString("$Q(unknown) stays"));
		assertThrows(StringResolverException.class, () -> services.resolveStringWithValidation("$Q(unknown)"));
		assertThrows(StringResolverException.class, () -> services.resolveStringWithValidation("$N(/no/end"));
	}

	@Test
	public void resolvesLocalizedStringsFromTheDesignDatabaseInTheArchive(@TempDir File dir) throws Exception {
		ISDatabaseDef design = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(dir.getPath() + "/design/isdb"));
		design.createString("greeting", "Hello from the string table", "Example", Locale.getDefault());
		File archive = new File(dir, "archive");
		archive.mkdirs();
		new ISBackup(design.getConnectionDef()).save(archive.getPath() + "/isdb.save");
		design.shutdown();

		WizardServicesImpl services = WizardServicesFactory.createLocalWizardServices("", archive.getPath(), TestServices.readDefinition(), null, null);
		assertEquals("Hello from the string table, MB", services.resolveString("$L(Example, greeting), $L(com.installshield.wizard.i18n.WizardResources, MB)"));
		services.shutdown();
	}

	@Test
	public void valuesSetForAScopeAreClearedWhenItEnds() throws Exception {
		AbstractWizardServices services = (AbstractWizardServices) TestServices.create(TestServices.readDefinition());
		services.setValue("kept", "1");
		services.enterScope();
		services.setValue("scoped", "2", true);
		services.setValue("also kept", "3", false);
		services.exitScope();
		assertNull(services.getValue("scoped"));
		assertEquals("1", services.getValue("kept"));
		assertEquals("3", services.getValue("also kept"));
	}

	@Test
	public void servicesAreCreatedByNameFromTheDefinition() throws Exception {
		ServicesDefinition def = TestServices.readDefinition();
		WizardServicesImpl services = TestServices.create(def);
		assertTrue(services.isServiceAvailable("fileService"));
		assertFalse(services.isServiceAvailable("noSuchService"));
		ServiceException e = assertThrows(ServiceException.class, () -> services.getService("noSuchService"));
		assertEquals(301, e.getErrorCode());

		// the definition is written and read as java.beans XML
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(xml);
		encoder.writeObject(def);
		encoder.close();
		ServicesDefinition read = (ServicesDefinition) new XMLDecoder(new ByteArrayInputStream(xml.toByteArray())).readObject();
		assertEquals(def.getServiceCount(), read.getServiceCount());
		assertArrayEquals(def.getImplementor(0).getImplementorClassNames(), read.getImplementor(0).getImplementorClassNames());
		assertEquals(def.getStringResolverMethod(0).getClassName(), read.getStringResolverMethod(0).getClassName());
	}
}
