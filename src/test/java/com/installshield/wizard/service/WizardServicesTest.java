/*
 * Exercises wizard services built from the example services definition. It covers string
 * resolution with $N and $L, localized strings read back from a saved design database, and
 * resources taken from an archive written by BaseInstallWriter. It also covers values scoped with
 * enterScope and exitScope, and lookup of services by name. It checks that the definition survives
 * a java.beans XML round trip.
 */
package com.installshield.wizard.service;

import static org.junit.jupiter.api.Assertions.*;

import com.installshield.archive.ArchiveTypeInfo;
import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.writers.BaseInstallWriter;
import com.installshield.boot.CoreURLUtils;
import com.installshield.database.ConnectionDef;
import com.installshield.database.ISBackup;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.util.FileAttributes;
import com.installshield.util.StringResolverException;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WizardServicesTest {

	@Test
	public void resolvesStringsThroughTheResolverMethods() throws Exception {
		WizardServicesImpl services = TestServices.create(TestServices.readDefinition());
		// $N normalizes the path, so /a/b/../c becomes /a/c, and $L looks up the key MB in the
		// named bundle; text outside the expressions is kept as written.
		assertEquals("/a/c, 2 MB", services.resolveString("$N(/a/b/../c), 2 $L(com.installshield.wizard.i18n.WizardResources, MB)"));
		// arguments are resolved first and split at the commas outside nested expressions
		assertEquals("/x/y", services.resolveString("$N($N(/x/./y))"));
		// resolveString leaves an unknown resolver method as literal text, while
		// resolveStringWithValidation throws, as it also does for a missing closing parenthesis.
		assertEquals("$Q(unknown) stays", services.resolveString("$Q(unknown) stays"));
		assertThrows(StringResolverException.class, () -> services.resolveStringWithValidation("$Q(unknown)"));
		assertThrows(StringResolverException.class, () -> services.resolveStringWithValidation("$N(/no/end"));
	}

	@Test
	public void resolvesLocalizedStringsFromTheDesignDatabaseInTheArchive(@TempDir File dir) throws Exception {
		// The design database is an HSQLDB database under dir/design, with one string, greeting,
		// in the Example table for the default locale.
		ISDatabaseDef design = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(dir.getPath() + "/design/isdb"));
		design.createString("greeting", "Hello from the string table", "Example", Locale.getDefault());
		File archive = new File(dir, "archive");
		archive.mkdirs();
		// Only the archive directory is passed to the services below, so $L(Example, greeting) can
		// be found only through this saved isdb.save backup.
		new ISBackup(design.getConnectionDef()).save(archive.getPath() + "/isdb.save");
		design.shutdown();

		WizardServicesImpl services = WizardServicesFactory.createLocalWizardServices("", archive.getPath(), TestServices.readDefinition(), null, null);
		assertEquals("Hello from the string table, MB", services.resolveString("$L(Example, greeting), $L(com.installshield.wizard.i18n.WizardResources, MB)"));
		services.shutdown();
	}

	@Test
	public void givesTheResourcesOfTheWizardsArchive(@TempDir File dir) throws Exception {
		File text = new File(dir, "readme.txt");
		Files.write(text.toPath(), "read me".getBytes());
		// The indexed resource is addressed through an ismpfile URL whose path is encoded with
		// CoreURLUtils.
		URL textURL = new URL("ismpfile", "", -1, CoreURLUtils.encode(text.getPath()));
		// ArchiveIndex is reset through a static call before writing; the assertions below expect
		// indexed.txt at index 0 and normal.txt at index 1.
		ArchiveIndex.reset();
		BaseInstallWriter writer = new BaseInstallWriter(dir.getPath(), "disk", "setup.jar", "", "uuid1", "1.0", "Sample", 1, 2,
				null, null, null, System.getProperty("java.class.path"), "res", new ArchiveTypeInfo(ArchiveTypeInfo.ZIP)) {};
		writer.putResource(text.getPath(), "readme.txt");
		writer.putIndexedResource(textURL, 0, "files/indexed.txt", new FileAttributes(), text.lastModified(), new byte[0]);
		writer.putNormalResource(text.getPath(), "files/normal.txt");
		writer.write();

		// The writer places the archive in the first disk folder, disk1 under dir, named
		// setup.jar; that file is the services' home, and "res" matches the resource path given to
		// the writer.
		String home = dir.getPath() + "/disk1/setup.jar";
		WizardServicesImpl services = WizardServicesFactory.createLocalWizardServices("res", home, TestServices.readDefinition(), null, null);
		assertEquals("read me", read(services.getResource("readme.txt").openStream()));
		assertEquals("files/normal.txt", services.getArchiveIndexAccessor().getFileName(1));
		assertEquals("read me", read(services.getNormalResource(1).openStream()));
		// MD5 indexed resources are stored deflated and given out inflated
		assertEquals("read me", read(services.getIndexedResource(0).openStream()));
		// Only indexes 0 and 1 were written, so index 2 cannot be resolved.
		assertThrows(IOException.class, () -> services.resolveIndex(2));
		// The location of media 2 is the home's disk folder with its number replaced: dir/disk1
		// gives dir/disk2.
		assertEquals(dir.getPath() + "/disk2", services.getMediaLocation(WizardServicesImpl.DEFAULT_MEDIA_CONTEXT, 2));
		services.shutdown();
	}

	private static String read(InputStream in) throws IOException {
		try {
			return new String(in.readAllBytes());
		}
		finally {
			in.close();
		}
	}

	@Test
	public void valuesSetForAScopeAreClearedWhenItEnds() throws Exception {
		// The cast reaches the scope methods that belong to AbstractWizardServices.
		AbstractWizardServices services = (AbstractWizardServices) TestServices.create(TestServices.readDefinition());
		services.setValue("kept", "1");
		services.enterScope();
		// A third argument of true ties the value to the current scope, so exitScope removes it;
		// false keeps it, like the two-argument form.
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
		// 301 is the error code given for a service name that is not in the definition.
		assertEquals(301, e.getErrorCode());

		// the definition is written and read as java.beans XML
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(xml);
		encoder.writeObject(def);
		encoder.close();
		// The definition is encoded to XML in memory and decoded again; services, the first
		// implementor's class names and the first string resolver method must match.
		ServicesDefinition read = (ServicesDefinition) new XMLDecoder(new ByteArrayInputStream(xml.toByteArray())).readObject();
		assertEquals(def.getServiceCount(), read.getServiceCount());
		assertArrayEquals(def.getImplementor(0).getImplementorClassNames(), read.getImplementor(0).getImplementorClassNames());
		assertEquals(def.getStringResolverMethod(0).getClassName(), read.getStringResolverMethod(0).getClassName());
	}
}
