package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISFrameDef;
import com.installshield.database.designtime.ISPanelDef;
import com.installshield.database.designtime.ISQuestionPanelDef;
import com.installshield.event.ISContext;
import com.installshield.event.ui.ISDialogExitContext;
import com.installshield.ui.controls.ISButton;
import com.installshield.ui.controls.ISControl;
import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISUninstallProductControl;
import com.installshield.ui.controls.condenser.ISCondenserProductControl;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows a panel of the design database in a window of its own: the panel's frame (title, icon,
 * background image, font, size, the frame's controls) with the panel's controls in the frame's
 * interior. The frame's or panel's buttons named "next", "back" and "cancel" close the dialog,
 * after their own click event was fired, as does closing the window (cancel). A button named
 * "help" shows the help of the questions that a question panel shows.
 */
public class SwingEventDialog implements ActionListener {
	public static final String NEXT_BUTTON = "next";
	public static final String BACK_BUTTON = "back";
	public static final String CANCEL_BUTTON = "cancel";
	public static final String HELP_BUTTON = "help";

	/**
	 * Marks a dialog that has no result yet. close accepts a result only while this is set.
	 */
	private static final int OPEN = Integer.MIN_VALUE;

	/**
	 * The frames of the dialogs shown, the last one on top.
	 */
	private static Vector openFrames = new Vector();

	/**
	 * Marks the help button among the closing buttons.
	 */
	private static final Integer HELP = new Integer(OPEN);

	private Wizard wizard;
	private WizardServices services;
	private JFrame window = null;
	private SwingFrame swingFrame = null;
	private SwingPanel panel = null;

	/**
	 * The result of each closing button.
	 */
	private Hashtable resultPerButton = new Hashtable();
	private int result = OPEN;

	/**
	 * The loop of events that the event thread runs while it waits for the dialog to close.
	 */
	private SecondaryLoop loop = null;

	public SwingEventDialog(Wizard wizard, WizardServices services) {
		this.wizard = wizard;
		this.services = services;
	}

	/**
	 * The buttons pressed by the user end the dialog with their result, once their own event has
	 * been fired.
	 */
	public void actionPerformed(ActionEvent e) {
		// The key is the Swing button itself, the source that listenToButtons registered.
		final Integer buttonResult = (Integer)resultPerButton.get(e.getSource());
		if (buttonResult == HELP) {
			showHelp();
		}
		else if (buttonResult != null) {
			// The close is posted so that every other listener of this click, including the
			// control's own event, runs first.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					close(buttonResult.intValue());
				}
			});
		}
	}

	/**
	 * Builds the dialog of the panel of that name (or internal name), on the event thread. The
	 * window is not shown yet.
	 *
	 * @return false (logged) if the design database has no such panel
	 * @exception ServiceException if the design database cannot be opened
	 */
	public boolean create(String panelName) throws ServiceException {
		final ISDatabaseDef database = services.getISDatabase().getDatabaseDef();
		final ISPanelDef panelDef = database.findPanel(panelName);
		if (panelDef == null) {
			services.logEvent(this, "err", "No panel " + panelName + " in the design database");
			return false;
		}
		// the background image and the icon are extracted from the archive; the frame names both
		// or neither (ISFrameDef.build)
		ISFrameDef frameDef = panelDef.getIUFrame();
		// Resources are resolved only when both the background image and the icon are set.
		if (isSet(frameDef.getBackgroundImage()) && isSet(frameDef.getIcon())) {
			frameDef.resolveResources(services);
		}
		SwingWizardUI.onEventThread(new Runnable() {
			public void run() {
				build(database, panelDef);
			}
		});
		return true;
	}

	private void build(ISDatabaseDef database, ISPanelDef panelDef) {
		ISFrameDef frameDef = panelDef.getIUFrame();
		window = new JFrame();
		// The window is closed by hand, so the close box goes through close(CANCEL), which
		// disposes it once and records the result.
		window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close(ISContext.CANCEL);
			}
		});
		swingFrame = new SwingFrame(wizard, services, database, frameDef);
		// the controls of the panel may look for the buttons of the frame (getCurrentFrame)
		openFrames.addElement(swingFrame);
		swingFrame.createFrame(window);
		panel = (SwingPanel)swingFrame.createPanel(database, panelDef);
		panel.createPanel();

		listenToButtons(swingFrame.getControls());
		listenToButtons(panel.getControls());
		// over the wizard's own window, if it runs with the Swing UI
		Object ui = (wizard != null) ? wizard.getUI() : null;
		window.setLocationRelativeTo(ui instanceof SwingWizardUI ? ((SwingWizardUI)ui).getFrame() : null);
	}

	/**
	 * Closes the dialog with a result: ISContext.CONTINUE (next), ISDialogExitContext.EXIT_BACK
	 * or ISContext.CANCEL. A closed dialog stays closed.
	 */
	public synchronized void close(int result) {
		// Only the first close counts. Later clicks, the close box and interruptions are ignored.
		if (this.result == OPEN) {
			this.result = result;
			if (window != null) {
				window.dispose();
			}
			openFrames.removeElement(swingFrame);
			// Wakes threads blocked in waitForExit off the event thread.
			notifyAll();
			if (loop != null) {
				// the event thread waits in the loop; it ends it once it dispatches this
				final SecondaryLoop entered = loop;
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						entered.exit();
					}
				});
			}
		}
	}

	/**
	 * Shows the panel of that name and returns when the user closed it.
	 *
	 * @return ISContext.CONTINUE when closed with "next", ISDialogExitContext.EXIT_BACK with
	 *         "back", ISContext.CANCEL with "cancel" or the window's close; ISContext.ERROR if the
	 *         panel cannot be shown
	 */
	public int display(String panelName) {
		try {
			if (!create(panelName)) {
				return ISContext.ERROR;
			}
		}
		catch (ServiceException e) {
			services.logEvent(this, "err", e);
			return ISContext.ERROR;
		}
		show();
		int exit = waitForExit();
		// Product choices are written only on next. Back, cancel and errors leave the product
		// state as it was.
		if (exit == ISContext.CONTINUE) {
			applyProductChoices(panel.getControls());
		}
		return exit;
	}

	/**
	 * Applies the choices of the panel's product controls once the user went on: an uninstall
	 * product control writes which products are uninstalled and puts the uninstall type
	 * sequences of those uninstalled partially after its product selection reference; a
	 * condenser product control writes which products the condensed suite keeps and puts their
	 * condenser logic there.
	 */
	private static void applyProductChoices(ISControl[] controls) {
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof ISUninstallProductControl) {
				((ISUninstallProductControl)controls[i]).updateProductActiveStates();
				((ISUninstallProductControl)controls[i]).createUninstallTypeRefSequence();
			}
			else if (controls[i] instanceof ISCondenserProductControl) {
				((ISCondenserProductControl)controls[i]).updateProductActiveStates();
				((ISCondenserProductControl)controls[i]).createCondenserRefSequence();
			}
		}
	}

	private static boolean isSet(String file) {
		return file != null && file.trim().length() > 0;
	}

	/**
	 * Returns the frame of the dialog shown last that is still open, or null.
	 */
	public static ISFrame getCurrentFrame() {
		// openFrames is shared by all dialogs. The lock keeps the check and the read together.
		synchronized (openFrames) {
			return openFrames.isEmpty() ? null : (ISFrame)openFrames.lastElement();
		}
	}

	/**
	 * Makes the buttons named next, back and cancel close the dialog.
	 */
	private void listenToButtons(ISControl[] controls) {
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof ISButton) {
				String name = controls[i].getControlDefinition().getName();
				Integer buttonResult = null;
				if (NEXT_BUTTON.equalsIgnoreCase(name)) {
					buttonResult = new Integer(ISContext.CONTINUE);
				}
				else if (BACK_BUTTON.equalsIgnoreCase(name)) {
					buttonResult = new Integer(ISDialogExitContext.EXIT_BACK);
				}
				else if (CANCEL_BUTTON.equalsIgnoreCase(name)) {
					buttonResult = new Integer(ISContext.CANCEL);
				}
				else if (HELP_BUTTON.equalsIgnoreCase(name)) {
					buttonResult = HELP;
				}
				if (buttonResult != null) {
					AbstractButton button = (AbstractButton)controls[i].getNativeComponent();
					resultPerButton.put(button, buttonResult);
					button.addActionListener(this);
				}
			}
		}
	}

	/**
	 * Shows the help of the questions of a question panel (QuestionManager.createQuestionHelp)
	 * in a window above the dialog; other panels have none.
	 */
	private void showHelp() {
		ISPanelDef panelDef = panel.getPanelDefinition();
		String help = "";
		if (panelDef instanceof ISQuestionPanelDef) {
			help = wizard.getQuestionManager().createQuestionHelp((ISQuestionPanelDef)panelDef);
		}
		if (help.length() == 0) {
			services.logEvent(this, "wrn", "No help for panel " + panelDef.getName());
			return;
		}
		JEditorPane text = new JEditorPane("text/html", help);
		text.setEditable(false);
		JScrollPane scroll = new JScrollPane(text);
		// Example: a 600x400 dialog gives a 450x300 help view.
		scroll.setPreferredSize(new Dimension(window.getWidth() * 3 / 4, window.getHeight() * 3 / 4));
		JOptionPane.showMessageDialog(window, scroll, window.getTitle(), JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Shows the built dialog and returns at once.
	 */
	public void show() {
		SwingWizardUI.onEventThread(new Runnable() {
			public void run() {
				window.setVisible(true);
				window.toFront();
			}
		});
	}

	/**
	 * Returns the result once the dialog is closed. On the event thread, the events go on being
	 * dispatched meanwhile.
	 */
	public int waitForExit() {
		// The event thread must not block, or the dialog could never close. A secondary loop keeps
		// dispatching events instead.
		if (EventQueue.isDispatchThread()) {
			boolean enter;
			synchronized (this) {
				loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
				// If close ran before this point, the loop is not entered. Otherwise close will
				// see the loop and post its exit, which can only run once the loop is entered.
				enter = (result == OPEN);
			}
			if (enter) {
				loop.enter();
			}
			return result;
		}
		synchronized (this) {
			while (result == OPEN) {
				try {
					wait();
				}
				catch (InterruptedException e) {
					// Interruption ends the wait as a cancel. The result is then set, so the loop
					// stops.
					close(ISContext.CANCEL);
				}
			}
			return result;
		}
	}
}
