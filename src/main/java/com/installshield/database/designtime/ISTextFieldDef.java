package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.exception.UnexpectedException;

/**
 * The text is kept as the value of the variable linked under the "SelectionType" key, not in a
 * column of its own.
 */
public class ISTextFieldDef extends ISControlDef{
    /**
     *  Create a <code>ISTextFieldDef</code> within the database in the context of the specified connection.
     */
    public ISTextFieldDef(ConnectionDef connDef,int id){
	super(connDef,id);
    }

    /**
    * Clone the ISTextFieldDef object.
    */
    public Object clone(ISContainerDef parent){
	// super.clone supplies the id of the copied control; the copy is linked to the same variable
	// as this field, not to a new one.
	ISControlDef controlDef=(ISControlDef)super.clone(parent);

	ISTextFieldDef newTextFieldDef=new ISTextFieldDef(getConnectionDef(), controlDef.getId());
	newTextFieldDef.setType(getClass().getName());
	newTextFieldDef.setVariable(getVariable());
	newTextFieldDef.setText(getText());

	return newTextFieldDef;
    }
    /**
     * Get the <code>Text</code> of the text field.  
     *
     * @return The text contained in the text field
     */
    public String getText(){
	ISVariableDef variable=getVariable();
	if (variable==null)
	    return null;
	else
	    return(variable.getValue());
    }

    /**
     * Get the <code>Variable</code> of the text field.
     *
     * @return the variable associated with the text field
     */
    public ISVariableDef getVariable(){
	// Must use the same key as setVariable.
	return getVariableByType("SelectionType");
    }

	/**
	 * Creates a variable to store the text used for this text field.
	 * 
	 * @param database The <code>ISDatabaseDef</code> instance.
	 */
	protected void initControlProperties(ISDatabaseDef database) {
		ISVariableDef newVar = null;
		// The name depends only on the id, e.g. id 12 gives "Variable_TextField12"; an existing
		// variable of that name is reused.
		String name = "Variable_TextField" + getId();
			try {
				newVar = database.createVariable(name);
			} catch (DuplicateKeyException e) {
				newVar = database.getVariable(name);
			} catch (IllegalKeyNameException e) {
				throw new UnexpectedException(e);
			}

		if (newVar != null) {
			newVar.setValue("TextField");
			setVariable(newVar);
		}
	}

    /**
     * Set the <code>Text</code> of the text field
     *
     * @param value The string to which the text field should be set
     */
    public void setText(String value){
	ISVariableDef variable=getVariable();
	// Without a linked variable the text is dropped.
	if (variable != null){
	    variable.setValue(value);
	}
    }

    /**
     * Set the <code>Variable</code> of the text field
     *
     * @param var The variable to which the text field should be set
     */
    public void setVariable(ISVariableDef var){
	setVariable(var,"SelectionType");
    }


    public static final String KEY_TYPED_EVENT		= "keyTyped";
    public static final String INSERT_UPDATE_EVENT	= "insertUpdate";
    public static final String CHANGED_UPDATE_EVENT	= "changedUpdate";
    public static final String REMOVE_UPDATE_EVENT	= "removeUpdate";

}
