/*
 * Checks that the SuSE KDE desktop manager writes a program shortcut and its folder's .directory
 * file into the user's KDE menu tree. The home directory is pointed at a temporary folder for the
 * test, so both files land there.
 */
package com.installshield.wizard.platform.common.desktop.open;

import static org.junit.jupiter.api.Assertions.*;

import com.installshield.util.FileUtils;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SuseKDEDesktopManagerTest {

	@Test
	public void writesAShortcutAndItsFolderFileUnderTheUsersMenu(@TempDir File home) throws Exception {
		String before = System.getProperty("user.home");
		// The manager builds its menu path from user.home, so the property is swapped here and put
		// back in the finally block; without that, later tests would see the temporary home.
		System.setProperty("user.home", home.getPath());
		try {
			SuseKDEDesktopManager manager = new SuseKDEDesktopManager(null);
			manager.setShowTerminal(true);
			String shortcut = manager.createProgramShortcut("8", "Example", "Run Example", "/opt/example/run", "-v", "/opt/example/icon.xpm", "/opt/example");

			File folder = new File(home, ".kde/share/applnk/SuSE/Example");
			assertEquals(new File(folder, "Run Example.kdelnk"), new File(shortcut));
			String text = FileUtils.readTextFromFile(shortcut, null);
			// The program path is quoted in the Exec line, and the arguments follow it unquoted.
			assertTrue(text.indexOf("Exec=\"/opt/example/run\" -v\n") != -1, text);
			// Terminal=1 comes from the setShowTerminal(true) call above.
			assertTrue(text.indexOf("Name=Run Example\nInit=\nTerminal=1\nPath=/opt/example\n") != -1, text);
			assertEquals("# KDE Config File\n[KDE Desktop Entry]\nName=Example\nIcon=/opt/example/icon.xpm\nMiniIcon=/opt/example/icon.xpm\n",
					FileUtils.readTextFromFile(new File(folder, ".directory").getPath(), null));
		}
		finally {
			System.setProperty("user.home", before);
		}
	}
}
