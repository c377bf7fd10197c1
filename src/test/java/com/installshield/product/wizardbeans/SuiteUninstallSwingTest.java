package com.installshield.product.wizardbeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.util.MainRunner;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example suite's uninstaller in the Swing UI (on Xvfb when there is no DISPLAY), driven by
 * main below in its JVM: in the dialog of the uninstall product control the user leaves Beta
 * installed and uninstalls Alpha partially; Alpha's uninstall type sequence then shows the
 * dialog of its features, where the user keeps its documentation.
 */
class SuiteUninstallSwingTest {
	@TempDir
	static File dir;

	static Process xvfb;

	@AfterAll
	static void stopXvfb() {
		if (xvfb != null) {
			xvfb.destroy();
		}
	}

	private static String display() throws Exception {
		String display = System.getenv("DISPLAY");
		if (display != null && display.length() > 0) {
			return display;
		}
		for (int n = 140; n < 220; n++) {
			if (!new File("/tmp/.X" + n + "-lock").exists()) {
				Process p = new ProcessBuilder("Xvfb", ":" + n, "-screen", "0", "1024x768x24", "-nolisten", "tcp")
					.redirectErrorStream(true).redirectOutput(new File(dir, "xvfb.log")).start();
				for (int i = 0; i < 100 && p.isAlive() && !new File("/tmp/.X11-unix/X" + n).exists(); i++) {
					Thread.sleep(100);
				}
				if (p.isAlive()) {
					xvfb = p;
					return ":" + n;
				}
			}
		}
		throw new IllegalStateException("no display");
	}

	@Test
	void uninstallProductControlDecidesWhatIsRemoved() throws Exception {
		SuiteTest.build(dir, "alpha.properties", "assemblies");
		SuiteTest.build(dir, "beta.properties", "assemblies");
		SuiteTest.build(dir, "build.properties", "suite");
		File home = new File(dir, "home");
		home.mkdirs();
		File to = new File(dir, "installed");
		MainRunner run = MainRunner.runIn(home, new File(dir, "suite/disk1/setup.jar").getPath(), null, "run", "-silent", "-P", "destination.destination=" + to.getPath());
		assertEquals(0, run.exitCode, run.out);

		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home.getPath(),
			"-cp", new File(to, "_uninst/uninstall.jar").getPath() + File.pathSeparator + new File("target/test-classes").getAbsolutePath(),
			SuiteUninstallSwingTest.class.getName());
		pb.environment().put("DISPLAY", display());
		run = MainRunner.runCommand(pb, null);
		assertEquals(0, run.exitCode, run.out);
		assertTrue(run.out.contains("products=Alpha Beta\nfeatures=Alpha Core,Alpha Documentation\n"), run.out);
		assertFalse(new File(to, "Alpha/alpha.txt").exists(), run.out);
		assertTrue(new File(to, "Alpha/guide.txt").isFile(), run.out);
		assertTrue(new File(to, "Beta/beta.txt").isFile(), run.out);
	}

	/**
	 * The driver, in the uninstaller's JVM: starts the uninstaller and chooses in its dialogs.
	 */
	public static void main(String[] args) throws Exception {
		Thread driver = new Thread() {
			public void run() {
				try {
					drive();
				}
				catch (Throwable t) {
					t.printStackTrace();
					System.exit(99);
				}
			}
		};
		driver.setDaemon(true);
		driver.start();
		Class.forName("run").getMethod("main", String[].class).invoke(null, (Object)new String[0]);
	}

	private static void drive() throws Exception {
		final Window products = window("Alpha");
		onEventThread(() -> {
			StringBuilder names = new StringBuilder();
			for (Component c : all(products)) {
				if (c instanceof JCheckBox) {
					names.append(names.length() > 0 ? " " : "").append(((JCheckBox)c).getText());
				}
			}
			System.out.println("products=" + names);
			int row = 0;
			for (Component c : all(products)) {
				if (c instanceof JCheckBox && ((JCheckBox)c).getText().equals("Beta")) {
					((JCheckBox)c).doClick();
				}
			}
			for (Component c : all(products)) {
				if (c instanceof JComboBox && row++ == 0) {
					((JComboBox)c).setSelectedIndex(1);
				}
			}
			next(products);
			return null;
		});
		final Window features = window("Alpha Documentation");
		onEventThread(() -> {
			StringBuilder names = new StringBuilder();
			for (Component c : all(features)) {
				if (c instanceof JCheckBox) {
					names.append(names.length() > 0 ? "," : "").append(((JCheckBox)c).getText());
					if (((JCheckBox)c).getText().equals("Alpha Documentation")) {
						((JCheckBox)c).doClick();
					}
				}
			}
			System.out.println("features=" + names);
			next(features);
			return null;
		});
	}

	private static void next(Window window) {
		for (Component c : all(window)) {
			if (c instanceof AbstractButton && ((AbstractButton)c).getText().startsWith("Next")) {
				((AbstractButton)c).doClick();
				return;
			}
		}
		throw new IllegalStateException("no Next in " + window);
	}

	/**
	 * Waits for a window that shows a check box of the text.
	 */
	private static Window window(final String checkBox) throws Exception {
		for (int i = 0; i < 600; i++) {
			Window found = onEventThread(() -> {
				for (Window w : Window.getWindows()) {
					if (w.isShowing()) {
						for (Component c : all(w)) {
							if (c instanceof JCheckBox && ((JCheckBox)c).getText().equals(checkBox) && c.isShowing()) {
								return w;
							}
						}
					}
				}
				return null;
			});
			if (found != null) {
				Thread.sleep(300);
				return found;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("timed out waiting for " + checkBox);
	}

	private static java.util.List<Component> all(Container container) {
		java.util.List<Component> list = new java.util.ArrayList<Component>();
		for (Component c : container.getComponents()) {
			list.add(c);
			if (c instanceof Container) {
				list.addAll(all((Container)c));
			}
		}
		return list;
	}

	private static <T> T onEventThread(final Callable<T> task) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			}
			catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		return (T)result[0];
	}
}
