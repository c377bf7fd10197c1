/*
 * Builds the example installer, runs it silently with a user home and a destination inside a
 * temporary folder, then checks in ordered tests what each action left: selected files with their
 * dates and modes, copied and moved folders, a link, startup-file variables, registry records, XML
 * transformed after a backup, the launcher and a deleted account. The static fields hold the state
 * of that one install, made in buildAndInstall and shared by every test. The Order annotations run
 * the uninstall check after the other ordered checks, since it removes what they inspect, and test
 * 4 registers a second product whose files the uninstall must keep. Unannotated tests load
 * services over the same setup.jar in process, with their own targets under in-process, to test
 * size estimates and replacement rules.
 */
package com.installshield.product.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;
import com.installshield.product.ProductComponent;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.LoggedFile;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.FileAttributes;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MainRunner;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardLoader;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.TestServices;
import com.installshield.wizard.service.WizardServicesFactory;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.WizardServicesUI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds the README's example, installs it as a user does (java -cp setup.jar run -silent) with a
 * user home of its own, and runs the uninstaller that the install left through its launcher: each
 * product action did its work, and the uninstaller takes it back.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InstallUninstallTest {

	/**
	 * UID the registry is queried by: after the install it holds one software object under it, and
	 * after the uninstall none.
	 */
	static final String PRODUCT_UID = "6A3C0E4B2F1D4C8E9B7A5D3F1E2C4B6A";

	/**
	 * Static, so one folder serves the whole class: it holds the built archive, the user home, the
	 * install destination and the in-process targets.
	 */
	@TempDir
	static File dir;

	/**
	 * Used as user.home for the install, the uninstall and registryServices, so the .profile and
	 * registry they write stay inside dir.
	 */
	static File home;
	static File inst;
	static String jar;
	/**
	 * Kept so that later tests can search the install's output.
	 */
	static MainRunner install;
	/**
	 * True only when running as root and useradd made the account; it both switches the
	 * deleteAccount action on and lets accountIsDeleted run instead of being skipped.
	 */
	static boolean deletesAccount;

	@BeforeAll
	static void buildAndInstall() throws Exception {
		// The build must report the archive written, otherwise the setup.jar path below would name
		// no file.
		MainRunner build = MainRunner.build(dir, "example/build.properties", "out");
		assertTrue(build.out.contains("Finished writing archive"), build.out);
		jar = new File(dir, "out/disk1/setup.jar").getPath();
		home = new File(dir, "home");
		home.mkdirs();
		// Not created here: the installer makes it, from a path that goes through a missing folder
		// and back up.
		inst = new File(dir, "inst");
		// a throw-away account for DeleteAccountAction, where accounts can be made
		deletesAccount = isRoot() && new ProcessBuilder("useradd", "exampletmp").start().waitFor() == 0;
		// the destination names a missing folder and its parent: checking it leaves the parent's files
		install = MainRunner.runIn(home, jar, null, "run", "-silent", "-V", "PORT=9090", "-P", "destination.destination=" + dir + "/missing/../inst",
			"-P", "deleteAccount.active=" + deletesAccount);
		// A non-zero exit fails setup, and so every test of the class, with the install output as
		// the message.
		assertEquals(0, install.exitCode, install.out);
	}

	private static boolean isRoot() throws Exception {
		// Compares the trimmed output of id -u with 0, the UID of root.
		return "0".equals(MainRunner.runCommand(new ProcessBuilder("id", "-u"), null).out.trim());
	}

	private static File installed(String name) {
		return new File(inst, name);
	}

	private static String read(File file) throws Exception {
		// Decodes with the platform's default charset.
		return new String(java.nio.file.Files.readAllBytes(file.toPath()));
	}

	/**
	 * Opens the registry that the installer and uninstaller keep in the registry folder under the
	 * user home, as the registry service names it for that home.
	 */
	private static WizardServicesImpl registryServices() throws Exception {
		ServicesDefinition def = new ServicesDefinition();
		TestServices.add(def, "registryService", "com.installshield.product.service.registry.GenericRegistryService", "com.installshield.product.service.registry.PureJavaRegistryServiceImpl");
		String userHome = System.getProperty("user.home");
		// The registry service takes its folder from user.home when it starts, so the property
		// points at home only around creating and starting the service and is restored in finally
		// even if that throws.
		System.setProperty("user.home", home.getPath());
		try {
			WizardServicesImpl services = TestServices.create(def);
			// Fetching the service once makes it start while user.home still names home.
			services.getService("registryService");
			return services;
		}
		finally {
			System.setProperty("user.home", userHome);
		}
	}

	@Test
	@Order(1)
	void filesAreInstalledAsThePatternsSelectWithTheirAttributesAndRecord() throws Exception {
		// glob on the name, with an exclusion
		assertTrue(installed("README.txt").isFile());
		// Matches the name glob but is left out by the exclusion.
		assertFalse(installed("README.bak").exists());
		assertTrue(installed("bin/hello.sh").canExecute());
		// Times are compared in whole seconds, since a file system may not keep milliseconds.
		assertEquals(new File("example/product/bin/hello.sh").lastModified() / 1000, installed("bin/hello.sh").lastModified() / 1000);
		// Perl5 on the path, and glob on the path of another Files action
		assertTrue(read(installed("conf/example.xml")).contains("<settings>"));
		// Platform.class is selected by the path glob while Log.class from the same package folder
		// is not.
		assertTrue(installed("classes/com/installshield/util/Platform.class").isFile());
		assertFalse(installed("classes/com/installshield/util/Log.class").exists());
		ZipFile uninstaller = new ZipFile(installed("_uninst/uninstall.jar"));
		boolean record = false;
		// Scans every entry of uninstall.jar for a name ending in /files/installed, the record of
		// the installed files.
		for (java.util.Enumeration e = uninstaller.entries(); e.hasMoreElements();) {
			record |= ((java.util.zip.ZipEntry)e.nextElement()).getName().endsWith("/files/installed");
		}
		uninstaller.close();
		assertTrue(record);
	}

	@Test
	@Order(2)
	void directoriesAreCopiedAndMovedAndALinkMade() throws Exception {
		// conf was copied to conf.orig, docs moved to share, and hello is a symbolic link whose
		// stored target is exactly the path of bin/hello.sh.
		assertTrue(installed("conf.orig/example.xml").isFile());
		assertTrue(installed("share/guide.txt").isFile());
		assertFalse(installed("docs").exists());
		assertEquals(installed("bin/hello.sh").toPath(), java.nio.file.Files.readSymbolicLink(installed("hello").toPath()));
	}

	@Test
	@Order(3)
	void variablesAreSetInTheStartupFile() throws Exception {
		// The sh startup file in the test's home, where the install appended its variables; PATH
		// gets inst/bin added at its end.
		String profile = read(new File(home, ".profile"));
		assertTrue(profile.contains("EXAMPLE_HOME=" + inst.getPath()), profile);
		assertTrue(profile.contains("PATH=`echo $PATH`:" + inst.getPath() + "/bin"), profile);
	}

	@Test
	@Order(4)
	void execActionRunsItsBundledCommandAndReportsToVariablesAndRegistry() throws Exception {
		// Written by the bundled configure script; the install output shows the product version
		// and that script's exit code through variables.
		assertEquals("configured\n", read(installed("configured.txt")));
		assertTrue(install.out.contains("product=1.0.0 configure=0"), install.out);
		WizardServicesImpl services = registryServices();
		RegistryService registry = (RegistryService)services.getService("registryService");
		assertEquals(1, registry.getSoftwareObjects(PRODUCT_UID).length);
		// Opens the VPD database directly with HSQLDB to read the command recorded for the Exec
		// action.
		SQLProcessor vpd = new SQLProcessor(ConnectionDef.createHsqldbConnectionDef(registry.getVpdFileName()));
		assertEquals("example/product-setup.sh", vpd.queryString("SELECT Command FROM Exec_Action_Table", null));
		// another product uses README.txt and conf/example.xml too
		ProductComponent other = new ProductComponent();
		other.getKey().setUID("OTHERPRODUCT");
		other.getKey().setVersion(new SoftwareVersion("1.0.0.0"));
		other.setInstallLocation(new File(dir, "other").getPath());
		// A second product is registered and logged as a parent of README.txt and
		// conf/example.xml, so the uninstall in test 8 must keep those two files.
		registry.setSoftwareObject(other);
		String[] shared = {"README.txt", "conf/example.xml"};
		for (int i = 0; i < shared.length; i++) {
			LoggedFile file = new LoggedFile();
			file.setFileName(installed(shared[i]).getPath());
			file.addParent(other);
			registry.logInstalledFile(file);
		}
		// Writes the registry changes out before shutdown, so the uninstaller's process sees them.
		registry.finalizeRegistry();
		services.shutdown();
	}

	@Test
	@Order(5)
	void xmlIsTransformedAfterABackup() throws Exception {
		String xml = read(installed("conf/example.xml"));
		// The XSL wrote the install location and the PORT value 9090 given with -V; example.000 is
		// the backup of the file as copied, before the transform.
		assertTrue(xml.contains("<home>" + inst.getPath() + "</home>") && xml.contains("<port>9090</port>"), xml);
		assertTrue(read(installed("conf/example.000")).contains("<home>"));
	}

	@Test
	@Order(6)
	void launcherStartsTheMainClass() throws Exception {
		// Runs the generated launcher script directly; its main class prints os.name, which must
		// equal this JVM's.
		MainRunner platform = MainRunner.runCommand(new ProcessBuilder(installed("bin/platform").getPath()), null);
		assertEquals(0, platform.exitCode, platform.out);
		assertTrue(platform.out.contains("os.name: " + System.getProperty("os.name")), platform.out);
	}

	@Test
	@Order(7)
	void accountIsDeleted() throws Exception {
		// id exits 1 for an unknown user, which proves the action removed exampletmp.
		assumeTrue(deletesAccount, "no throw-away account could be made (not root)");
		assertEquals(1, new ProcessBuilder("id", "exampletmp").start().waitFor());
	}

	/**
	 * Services over the installer archive, as its start creates them, with a start-up file and a
	 * registry in the temporary directory.
	 */
	private static WizardServicesImpl archiveServices(WizardServicesUI ui) throws Exception {
		Wizard wizard = new WizardLoader().load(jar, new String[0]);
		ServicesDefinition def = wizard.getServicesDefinition();
		// Points the sh startup file into dir/in-process, so runs in process leave the install's
		// .profile alone.
		TestServices.implementors(def, "systemUtilService").getProperties().setProperty("sh.user.file", new File(dir, "in-process/.profile").getPath());
		TestServices.implementors(def, "systemUtilService").getProperties().setProperty("csh.user.file", "");
		WizardServicesImpl services = WizardServicesFactory.createLocalWizardServices(wizard.getWizardInf().getResId(), jar, def, ui, null);
		// A VPD location of its own keeps these registries apart from the one under home.
		services.setValue("commandline.vpdlocation", new File(dir, "in-process/vpd").getPath());
		return services;
	}

	private static AsynchronousOperation operation() {
		// An operation with no work, used only to collect the progress the product service
		// reports.
		return new AsynchronousOperation("test") {
			protected void execute() {
			}
		};
	}

	/**
	 * Adds the file lengths; a missing file adds 0, as File.length returns 0 for it.
	 */
	private static long size(String... files) {
		long size = 0;
		for (int i = 0; i < files.length; i++) {
			size += new File(files[i]).length();
		}
		return size;
	}

	@Test
	void estimatesMatchWhatTheExampleInstalls() throws Exception {
		WizardServicesImpl services = archiveServices(null);
		ProductService product = (ProductService)services.getService(ProductService.NAME);
		String target = new File(dir, "in-process/estimated").getPath();
		// The location is set before estimating, since the table is keyed by absolute folder paths
		// under it.
		product.setProductBeanProperty(ProductService.DEFAULT_PRODUCT_SOURCE, null, "installLocation", target);
		RequiredBytesTable bytes = product.getDiskSpaceRequired(ProductService.DEFAULT_PRODUCT_SOURCE, null, 0, 0, false);
		AsynchronousOperation op = operation();
		// installProduct answers 0 when the install completes.
		assertEquals(new Integer(0), product.installProduct(ProductService.DEFAULT_PRODUCT_SOURCE, op, 0, 0));
		services.shutdown();
		// the progress that the actions report adds up to the estimated time
		assertEquals(100, op.getPercentComplete());
		// The top folder's estimate equals the four product files, docs/guide.txt included, while
		// classes counts only the three selected class files.
		assertEquals(size("example/product/README.txt", "example/product/bin/hello.sh", "example/product/docs/guide.txt",
			"example/product/conf/example.xml"), bytes.getBytes(target));
		// Compiled classes are read relative to the working directory.
		String classes = "target/classes/com/installshield/";
		assertEquals(size(classes + "util/Platform.class", classes + "util/PlatformFactory.class", classes + "qjml/PropertyAccessible.class"),
			bytes.getBytes(target + "/classes"));
		long uninstaller = size(target + "/_uninst/uninstall.jar");
		// The uninstaller jar only exists once installed, so its estimate must just lie within 1%
		// of the real size: a 200000-byte jar allows a difference below 2000 bytes.
		assertTrue(Math.abs(bytes.getBytes(target + "/_uninst") - uninstaller) < uninstaller / 100, bytes + " " + uninstaller);
	}

	@Test
	void filesReplaceByDateAsAnsweredAndWriteNativeLineEnds() throws Exception {
		// an older README, a newer script, an XML file of the same date
		File target = new File(dir, "in-process/replaced");
		// Three existing files: README.txt older than the archived copy, hello.sh dated in the
		// future, and example.xml with exactly the source file's date.
		new File(target, "bin").mkdirs();
		new File(target, "conf").mkdirs();
		java.nio.file.Files.write(new File(target, "README.txt").toPath(), "older".getBytes());
		new File(target, "README.txt").setLastModified(946684800000L);
		java.nio.file.Files.write(new File(target, "bin/hello.sh").toPath(), "newer".getBytes());
		new File(target, "bin/hello.sh").setLastModified(System.currentTimeMillis() + 86400000L);
		java.nio.file.Files.write(new File(target, "conf/example.xml").toPath(), "same date".getBytes());
		new File(target, "conf/example.xml").setLastModified(new File("example/product/conf/example.xml").lastModified());

		// No for the newer script, Yes to All for the first of the others: the second is not asked
		final Vector prompts = new Vector();
		WizardServicesImpl services = archiveServices(new WizardServicesUI() {
			public UserInputResponse userInputRequested(UserInputRequest request) {
				prompts.addElement(request.getPrompt());
				// A prompt naming hello.sh gets No, any other gets Yes to All; the response
				// carries the localized label the installer compares answers with.
				String answer = request.getPrompt().indexOf("hello.sh") != -1 ? "noWithMn" : "yesToAllWithMn";
				return new UserInputResponse(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", answer));
			}
		});
		ProductService product = (ProductService)services.getService(ProductService.NAME);
		String id = ProductService.DEFAULT_PRODUCT_SOURCE;
		product.setProductBeanProperty(id, null, "installLocation", target.getPath());
		// ALWAYS_PROMPT makes replacing an existing file go through the UI above.
		product.setProductTreeProperty(id, "replaceOption", new Integer(SoftwareObject.ALWAYS_PROMPT));
		// Switches off these actions by bean id, so the run is left to the Files actions under
		// test.
		String[] others = {"classes", "jvm", "launcher", "home", "path", "configure", "unconfigure", "copyConf", "moveDocs", "link", "settingsHome", "settingsPort"};
		for (int i = 0; i < others.length; i++) {
			product.setProductBeanProperty(id, others[i], "active", Boolean.FALSE);
		}
		String lineSeparator = System.getProperty("line.separator");
		// CRLF is set only for the install; the finally block restores the old separator and shuts
		// the services down even when the install throws.
		System.setProperty("line.separator", "\r\n");
		try {
			product.installProduct(id, operation(), 0, 0);
		}
		finally {
			System.setProperty("line.separator", lineSeparator);
			services.shutdown();
		}
		// Three files exist but only two prompts come: hello.sh answered No, then the first other
		// file answered Yes to All.
		assertEquals(2, prompts.size(), prompts.toString());
		// text gets the system's line ends, the XML is copied as it is
		assertEquals(read(new File("example/product/README.txt")).replace("\n", "\r\n"), read(new File(target, "README.txt")));
		assertEquals(read(new File("example/product/conf/example.xml")), read(new File(target, "conf/example.xml")));
		// Kept, because its prompt was answered No.
		assertEquals("newer", read(new File(target, "bin/hello.sh")));
		assertTrue(new File(target, "docs/guide.txt").isFile());
	}

	@Test
	void filesReplaceByVersion(@TempDir File jars) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "1.5");
		File installed = new File(jars, "lib.jar");
		// An empty jar whose manifest gives Implementation-Version 1.5, the installed version to
		// compare against.
		new JarOutputStream(new FileOutputStream(installed), manifest).close();
		Files files = new Files();
		// Files initialized over the services of the default test definition rather than an
		// archive.
		files.initialize(TestServices.create(TestServices.readDefinition()));
		files.setReplaceType(Files.REPLACE_BY_VERSION);
		files.setUseJARVersion(true);
		// With REPLACE_IF_NEWER the archived 2.0 replaces the installed 1.5, and 1.0 does not.
		assertTrue(files.canCopyFile(installed, SoftwareObject.REPLACE_IF_NEWER, accessor("2.0"), 0, null));
		assertFalse(files.canCopyFile(installed, SoftwareObject.REPLACE_IF_NEWER, accessor("1.0"), 0, null));
	}

	/**
	 * An archive index whose one entry is a JAR file of the given version.
	 */
	private static ArchiveIndexAccessor accessor(final String version) {
		return new ArchiveIndexAccessor() {
			public FileAttributes getAttributes(int entry) { return new FileAttributes(); }
			// The version string travels in the entry's extra bytes, which the version comparison
			// reads for the archived file.
			public byte[] getExtra(int entry) { return version.getBytes(); }
			public String getFileName(int entry) { return "lib.jar"; }
			public long getLastModified(int entry) { return 0; }
			public String getMD5Name(int entry) { return null; }
			public int getResourceType(int entry) { return 1; }
			public long getSize(int entry) { return 0; }
			public int getType(int entry) { return 2; }
		};
	}

	@Test
	@Order(8)
	void uninstallerRemovesWhatTheInstallPutButTheSharedFiles() throws Exception {
		ProcessBuilder uninstall = new ProcessBuilder(installed("_uninst/uninstall").getPath(), "-silent");
		// JAVA_TOOL_OPTIONS hands user.home to the uninstaller's JVM, so it finds the registry and
		// .profile under home.
		uninstall.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home.getPath());
		MainRunner run = MainRunner.runCommand(uninstall, null);
		assertEquals(0, run.exitCode, run.out);
		// Only README.txt and conf remain, both kept for the other product; conf holds just
		// example.xml.
		assertEquals("[README.txt, conf]", new java.util.TreeSet(java.util.Arrays.asList(inst.list())).toString());
		assertEquals(1, installed("conf").list().length);
		// the backup was restored, and the uninstall XSL took the install location out again
		String xml = read(installed("conf/example.xml"));
		// 8080 is the port from before the install's 9090, so the backup came back before the
		// uninstall XSL ran.
		assertTrue(xml.contains("<port>8080</port>") && !xml.contains("<home>"), xml);
		assertFalse(read(new File(home, ".profile")).contains("EXAMPLE_HOME"));
		WizardServicesImpl services = registryServices();
		RegistryService registry = (RegistryService)services.getService("registryService");
		assertEquals(0, registry.getSoftwareObjects(PRODUCT_UID).length);
		// README.txt is still logged, now with the other product as its one parent.
		assertEquals(1, registry.getFileParentCount(installed("README.txt").getPath()));
		services.shutdown();
	}
}
