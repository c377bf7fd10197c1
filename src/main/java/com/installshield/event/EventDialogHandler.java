package com.installshield.event;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;

/**
 * Implemented by a wizard UI that can show a panel of the design database when an event's
 * display-dialog action asks for it.
 */
public interface EventDialogHandler {

	/**
	 * Shows a panel and returns when the user leaves it.
	 *
	 * @param panelName the name of the panel (its Dialog row)
	 * @param wizard the running wizard
	 * @param services the wizard's services
	 * @return the result for the event: ISContext.CONTINUE, CANCEL, or a custom result
	 */
	public int displayEventDialog(String panelName, Wizard wizard, WizardServices services);
}
