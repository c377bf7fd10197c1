/*
 * Tests the system utility service with its sh and csh user startup files pointed at files in the
 * temporary directory. One test runs processes with output sent to a file or to a handler. Another
 * edits environment variables in the startup files, checks numbered backups and that sh can source
 * the result, then undoes each change and expects the original text back. A third registers files
 * to delete, and they go when the services shut down.
 */
package com.installshield.wizard.service.system;

import static org.junit.jupiter.api.Assertions.*;

import com.installshield.util.CommandUtils;
import com.installshield.util.FileUtils;
import com.installshield.util.ProcessOutputHandler;
import com.installshield.util.process.ExecuteProcessSupport;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.TestServices;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SystemUtilServiceTest {

	@TempDir
	File dir;

	/**
	 * service() sets this field, so a test can shut down the same services its system utility
	 * service came from.
	 */
	private WizardServicesImpl services;

	private SystemUtilService service() throws Exception {
		ServicesDefinition def = TestServices.readDefinition();
		Properties props = TestServices.implementors(def, SystemUtilService.NAME).getProperties();
		// The two properties redirect the user-level sh and csh startup files, so no real profile
		// is changed.
		props.put("sh.user.file", dir.getPath() + "/.profile");
		props.put("csh.user.file", dir.getPath() + "/.cshrc");
		services = TestServices.create(def);
		return (SystemUtilService) services.getService(SystemUtilService.NAME);
	}

	@Test
	public void runsAProcess() throws Exception {
		String out = dir.getPath() + "/out/stdout.txt";
		// Standard output goes to out/stdout.txt under dir, a directory that does not exist yet;
		// the exit code 3 must come back as the return code.
		ExecuteProcessSupport toFile = new ExecuteProcessSupport("/bin/sh", new String[] { "-c", "echo hello; exit 3" }, out, null);
		service().executeProcess(toFile, new Properties());
		assertTrue(toFile.isProcessFinished());
		assertEquals(3, toFile.getProcessReturnCode());
		assertEquals("hello", FileUtils.readTextFromFile(out, null).trim());

		final StringBuffer read = new StringBuffer();
		ExecuteProcessSupport toHandler = new ExecuteProcessSupport("/bin/sh", new String[] { "-c", "echo to handler" });
		// The handler gets the process's standard output stream; standard error is ignored.
		toHandler.setProcessOutputHandler(new ProcessOutputHandler() {
			public void processErrorData(InputStream in) {
			}

			public void processOutputData(InputStream in) {
				try {
					read.append(new String(FileUtils.readFully(in)));
				}
				catch (IOException e) {
					read.append(e);
				}
			}
		});
		service().executeProcess(toHandler, new Properties());
		assertEquals(0, toHandler.getProcessReturnCode());
		assertEquals("to handler", read.toString().trim());
	}

	@Test
	public void changesAndRestoresShellStartupFiles() throws Exception {
		String profile = dir.getPath() + "/.profile";
		String cshrc = dir.getPath() + "/.cshrc";
		// characters of more than one byte before the section, and a file that looks like a backup
		String original = "# Grüße\numask 022\n";
		SystemUtilService service = service();
		write(profile, original);
		write(cshrc, original);
		write(profile + "~orig~", original);

		int user = SystemUtilService.USER_LEVEL_ENVIRONMENT_VARIABLE;
		service.appendEnvironmentVariable("PATH", "/opt/x/bin", ":", user);
		service.prependEnvironmentVariable("MANPATH", "/opt/x/man", ":", user);
		service.setEnvironmentVariable("OPTS", "-Da=b", user);
		// The appended PATH keeps `echo $PATH` in front, so the shell expands the existing PATH
		// when the profile is read.
		assertEquals("`echo $PATH`:/opt/x/bin", service.getRawEnvironmentVariable("PATH", user));
		assertEquals("-Da=b", service.getRawEnvironmentVariable("OPTS", user));
		// each update backs up the file under the next number: the first backup keeps the original
		assertEquals(original, FileUtils.readTextFromFile(profile + "~1~", null));
		// Sourcing the profile with /bin/sh shows that the written line is valid shell and ends
		// PATH with the new directory.
		String shPath = CommandUtils.executeCommand("/bin/sh", new String[] { "-c", ". " + profile + "; echo $PATH" }).getStdout().trim();
		assertTrue(shPath.endsWith(":/opt/x/bin"), shPath);
		String csh = FileUtils.readTextFromFile(cshrc, null);
		// The .cshrc gets the csh form, setenv, with the new directory placed before the old
		// value.
		assertTrue(csh.indexOf("setenv MANPATH /opt/x/man:`echo $MANPATH`") != -1, csh);

		service.unAppendEnvironmentVariable("PATH", "/opt/x/bin", ":", user);
		service.unPrependEnvironmentVariable("MANPATH", "/opt/x/man", ":", user);
		service.deleteEnvironmentVariable("OPTS", user);
		// After each change is undone, PATH is no longer defined, and both files are back to the
		// original text, including the characters of more than one byte.
		assertNull(service.getRawEnvironmentVariable("PATH", user));
		assertEquals(original, FileUtils.readTextFromFile(profile, null));
		assertEquals(original, FileUtils.readTextFromFile(cshrc, null));
	}

	@Test
	public void deletesRegisteredFilesWhenTheServicesEnd() throws Exception {
		SystemUtilService service = service();
		File file = new File(dir, "file");
		File tree = new File(dir, "tree/sub");
		tree.mkdirs();
		file.createNewFile();
		new File(tree, "leaf").createNewFile();
		File outside = new File(dir, "outside/kept");
		outside.getParentFile().mkdirs();
		outside.createNewFile();
		// The link inside the tree points to a directory outside it; deleting the tree must remove
		// the link but not outside/kept.
		java.nio.file.Files.createSymbolicLink(new File(tree, "link").toPath(), outside.getParentFile().toPath());
		service.deleteFileOnExit(file.getPath());
		// The directory registered is tree's parent, dir/tree, together with what it holds.
		service.deleteDirectoryOnExit(tree.getParent(), true);
		assertTrue(file.exists());

		// The deletions registered above run when the services shut down, not before.
		services.shutdown();
		assertFalse(file.exists());
		assertFalse(tree.getParentFile().exists());
		assertTrue(outside.exists());
	}

	/**
	 * FileWriter writes with the platform's default character set.
	 */
	private static void write(String file, String text) throws IOException {
		java.io.FileWriter out = new java.io.FileWriter(file);
		out.write(text);
		out.close();
	}
}
