package com.installshield.event.actions;

import com.installshield.database.runtime.ISAction;
import com.installshield.database.runtime.impl.ISDatabaseObject;
import com.installshield.event.EventDialogHandler;
import com.installshield.event.ISContext;
import com.installshield.event.wizard.WizardContext;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

public class DisplayDialogFixedAction 
{
    /**
     * Looks up the wizard through a wizard context (a WizardActionContext is one too); with any
     * other context, or a wizard without a UI, nothing is shown and only an error is logged.
     */
    public void execute(ISAction action, ISContext context) {
        ((ISDatabaseObject)action).getISDatabase();
        
        String panelName = action.getParam1();
		Wizard wizard = null;
		WizardUI ui = null;
	
		if (context instanceof WizardContext) {
			wizard = ((WizardContext)context).getWizard();
		}

		if (wizard != null) {
			ui = wizard.getUI();
		}

		if (ui == null) {
			context.logEvent(this, "err", "Unable to display panel (" + panelName + "): ui unavailable");
		}
		else if (ui instanceof EventDialogHandler) {
			// The handler's return value becomes the event result, so whoever fires the event sees
			// the dialog outcome directly.
			context.setEventResult(
				((EventDialogHandler)ui).displayEventDialog(
					action.getParam1(),
					wizard,
					context.getServices()));
		}
		else {
			context.logEvent(this, "err", "Unable to display panel (" + panelName + "): ui not instance of EventDialogHandler: " + ui.getClass().getName());
		}
    }
}
