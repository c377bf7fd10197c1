/*
 * Stores a combo box's list of choices as one ';'-joined string property and splits it back into
 * an array on read. The chosen value lives in a database variable bound under the type
 * "SelectionType"; initControlProperties creates or reuses that variable, and the selected-value
 * accessors go through it. Cloning copies the control through the parent class and then carries
 * over the type, the value list and the same bound variable.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.exception.UnexpectedException;

import java.util.StringTokenizer;

/**
     * A combo box is a control that typically displays text,
	 * but when clicked on, a list drops down allowing
	 * selection of another value.
     */
public class ISComboBoxDef extends ISControlDef {

	/** Called when a combobox selection changes. */
	public static final String SELECTION_CHANGED_EVENT = "selectionChanged";
	
	private final static String VALUES_PROPERTY = "ComboBoxValues";

	
public ISComboBoxDef(ConnectionDef con, int id) {
	super(con, id);
}

	public Object clone(ISContainerDef container) {
		ISControlDef thisControl = (ISControlDef) super.clone(container);
		
		ISComboBoxDef retValue = new ISComboBoxDef(getConnectionDef(), thisControl.getId());
		retValue.setType(this.getClass().getName());
		retValue.setValues(getValues());
		retValue.setSelectedVariable(getSelectedVariable());
	
		return retValue;
	}
	
	/**
	 * Reads through the variable bound as "SelectionType", so a variable must already be bound, as
	 * initControlProperties or setSelectedVariable does.
	 */
	public String getSelectedValue() {
        return( getVariableByType("SelectionType").getValue() );
    }
    
    public ISVariableDef getSelectedVariable() {
		return( getVariableByType("SelectionType"));
	}
	
	/**
	 * StringTokenizer skips empty tokens, so "a;;b" gives {"a","b"} and an empty string gives a
	 * zero-length array. A missing property also yields an empty array.
	 */
	public String[] getValues() {
		String values = getStringProperty(VALUES_PROPERTY);
		if ( values != null ) {
			StringTokenizer st = new StringTokenizer(values, ";");
			String[] retValue = new String[st.countTokens()];
			int index = 0;
			
			while( st.hasMoreElements() ) {
				retValue[index] = st.nextToken();
				index ++;
			}
			
			return( retValue );
		}
		else
			return( new String[0] );
	}
	
	/**
     * Method performs initialization of control specific properties.
     * @param isdbd ISDatabaseDef
     */
	protected void initControlProperties(ISDatabaseDef isdbd) {
        ISVariableDef var = null;
        
		// The name is tied to the control id, e.g. id 7 gives "SelectedVariable_ComboBox7".
		String varName = "SelectedVariable_ComboBox"+getId();
		
        try {
            var = isdbd.createVariable(varName);
        }
        catch (DuplicateKeyException e) {
            var = isdbd.getVariable(varName);
        }
        catch (IllegalKeyNameException e2) {
            throw( new UnexpectedException(e2) );
        }
		
        if ( var != null )
			this.setSelectedVariable(var);
	}
    
	/**
	 * A null value is ignored and leaves the stored selection unchanged.
	 */
	public void setSelectedValue(String value) {
        if ( value != null )
            getVariableByType("SelectionType").setValue(value);
    }
    
	/**
     * Sets the variable associated with this combobox.
     * @param var ISVariableDef - The variable associated with this combobox.
     */
	public void setSelectedVariable(ISVariableDef var) {
		super.setVariable(var, "SelectionType");
	}

	/**
	 * {"x","y"} is stored as "x;y", while a null or empty array is stored as "". An entry that
	 * itself contains ';' splits into several entries when getValues reads it back.
	 */
	public void setValues(String[] values) {
		String valuesString = "";
		
		if ( values != null ) {
			for( int i = 0; i < values.length; i++ ) {
				if (i == 0)
					valuesString = values[i];
				else
					valuesString = valuesString + ";" + values[i];
			}
		}

		setStringProperty(VALUES_PROPERTY, valuesString);
	}
}
