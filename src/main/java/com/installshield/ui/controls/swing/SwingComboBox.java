package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISComboBoxDef;
import com.installshield.database.runtime.ISVariable;
import com.installshield.ui.controls.ISComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/** <code>SwingComboBox</code> is a native implementation of InstallShield combobox
that uses Swing components.
*/

public class SwingComboBox extends DefaultSwingControl 
     implements ItemListener, ISComboBox {
   //-------------------------------------------------------------------------
   //                                Fields
   //-------------------------------------------------------------------------   
   /** Combo selection. **/
   private DefaultComboBoxModel comboBoxModel = null;
   /** the native control **/
   private JComboBox comboBox = null;
   //-------------------------------------------------------------------------
   //                               Methods
   //-------------------------------------------------------------------------   
   /** Creates the base control. Other methods use this method for 
   initializing purposes.  The creation of this control takes place also.**/
   private void createBaseControl() {
      comboBox = new JComboBox();
      comboBoxModel = new DefaultComboBoxModel();
      comboBox.setModel(comboBoxModel);
      comboBox.setAutoscrolls(true);            
   }
   /** Create the control for this class.  This method performs any
   native component creation necessary to support this control
   within the Wizard engine.  This method is called only once in
   the life of this control. **/
   protected void createControl() {
     createBaseControl();
   }
   /** gets the databound control definition
   ISComboBoxDef bean and returns it
    to the specific method. **/
   private ISComboBoxDef getControlDef() {
      return(((ISComboBoxDef)getControlDefinition()));
   }
   //-------------------------------------------------------------------------
   //                               Methods
   //-------------------------------------------------------------------------   

   /** Override this method if you have specialized UI-specific
   requiremenets - otherwise this will return the naitive container
   for this control.  The native implementation must be of type
   Object and must be associated with the type of interface that 
   you are implementing.</P><P> 
   Our method returns a reference to the native instance of this
   object. **/
   public Object getNativeComponent() {
      return((Object)comboBox);
   }
   /** Returns the value of the selected item in this control. **/
   public String getSelectedValue() {
      return(comboBox.getSelectedItem().toString());
   }
   /** Returns the defined variable for this control. **/
   public ISVariable getSelectedVariable() {
      return(getVariable("SelectionType"));
   }
   /** Initializes the control and fills it with the values
   and the selection from the control definition. **/
   protected void initControl() {
     super.initControl();
     refreshFromDefinitionVariables();
   }
   /** This method is called when the combo box selection is changed. **/
   public void itemStateChanged(ItemEvent e) {
      // moving on to our custom event processing - make sure
      // we know what was selected - don't want a deselection
      // to matter here.
      if (e.getStateChange() == ItemEvent.SELECTED) {
         // always do this base work.
         throwEvent("selectionChanged", null);
         // doing custom work - now we need to resolve the possible
         // target within the design time container so that it could
         // be passed along to the executed event.
         ISVariable var = getSelectedVariable();
         // The variable receives the displayed string, which is the resolved form of the
         // definition value.
         if (var != null) 
            var.setValue(comboBox.getSelectedItem().toString());
      }
   }

   /** This method triggers the refreshing of control 
   variables from the design time container. **/
   public void refreshExtendedProperties() {
      refreshFromDefinitionVariables();
   }
   /** This method contains the work needed to refresh 
   the control definition variables.  It resets the content
   of the combo box control and traverses the values of the
   control and populates all the values of the combo box.  It 
   also initializes the combobox selection with a valid value. **/ 
   private void refreshFromDefinitionVariables() {
      // The item listener is detached while the list is cleared and refilled, so repopulating
      // throws no selectionChanged and does not overwrite the variable. It is re-attached at the
      // end.
      comboBox.removeItemListener(this);      
      comboBoxModel.removeAllElements();
      // A null values array leaves the combo box empty.
      String[] values = getControlDef().getValues();      

      // The model selects the first element added, so a filled list always starts with the first
      // item selected.
      for (int i = 0; (values != null) && (i < values.length); i++) 
         comboBoxModel.addElement(resolveString(values[i]));
      
      ISVariable var = this.getSelectedVariable();
      // Matching uses the resolved variable value. A value not among the items leaves the
      // selection on the first item.
      if (var != null) 
         comboBox.setSelectedItem(
            resolveString(var.getValue()));
      comboBox.addItemListener(this);
   }
}
