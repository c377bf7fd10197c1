/*
 * Models a list box control whose item values are kept as one comma-joined string property and
 * whose selection lives in a variable bound under the "SelectionType" role. setValues joins the
 * array and getValues splits it back. initControlProperties creates or reuses a per-control
 * variable and binds it. clone copies type, values and selected variable onto a new wrapper over
 * the row that the inherited clone made under the new parent.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.exception.UnexpectedException;

import java.util.StringTokenizer;

/**
 * Represents a list box control.
 */
public class ISListBoxDef extends ISControlDef {

	/**
	 * Identifies the event fired from this class.
	 */
	public static final String SELECTION_CHANGED_EVENT = "selectionChanged";
	
    private static final String VALUES_PROPERTY = "ListBoxValues";

    public ISListBoxDef(ConnectionDef databaseConnection, int dialogId) {
        super(databaseConnection, dialogId);
    }

    public Object clone(ISContainerDef newParent) {
        ISControlDef clonedControl = (ISControlDef) super.clone(newParent);

        // Wraps the freshly cloned row's id, so the settings below are written to the copy and not
        // to this control.
        ISListBoxDef list =
            new ISListBoxDef(
                    getConnectionDef(),
                    clonedControl.getId());

        list.setType(getClass().getName());

        list.setValues(getValues());

        list.setSelectedVariable(getSelectedVariable());

        return list;
    }

    public String getSelectedValue() {
        ISVariableDef var = getVariableByType("SelectionType");
        
        return var.getValue();
    }

    public ISVariableDef getSelectedVariable() {
        return getVariableByType("SelectionType");
    }

    public String[] getValues() {
        String values = getStringProperty(VALUES_PROPERTY);

        if (values != null) {
            StringTokenizer tok = new StringTokenizer(values, ",");

            // StringTokenizer skips empty tokens, so {"a","","b"} is stored as "a,,b" but read
            // back as {"a","b"}.
            String[] valueArray = new String[tok.countTokens()];

            int i = 0;
            while (tok.hasMoreElements()) {
                valueArray[i] = tok.nextToken();
                i++;
            }
            return valueArray;
        }
        return new String[0];
    }

    protected void initControlProperties(ISDatabaseDef target) {
        
        ISVariableDef v = null;
        
        // The name is per control; for id 7 it is "SelectedVariable_ListBox7". If it already
        // exists, the DuplicateKeyException path reuses that variable instead of failing.
        String name = "SelectedVariable_ListBox" + getId();
        try {
            v = target.createVariable(name);
        } catch (DuplicateKeyException e) {
            v = target.getVariable(name);
        }
        catch (IllegalKeyNameException e)
        {
        	throw new UnexpectedException(e);
        }

        if (v != null) {
            setSelectedVariable(v);
        }
    }

    public void setSelectedValue(String value) {
		// A null value leaves the variable unchanged.
		if (value != null) {
			ISVariableDef var = getVariableByType("SelectionType");
			
			var.setValue(value);
		}
    }

    public void setSelectedVariable(ISVariableDef var) {
        setVariable(var, "SelectionType");
    }

    public void setValues(String[] values) {

        String total = "";
        // Null leaves the stored property as it was; an empty array stores "", which getValues
        // reads back as an empty array.
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i == 0) {
                    total = values[i];
                } else {
                    total = total + "," + values[i];
                }
            }
            setStringProperty(VALUES_PROPERTY, total);
        }
    }
}
