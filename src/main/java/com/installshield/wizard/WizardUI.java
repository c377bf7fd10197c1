package com.installshield.wizard;

import com.installshield.event.EventDialogHandler;
import com.installshield.wizard.service.WizardServicesUI;

/**
 * The user interface that a wizard runs through: Swing, console or silent. The wizard walks its
 * tree on its own thread and hands the UI each panel to show and each action that runs; the UI
 * returns the user's choice. It is also the UI that the wizard services ask
 * (WizardServicesUI), and it shows the panels of the design database that events ask for
 * (EventDialogHandler).
 * <p>
 * A panel is shown through its implementation, found by the panel's class name and the UI's
 * suffix (see WizardPanel.createWizardPanelImpl): "SwingImpl" (or else "AWTImpl") for Swing,
 * "ConsoleImpl" for the console.
 * <p>
 * A UI class has a public constructor without arguments; the installer's start (the class run)
 * creates the Swing UI by its name, com.installshield.wizard.swing.SwingWizardUI.
 */
public interface WizardUI extends WizardServicesUI, EventDialogHandler {
	/**
	 * The user's choices on a panel.
	 */
	public static final int NEXT = 1;
	public static final int BACK = 2;
	public static final int CANCEL = 3;

	/**
	 * Types of displayUserMessage: a plain message, a warning, an error.
	 */
	public static final int MESSAGE = 1;
	/**
	 * MESSAGE, WARNING and ERROR have the same values 1 to 3 as NEXT, BACK and CANCEL, so the int
	 * alone does not tell a choice from a message type.
	 */
	public static final int WARNING = 2;
	public static final int ERROR = 3;

	/**
	 * Called once, before the wizard shows its first bean.
	 */
	public void initialize(Wizard wizard);

	public Wizard getWizard();

	/**
	 * Shows a panel and returns when the user chose NEXT, BACK or CANCEL. The first time a
	 * panel is shown the UI creates its implementation and calls its initialize; each time it
	 * calls its entering. Before it returns NEXT or BACK it calls the implementation's exiting,
	 * so that the panel holds what the user entered. The wizard then asks the panel's queryExit;
	 * if the panel refuses to be left, the wizard calls this method again with the same panel
	 * and the UI shows it as it is, without entering it again.
	 *
	 * @param panel the panel to show
	 * @param event the event of the panel
	 * @param canGoBack whether the wizard has a panel to go back to
	 * @return NEXT, BACK or CANCEL
	 */
	public int displayPanel(WizardPanel panel, WizardBeanEvent event, boolean canGoBack);

	/**
	 * Called before an action runs. For an AsynchronousWizardAction the UI shows the progress
	 * of the action's state (RunnableWizardBeanState, whose listener it becomes) and may cancel
	 * the action.
	 */
	public void actionStarted(WizardAction action, WizardBeanEvent event);

	/**
	 * Called after an action ran.
	 */
	public void actionFinished(WizardAction action, WizardBeanEvent event);

	/**
	 * Asks the user whether to cancel the wizard.
	 *
	 * @return true if the user confirms
	 */
	public boolean queryCancel();

	/**
	 * Shows a message.
	 *
	 * @param type MESSAGE, WARNING or ERROR
	 */
	public void displayUserMessage(String title, String message, int type);

	/**
	 * Called once when the wizard is done; the UI closes its windows.
	 */
	public void shutdown();
}
