package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISButtonDef;
import com.installshield.ui.controls.ISButton;
import com.installshield.util.MnemonicString;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** SwingButton is a native implementation of InstallShield Button
that uses Swing components.

<code>SwingButton</code> handles event throwing for a 
SwingButton control, resolving internal values and the control bean. 
Refer to <code>DefaultSwingControl</code> for details about event 
registration.
@see ISButton 
@see ISButtonDef 
@see SwingControl 
@see DefaultSwingControl **/

public class SwingButton extends DefaultSwingControl
     implements ISButton, ActionListener {
   // **************************************************************************
   //                                Fields
   // **************************************************************************
   /** Native component support. **/
   private JButton button = null;
   // **************************************************************************
   //                               Listeners
   // **************************************************************************
   /** This is the listener for the button.  It includes the event
   handling for the button events. **/
   public void actionPerformed(ActionEvent evt) {
      // Every click throws the same event; the event's argument is always null.
      throwEvent("buttonClicked", null);
   }
   // **************************************************************************
   //                               Methods
   // **************************************************************************
   /** Creates the base control. Other methods use this method for 
   initializing purposes.  The creation of this control takes place also.**/
   private void createBaseControl() {
      button = new JButton();
   }
   /** Create the control for this class.  This method performs any
   native component creation necessary to support this control
   within the Wizard engine.  This method is called only once in
   the life of this control. **/
   protected void createControl() {
      // create the base button control
      createBaseControl();
      // add the listener to this button
      button.addActionListener(this);
   }
   /** Override this method if you have specialized UI-specific
   requiremenets - otherwise this will return the naitive container
   for this control.  The native implementation must be of type
   Object and must be associated with the type of interface that
   you are implementing. **/
   public Object getNativeComponent() {
      return((Object)button);
   }
   /** Gets the text that is contained in the button.
   @return a string containing the text of the button. **/
   public String getText() {
      return(button.getText());
   }
   /** override this method if you need custom initialization for
   this control.  The super method will properly traverse the
   design time container and pull back the information that you
   need in order to properly work within your UI. **/
   protected void initControl() {
      // always call the base class to get all the base infrastructure
      // working before doing specific work.
      super.initControl();
      // do the rest
      refreshFromControlDefinition();
   }
   /** Checks the system we are running and will return true
   if we are running on a system supporting CDE. **/
   private boolean isCDE() {
      boolean isCDESystem = false;
      // The OS name is lowercased before matching. SunOS, Solaris and AIX count as CDE without
      // further checks.
      String osNameSetting = System.getProperty("os.name").toLowerCase();
      if ((osNameSetting.indexOf("sunos") != -1) ||
          (osNameSetting.indexOf("solaris") != -1) ||
           (osNameSetting.indexOf("aix") != -1)) {
         isCDESystem = true;
      }
      else if (osNameSetting.indexOf("hp-ux") != -1) {
         // On HP-UX, CDE is assumed only if java.net.DatagramSocketImplFactory can be loaded. The
         // loaded class itself is never used.
         boolean checkFailed = false;
         try {
            Class checker = Class.forName("java.net.DatagramSocketImplFactory");
         } catch (Exception ex) {
            checkFailed = true;
         } catch (Throwable th) {
            // Throwable also covers linkage errors, which catching Exception alone would miss.
            checkFailed = true;
         }
         if (!checkFailed)
            isCDESystem = true;
      }
      return(isCDESystem);
   }
   /** Returns an indication of whether this button is the default
   button on the parent panel.
   @return <code>true</code> if this button is the default
   button on its panel, <code>false</code> otherwise. **/
   public boolean isDefaultButton() {
      // This is read from the definition on every call rather than cached.
      return(((ISButtonDef)getControlDefinition()).isDefaultButton());
   }
   /** Refreshes all custom properties for the button 
   from the control definition. **/
   public void refreshExtendedProperties() {
      refreshFromControlDefinition();
   }
   /** Refreshes all custom properties for the button 
   from the control definition.  This method is called
   from the <code>refreshExtendedProperties</code>
   method. **/
   private void refreshFromControlDefinition() {
      this.setText(((ISButtonDef)getControlDefinition()).getText());
   }
   /** Specifies whether this button is the default
   button for its parent panel.
   @param value <code>true</code> if this button is
   the default button on its panel, <code>false</code>
   otherwise. **/
   public void setDefaultButton(boolean value) {
      ((ISButtonDef)getControlDefinition()).setDefaultButton(value);
   }
   /** Sets the mnemonic for the button. **/
   private void setMnemonic(char m) {
      button.setMnemonic(m);
   }
   /** Sets the size of this button. **/
   public void setSize(Dimension value) {
      Dimension size = value;
      // On CDE systems the height grows by 10 pixels, for example 25 becomes 35. The width is left
      // as given.
      if (isCDE()) {
         size.height = value.height + 10;
      }
      button.setSize(size);
   }
   /** Sets the text for the button.
   @param t the text that will be displayed by the button. **/
   public void setText(String t) {
      String s = resolveString(t);
      // The mnemonic is taken from the resolved text before the marker is stripped for display.
      char m = new MnemonicString(s).getMnemonicChar();
      this.setMnemonic(m);
      button.setText(MnemonicString.stripMn(s));
   }
}
