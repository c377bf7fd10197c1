/*
 * Wraps a JRadioButton as an installer control whose selection mirrors the "SelectionType"
 * variable. User clicks reach the variable through itemStateChanged, and setSelected writes to
 * both the button and the variable. createControl must run before initControl, which reads the
 * definition, joins the button to a shared ButtonGroup found by group name and dialog name, and
 * then restores the selection saved at creation.
 */
package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISRadioButtonDef;
import com.installshield.database.runtime.ISVariable;
import com.installshield.ui.controls.ISRadioButton;
import com.installshield.util.MnemonicString;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class SwingRadioButton extends DefaultSwingControl implements ISRadioButton, ItemListener {
   private JRadioButton radioButton = null;
   private ButtonGroup btnGroup = null;
   /**
    * Null until refreshFromControlDefinition copies it from the definition. setRadioGroup changes
    * only this string and leaves the button's group membership as it is.
    */
   private String radioGroup = null;
   private String dialogName = null;
   private boolean origSelection = false;

   private void createBaseControl() {
      ISVariable internalVariable = getInternalVariable();
      if (internalVariable != null) {
         // save original selection so initControl can restore it
         origSelection = internalVariable.getValueAsBoolean();
      }
      radioButton = new JRadioButton();
   }

   @Override
   protected void createControl() {
      createBaseControl();
   }

   private ISRadioButtonDef getControlDef() {
      return (ISRadioButtonDef)getControlDefinition();
   }

   public ISVariable getInternalVariable() {
      return getVariable("SelectionType");
   }

   @Override
   public Object getNativeComponent() {
      return radioButton;
   }

   public String getRadioGroup() {
      return radioGroup;
   }

   @Override
   public String getText() {
      String text = null;
      if (radioButton != null)
         text = radioButton.getText();

      return text;
   }

   @Override
   public ISVariable getVariable() {
      return getInternalVariable();
   }

   @Override
   protected void initControl() {
      super.initControl();

      refreshFromControlDefinition();

      // The listener is attached before the saved selection is restored. So if the restore changes
      // the state, it raises a "checked" or "unchecked" event and writes the variable. If
      // origSelection already matches the button's state, no event fires.
      radioButton.addItemListener(this);

      // now reset the value
      radioButton.setSelected(origSelection);
   }

   @Override
   public boolean isSelected() {
      return radioButton.isSelected();
   }

   public void itemStateChanged(ItemEvent ie) {
      throwEvent(radioButton.isSelected() ? "checked" : "unchecked", null);
      ISVariable internalVariable = getInternalVariable();
      if (internalVariable != null)
         internalVariable.setValue(radioButton.isSelected());
   }

   @Override
   public void refreshExtendedProperties() {
      ISRadioButtonDef def = getControlDef();
      setText(def.getText());

      // Only the text and the selection are refreshed here; group membership changes only through
      // refreshFromControlDefinition.
      refreshFromDefinitionVariables();
   }

   private void refreshFromControlDefinition() {

      ISRadioButtonDef def = getControlDef();
      radioGroup = def.getRadioGroup();
      // The definition must name a dialog; a null getDialog() throws here.
      dialogName = def.getDialog().getName();

      setText(def.getText());

      ButtonGroup newGroup = SwingButtonGroup.getButtonGroup(radioGroup, dialogName);
      // Leaving the old group before joining the new one keeps the button in at most one group. A
      // null lookup leaves the button in no group.
      if (btnGroup != null)
         btnGroup.remove(radioButton);

      if (newGroup != null) {
         btnGroup = newGroup;
         btnGroup.add(radioButton);
      } else
         btnGroup = null;
   }

   private void refreshFromDefinitionVariables() {
      ISVariable variable = getVariable();
      if (variable != null)
         radioButton.setSelected(variable.getValueAsBoolean());
   }

   private void setMnemonic(char ch) {
      radioButton.setMnemonic(ch);
   }

   public void setRadioGroup(String radioGroup) {
      this.radioGroup = radioGroup;
   }

   /**
    * This defines the selection state this button and stores it in the
    * internal variable.
    */
   public void setSelected(boolean sel) {
      // When the listener is attached and the state actually changes, itemStateChanged also runs,
      // so the variable is written twice with the same value.
      radioButton.setSelected(sel);
      ISVariable internalVariable = getInternalVariable();
      if (internalVariable != null)
         internalVariable.setValue(sel);
   }

   @Override
   public void setText(String text) {
      // Before createControl the button is null and the call does nothing.
      if (radioButton != null) {
         String tmp = resolveString(text);
         // The mnemonic character is taken from the resolved text, and then the marker is stripped
         // so the button shows plain text.
         setMnemonic(new MnemonicString(tmp).getMnemonicChar());
         radioButton.setText(MnemonicString.stripMn(tmp));
      }
   }
}
