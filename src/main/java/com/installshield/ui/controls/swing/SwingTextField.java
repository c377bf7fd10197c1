/*
 * Wraps a JTextField as an installer control and keeps the "SelectionType" variable equal to the
 * field's text. Each document insert, remove or change raises a named event and writes the whole
 * text into that variable. initControl and refreshExtendedProperties work in the other direction:
 * they load the variable's resolved value into the field with the listeners detached.
 */
package com.installshield.ui.controls.swing;

import com.installshield.database.runtime.ISVariable;
import com.installshield.ui.controls.ISTextField;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SwingTextField extends DefaultSwingControl implements ISTextField, DocumentListener, KeyListener {
   private JTextField textField = null;

   public void actionPerformed(ActionEvent ae) {
      throwEvent("keyTyped", null);
   }

   public void changedUpdate(DocumentEvent de) {
      // The document check ignores events from any document other than the field's current one.
      throwEvent("changedUpdate", null);
      // set the value of the associated variable
      if (de.getDocument() == textField.getDocument())
         setInternalVariableValue(textField.getText());
   }

   private void createBaseControl() {
      textField = new JTextField();
      // Only keyTyped raises an event; keyPressed and keyReleased do nothing.
      textField.addKeyListener(this);
      textField.getDocument().addDocumentListener(this);
   }

   @Override
   protected void createControl() {
      createBaseControl();
   }

   @Override
   public Object getNativeComponent() {
      return textField;
   }

   @Override
   public String getText() {
      return textField.getText();
   }

   @Override
   public ISVariable getVariable() {
      return getVariable("SelectionType");
   }

   @Override
   protected void initControl() {
      super.initControl();

      setTextFromVariable();
   }

   public void insertUpdate(DocumentEvent de) {

      throwEvent("insertUpdate", null);
      // set the value of the associated variable
      if (de.getDocument() == textField.getDocument())
         setInternalVariableValue(textField.getText());
   }

   public void keyPressed(KeyEvent ke) {
   }

   public void keyReleased(KeyEvent ke) {
   }

   public void keyTyped(KeyEvent ke) {
      throwEvent("keyTyped", null);
   }

   @Override
   public void refreshExtendedProperties() {
      setTextFromVariable();
   }

   public void removeUpdate(DocumentEvent de) {
      throwEvent("removeUpdate", null);
      // set the value of the associated variable
      if (de.getDocument() == textField.getDocument())
         setInternalVariableValue(textField.getText());
   }

   private void setInternalVariableValue(String textFieldValue) {
      ISVariable variable = getVariable();
      if (variable != null)
         variable.setValue(textFieldValue);
   }

   @Override
   public void setText(String text) {
      // Unlike setTextFromVariable, this keeps the listeners attached, so the variable follows.
      // For example, replacing "x" with "abc" fires removeUpdate (variable becomes "") and then
      // insertUpdate (variable becomes "abc").
      textField.setText(resolveString(text));
   }

   private void setTextFromVariable() {
      ISVariable variable = getVariable();

      // With no variable, the field keeps its current text.
      if (variable != null) {
         // detach listeners so setting the text fires no events back into the variable
         textField.removeKeyListener(this);
         textField.getDocument().removeDocumentListener(this);

         textField.setText(resolveString(variable.getValue()));

         textField.addKeyListener(this);
         textField.getDocument().addDocumentListener(this);
      }
   }
}
