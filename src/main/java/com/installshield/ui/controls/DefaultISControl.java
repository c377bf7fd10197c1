package com.installshield.ui.controls;

import com.installshield.database.designtime.ISControlDef;
import com.installshield.database.designtime.ISControlEventDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISVariableDef;
import com.installshield.database.runtime.ISVariable;
import com.installshield.database.runtime.impl.ISControlEventImpl;
import com.installshield.database.runtime.impl.ISDatabaseImpl;
import com.installshield.event.EventDispatcher;
import com.installshield.event.ui.ISControlContext;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

/**
 * This is the base class that all IS controls derive from. Custom controls
 * should extend this.
 *
 */
public abstract class DefaultISControl implements ISControl {

    /**
     * Set only by create(); until create() runs, getControlDefinition() and getISDatabaseDef()
     * return null, and methods that read iuControl need create() to have been called first.
     */
    private ISDatabaseDef parentIU = null;
    private ISControlDef iuControl = null;
    protected WizardServices wizardServices = null;
    protected Wizard wizard = null;
    protected ISContainer isContainer = null;

    public DefaultISControl() {
    }

    public void create(ISDatabaseDef parentIU,
            ISControlDef iuControl,
            ISContainer isContainer) {

        // The fields are assigned before createControl() so that a subclass can read the
        // definition, database and container while it builds itself.
        this.parentIU = parentIU;
        this.iuControl = iuControl;
        this.isContainer = isContainer;
        createControl();
    }

    /**
     * Called by create(). During this method call, the IUControl definition is guaranteed to be set.
     */
    protected abstract void createControl();

    /**
     * The event is dropped without notice unless a wizard (set only through setWizard), a
     * container and a control are all present. Otherwise it runs as a background event through the
     * shared dispatcher.
     */
    public void dispatchEvent(ISDatabaseDef isDatabaseDef,
            ISControl isControl,
            String eventName,
            Object eventInfo) {
        ISControlEventDef controlEventDef = isDatabaseDef.getControlEvent(isControl.getControlDefinition(), eventName);

        if (wizard == null ||
                isContainer == null ||
                isControl == null) {
        } else {
            ISControlContext isControlContext = new ISControlContext(wizard, isContainer, isControl);
            ISControlEventImpl controlEventEX = new ISControlEventImpl(new ISDatabaseImpl(isDatabaseDef), controlEventDef);

            // dispatch it
            EventDispatcher.getEventDispatcher().triggerBackgroundEvent(controlEventEX, isControlContext);
        }
    }

    public abstract String getAccessibleDescription();

    public abstract String getAccessibleName();

    public abstract Color getBackgroundColor();

    /**
     * Get the container that this control resides in.
     */
    public ISContainer getContainer() {
        return isContainer;
    }

    public ISControlDef getControlDefinition() {
        return iuControl;
    }

    public abstract Font getFont();

    public abstract Color getForegroundColor();

    public ISDatabaseDef getISDatabaseDef() {
        return parentIU;
    }

    public abstract Point getLocation();

    public abstract Object getNativeComponent();

    /**
     * Returns an empty array, never null, so callers can loop without a check. Subclasses override
     * this to add their own entries.
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int outputType) {
        return new OptionsTemplateEntry[0];
    }

    public abstract Dimension getSize();

    /**
     * With a wizard set, the variable name comes from the definition and is looked up in the
     * runtime database, so wizardServices must also be set. Without a wizard, the design-time
     * variable from the definition is returned. A ServiceException is printed and gives null.
     */
    public ISVariable getVariable(String variableType) {
        try {
            if (wizard != null) {
                String varName = getControlDefinition().getVariableNameByType(variableType);
                return wizardServices.getISDatabase().getVariable(varName);
            } else {
                return getControlDefinition().getVariableByType(variableType);
            }

        } catch (ServiceException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String[] getVariables() {
        ISVariableDef[] variables = iuControl.getVariables();
        String[] names = new String[variables.length];
        for (int i = 0; i < variables.length; i++)
            names[i] = variables[i].getName();
        return names;
    }

    /**
     * The control instantiation is complete, and this control can prepare
     * to be shown to the user.
     */
    public void init() {
        initControl();
    }

    /**
     * Use init instead of this!
     */
    protected abstract void initControl();

    /**
     * Get the value of defaultFocus, a property that indicates to the consuming API
     * that the control should have focus when the dialog is guaranteed to be visible.
     */
    public boolean isDefaultFocus() {
        // Reads from the control definition, so create() must have run first; setDefaultFocus
        // writes to the same place.
        return iuControl.isDefaultFocus();
    }

    public abstract boolean isEnabled();

    public abstract boolean isVisible();

    /**
     * Called when the parent control is being updated during a push operation, and
     * the contents of the text properties of this control might have changed.
     */
    public void refreshExtendedProperties() {
    }

    /**
     * Convenience method. Simply calls resolveString on the wizardservices object.
     */
    public String resolveString(String target) {
        // Needs setWizardServices to have been called first.
        return wizardServices.resolveString(target);
    }

    public abstract void setAccessibleDescription(String accessibleDescription);

    public abstract void setAccessibleName(String accessibleName);

    public abstract void setBackgroundColor(Color backgroundColor);

    /**
     * Set the value of defaultFocus, a property that indicates to the consuming API
     * that the control should have focus when the dialog is guaranteed to be visible.
     */
    public void setDefaultFocus(boolean defaultFocus) {
        iuControl.setDefaultFocus(defaultFocus);
    }

    public abstract void setEnabled(boolean enabled);

    public abstract void setFont(Font font);

    public abstract void setForegroundColor(Color color);

    public abstract void setLocation(Point location);

    public abstract void setSize(Dimension size);

    public abstract void setVisible(boolean visible);

    public void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public void setWizardServices(WizardServices wizardServices) {
        this.wizardServices = wizardServices;
    }

    /**
     * Convenience method. Dispatches the named event for this control.
     */
    public void throwEvent(String displayName, Object eventInfo) {
        // displayName is used as the event name looked up in the definition from create(), with
        // this control as the source.
        dispatchEvent(parentIU, this, displayName, eventInfo);
    }
}
