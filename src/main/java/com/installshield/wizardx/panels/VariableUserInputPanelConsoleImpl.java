/*
 * Asks for the values of a variable user input panel on the console. After the inherited output,
 * it fetches the design database from the panel's services and handles the panel's fields in their
 * order. Each field reads its current value from its variable and writes the answer back through
 * the field, so the database holds the answers when the panel is left.
 */
package com.installshield.wizardx.panels;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.installshield.wizard.service.ServiceException;

/**
 * The console form of a VariableUserInputPanel: after the description, each field in turn. A
 * label is printed; a text, password, file or directory field asks for its value, the current
 * one being the default; a list of one choice asks for the number of the choice; a check list
 * asks for numbers of choices to select or take back, until the user enters 0.
 */
public class VariableUserInputPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {

	protected void consoleInteraction(TTYDisplay display) {
		super.consoleInteraction(display);
		VariableUserInputPanel panel = (VariableUserInputPanel)getPanel();
		ISDatabaseDef db;
		try {
			// If the database cannot be reached, the error is logged and no field is asked, so
			// every variable keeps its value.
			db = panel.getServices().getISDatabase().getDatabaseDef();
		}
		catch (ServiceException e) {
			panel.logEvent(this, "err", e);
			return;
		}
		VariableUserInputField[] fields = panel.getFields();
		for (int i = 0; i < fields.length; i++) {
			fieldInteraction(display, db, fields[i]);
		}
	}

	private void fieldInteraction(TTYDisplay display, ISDatabaseDef db, VariableUserInputField field) {
		String caption = MnemonicString.stripMn(resolveString(field.getCaption()));
		switch (field.getType()) {
			case VariableUserInputField.LABEL:
				display.printLine(resolveString(field.getValue(db)));
				display.printLine();
				break;
			case VariableUserInputField.TEXT:
			case VariableUserInputField.FILE:
			case VariableUserInputField.DIRECTORY:
				// The current value is passed as the prompt's default, and whatever the prompt
				// returns is stored; setValue creates the variable if it is missing.
				field.setValue(db, display.prompt(caption, field.getValue(db)));
				break;
			case VariableUserInputField.PASSWORD:
				String password = display.promptPassword(caption);
				// An empty entry keeps the old value, because no default is offered for a
				// password.
				if (password.length() > 0) {
					field.setValue(db, password);
				}
				break;
			case VariableUserInputField.RADIO_LIST:
			case VariableUserInputField.LIST:
			case VariableUserInputField.DROP_DOWN:
				chooseOne(display, db, field, caption);
				break;
			case VariableUserInputField.CHECK_LIST:
			case VariableUserInputField.SCROLLABLE_CHECK_LIST:
				chooseAny(display, db, field, caption);
				break;
			default:
				break;
		}
	}

	private void chooseOne(TTYDisplay display, ISDatabaseDef db, VariableUserInputField field, String caption) {
		VariableUserInputFieldChoice[] choices = field.getChoices();
		if (choices.length == 0) {
			return;
		}
		display.printLine(caption);
		// The default is the first choice when none is selected. If several choices match, the
		// last one wins: a value of "b,c" over choices a, b, c gives 3.
		int selected = 1;
		for (int i = 0; i < choices.length; i++) {
			display.printLine((i + 1) + ". " + MnemonicString.stripMn(resolveString(choices[i].getDisplayName())));
			if (field.isChoiceSelected(db, i)) {
				selected = i + 1;
			}
		}
		int choice = display.promptInt(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "UserInputPanel.choose"), selected, 1, choices.length);
		// For these one-choice types, setChoiceSelected replaces every held value with this one.
		field.setChoiceSelected(db, choice - 1, true);
		display.printLine();
	}

	private void chooseAny(TTYDisplay display, ISDatabaseDef db, VariableUserInputField field, String caption) {
		VariableUserInputFieldChoice[] choices = field.getChoices();
		// Each pass reprints the list, with its X marks read again from the variable.
		while (choices.length > 0) {
			display.printLine(caption);
			for (int i = 0; i < choices.length; i++) {
				display.printLine((i + 1) + ". [" + (field.isChoiceSelected(db, i) ? "X" : " ") + "] " + MnemonicString.stripMn(resolveString(choices[i].getDisplayName())));
			}
			int choice = display.promptInt(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "UserInputPanel.toggle"), 0, 0, choices.length);
			if (choice == 0) {
				break;
			}
			// Entering the same number twice selects a choice and then takes it back. A new
			// selection is appended, so the values keep their order of selection.
			field.setChoiceSelected(db, choice - 1, !field.isChoiceSelected(db, choice - 1));
		}
		display.printLine();
	}
}
