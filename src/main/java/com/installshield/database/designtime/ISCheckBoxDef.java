package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.exception.UnexpectedException;

/**
 * The ISCheckBoxDef class represents a checkbox control.
 */
public class ISCheckBoxDef extends ISControlDef {
	private static final String SELECTED_PROPERTY = "SELECTED";
	
	/** Called when a checkbox is checked.  */
	public static final String CHECKED_EVENT = "checked";
	/** Called when a checkbox is unchecked.  */
	public static final String UNCHECKED_EVENT = "unchecked";
	
public ISCheckBoxDef(ConnectionDef con, int id) {
	super(con, id);
}

    /**
     * The copy shares the original's variable, so both checkboxes drive the same value; the
     * selected state is not copied.
     */
    public Object clone(ISContainerDef container){
        ISCheckBoxDef retValue = null;
        ISControlDef thisControl = (ISControlDef)super.clone(container);
            
        retValue = new ISCheckBoxDef(getConnectionDef(), thisControl.getId());
        retValue.setType(this.getClass().getName());
        retValue.setVariable(getVariable());
        retValue.setText(getText());

        return retValue;
    }

	/**
	 * Returns the variable associated with this checkbox.
	 * @return ISVariableDef - The variable associated with this checkbox.
	 */
	public ISVariableDef getVariable() {
		return (getVariableByType("SelectionType"));
	}

	/**
	 * Method performs initialization of control specific properties
	 * @param isdbd ISDatabaseDef
	 */
	protected void initControlProperties(ISDatabaseDef isdbd) {
		ISVariableDef var = null;
		// Tying the name to the control id lets a duplicate fall back to the variable that already
		// exists.
		String varName = "Variable_CheckBox" + getId();
		
		try {
		  var = isdbd.createVariable(varName);
		}
		catch (DuplicateKeyException e) {
		  // An existing variable of that name is reused instead of failing, so re-initialising a
		  // control keeps its binding.
		  var = isdbd.getVariable(varName);
		}
		catch (IllegalKeyNameException e2) {
		  // Names are built from a fixed prefix and the id, so a rejected name is treated as a
		  // programming error.
		  throw new UnexpectedException(e2);
		}
		
        if (var != null)
			this.setVariable(var);

		this.setSelected(false);
		this.setText("CheckBox");
	}

	/**
	 * Returns the state of the checkbox control.
	 * @return boolean - The state of the checkbox control.
	 */
	public boolean isSelected() {
		return (getBooleanProperty(SELECTED_PROPERTY));
	}

	/**
	 * Sets the state of the checkbox control.
	 * @param selected boolean - The state of the checkbox control.
	 * (Selected == true, not selected = false).
	 */
	public void setSelected(boolean selected) {
		setBooleanProperty(SELECTED_PROPERTY, selected);
	}

	/**
	 * Sets the variable associated with this checkbox.
	 * @param var ISVariableDef - The variable associated with this checkbox.
	 */
	public void setVariable(ISVariableDef var) {
		super.setVariable(var, "SelectionType");
	}
}
