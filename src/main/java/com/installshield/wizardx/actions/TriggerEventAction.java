package com.installshield.wizardx.actions;

import com.installshield.database.runtime.ISEvent;
import com.installshield.event.EventDispatcher;
import com.installshield.event.wizard.WizardActionContext;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

/**
 * Triggers an event.  When the action executes, if an event has been selected
 * this action will trigger the event through the {@link com.installshield.event.EventDispatcher}. <br>
 * The action will use an {@link com.installshield.event.wizard.WizardActionContext} as the
 * contextOrigin for the event.
 */
public class TriggerEventAction extends WizardAction {

    /**
     * Stored and exposed as a bean property only; execute() does not read it.
     */
    private String onExecutingMethod = null;
    private String onExecutingEventName = null;

    /**
     * Nothing needs packaging, since the event is looked up at run time.
     */
    public void build(WizardBuilderSupport builder) {

    }

    public void execute(WizardBeanEvent event) {

        /**
         * Fire the event selected in the onExecutingEventName property.
         * Set the event context origin to be a WizardActionContext so that
         * the event handler has access to the wizard action context.
         */

        String eventUUID = getOnExecutingEventName();

        // A null or blank UUID means no event was selected, so execution does nothing.
        if (eventUUID != null && eventUUID.trim().length() > 0) {
            try {
                ISEvent eachEvent = getServices().getISDatabase().getEventByUUID(eventUUID);
                // An unknown UUID is ignored quietly; only exceptions thrown during lookup or
                // dispatch are logged.
                if (eachEvent != null) {
                    EventDispatcher.getEventDispatcher().triggerEvent(eachEvent, new WizardActionContext(this, event.getWizard(), event.getUserInterface()));
                }
            } catch (Exception e) {
                // Failures in the event handler are logged and do not stop the wizard.
                logEvent(this, "err", e);
            }

        }
    }

    /**
     * Returns the UUID of the event that this wizard action will trigger when
     * the action executes.
     *
     * @return the UUID of the event to trigger when the action executes
     */
    public String getOnExecutingEventName() {
        return onExecutingEventName;
    }

    public String getOnExecutingMethod() {
        return onExecutingMethod;
    }

    /**
     * Set the UUID of the event that this wizard action will trigger when
     * the action executes.
     *
     * @param onExecutingEventName the UUID of the event to trigger when the action executes
     */
    public void setOnExecutingEventName(String onExecutingEventName) {
        this.onExecutingEventName = onExecutingEventName;
    }

    public void setOnExecutingMethod(String onExecutingMethod) {
        this.onExecutingMethod = onExecutingMethod;
    }
}
