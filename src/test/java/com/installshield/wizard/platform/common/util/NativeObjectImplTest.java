/*
 * Runs the shell helper script through NativeObjectImpl, once as a program through its main method
 * and once as an object whose functions are called by name. The owner the helper reports is
 * compared with what Java reports, and failures must come back as ServiceException carrying the
 * helper function's name.
 */
package com.installshield.wizard.platform.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.util.MainRunner;
import com.installshield.wizard.service.ServiceException;
import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class NativeObjectImplTest {

	static final String HELPER = "src/main/resources/com/installshield/wizard/platform/common/util/nativeobject.sh";

	@Test
	void mainDrivesTheHelper() throws Exception {
		// The owner of /etc/passwd, as Java reads it, is the value the helper is expected to print
		// after "got =".
		String owner = Files.getOwner(new File("/etc/passwd").toPath()).getName();
		String out = MainRunner.run(null, "com.installshield.wizard.platform.common.util.NativeObjectImpl", HELPER).out;
		// Splitting with limit -1 keeps the trailing empty piece, so the number of matches is the
		// piece count less one; for example, five matching lines give six pieces.
		assertEquals(5, out.split("got =" + owner + "\n", -1).length - 1, out);
	}

	@Test
	void errorsCarryTheHelpersReason() throws Exception {
		File f = File.createTempFile("owner", ".txt");
		NativeObjectImpl helper = new NativeObjectImpl(HELPER);
		try {
			// A freshly created temporary file belongs to the user running the test.
			assertEquals(System.getProperty("user.name"), helper.invokeMethod("getFileOwner", new String[] { f.getPath() }));
			ServiceException e = assertThrows(ServiceException.class,
					() -> helper.invokeMethod("getFileOwner", new String[] { f.getPath() + ".missing" }));
			assertTrue(e.getMessage().contains("getFileOwner:"), e.getMessage());
			assertThrows(ServiceException.class, () -> helper.invokeMethod("noSuchFunction", new String[0]));
		} finally {
			// Destroying the helper in finally stops its process even when an assertion above
			// fails; the check after the block confirms it is no longer alive.
			helper.destroy();
			f.delete();
		}
		assertEquals(false, helper.isAlive());
	}
}
