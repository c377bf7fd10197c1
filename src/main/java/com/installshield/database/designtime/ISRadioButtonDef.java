/*
 * A radio button keeps its selected state in two places: a variable linked under the
 * "SelectionType" role and a SELECTED boolean property. Its group name is kept in a RADIO_GROUP
 * string property. initControlProperties creates or reuses a variable named from the control id
 * and then sets defaults. clone copies the variable and the text onto a new control but always
 * leaves it unselected.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.exception.UnexpectedException;

public class ISRadioButtonDef extends ISControlDef {
    private static final String SELECTED_PROPERTY = "SELECTED";
    private static final String RADIOGROUP_PROPERTY = "RADIO_GROUP";
    public static final String CHECKED_EVENT = "checked";
    public static final String UNCHECKED_EVENT = "unchecked";

    public ISRadioButtonDef(ConnectionDef connectionDef, int id) {
        super(connectionDef, id);
    }

    public Object clone(ISContainerDef container) {
        ISControlDef control = (ISControlDef)super.clone(container);
        ISRadioButtonDef radio = new ISRadioButtonDef(this.getConnectionDef(), control.getId());
        radio.setType(this.getClass().getName());
        radio.setVariable(this.getVariable());
        radio.setText(this.getText());
        // The copy is always unselected, whatever this button's state.
        radio.setSelected(false);
        return radio;
    }

    public String getRadioGroup() {
        return this.getStringProperty(RADIOGROUP_PROPERTY);
    }

    public boolean getSelected() {
        return this.getBooleanProperty(SELECTED_PROPERTY);
    }

    public ISVariableDef getVariable() {
        return this.getVariableByType("SelectionType");
    }

    protected void initControlProperties(ISDatabaseDef db) {
        String name;
        ISVariableDef var = null;

        // For example, id 12 gives "Variable_RadioButton12".
        name = new StringBuffer().append("Variable_RadioButton").append(this.getId()).toString();
        try {
            var = db.createVariable(name);
        } catch(DuplicateKeyException e) {
            // duplicate key?  the variable already exists.
            var = db.getVariable(name);
        } catch(IllegalKeyNameException e) {
            throw new UnexpectedException(e);
        }

        if (var != null) {
            this.setVariable(var);
        }

        // This must follow the variable link above, because setSelected writes through the linked
        // variable.
        this.setSelected(false);
        this.setText("RadioButton");
    }

    public void setRadioGroup(String group) {
        this.setStringProperty(RADIOGROUP_PROPERTY, group);
    }

    public void setSelected(boolean selected) {
        // Requires a linked variable; both stores are written so that the variable and the
        // property agree.
        this.getVariable().setValue(selected);
        this.setBooleanProperty(SELECTED_PROPERTY, selected);
    }

    public void setVariable(ISVariableDef var) {
        // Links the variable under the same role that getVariable reads.
        this.setVariable(var, "SelectionType");
    }
}
