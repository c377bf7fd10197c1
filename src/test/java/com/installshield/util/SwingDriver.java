package com.installshield.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * What the Swing tests share: the display that their installers run on, and the driver that
 * runs beside an installer in its JVM and works its windows as a user does.
 */
public class SwingDriver {

	/**
	 * A question for the event thread; to waitFor, null means not yet.
	 */
	public interface Probe {
		Object get() throws Exception;
	}

	/**
	 * May throw checked exceptions; onEventThread throws them again on the caller's thread.
	 */
	public interface Step {
		void run() throws Exception;
	}

	/**
	 * The Xvfb started by this JVM, reused by later calls.
	 */
	private static String xvfbDisplay;

	/**
	 * The display to run on: DISPLAY, or an Xvfb started on the first free display number, which
	 * ends with the tests' JVM.
	 */
	private static synchronized String display() throws Exception {
		String display = System.getenv("DISPLAY");
		// An empty DISPLAY counts as unset.
		if (display != null && display.length() > 0) {
			return display;
		}
		// Tries display numbers 90 to 199 and stops at the first one that works.
		for (int n = 90; xvfbDisplay == null && n < 200; n++) {
			// A lock file means another X server holds that number.
			if (new File("/tmp/.X" + n + "-lock").exists()) {
				continue;
			}
			final Process p = new ProcessBuilder("Xvfb", ":" + n, "-screen", "0", "1024x768x24", "-nolisten", "tcp")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// Waits up to 10 seconds (100 tries of 100 ms) for the server's socket, or until the
			// process dies.
			for (int i = 0; i < 100 && p.isAlive() && !new File("/tmp/.X11-unix/X" + n).exists(); i++) {
				Thread.sleep(100);
			}
			// A dead process leaves xvfbDisplay null, and the next number is tried.
			if (p.isAlive()) {
				Runtime.getRuntime().addShutdownHook(new Thread(() -> p.destroy()));
				xvfbDisplay = ":" + n;
			}
		}
		if (xvfbDisplay == null) {
			throw new IllegalStateException("no display for Xvfb");
		}
		return xvfbDisplay;
	}

	/**
	 * Runs the driver class (whose main calls start) in a JVM of its own on the display, with the
	 * archive and the test classes on its class path, the user home and -Ddrive=drive; the
	 * arguments go to the installer.
	 */
	public static MainRunner launch(Class driver, String archive, File home, String drive, String... args) throws Exception {
		ProcessBuilder pb = MainRunner.command(home, archive + File.pathSeparator + new File("target/test-classes").getAbsolutePath(), driver.getName(), args);
		// Index 1 puts the property right after the java command, before -cp and the main class,
		// where JVM options must go.
		pb.command().add(1, "-Ddrive=" + drive);
		pb.environment().put("DISPLAY", display());
		return MainRunner.runCommand(pb, null);
	}

	/**
	 * In the installer's JVM: starts the installer (the class run of the archive) with the
	 * arguments, and the driver on a thread beside it; a failure of the driver ends the JVM with
	 * exit code 99.
	 */
	public static void start(final Step driver, String[] args) throws Exception {
		Thread thread = new Thread() {
			public void run() {
				try {
					driver.run();
				}
				catch (Throwable t) {
					t.printStackTrace();
					// 99 tells a failed driver apart from the installer's own exit codes.
					System.exit(99);
				}
			}
		};
		// A daemon thread does not keep the JVM alive once the installer has ended.
		thread.setDaemon(true);
		thread.start();
		// The cast to Object passes args as the one argument of main instead of spreading it as
		// the varargs array.
		Class.forName("run").getMethod("main", String[].class).invoke(null, (Object)args);
	}

	public static void onEventThread(final Step step) throws Exception {
		// An array holds the failure because the lambda can only capture effectively final locals.
		final Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				step.run();
			}
			catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * The answer of the probe, asked on the event thread.
	 */
	public static Object ask(final Probe probe) throws Exception {
		final Object[] answer = new Object[1];
		onEventThread(() -> answer[0] = probe.get());
		return answer[0];
	}

	/**
	 * Asks on the event thread until the answer is not null, for at most 30 seconds.
	 */
	public static Object waitFor(Probe probe) throws Exception {
		// 3000 tries 10 ms apart give about 30 seconds, plus the time each ask takes.
		for (int i = 0; i < 3000; i++) {
			Object answer = ask(probe);
			if (answer != null) {
				return answer;
			}
			Thread.sleep(10);
		}
		throw new IllegalStateException("timed out");
	}

	/**
	 * Depth-first, each container before its children, hidden ones included.
	 */
	public static List<Component> all(Container c) {
		List<Component> all = new ArrayList<Component>();
		for (Component x : c.getComponents()) {
			all.add(x);
			if (x instanceof Container) {
				all.addAll(all((Container)x));
			}
		}
		return all;
	}

	public static Component find(Container c, Class type) {
		for (Component x : all(c)) {
			// Only showing components count, so a hidden page with the same type is skipped.
			if (type.isInstance(x) && x.isShowing()) {
				return x;
			}
		}
		return null;
	}

	public static AbstractButton button(Container c, String text) {
		for (Component x : all(c)) {
			// Matches on part of the text, so "Next" also finds a button labelled "Next >".
			if (x instanceof AbstractButton && x.isShowing() && ((AbstractButton)x).getText().contains(text)) {
				return (AbstractButton)x;
			}
		}
		return null;
	}

	/**
	 * Clicks the button once it shows and is enabled.
	 */
	public static void click(Container c, String text) throws Exception {
		// The button is looked up anew on every try, as the window may replace it between checks.
		waitFor(() -> button(c, text) != null && button(c, text).isEnabled() ? Boolean.TRUE : null);
		onEventThread(() -> button(c, text).doClick());
	}

	/**
	 * Clicks the button of the window or pane, then waits until that no longer shows.
	 */
	public static void close(Container pane, String text) throws Exception {
		click(pane, text);
		// Waiting until it is gone keeps the next step from finding buttons of the closing window.
		waitFor(() -> pane.isShowing() ? null : Boolean.TRUE);
	}

	/**
	 * Waits for the message that a dialog shows.
	 */
	public static JOptionPane message() throws Exception {
		return (JOptionPane)waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Only the first showing dialog is searched; if it holds no JOptionPane yet, the
				// probe answers null and is asked again.
				if (w instanceof JDialog && w.isShowing()) {
					return find((JDialog)w, JOptionPane.class);
				}
			}
			return null;
		});
	}
}
