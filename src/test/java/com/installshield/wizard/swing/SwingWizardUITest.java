package com.installshield.wizard.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.installshield.util.SwingDriver.button;
import static com.installshield.util.SwingDriver.click;
import static com.installshield.util.SwingDriver.close;
import static com.installshield.util.SwingDriver.find;
import static com.installshield.util.SwingDriver.message;
import static com.installshield.util.SwingDriver.waitFor;

import com.installshield.util.MainRunner;
import com.installshield.util.SwingDriver;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.installshield.wizard.awt.FlowLabel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the installer that the README's example builds in the Swing UI, as a user does, on a
 * display of Xvfb (started here when there is no DISPLAY). The installer runs in a JVM of its
 * own, started from the archive; main below drives its frame from a thread beside the installer
 * and prints what it saw.
 */
class SwingWizardUITest {

	/**
	 * Static, so both tests and the static helpers share one folder.
	 */
	@TempDir
	static File dir;

	/**
	 * Builds the example into the folder, as a zip or a folder archive, and returns the path
	 * that the installer starts from.
	 */
	private static String build(String type) throws Exception {
		// The type names both the output subfolder and the value of archive.type, so the archive
		// ends up at type/disk1/setup.jar.
		MainRunner run = MainRunner.build(dir, "example/build.properties", type, "archive.type", type);
		// A failed build stops here, with the build output in the message.
		assertTrue(run.out.contains("Finished writing archive"), run.out);
		return new File(dir, type + "/disk1/setup.jar").getPath();
	}

	/**
	 * Starts the installer from the archive with main below as the driver, going the given way
	 * through the wizard, and returns what the driver and the installer printed and the
	 * installer's exit code.
	 */
	private static MainRunner runInstaller(String archive, String way) throws Exception {
		// a user home and a destination of its own: the installer installs the example's product
		return SwingDriver.launch(SwingWizardUITest.class, archive, new File(dir, "home"), way,
			"-P", "destination.destination=" + new File(dir, "installed-" + way).getPath());
	}

	/**
	 * The panels in their order, the field that shows and sets its variable and refuses a port
	 * that is no number, Back, and Cancel, which asks and ends the run with exit code 1.
	 */
	@Test
	void zipRunsTheWizardInSwing() throws Exception {
		MainRunner run = runInstaller(build("zip"), "cancel");
		String out = run.out;
		// The port check refuses 80x and shows the same panel again. Going Back shows 9090, the
		// value the variable got.
		assertEquals("title=Example Product Setup\n"
			+ "panel=userInput\n"
			+ "description=Settings of the example server.\n"
			+ "back=false next=true cancel=true\n"
			+ "port=8080\n"
			+ "message=Please enter a whole number.\n"
			+ "panel=userInput\n"
			+ "panel=destination\n"
			+ "back=true next=true cancel=true\n"
			+ "panel=userInput\n"
			+ "port=9090\n"
			+ "panel=destination\n"
			+ "question=Do you really want to cancel the wizard?\n", lines(out), out);
		// A confirmed Cancel ends the run with exit code 1.
		assertEquals(1, run.exitCode, out);
	}

	/**
	 * From the folder archive the wizard runs to its end: the destination typed on its panel is
	 * where the product goes, the event's dialog shows, the report action prints the variables,
	 * and the run ends with exit code 0.
	 */
	@Test
	void folderRunsTheWizardInSwing() throws Exception {
		MainRunner run = runInstaller(build("dir"), "finish");
		String out = run.out;
		assertEquals("title=Example Product Setup\n"
			+ "panel=userInput\n"
			+ "panel=destination\n"
			+ "dialog=The example's settings are recorded.\n"
			+ "port=8080 edition=standard exit=3 version=1.5 summary=shown product=1.0.0 configure=0\n", lines(out), out);
		assertEquals(0, run.exitCode, out);
		// the product went where the destination panel's field was changed to
		assertTrue(new File(dir, "installed-finish-typed/configured.txt").isFile(), out);
	}

	/**
	 * The lines of the driver, without what the installer printed.
	 */
	private static String lines(String out) {
		StringBuilder b = new StringBuilder();
		for (String line : out.split("\n")) {
			// Only lines with the driver's keys are kept. The summary line also starts with port=
			// and is kept.
			if (line.matches("^(title|panel|description|back|message|port|question|dialog)=.*")) {
				b.append(line).append('\n');
			}
		}
		return b.toString();
	}

	/**
	 * The driver, in the installer's JVM: starts the installer (the class run of the archive)
	 * and goes through its panels beside it.
	 */
	public static void main(String[] args) throws Exception {
		SwingDriver.start(() -> drive(), args);
	}

	private static void drive() throws Exception {
		// The installer's frame is the first JFrame that shows.
		JFrame frame = (JFrame)waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && f instanceof JFrame) {
					return f;
				}
			}
			return null;
		});
		System.out.println("title=" + frame.getTitle());
		panel(frame, false);
		if (System.getProperty("drive").equals("finish")) {
			click(frame, "Next");
			panel(frame, false);
			TextField destination = (TextField)find(frame, TextField.class);
			// The field holds the destination given with -P. The product is expected in that path
			// with -typed appended.
			type(frame, destination.getText() + "-typed");
			click(frame, "Next");
			// the design database's dialogs, each in a frame of its own: Controls and Questions
			// before the install, the summary after it
			for (int i = 0; i < 3; i++) {
				JFrame dialog = (JFrame)waitFor(() -> {
					for (Window w : Window.getWindows()) {
						// The dialogs are the other showing JFrames, never the wizard's own frame.
						if (w instanceof JFrame && w != frame && w.isShowing()) {
							return w;
						}
					}
					return null;
				});
				// Only the third dialog, the summary, has its text printed.
				if (i == 2) {
					System.out.println("dialog=" + ((JLabel)find(dialog, JLabel.class)).getText());
				}
				close(dialog, "Next");
			}
			return;
		}
		System.out.println("description=" + waitFor(() -> ((FlowLabel)find(frame, FlowLabel.class)).getText()));
		// The Back button is kept to check its state again on the second panel.
		AbstractButton back = button(frame, "Back");
		System.out.println("back=" + back.isEnabled() + " next=" + button(frame, "Next").isEnabled()
			+ " cancel=" + button(frame, "Cancel").isEnabled());

		// the field shows its variable; a port that is no number is refused with its message
		TextField port = (TextField)find(frame, TextField.class);
		System.out.println("port=" + port.getText());
		// 80x is no whole number, so Next is refused with a message. After OK, the same panel
		// shows again, which panel(frame, true) waits for.
		type(frame, "80x");
		click(frame, "Next");
		JOptionPane message = message();
		System.out.println("message=" + message.getMessage());
		close(message, "OK");
		panel(frame, true);

		type(frame, "9090");
		click(frame, "Next");
		panel(frame, false);
		System.out.println("back=" + back.isEnabled() + " next=" + button(frame, "Next").isEnabled()
			+ " cancel=" + button(frame, "Cancel").isEnabled());

		// back on the first panel, the field shows the value that its variable got
		click(frame, "Back");
		panel(frame, false);
		System.out.println("port=" + ((TextField)find(frame, TextField.class)).getText());
		click(frame, "Next");
		panel(frame, false);

		click(frame, "Cancel");
		JOptionPane question = message();
		System.out.println("question=" + question.getMessage());
		close(question, "Yes");
	}

	/**
	 * The panel last printed. panel compares against it to tell a new panel from the one still
	 * showing.
	 */
	private static Component shownPanel = null;

	/**
	 * Waits until the frame shows another panel than before (or, with again, the same one), and
	 * prints its bean id.
	 */
	private static void panel(JFrame frame, boolean again) throws Exception {
		// Read before waiting, because the lambda needs a fixed value while shownPanel is
		// replaced.
		Component last = shownPanel;
		shownPanel = (Component)waitFor(() -> {
			Component impl = find(frame, DefaultAWTWizardPanelImpl.class);
			return impl != null && (again || impl != last) ? impl : null;
		});
		System.out.println("panel=" + ((DefaultAWTWizardPanelImpl)shownPanel).getPanel().getBeanId());
	}

	/**
	 * Sets the text of the frame's shown field and waits for its text event, which the panel's
	 * listener, added before this one, stores. A panel shown again after a refused Next builds
	 * its fields anew, and a new field may post no text event for its first change, so the text
	 * is set again, on the field that shows, until its event comes.
	 */
	private static void type(JFrame frame, String text) throws Exception {
		// Arrays, so the lambda and the listener can change them. They hold the field the listener
		// is on and whether its event came.
		TextField[] typed = new TextField[1];
		boolean[] seen = new boolean[1];
		waitFor(() -> {
			TextField field = (TextField)find(frame, TextField.class);
			if (field != null && field != typed[0]) {
				typed[0] = field;
				seen[0] = false;
				field.addTextListener(e -> seen[0] = field.getText().equals(text));
			}
			if (field != null && !seen[0]) {
				// Clearing first means the next setText always changes the text.
				field.setText("");
				field.setText(text);
			}
			// Done only when the event came on the field that is still the one shown.
			return seen[0] && field == typed[0] ? Boolean.TRUE : null;
		});
	}
}
