/*
 * Builds the README's example installer once, then runs it in a second JVM whose main starts the
 * installer and drives its Swing windows in one of three modes: "dialogs", "cancel" or "resume".
 * The driver prints key=value lines as it goes, and the tests keep only those lines, through
 * lines(), to compare them with what they expect. Steps run in the wizard's own order: two Next
 * clicks, then controls, questions and progress for "dialogs", or the Cancel question during the
 * billboard for the other modes. The static dir and jar are set in build and shared by both tests
 * and every launch.
 */
package com.installshield.ui.controls.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.installshield.util.SwingDriver.all;
import static com.installshield.util.SwingDriver.button;
import static com.installshield.util.SwingDriver.click;
import static com.installshield.util.SwingDriver.close;
import static com.installshield.util.SwingDriver.find;
import static com.installshield.util.SwingDriver.message;
import static com.installshield.util.SwingDriver.onEventThread;
import static com.installshield.util.SwingDriver.waitFor;

import com.installshield.database.runtime.ISDatabase;
import com.installshield.product.service.product.ProductService;
import com.installshield.ui.controls.ISCheckBox;
import com.installshield.ui.controls.ISControl;
import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISPanel;
import com.installshield.util.MainRunner;
import com.installshield.util.SwingDriver;
import com.installshield.util.UIUtils;
import com.installshield.wizardx.progress.BillboardProgressRenderer;
import com.installshield.wizardx.progress.BillboardProgressRendererSwingImpl;
import com.installshield.wizardx.progress.StandardProgressRendererSwingImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the installer of the README's example in the Swing UI, on Xvfb when there is no DISPLAY,
 * with the driver below (main) beside it in the installer's JVM: the design database's dialogs,
 * the events of their controls, the question panel, the progress of the install and of the exec
 * action, and Cancel during the install.
 */
class SwingDialogsTest {
	/**
	 * The JUnit temporary folder, static so the build in build and every launch share it; it holds
	 * the build output, the shared home and the destinations.
	 */
	@TempDir
	static File dir;

	/**
	 * Path of the built setup.jar; install launches it, so build must have run first.
	 */
	static String jar;

	@BeforeAll
	static void build() throws Exception {
		// Only the example's build.properties, with the output in "out" below dir.
		MainRunner run = MainRunner.build(dir, "example/build.properties", "out");
		assertTrue(run.out.contains("Finished writing archive"), run.out);
		jar = new File(dir, "out/disk1/setup.jar").getPath();
	}

	/**
	 * Every launch uses the same home below dir; main reads the mode back from the system property
	 * "drive", and the destination goes in as a -P property.
	 */
	private static MainRunner install(String drive, String destination) throws Exception {
		return SwingDriver.launch(SwingDialogsTest.class, jar, new File(dir, "home"), drive, "-P", "destination.destination=" + destination);
	}

	@Test
	void dialogsShowTheirControlsAndEventsRunTheirActions() throws Exception {
		File destination = new File(dir, "product");
		MainRunner run = install("dialogs", destination.getPath());
		assertEquals(0, run.exitCode, run.out);
		// These lines come in the order the driver prints them in controls, locales, features,
		// questions and progress; any other installer output is dropped by lines().
		assertEquals("frame=Example Settings icon=true background=true font=SansSerif size=true\n"
			+ "placed=14 of 14\n"
			+ "name=Example user agree=false standard=true color=green size=medium folder=/tmp about=true logo=32\n"
			+ "variables=[USER_NAME]\n"
			+ "typed=Example userx last=Last event: keyTyped\n"
			+ "fill=Example userx last=Last event: buttonClicked\n"
			+ "checked=true last=Last event: checked\n"
			+ "fill=filled in for the standard edition\n"
			+ "professional=true standard=false\n"
			+ "color=blue last=Last event: selectionChanged\n"
			+ "size=large\n"
			+ "folder=/var\n"
			+ "locales=[Deutsch, English] selected=en\n"
			+ "features=[Core] active=false active=true\n"
			+ "questions=[The server's port: 8080, The server is installed alone.]\n"
			+ "help=true\n"
			+ "billboard=true\n"
			+ "standard=Running the example command bold=true\n", lines(run.out), run.out);
		// Checked against the whole output, not through lines(), because "port" is not one of the
		// keys lines() keeps.
		assertTrue(run.out.contains("port=8080 edition=standard exit=3 version=1.5 summary=shown"), run.out);
		assertTrue(new File(destination, "configured.txt").exists(), run.out);
	}

	/**
	 * The install waits while Cancel asks: Yes, some seconds later, stops it before its end (the
	 * uninstaller is not written); No lets it go on to its end.
	 */
	@Test
	void cancelStopsTheInstall() throws Exception {
		File destination = new File(dir, "cancelled");
		MainRunner run = install("cancel", destination.getPath());
		// After Yes the installer ends with exit code 1; after No, below, it ends with 0.
		assertEquals(1, run.exitCode, run.out);
		// In the cancel and resume modes the only kept line is the Cancel question.
		assertEquals("question=Do you really want to cancel the wizard?\n", lines(run.out), run.out);
		assertTrue(!new File(destination, "_uninst").exists(), run.out);

		destination = new File(dir, "resumed");
		run = install("resume", destination.getPath());
		assertEquals(0, run.exitCode, run.out);
		assertTrue(new File(destination, "_uninst").exists(), run.out);
	}

	/**
	 * Keeps only the lines that begin with one of the listed keys followed by '='. A key the
	 * driver starts to print must be added here, or it never reaches the comparison; for example
	 * "port=8080 edition=..." is dropped.
	 */
	private static String lines(String out) {
		StringBuilder b = new StringBuilder();
		for (String line : out.split("\n")) {
			if (line.matches("^(frame|placed|name|variables|typed|fill|checked|professional|color|size|folder|locales|features|questions|help|billboard|standard|question)=.*")) {
				b.append(line).append('\n');
			}
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- the driver

	/**
	 * In the installer's JVM: starts the installer (its class run) and drives it beside it.
	 */
	public static void main(String[] args) throws Exception {
		// The wrapped code gets its mode from the "drive" system property.
		SwingDriver.start(() -> drive(System.getProperty("drive")), args);
	}

	private static void drive(String drive) throws Exception {
		// The first Next is clicked on the wizard frame itself; the wait for Back to be enabled
		// keeps the second Next from landing before the wizard has moved on.
		JFrame wizard = (JFrame)waitFor(() -> window("Example Product Setup"));
		click(wizard, "Next");
		waitFor(() -> button(wizard, "Back").isEnabled() ? Boolean.TRUE : null);
		click(wizard, "Next");

		if (drive.equals("dialogs")) {
			controls();
			questions();
			progress(wizard);
		}
		else {
			// Two dialogs of the design database are passed with Next, and then the billboard
			// shows once the install is running.
			next();
			next();
			waitFor(() -> find(wizard, BillboardProgressRendererSwingImpl.class));
			// the question is modal: the click returns when it is answered
			EventQueue.invokeLater(() -> button(wizard, "Cancel").doClick());
			// Waits for the question dialog that the Cancel click opened.
			JOptionPane question = message();
			System.out.println("question=" + question.getMessage());
			// Holds the question open for three seconds, so the install has to wait on the answer
			// for that long.
			Thread.sleep(3000);
			click(question, drive.equals("cancel") ? "Yes" : "No");
			// With No, the install runs to its end and the summary dialog must still be closed
			// with Next.
			if (drive.equals("resume")) {
				// the summary, which shows once the install reached its end
				next();
			}
		}
	}

	/**
	 * The panel "Controls": the frame and the place of each control, their values, and what
	 * their events change.
	 */
	private static void controls() throws Exception {
		JFrame window = (JFrame)waitFor(() -> window("Example Settings"));
		// The frame behind the "Example Settings" window, through which its panels, definitions
		// and wizard services are reached.
		ISFrame frame = (ISFrame)waitFor(() -> SwingEventDialog.getCurrentFrame());
		// The window only holds a check box once the controls panel is built; the panel under test
		// is the frame's second one.
		ISPanel panel = (ISPanel)waitFor(() -> find(window, JCheckBox.class) != null ? frame.getPanels()[1] : null);
		onEventThread(() -> {
			// Size compares the window with the frame definition's size after UIUtils turns its
			// units into pixels with the content pane's font metrics.
			System.out.println("frame=" + window.getTitle() + " icon=" + (window.getIconImage() != null)
				+ " background=" + (window.getContentPane() instanceof com.installshield.wizard.swing.ImagePanel && !((JComponent)frame.getFrameInterior().getNativeComponent()).isOpaque())
				+ " font=" + window.getContentPane().getFont().getName()
				+ " size=" + window.getSize().equals(UIUtils.toPixels(window.getFontMetrics(window.getContentPane().getFont()), frame.getFrameDefinition().getSize())));
			ISControl[] controls = panel.getControls();
			// Counts the controls that are showing and whose bounds equal their definition's
			// location and size in pixels, each converted with that control's own font metrics;
			// the expected result is 14 of 14.
			int placed = 0;
			for (int i = 0; i < controls.length; i++) {
				Component c = (Component)controls[i].getNativeComponent();
				Rectangle units = new Rectangle(controls[i].getControlDefinition().getLocation(), controls[i].getControlDefinition().getSize());
				java.awt.FontMetrics metrics = c.getFontMetrics(c.getFont());
				Rectangle pixels = new Rectangle(UIUtils.toPixels(metrics, units.getLocation()), UIUtils.toPixels(metrics, units.getSize()));
				placed += (c.getBounds().equals(pixels) && c.isShowing()) ? 1 : 0;
			}
			System.out.println("placed=" + placed + " of " + controls.length);
			System.out.println("name=" + panel.getTextField("userName").getText() + " agree=" + panel.getCheckBoxControl("agree").isSelected()
				+ " standard=" + panel.getRadioButton("standard").isSelected() + " color=" + panel.getComboBoxControl("color").getSelectedValue()
				+ " size=" + ((com.installshield.ui.controls.ISListBox)panel.getControl("size")).getSelectedValue()
				+ " folder=" + panel.getBrowseControl("folder").getSelectedFile()
				+ " about=" + ((JEditorPane)find((Container)panel.getISHtmlControl("about").getNativeComponent(), JEditorPane.class)).getText().contains("for the port 8080")
				+ " logo=" + ((JLabel)panel.getImageControl("logo").getNativeComponent()).getIcon().getIconWidth());
			System.out.println("variables=" + java.util.Arrays.asList(panel.getTextField("userName").getVariables()));
		});

		// The database holds the variables that the controls are bound to, and the checks below
		// read those variables.
		ISDatabase db = frame.getWizardServices().getISDatabase();
		JTextField name = (JTextField)panel.getTextField("userName").getNativeComponent();
		onEventThread(() -> {
			// The caret goes to the end so that the typed 'x' is appended: "Example user" becomes
			// "Example userx".
			name.setCaretPosition(name.getText().length());
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x'));
		});
		// Waits for the event handler to write its label before the variable is read; the label
		// then goes on the printed line.
		waitForText(panel, "Last event: keyTyped");
		print("typed=" + db.getVariableValue("USER_NAME"), panel);

		AbstractButton fill = (AbstractButton)panel.getButton("fill").getNativeComponent();
		onEventThread(() -> fill.doClick());
		waitForText(panel, "Last event: buttonClicked");
		print("fill=" + name.getText(), panel);

		ISCheckBox agree = panel.getCheckBoxControl("agree");
		onEventThread(() -> ((AbstractButton)agree.getNativeComponent()).doClick());
		waitForText(panel, "Last event: checked");
		print("checked=" + db.getVariableValue("AGREE"), panel);

		// The second click on fill comes after agree was checked; the expected text is "filled in
		// for the standard edition", so the wait is on the field's text.
		onEventThread(() -> fill.doClick());
		waitFor(() -> name.getText().startsWith("filled") ? Boolean.TRUE : null);
		System.out.println("fill=" + name.getText());

		// Prints both radio variables; after this click the expected values are professional=true
		// and standard=false.
		onEventThread(() -> ((AbstractButton)panel.getRadioButton("professional").getNativeComponent()).doClick());
		System.out.println("professional=" + db.getVariableValue("RADIO_PROFESSIONAL") + " standard=" + db.getVariableValue("RADIO_STANDARD"));

		onEventThread(() -> ((JComboBox)panel.getComboBoxControl("color").getNativeComponent()).setSelectedItem("blue"));
		waitForText(panel, "Last event: selectionChanged");
		print("color=" + db.getVariableValue("COLOR"), panel);

		// The list box's JList is found inside its native container.
		JList list = (JList)find((Container)panel.getControl("size").getNativeComponent(), JList.class);
		onEventThread(() -> list.setSelectedValue("large", true));
		System.out.println("size=" + db.getVariableValue("SIZE"));

		// The browse control's text field, whose text is expected to set DATA_FOLDER.
		JTextComponent folder = (JTextComponent)find((Container)panel.getBrowseControl("folder").getNativeComponent(), JTextField.class);
		onEventThread(() -> folder.setText("/var"));
		System.out.println("folder=" + db.getVariableValue("DATA_FOLDER"));

		locales(panel);
		features(panel);
		next();
	}

	/**
	 * The locale control lists the product's locales; checking one selects it in the product
	 * tree.
	 */
	private static void locales(ISPanel panel) throws Exception {
		// Collects the text of each check box in the locale control, keeping the last whose text
		// starts with "English" as the one to click.
		Container locales = (Container)((ISControl)panel.getLocaleControl("locales")).getNativeComponent();
		List<String> names = new ArrayList<String>();
		JCheckBox english = null;
		for (Component c : all(locales)) {
			if (c instanceof JCheckBox) {
				names.add(((JCheckBox)c).getText());
				english = ((JCheckBox)c).getText().startsWith("English") ? (JCheckBox)c : english;
			}
		}
		// A final copy so the lambda can use it; box at 528 serves the same purpose.
		JCheckBox box = english;
		onEventThread(() -> box.doClick());
		ProductService service = (ProductService)panel.getWizardServices().getService("productService");
		System.out.println("locales=" + names + " selected=" + service.getProductTreeProperty("/product.xml", "selectedLocales"));
	}

	/**
	 * The feature control lists the product's features; unchecking and checking one sets it
	 * inactive and active in the product service.
	 */
	private static void features(ISPanel panel) throws Exception {
		Container features = (Container)panel.getFeatureControl("features").getNativeComponent();
		List<Component> all = all(features);
		List<String> names = new ArrayList<String>();
		JCheckBox core = null;
		for (Component c : all) {
			if (c instanceof JCheckBox) {
				names.add(((JCheckBox)c).getText());
				// Keeps the last check box, which is Core when the control lists only that
				// feature, as the expected "[Core]" shows.
				core = (JCheckBox)c;
			}
		}
		ProductService service = (ProductService)panel.getWizardServices().getService("productService");
		JCheckBox box = core;
		onEventThread(() -> box.doClick());
		// Read between the two clicks, so the printed line shows false and then true.
		Object off = service.getProductBeanProperty("/product.xml", "core", "active");
		onEventThread(() -> box.doClick());
		System.out.println("features=" + names + " active=" + off + " active=" + service.getProductBeanProperty("/product.xml", "core", "active"));
	}

	/**
	 * The question panel shows the questions whose conditions hold; Help shows their help.
	 */
	private static void questions() throws Exception {
		JFrame window = (JFrame)waitFor(() -> window("Example Settings"));
		// The check boxes disappear from the window once the controls panel has given way to the
		// question panel.
		waitFor(() -> find(window, JCheckBox.class) == null ? Boolean.TRUE : null);
		onEventThread(() -> {
			List<Component> all = all(window.getContentPane());
			List<String> texts = new ArrayList<String>();
			for (Component c : all) {
				// Only labels that are showing count, so a question whose condition fails is left
				// out of the list.
				if (c instanceof com.installshield.wizard.swing.JFlowLabel && c.isShowing()) {
					texts.add(((com.installshield.wizard.swing.JFlowLabel)c).getText());
				}
			}
			System.out.println("questions=" + texts);
		});
		// Help opens a modal dialog, so the click is queued on the event thread and the driver
		// waits for the dialog with message().
		EventQueue.invokeLater(() -> button(window, "Help").doClick());
		JOptionPane help = message();
		String text = ((JEditorPane)find(help, JEditorPane.class)).getText();
		// True only if the help holds the text of both shown questions and nothing from
		// "administration".
		System.out.println("help=" + (text.contains("listens on") && text.contains("server alone") && !text.contains("administration")));
		click(help, "OK");
		next();
	}

	/**
	 * The billboard shows the image of the percentage that the install reached; the standard
	 * renderer shows the exec action's caption in bold.
	 */
	private static void progress(JFrame wizard) throws Exception {
		BillboardProgressRendererSwingImpl billboard = (BillboardProgressRendererSwingImpl)waitFor(() -> find(wizard, BillboardProgressRendererSwingImpl.class));
		BillboardProgressRenderer renderer = (BillboardProgressRenderer)billboard.getProgressRenderer();
		// The colour at pixel (1,1) of each of the billboard's three images, to be matched against
		// what the view paints.
		int[] colors = new int[3];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = ImageIO.read(renderer.getImageResource(i)).getRGB(1, 1);
		}
		// the percentage and the image, as the view shows them, while the install runs
		int[] seen = {0, 0};
		// Samples the view until the billboard is gone; seen[0] counts images that match the
		// percentage and seen[1] counts those that do not.
		while (billboard.isShowing()) {
			onEventThread(() -> {
				JProgressBar bar = (JProgressBar)find(billboard, JProgressBar.class);
				if (bar == null) {
					return; // the install ended between the check and this look
				}
				int percent = bar.getValue();
				for (Component c : all(billboard)) {
					Icon icon = c instanceof JLabel ? ((JLabel)c).getIcon() : null;
					// At 100 the index below would be 3, past the three images, so that value is
					// skipped.
					if (icon != null && percent < 100) {
						BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
						icon.paintIcon(null, image.getGraphics(), 0, 0);
						// 3 * percent / 100 maps 0–33 to image 0, 34–66 to image 1 and 67–99 to
						// image 2; for example, 50 gives 150 / 100 = 1.
						seen[image.getRGB(1, 1) == colors[3 * percent / 100] ? 0 : 1]++;
					}
				}
			});
			Thread.sleep(5);
		}
		// Passes only if at least one sample matched and none did not.
		System.out.println("billboard=" + (seen[0] > 0 && seen[1] == 0));

		StandardProgressRendererSwingImpl standard = (StandardProgressRendererSwingImpl)waitFor(() -> find(wizard, StandardProgressRendererSwingImpl.class));
		// Waits for the standard renderer's caption for the exec action, the first flow label
		// whose text starts with "Running".
		JComponent caption = (JComponent)waitFor(() -> {
			for (Component c : all(standard)) {
				if (c instanceof com.installshield.wizard.swing.JFlowLabel && ((com.installshield.wizard.swing.JFlowLabel)c).getText().startsWith("Running")) {
					return c;
				}
			}
			return null;
		});
		System.out.println("standard=" + ((com.installshield.wizard.swing.JFlowLabel)caption).getText() + " bold=" + caption.getFont().isBold());
		next();
	}

	// ---------------------------------------------------------------- helpers

	private static void waitForText(ISPanel panel, String text) throws Exception {
		// Polls until the panel's "lastEvent" label shows exactly this text.
		waitFor(() -> panel.getFlowLabelControl("lastEvent").getText().equals(text) ? Boolean.TRUE : null);
	}

	private static void print(String line, ISPanel panel) {
		System.out.println(line + " last=" + panel.getFlowLabelControl("lastEvent").getText());
	}

	/**
	 * Clicks Next of the design database's dialog shown.
	 */
	private static void next() throws Exception {
		// Each design database dialog is an "Example Settings" window; the driver waits for it and
		// then closes it with its Next button.
		close((JFrame)waitFor(() -> window("Example Settings")), "Next");
	}

	/**
	 * Returns the first JFrame that is showing with exactly this title, or null, which the waitFor
	 * callers here treat as "not yet".
	 */
	private static Window window(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JFrame && w.isShowing() && title.equals(((JFrame)w).getTitle())) {
				return w;
			}
		}
		return null;
	}
}
