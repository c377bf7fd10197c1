/*
 * Stores a dialog button's settings as control properties in the design-time database. Setting a
 * button as the default first writes false for every control of its dialog straight through a SQL
 * update, then sets this one. Cloning copies the control through the parent class and then carries
 * over the type, text and default flag.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

/**
 * Represents a button control.
 */
public class ISButtonDef extends ISControlDef {

  final static String IS_DEFAULT_BUTTON = "IS_DEFAULT_BUTTON";
  public static final String BUTTON_CLICKED_EVENT = "buttonClicked";

  public ISButtonDef(ConnectionDef con, int id) {
     super(con, id);
  }

  public Object clone(ISContainerDef container) {
    ISButtonDef retValue = null;
    ISControlDef thisControl = (ISControlDef) super.clone(container);

      retValue = new ISButtonDef(getConnectionDef(), thisControl.getId());
      retValue.setType(this.getClass().getName());
      retValue.setText(getText());
      retValue.setDefaultButton(isDefaultButton());

    return retValue;
  }

  protected void initControlProperties(ISDatabaseDef isdbd) {
      this.setText("Button");
      this.setDefaultButton(false);
  }
  
  public boolean isDefaultButton() {
    return( getBooleanProperty(IS_DEFAULT_BUTTON) );
  }

  /**
   * When isDefault is true, each control returned by the dialog's getControls gets
   * IS_DEFAULT_BUTTON written as false before this control's own value is set. If this control is
   * among them, the final set step runs after the reset, so the value ends up true. An UPDATE only
   * changes rows that already exist, so a control with no such property row gets none added.
   */
  public void setDefaultButton(boolean isDefault) {
    // first, 'un-set' the property of any control in this dialog
    if (isDefault) {
      ISControlDef[] controls = getDialog().getControls();
      
      for ( int i = 0; i < controls.length; i++ )
		update(SQL.SET_PROPERTY, pack(false, IS_DEFAULT_BUTTON, controls[i].getId()));
    }
    
    // now set the property
    setBooleanProperty(IS_DEFAULT_BUTTON, isDefault);
  }

	/**
	 * Parameters bind in order: value, property name, control id, matching pack(false,
	 * IS_DEFAULT_BUTTON, id).
	 */
	private static class SQL extends ISTableConst {
		private static final String SET_PROPERTY = "UPDATE ControlProperties " +
													"SET Value=? " +
													" WHERE PropName=? " +
														" AND ControlId_=? ";
	}
}
