package com.installshield.wizard.console;

import com.installshield.database.designtime.ISControlDef;
import com.installshield.database.designtime.ISFlowLabelDef;
import com.installshield.database.designtime.ISPanelDef;
import com.installshield.database.designtime.ISTextFieldDef;
import com.installshield.event.ISContext;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.RunnableWizardBeanEvent;
import com.installshield.wizard.RunnableWizardBeanListener;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.util.Hashtable;

/**
 * The console UI: each panel is shown by its console implementation
 * ("&lt;Panel&gt;ConsoleImpl", a DefaultConsoleWizardPanelImpl), which prints it and asks for
 * its values on the TTYDisplay; then the user chooses Next, Previous or Cancel by number. The
 * progress of an action is printed as it goes.
 */
public class ConsoleWizardUI implements WizardUI, RunnableWizardBeanListener {
	private static final String BUNDLE = "com.installshield.wizard.i18n.WizardResources";

	private TTYDisplay display;
	private Wizard wizard;
	/**
	 * One console implementation per panel, kept for the whole run, so initialize runs only once
	 * per panel.
	 */
	private Hashtable impls = new Hashtable();
	/**
	 * The panel on screen. entering runs only when a different panel comes up; an action or Back
	 * clears it.
	 */
	private WizardPanel shownPanel = null;
	/**
	 * Starts below 0 so that 0 percent is printed too.
	 */
	private int lastPercent = -1;
	private String lastDescription = null;

	public ConsoleWizardUI() {
		this(new TTYDisplay());
	}

	public ConsoleWizardUI(TTYDisplay display) {
		this.display = display;
	}

	public void actionFinished(WizardAction action, WizardBeanEvent event) {
		// Detached so that later state changes of the action are not printed.
		if (action instanceof AsynchronousWizardAction) {
			((AsynchronousWizardAction)action).getState().setWizardRunnableListener(null);
		}
	}

	public void actionStarted(WizardAction action, WizardBeanEvent event) {
		// A panel shown after an action counts as entered again.
		shownPanel = null;
		if (action instanceof AsynchronousWizardAction) {
			// Reset for each action, so its progress and description are printed from the start.
			lastPercent = -1;
			lastDescription = null;
			((AsynchronousWizardAction)action).getState().setWizardRunnableListener(this);
		}
	}

	/**
	 * Shows a panel of the design database, found by its name or its internal name: the text of
	 * its labels, and its text fields, whose values it asks for.
	 */
	public int displayEventDialog(String panelName, Wizard wizard, WizardServices services) {
		ISPanelDef panel;
		try {
			panel = services.getISDatabase().getDatabaseDef().findPanel(panelName);
		}
		catch (ServiceException e) {
			services.logEvent(this, "err", e);
			return ISContext.ERROR;
		}
		if (panel == null) {
			services.logEvent(this, "err", "no panel " + panelName + " in the design database");
			return ISContext.ERROR;
		}
		display.printLine();
		ISControlDef[] controls = panel.getControls();
		for (int i = 0; i < controls.length; i++) {
			// Invisible controls are neither printed nor asked for.
			if (!controls[i].getVisible()) {
				continue;
			}
			if (controls[i] instanceof ISFlowLabelDef) {
				display.printLine(MnemonicString.stripMn(services.resolveString(controls[i].getText())));
			}
			else if (controls[i] instanceof ISTextFieldDef) {
				ISTextFieldDef field = (ISTextFieldDef)controls[i];
				String text = field.getText();
				// The current text is the default answer, and the answer is written back into the
				// field definition.
				field.setText(display.prompt(controls[i].getName(), text != null ? text : ""));
			}
		}
		display.printLine();
		return ISContext.CONTINUE;
	}

	/**
	 * Shows the panel through its console implementation, then asks where to go.
	 */
	public int displayPanel(WizardPanel panel, WizardBeanEvent event, boolean canGoBack) {
		DefaultConsoleWizardPanelImpl impl = (DefaultConsoleWizardPanelImpl)impls.get(panel);
		if (impl == null) {
			impl = createImpl(panel);
			impl.initialize(event);
			impls.put(panel, impl);
		}
		// Showing the same panel again without leaving it does not run entering again.
		if (panel != shownPanel) {
			impl.entering(event);
			shownPanel = panel;
		}
		display.printHRule();
		display.printLine();
		impl.consoleInteraction(display);

		int choice;
		if (canGoBack) {
			choice = display.promptInt(LocalizedStringResolver.resolve(BUNDLE, "ConsoleWizardUI.navigation"), NEXT, NEXT, CANCEL);
		}
		else {
			// Without a previous panel Back is refused: the question is asked again until the user
			// makes another choice.
			do {
				choice = display.promptInt(LocalizedStringResolver.resolve(BUNDLE, "ConsoleWizardUI.navigationNoBack"), NEXT, NEXT, CANCEL);
			} while (choice == BACK);
		}
		display.printLine();
		// Cancel leaves without exiting. After Back, shownPanel is cleared so that coming back to
		// this panel runs entering again.
		if (choice != CANCEL) {
			impl.exiting(event);
			if (choice == BACK) {
				shownPanel = null;
			}
		}
		return choice;
	}

	/**
	 * Creates the panel's console implementation; a panel without one is shown by its
	 * description.
	 */
	private DefaultConsoleWizardPanelImpl createImpl(WizardPanel panel) {
		try {
			WizardPanelImpl impl = panel.createWizardPanelImpl(WizardPanel.CONSOLE_IMPL);
			if (impl instanceof DefaultConsoleWizardPanelImpl) {
				return (DefaultConsoleWizardPanelImpl)impl;
			}
		}
		catch (WizardException e) {
			panel.logEvent(this, "err", e);
		}
		DefaultConsoleWizardPanelImpl impl = new DefaultConsoleWizardPanelImpl();
		impl.setPanel(panel);
		return impl;
	}

	/**
	 * Prints a message; an error or a warning says so before it.
	 */
	public void displayUserMessage(String title, String message, int type) {
		// Messages of other types are printed as they are.
		String key = type == ERROR ? "ConsoleWizardUI.error" : type == WARNING ? "ConsoleWizardUI.warning" : null;
		display.printLine(key != null ? LocalizedStringResolver.resolve(BUNDLE, key, new String[] {message}) : message);
		display.printLine();
	}

	public Wizard getWizard() {
		return wizard;
	}

	/**
	 * Prints the wizard's title.
	 */
	public void initialize(Wizard wizard) {
		this.wizard = wizard;
		// The title is resolved only when the wizard has services.
		display.printLine(wizard.getServices() != null ? wizard.getServices().resolveString(wizard.getTitle()) : wizard.getTitle());
		display.printLine();
	}

	public boolean queryCancel() {
		// Only choice 1 cancels; the default, 2, keeps going.
		return display.promptInt(LocalizedStringResolver.resolve(BUNDLE, "ConsoleWizardUI.queryCancel"), 2, 1, 2) == 1;
	}

	/**
	 * Prints the description of the action's state when it changes, and its progress in steps
	 * of ten percent.
	 */
	public void runnableWizardBeanStateChanged(RunnableWizardBeanEvent event) {
		RunnableWizardBeanState state = event.getBean().getState();
		String description = state.getStatusDescription();
		// Empty descriptions and repeats of the last one are not printed.
		if (description.length() > 0 && !description.equals(lastDescription)) {
			display.printLine(description);
			lastDescription = description;
		}
		// Rounded down to a step of ten: 37 gives 30. A step is printed only when it rises above
		// the last one, so each is printed once.
		int percent = state.getPercentComplete() / 10 * 10;
		if (percent > lastPercent) {
			display.printLine(LocalizedStringResolver.resolve(BUNDLE, "percentCompleteAt", new String[] {Integer.toString(percent)}));
			lastPercent = percent;
		}
	}

	public void shutdown() {
		display.getWriter().flush();
	}

	/**
	 * Asks the question of a service: the user chooses one of its answers by number, or types
	 * the answer if it has none to choose from. A message with one answer (OK) is only
	 * printed.
	 */
	public UserInputResponse userInputRequested(UserInputRequest request) throws ServiceException {
		if (request.getTitle() != null && request.getTitle().length() > 0) {
			display.printLine(request.getTitle());
		}
		Object[] options = request.getResponseOptions();
		if (options == null || options.length == 0) {
			Object def = request.getDefaultResponse();
			return new UserInputResponse(display.prompt(request.getPrompt(), def != null ? def.toString() : ""));
		}
		display.printLine(request.getPrompt());
		// The first option is the default when none equals the default response.
		int def = 1;
		for (int i = 0; i < options.length; i++) {
			display.printLine((i + 1) + ". " + options[i]);
			if (options[i].equals(request.getDefaultResponse())) {
				def = i + 1;
			}
		}
		// A single option is returned without asking.
		if (options.length == 1) {
			return new UserInputResponse(options[0]);
		}
		// Answers count from 1: with three options, 2 picks options[1].
		return new UserInputResponse(options[display.promptInt("", def, 1, options.length) - 1]);
	}
}
