/*
 * Checks where the log service writes: by default into the file service's log directory under a
 * generated name, or into names set explicitly, with the optional output name resolved through the
 * wizard's string resolver. Without a log directory, writing fails until a log name is set.
 */
package com.installshield.wizard.service.log;

import static org.junit.jupiter.api.Assertions.*;

import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.TestServices;
import com.installshield.wizard.service.file.FileService;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LogServiceTest {

	@TempDir
	File dir;

	private LogService service(String logDir) throws Exception {
		ServicesDefinition def = TestServices.readDefinition();
		if (logDir != null) {
			// The log directory comes from the file service implementor's "log" property; when
			// null is passed it stays unset.
			TestServices.implementors(def, FileService.NAME).getProperties().put("log", logDir);
		}
		return (LogService) TestServices.create(def).getService(LogService.NAME);
	}

	@Test
	public void writesTheLogsIntoTheLogDirectory() throws Exception {
		String logs = dir.getPath() + "/logs";
		LogService log = service(logs);
		log.writeToOutput("first");
		log.writeToOutput("second");
		File output = new File(log.getLogOutput());
		assertEquals(logs, output.getParent());
		// With no name set, the log file's name starts with Undefname_Undefpurpose.
		assertTrue(output.getName().startsWith("Undefname_Undefpurpose."), output.getName());
		assertEquals("first\nsecond\n", FileUtils.readTextFromFile(output.getPath(), null));

		// The optional output name passes through $N, so sub/.. drops out and the file is
		// logs/optional.log.
		log.setOptionalLogOutput("$N(" + logs + "/sub/../optional.log)");
		log.writeToOptionalOutput("optional");
		assertEquals(logs + "/optional.log", log.getOptionalLogOutput());
		assertEquals("optional\n", FileUtils.readTextFromFile(logs + "/optional.log", null));

		// The copy goes into a copy directory that did not exist before the call.
		log.copyLogOutput(dir.getPath() + "/copy/install.log", false);
		assertEquals("first\nsecond\n", FileUtils.readTextFromFile(dir.getPath() + "/copy/install.log", null));
	}

	@Test
	public void withoutALogDirectoryTheLogNeedsAName() throws Exception {
		LogService log = service(null);
		ServiceException e = assertThrows(ServiceException.class, () -> log.writeToOutput("lost"));
		// 399 is the error code when there is neither a log directory nor a log name.
		assertEquals(399, e.getErrorCode());
		log.setLogOutput(dir.getPath() + "/named.log");
		log.writeToOutput("kept");
		assertEquals("kept\n", FileUtils.readTextFromFile(dir.getPath() + "/named.log", null));
	}
}
