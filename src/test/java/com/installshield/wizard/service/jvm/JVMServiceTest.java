/*
 * Tests the JVM service with the wizard's resource path set to the temporary directory, so .jvm
 * files and launcher scripts written there are found by relative name. Finding and installing a
 * JVM run as operations that the test polls until they end. One test cancels such an operation and
 * checks, through a log listener, that the work ran on another thread. Another copies the current
 * JVM described by the is.jvm.file property.
 */
package com.installshield.wizard.service.jvm;

import static org.junit.jupiter.api.Assertions.*;

import com.installshield.util.FileUtils;
import com.installshield.util.LogListener;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceFactory;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.TestServices;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JVMServiceTest {

	@TempDir
	File dir;

	/**
	 * service() sets this field, so tests can reach the wizard log and listeners of the same
	 * services the JVM service came from.
	 */
	private WizardServicesImpl services;

	/**
	 * The JVM service, with the temporary directory as the place of the wizard's resources.
	 */
	private JVMService service() throws Exception {
		ServicesDefinition def = TestServices.readDefinition();
		// With the resource path set to dir, names such as jvms/any.jvm and jre.sh resolve to
		// files written under dir.
		def.setResourcePath(dir.getPath());
		services = TestServices.create(def);
		return (JVMService) services.getService(JVMService.NAME);
	}

	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	private static void waitForEnd(JVMService jvm, OperationKey key) throws Exception {
		// The loop polls up to 300 times at 100 ms, about 30 seconds; the assertion after it fails
		// the test if the operation never ended.
		for (int i = 0; i < 300 && !jvm.isOperationEnded(key); i++) {
			Thread.sleep(100);
		}
		assertTrue(jvm.isOperationEnded(key));
	}

	@Test
	public void findsTheRunningJVM() throws Exception {
		// The PATH_HINT names a directory that does not exist, yet the JVM found must still be the
		// one running the test.
		write(new File(dir, "jvms/any.jvm"), "# any JVM\nPATH_HINT:\n\t/nonexistent/jvm\n");
		JVMService jvm = service();
		assertTrue(ServiceFactory.getCurrentImplementorType(jvm).endsWith("UnixJVMServiceImpl"));

		OperationKey key = jvm.findJVM("java", new String[] { "jvms/any.jvm" });
		waitForEnd(jvm, key);
		assertTrue(jvm.isJVMDefined("java"));
		// Canonical paths are compared, so symbolic links or relative parts in either home do not
		// cause a mismatch.
		assertEquals(new File(System.getProperty("java.home")).getCanonicalPath(), new File(jvm.getJVMHome("java")).getCanonicalPath());
	}

	@Test
	public void findingRunsOnItsOwnThreadAndCanBeCanceled() throws Exception {
		write(new File(dir, "jvms/any.jvm"), "PATH_HINT:\n");
		JVMService jvm = service();
		// The log is set to take the err, wrn and dbg types so the launcher message reaches the
		// listener below.
		services.setWizardLog(new WizardLog("err,wrn,dbg"));
		final Thread[] logged = new Thread[1];
		services.addLogListener(new LogListener() {
			public void eventLogged(Object source, String type, Object message) {
				if (String.valueOf(message).startsWith("executing launcher")) {
					logged[0] = Thread.currentThread();
				}
			}
		});

		OperationKey key = jvm.findJVM("java", new String[] { "jvms/any.jvm" });
		// The operation is canceled right after it starts; it still has to reach its end, and the
		// launcher message must have come from a thread other than the test's.
		jvm.cancelOperation(key);
		assertTrue(jvm.isOperationCanceled(key));
		assertTrue(jvm.getOperationProgress(key).isCancelableOperation());
		waitForEnd(jvm, key);
		assertNotNull(logged[0]);
		assertNotSame(Thread.currentThread(), logged[0]);
	}

	@Test
	public void installsAJVMThroughTheLauncher() throws Exception {
		// The script makes jre/bin under its first argument and copies /bin/true there as java, so
		// the expected home is target/jre.
		write(new File(dir, "jre.sh"), "#!/bin/sh\nmkdir -p \"$1/jre/bin\" && cp /bin/true \"$1/jre/bin/java\"\n");
		JVMService jvm = service();
		String target = dir.getPath() + "/installed";
		OperationKey key = jvm.installJVM("jre", "jre.sh", "", target);
		waitForEnd(jvm, key);
		assertEquals(target + "/jre", jvm.getJVMHome("jre"));
	}

	@Test
	public void copiesTheCurrentJVM() throws Exception {
		File home = new File(dir, "current");
		write(new File(home, "bin/java"), "java");
		write(new File(home, "lib/rt"), "classes");
		File jvmFile = new File(dir, "current.jvm");
		// The .jvm file gives the home directory and the executable relative to it.
		write(jvmFile, "JVM_HOME: " + home.getPath() + "\nJVM_EXE: bin/java\n");
		String before = System.getProperty("is.jvm.file");
		// is.jvm.file points the service at the current JVM's description; the finally block
		// restores the old value or clears the property if there was none.
		System.setProperty("is.jvm.file", jvmFile.getPath());
		try {
			JVMService jvm = service();
			assertTrue(jvm.isCurrentJVMDefined());
			String target = dir.getPath() + "/copy";
			jvm.copyCurrentJVM("copy", target);
			assertEquals("classes", FileUtils.readTextFromFile(target + "/lib/rt", null));
			// After one copy, the copy's JVMCount file holds 1.
			assertEquals("1", FileUtils.readTextFromFile(target + "/JVMCount", null));
			assertEquals(target, jvm.getJVMHome("copy"));
			// The .jvm file is placed in the target under its original name.
			assertEquals(target + "/current.jvm", jvm.getJVMFile("copy"));
		}
		finally {
			if (before == null) {
				System.clearProperty("is.jvm.file");
			}
			else {
				System.setProperty("is.jvm.file", before);
			}
		}
	}
}
