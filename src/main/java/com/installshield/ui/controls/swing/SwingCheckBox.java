package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISCheckBoxDef;
import com.installshield.database.runtime.ISVariable;
import com.installshield.ui.controls.ISCheckBox;
import com.installshield.util.MnemonicString;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** <code>SwingCheckBox</code> is a native implementation of InstallShield checkbox
that uses Swing components.
**/

public class SwingCheckBox extends DefaultSwingControl
     implements ISCheckBox, ActionListener {	 
   // -------------------------------------------------------------------------
   //                                Fields
   // -------------------------------------------------------------------------
   /** Handles the native component. **/
   private JCheckBox checkBox = null;   

   // -------------------------------------------------------------------------
   //                               Listeners
   // -------------------------------------------------------------------------   
   /** Handles when the control is checked or unchecked and throws 
   an appropriate event. **/
   public void actionPerformed(ActionEvent evt) {
      // The event name follows the new state, and the event is thrown before the variable is
      // written. With no bound variable, only the event happens.
      throwEvent(((checkBox.isSelected() ? "checked" : "unchecked")), null);      
      ISVariable var = getVariableInternal();
      if (var != null)
         var.setValue(checkBox.isSelected());
   }

   // -------------------------------------------------------------------------
   //                               Methods
   // -------------------------------------------------------------------------
   /** Creates the base control. Other methods use this method for 
   initializing purposes.  The creation of this control takes place also.**/
   private void createBaseControl() {
      checkBox = new JCheckBox(); 
   }
   /** Create the control for this class.  This method performs any
   native component creation necessary to support this control
   within the Wizard engine.  This method is called only once in
   the life of this control. **/
   protected void createControl() {
      createBaseControl();
      checkBox.addActionListener(this);      
   }
   // -------------------------------------------------------------------------
   //                               Methods
   // -------------------------------------------------------------------------  
   /** Gets the control's definition from the bean.
   @return the instance handle a checkbox. **/
   private ISCheckBoxDef getControlDef() {
      return(((ISCheckBoxDef)getControlDefinition()));
   }
   /** Gets the instance of the native component.
   @return the actual instance of the native component. **/
   public Object getNativeComponent() {
      return((Object)checkBox);
   }
   /** Gets the text assigned to this checkbox control 
   via the bean attribute. 
   @return a string containing the text from the check box. **/
   public String getText() {
      return(checkBox.getText());
   }
   /** Gets the variable reference.  This method refers to the 
   selection type attribute of the checkbox.  This is the
   quick link for the variable.  **/
   public ISVariable getVariable() {
      // getVariable and getVariableInternal both return the variable bound to "SelectionType".
      return(getVariableInternal());
   }
   /** Gets the variable reference.  This method refers to the 
   selection type attribute of the checkbox.  Make sure you
   do not expect getVariable to return anything else but this
   action. **/
   public ISVariable getVariableInternal() {
      return(getVariable("SelectionType"));
   }
   /** Sets the contol to its initialized state. 
   Refreshes the superclass, checkbox state, 
   and checkbox text field.**/
   protected void initControl() {
      // always call the base class to get all the base infrastructure
      // working before doing specific work.
      super.initControl();
      // The text is set first. The checked state comes from the variable only when one is bound;
      // otherwise the box keeps its current state.
      refreshFromControlDefinition();
      ISVariable var = getVariableInternal();
      if (var != null) {
         // JCheckBox.setSelected fires no ActionEvent, so loading the state throws no checked or
         // unchecked event.
         checkBox.setSelected(var.getValueAsBoolean());
      }
   }
   /** Checks to see if this control is selected.
   @return <code>true</code>, if the button is selected, 
   <code>false</code> if not selected. **/
   public boolean isSelected() {
      return(checkBox.isSelected());
   }
   /** Sets the control attributes to the new ones as defined 
   by the user.  This method also refreshes certain parts
   of the control from the control definitions. **/
   public void refreshExtendedProperties() {
      refreshFromControlDefinition();
      refreshFromDefinitionVariables();
   }
   /** Sets the control attributes to the new ones as defined 
   by the user.  This method refreshes the control
   values from the control definitions.  **/
   private void refreshFromControlDefinition() {
      this.setText(getControlDef().getText());
   }
   /** Sets the control attributes to the new ones as defined 
   by the user.  This method refreshes the control
   values from the defined variables.  **/
   private void refreshFromDefinitionVariables() {
      ISVariable var = getVariable();
      if (var != null) {
         checkBox.setSelected(var.getValueAsBoolean()); 
      }
   }
   /** Sets the mnemonic for this checkbox. **/
   private void setMnemonic(char m) {
   	  checkBox.setMnemonic(m);
   }
   /** Sets the selection type status of this checkbox. **/
   public void setSelected(boolean value) {
      // This updates both the box and the variable without throwing an event.
      checkBox.setSelected(value);
      ISVariable var = getVariableInternal();
      if (var != null) 
         var.setValue(value);
   }
   /** Sets the text associated with this checkbox.
   The text is resolved and its mnemonic is applied to the checkbox. **/
   public void setText(String text) {
      String s = resolveString(text);
      char m = new MnemonicString(s).getMnemonicChar();
      // The mnemonic is extracted before the marker is stripped from the text.
      this.setMnemonic(m);
      checkBox.setText(MnemonicString.stripMn(s));
   }
}
