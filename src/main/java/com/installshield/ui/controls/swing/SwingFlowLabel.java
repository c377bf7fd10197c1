package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISFlowLabelDef;
import com.installshield.ui.controls.ISFlowLabel;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.swing.JFlowLabel;

/** <code>SwingFlowLabel</code> is a native implementation of a label spanning 
multiple lines that uses Swing components.
*/

public class SwingFlowLabel extends DefaultSwingControl 
     implements ISFlowLabel {
   //-------------------------------------------------------------------------
   //                                Fields
   //-------------------------------------------------------------------------
   /** Label for the control. **/
   private JFlowLabel label = null;

   //-------------------------------------------------------------------------
   //                               Methods
   //-------------------------------------------------------------------------
   /** Creates the base control. Other methods use this method for 
   initializing purposes.  The creation of this control takes place also.**/
   private void createBaseControl() {
      label = new JFlowLabel();
      // Opaque, so the label paints its own background.
      label.setOpaque(true);
   }
   /** Create the control for this class.  This method performs any
   native component creation necessary to support this control 
   within the Wizard engine.  This method is called only once in
   the life of this control. **/
   protected void createControl() {
     createBaseControl();
   }
   /** Override this method if you have specialized UI-specific 
   requiremenets - otherwise this will return the naitive container
   for this control.  The native implementation must be of type
   Object and must be associated with the type of interface that 
   you are implementing.</P><P> **/
   public Object getNativeComponent() {
     return((Object)label);
   }
   /** Gets the text assigned to this label.
   @return A string containing the text contained in the label.  This is
   the value, not the variable (name) value of the variable.
   This is a resolved string.  **/
   public String getText() {
      return(label.getText());
   } 
   /** override this method if you need custom initialization for 
   this control.  The super method will properly traverse the
   design time container and pull back the information that you 
   need in order to properly work within your UI. **/
   protected void initControl() {
     super.initControl();
     refreshFromControlDefinition();
   }
   /** This will return a false value to not allow for focusing.**/
   public boolean isFocusable() {
      // The label is never a focus stop; it only points at another control through setLabelFor.
      return(false);
   }
   /** This method refreshes the extended properties. **/
   public void refreshExtendedProperties() {
      refreshFromControlDefinition();
   }
   /** This method refreshes the control definition. **/
   private void refreshFromControlDefinition() {
      setText(((ISFlowLabelDef)getControlDefinition()).getText());
   }
   /** This method links this label to the first focusable
   component of the control with the given id.**/ 
   public void setLabelFor(String id) {    
      // A null id, or an id with no control in the container, leaves the label unlinked. The
      // control found must be a DefaultSwingControl.
      if (id != null) {
         DefaultSwingControl control =
            (DefaultSwingControl)getContainer().getControl(id);
         if (control != null) 
            label.setLabelFor(control.getFirstFocusableComponent());
      }
   }
   /**This method sets the label text and its mnemonic.
   @param s the label text. **/
   public void setText(String s) {
      // The text is trimmed before it is resolved and before the mnemonic is extracted.
      s = s.trim();
      String toInitialize = resolveString(s);
      MnemonicString mnemonic = new MnemonicString(toInitialize);
      char mnemonicChar = mnemonic.getMnemonicChar();
      
      label.setText(MnemonicString.stripMn(toInitialize));
      label.setDisplayedMnemonic(mnemonicChar);
      // A whitespace mnemonic means none, so index -1 removes the underline. Otherwise the
      // position reported by MnemonicString is used.
      if (Character.isWhitespace(mnemonicChar))
         label.setDisplayedMnemonicIndex(-1);
      else
         label.setDisplayedMnemonicIndex(mnemonic.getMnemonicPosition());   
   }
}
