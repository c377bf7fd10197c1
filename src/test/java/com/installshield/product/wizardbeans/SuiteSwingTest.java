package com.installshield.product.wizardbeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.installshield.util.SwingDriver.all;
import static com.installshield.util.SwingDriver.ask;
import static com.installshield.util.SwingDriver.button;
import static com.installshield.util.SwingDriver.onEventThread;

import com.installshield.util.MainRunner;
import com.installshield.util.SwingDriver;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example suite's installer and uninstaller in the Swing UI (on Xvfb when there is no
 * DISPLAY), driven by main below in their JVM: on the product panel the user leaves Beta out and
 * chooses the setup type Custom for Alpha, whose destination he then types; in the uninstaller's
 * dialog of the uninstall product control he leaves Beta installed and uninstalls Alpha
 * partially, and Alpha's uninstall type sequence then shows the dialog of its features, where he
 * keeps its documentation.
 */
class SuiteSwingTest {
	/**
	 * Static, because both tests use the suite built once in buildSuite.
	 */
	@TempDir
	static File dir;

	@BeforeAll
	static void buildSuite() throws Exception {
		SuiteTest.build(dir, "alpha.properties", "assemblies");
		SuiteTest.build(dir, "beta.properties", "assemblies");
		SuiteTest.build(dir, "build.properties", "suite");
		// The launched JVMs run with this as their home. The driver types user.home/alpha as
		// Alpha's destination, so Alpha lands in home/alpha.
		home = new File(dir, "home");
		home.mkdirs();
	}

	static File home;

	/**
	 * Runs the archive with the driver beside it.
	 */
	private static MainRunner drive(File archive, String drive, String... args) throws Exception {
		return SwingDriver.launch(SuiteSwingTest.class, archive.getPath(), home, drive, args);
	}

	@Test
	void productPanelChoosesProductsAndSetupTypes() throws Exception {
		File to = new File(dir, "chosen");
		// Beta is left out and Alpha is typed elsewhere, so nothing may appear under this
		// destination.
		MainRunner run = drive(new File(dir, "suite/disk1/setup.jar"), "install", "-P", "destination.destination=" + to.getPath());
		assertEquals(0, run.exitCode, run.out);
		assertTrue(run.out.contains("products=Alpha (Typical, Compact, Custom) Beta (Typical, Compact, Custom)\n"), run.out);
		assertTrue(new File(home, "alpha/alpha.txt").isFile(), run.out);
		assertFalse(new File(to, "Alpha").exists(), run.out);
		assertFalse(new File(to, "Beta").exists(), run.out);
	}

	@Test
	void uninstallProductControlDecidesWhatIsRemoved() throws Exception {
		File to = new File(dir, "installed");
		// Everything is installed silently first, so the uninstaller under _uninst has both
		// products to offer.
		MainRunner run = MainRunner.runIn(home, new File(dir, "suite/disk1/setup.jar").getPath(), null, "run", "-silent", "-P", "destination.destination=" + to.getPath());
		assertEquals(0, run.exitCode, run.out);

		run = drive(new File(to, "_uninst/uninstall.jar"), "uninstall");
		assertEquals(0, run.exitCode, run.out);
		// A partial Alpha uninstall that keeps its documentation removes alpha.txt but leaves
		// guide.txt. Beta is left untouched.
		assertTrue(run.out.contains("products=Alpha Beta\nfeatures=Alpha Core,Alpha Documentation\n"), run.out);
		assertFalse(new File(to, "Alpha/alpha.txt").exists(), run.out);
		assertTrue(new File(to, "Alpha/guide.txt").isFile(), run.out);
		assertTrue(new File(to, "Beta/beta.txt").isFile(), run.out);
	}

	/**
	 * The driver, in the uninstaller's JVM: starts the uninstaller and chooses in its dialogs.
	 */
	public static void main(String[] args) throws Exception {
		// The "drive" property set by launch picks the side; any value but "install" drives the
		// uninstaller.
		SwingDriver.start(() -> drive(), args);
	}

	private static void drive() throws Exception {
		if (System.getProperty("drive").equals("install")) {
			driveInstall();
		}
		else {
			driveUninstall();
		}
	}

	/**
	 * On the product panel (its AWT form: a check box and a choice of setup types for each
	 * product) leaves Beta out and chooses Custom for Alpha, types Alpha's destination (home/alpha),
	 * then goes on to the end.
	 */
	private static void driveInstall() throws Exception {
		final Window frame = awtWindow("Alpha");
		onEventThread(() -> {
			StringBuilder products = new StringBuilder();
			java.util.List<Component> all = all(frame);
			Checkbox beta = null;
			Choice alphaTypes = null;
			for (int i = 0; i < all.size(); i++) {
				if (all.get(i) instanceof Checkbox) {
					Checkbox box = (Checkbox)all.get(i);
					// Assumes each product's Choice directly follows its Checkbox in component
					// order. Otherwise this cast or index fails.
					Choice types = (Choice)all.get(i + 1);
					products.append(products.length() > 0 ? " " : "").append(box.getLabel()).append(" (");
					for (int j = 0; j < types.getItemCount(); j++) {
						products.append(j > 0 ? ", " : "").append(types.getItem(j));
					}
					products.append(")");
					// With two products, the one that is not Beta is Alpha.
					if (box.getLabel().equals("Beta")) {
						beta = box;
					}
					else {
						alphaTypes = types;
					}
				}
			}
			System.out.println("products=" + products);
			beta.setState(false);
			// AWT's setState and select fire no item events, so the listeners are called by hand
			// with the matching event.
			for (ItemListener l : beta.getItemListeners()) {
				l.itemStateChanged(new ItemEvent(beta, ItemEvent.ITEM_STATE_CHANGED, beta.getLabel(), ItemEvent.DESELECTED));
			}
			// Index 2 is Custom in the printed order Typical, Compact, Custom.
			alphaTypes.select(2);
			for (ItemListener l : alphaTypes.getItemListeners()) {
				l.itemStateChanged(new ItemEvent(alphaTypes, ItemEvent.ITEM_STATE_CHANGED, alphaTypes.getItem(2), ItemEvent.SELECTED));
			}
			button(frame, "Next").doClick();
		});
		// Waits for the text field showing "Alpha" that the Custom choice brings up.
		TextField alpha = (TextField)SwingDriver.waitFor(() -> {
			TextField field = (TextField)SwingDriver.find(frame, TextField.class);
			return field != null && field.getText().equals("Alpha") ? field : null;
		});
		onEventThread(() -> {
			alpha.setText(new File(System.getProperty("user.home"), "alpha").getPath());
			button(frame, "Next").doClick();
		});
		// the destination panel, once the product panel is gone and Next can be pressed again
		for (int i = 0; i < 600; i++) {
			Object pressed = ask(() -> {
				for (Component c : all(frame)) {
					if (c instanceof AbstractButton && ((AbstractButton)c).getText().startsWith("Next") && c.isEnabled() && findCheckbox(frame, "Alpha") == null) {
						((AbstractButton)c).doClick();
						return Boolean.TRUE;
					}
				}
				return Boolean.FALSE;
			});
			if (pressed == Boolean.TRUE) {
				return;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("timed out waiting for the destination panel");
	}

	private static void driveUninstall() throws Exception {
		final Window products = window("Alpha");
		onEventThread(() -> {
			StringBuilder names = new StringBuilder();
			for (Component c : all(products)) {
				if (c instanceof JCheckBox) {
					names.append(names.length() > 0 ? " " : "").append(((JCheckBox)c).getText());
				}
			}
			System.out.println("products=" + names);
			// Only the first combo box, taken as Alpha's row, is changed.
			int row = 0;
			for (Component c : all(products)) {
				// Swing's doClick fires the listeners itself, unlike the AWT setters in
				// driveInstall.
				if (c instanceof JCheckBox && ((JCheckBox)c).getText().equals("Beta")) {
					((JCheckBox)c).doClick();
				}
			}
			for (Component c : all(products)) {
				if (c instanceof JComboBox && row++ == 0) {
					((JComboBox)c).setSelectedIndex(1);
				}
			}
			button(products, "Next").doClick();
		});
		final Window features = window("Alpha Documentation");
		onEventThread(() -> {
			StringBuilder names = new StringBuilder();
			for (Component c : all(features)) {
				if (c instanceof JCheckBox) {
					// Joined with a bare comma, matching the features= line the test expects.
					names.append(names.length() > 0 ? "," : "").append(((JCheckBox)c).getText());
					if (((JCheckBox)c).getText().equals("Alpha Documentation")) {
						((JCheckBox)c).doClick();
					}
				}
			}
			System.out.println("features=" + names);
			button(features, "Next").doClick();
		});
	}

	private static Checkbox awtCheckbox(Window window, String label) throws Exception {
		return (Checkbox)ask(() -> findCheckbox(window, label));
	}

	private static Checkbox findCheckbox(Window window, String label) {
		for (Component c : all(window)) {
			// Only a showing box counts, so a hidden product panel is treated as gone.
			if (c instanceof Checkbox && ((Checkbox)c).getLabel().equals(label) && c.isShowing()) {
				return (Checkbox)c;
			}
		}
		return null;
	}

	/**
	 * Waits for a window that shows an AWT check box of the label.
	 */
	private static Window awtWindow(String label) throws Exception {
		// Up to 600 tries 100 ms apart, then an IllegalStateException naming the label.
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && awtCheckbox(w, label) != null) {
					Thread.sleep(300);
					return w;
				}
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("timed out waiting for " + label);
	}

	/**
	 * Waits for a window that shows a check box of the text.
	 */
	private static Window window(final String checkBox) throws Exception {
		for (int i = 0; i < 600; i++) {
			Window found = (Window)ask(() -> {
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
}
