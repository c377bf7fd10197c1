package com.installshield.ui.controls.swing;

import com.installshield.database.ISDatabaseException;
import com.installshield.database.designtime.ISBrowseControlDef;
import com.installshield.database.runtime.ISVariable;
import com.installshield.ui.controls.ISBrowseControl;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceFactory;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.ui.DirectoryBrowser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** <code>SwingBrowseControl</code> is a native implementation of Browse that
uses Java components.  <code>SwingBrowseControl</code> handles event throwing for a 
SwingBrowseControl control, resolving internal values and the control bean.  It also 
handles setup and responding for the JFileChooser. Refer to 
<code>DefaultSwingControl</code> for details about event registration. **/


public class SwingBrowseControl extends DefaultSwingControl
   implements ISBrowseControl, ActionListener, DocumentListener, KeyListener {
   //-------------------------------------------------------------------------
   //                                Fields
   //-------------------------------------------------------------------------
   /** The main panel for this control. **/
   private JPanel browsePanel = null;
   /** The panel that contains the caption. **/
   private JPanel captionPane = null;
   /** The caption on the left side of the control. **/
   private JLabel caption = null;
   /** The text box for this control. **/
   private JTextField destination = null;
   /** Button that brings up the file chooser dialog. **/
   private JButton browse = null;
   /** Handles file choosing for Browse. **/
   private JFileChooser chooser = null;
   /** int used for the saved state of this control. **/
   private int selectionType;
   /** boolean used for the saved state of this control. **/
   private boolean showHidden;
   /** is this control on a remote system? **/
   private boolean isRemote = false;
   //-------------------------------------------------------------------------
   //                               Methods
   //-------------------------------------------------------------------------
   /** This is the File Open button click handler.  It keeps 
   the original selection directory when the dialog is 
   re-opened it also sets the values for the control. **/
   public void actionPerformed(ActionEvent evt) {
      // isRemote is decided once in createControl. Local installs browse with a Swing
      // JFileChooser; remote ones use a DirectoryBrowser backed by the wizard's file service.
      if (!isRemote) {
         // The chooser is created on the first click and reused afterwards, so later openings keep
         // the state it was left in.
         if (chooser == null)
            chooser = new JFileChooser();
         // Only DIRECTORY_TYPE means directories only. Every other value falls back to files
         // only.
         if (selectionType == ISBrowseControlDef.DIRECTORY_TYPE)
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         else
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
         // Hiding is the inverse of showHidden, so showHidden true turns file hiding off.
         chooser.setFileHidingEnabled(!showHidden);
         // The preferred size is measured before the current text is applied as the selection and
         // pinned again afterwards.
         Dimension preferredSize = chooser.getPreferredSize();
         File selectedFile = null;
         // The current text is used as the preselection whether or not it names an existing file.
         selectedFile = new File(destination.getText());
         chooser.setSelectedFile(selectedFile);
         chooser.setPreferredSize(preferredSize);

         // The wizard colors are swapped for the defaults while the modal dialog is up and
         // restored after it closes. Both steps are skipped when the wizard has no UI.
         SwingWizardUI wizUI = (SwingWizardUI)(wizard.getUI());
         if (wizUI != null) 
            wizUI.restoreDefaultColors(); 

         // showOpenDialog blocks until the dialog closes. Only an approved choice changes the
         // text.
         if (chooser.showOpenDialog(browsePanel) == JFileChooser.APPROVE_OPTION) {
            try {
               // The canonical path resolves relative segments. If that lookup throws IOException,
               // the plain path is used instead.
               destination.setText(
                  chooser.getSelectedFile().getCanonicalPath());
            } catch (IOException io) {
               destination.setText(chooser.getSelectedFile().getPath());
            }
            // Setting the text fires the document listeners, which store it through setFile. Focus
            // and selection then return to the field.
            destination.requestFocus();
            destination.selectAll();
         }
         
         if (wizUI != null) 
            wizUI.setWizardColors(); 
      }
      else {

         // Walk up the parent chain to the first Frame. If there is none, the browser is created
         // with a null owner.
         Component frame = browsePanel.getParent();

         while ((frame != null) && (!(frame instanceof Frame)))
            frame = frame.getParent();

         try {

            DirectoryBrowser selector = 
               new DirectoryBrowser(
                  (Frame) frame,
                  LocalizedStringResolver.resolve(
                     "com.installshield.wizardx.i18n.WizardXResources",
                     "DirectoryInputComponent.selectDirectory"),
                  null,
                  ((FileService)wizardServices.getService("fileService")),
                  LocalizedStringResolver.resolve(
                     "com.installshield.wizardx.i18n.WizardXResources",
                     "DirectoryBrowser.Folder"));
            // Only DIRECTORY_TYPE is passed on to the directory browser.
            if (selectionType == ISBrowseControlDef.DIRECTORY_TYPE)
               selector.setSelectionType(ISBrowseControlDef.DIRECTORY_TYPE);
            else if (chooser != null)
               chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            selector.setInitialDirectory(destination.getText());
            selector.run();
            // The browser's result replaces the text after the browser has run, and the document
            // listeners store it. An exception before this point leaves the text as it was.
            destination.setText(selector.dirName());
            destination.requestFocus();
            destination.selectAll();
         } catch (Exception e) {
         }
      }
   }
   /** This method is what to do when the file name is
   modified. **/
   public void changedUpdate(DocumentEvent e) {
      // The event is thrown before setFile stores the text. The document check ignores events from
      // any other document.
      throwEvent("changedUpdate", null);
      if (e.getDocument() == destination.getDocument())
         setFile(destination.getText());
   }
   /** Creates the base control. Other methods use this method for 
   initializing purposes.  The creation of this control takes place also.**/
   private void createBaseControl() {
      // The selection type and show hidden settings are read from the definition only here and in
      // refreshFromControlDefinition.
      ISBrowseControlDef controlDef = ((ISBrowseControlDef)getControlDefinition());

      // create the base browse control panel
      browsePanel = new JPanel();
      browsePanel.setLayout(new ColumnLayout());
      browsePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

      // The text field must exist before the caption so that setLabelFor can link the caption's
      // mnemonic to it.
      destination = new JTextField();
      captionPane = new JPanel();
      browsePanel.add(captionPane, ColumnConstraints.createHorizontalFill());
      captionPane.setLayout(new ColumnLayout());
      caption = new JLabel();
      this.setCaption(controlDef.getCaption());
      caption.setLabelFor(destination);
      captionPane.add(caption, ColumnConstraints.createHorizontalFill());
      captionPane.add(Spacing.createVerticalSpacing(4));
      browsePanel.add(Spacing.createHorizontalSpacing(6));
      browsePanel.add(destination, ColumnConstraints.createHorizontalFill());
      browsePanel.add(Spacing.createHorizontalSpacing(6));
      browsePanel.add(Spacing.createVerticalSpacing(4));
      // The button has to exist before setButtonCaption, which sets its text and mnemonic.
      browse = new JButton();
      browsePanel.add(browse, ColumnConstraints.createRightAlign());
      this.setButtonCaption(controlDef.getButtonCaption());
      browsePanel.add(Spacing.createHorizontalSpacing(6));
      // These are cached in fields. The setters change only the fields, and the next browse click
      // reads them.
      selectionType = controlDef.getSelectionType();
      showHidden = controlDef.getShowHidden();
   }
   /** Create the control for this class.  This method performs any
   native component creation necessary to support this control 
   within the Wizard engine.  This method is called only once in
   the life of this control. **/
   protected void createControl() {
      // The components must exist before listeners can be attached to them.
      createBaseControl();
      // setup listeners for this baby!
      browse.addActionListener(this);
      destination.addKeyListener(this);
      // setVariableValue detaches these same listeners while it loads the variable, then
      // re-attaches them.
      destination.getDocument().addDocumentListener(this);

      // Check the system this install is running on
      try { 
          // The class is loaded by reflection, so a missing class, method or field lands in the
          // catch block and the control stays local.
          Class sysclass = Class.forName("com.ibm.wizard.platform.as400.IBMAS400PpkUtils");
          Method getsyscomp = sysclass.getMethod("getSystemCompatibility", new Class[0]);
          Field f = sysclass.getDeclaredField("REMOTEINSTALL");
          // The field is static, so the object argument passed to getInt is ignored.
          int remoteInstallationValue = f.getInt(sysclass);
          int systemCompatib = ((Integer) getsyscomp.invoke(null, new Object[0])).intValue();
          boolean rightSys = (systemCompatib == remoteInstallationValue);

          FileService fileServ = (FileService)wizardServices.getService("fileService");
          boolean rightFS = 
              ServiceFactory.getCurrentImplementorType(fileServ).endsWith("IBMAS400FileServiceImpl");
          // A remote install needs both conditions: the compatibility value equals REMOTEINSTALL,
          // and the file service implementor's name ends in IBMAS400FileServiceImpl.
          isRemote = rightSys && rightFS;
      } catch(Exception e) {
         isRemote = false;
      }
   }
   /** Gets the button caption information for this control.  
   This value is obtained from the button caption 
   property of this control.  
   @return the button caption for this control. **/
   public String getButtonCaption() {
      return(browse.getText());
   }
   /** Gets the caption information for this control. This 
   method obtains the caption from the variable that is 
   linked to the caption property of this control.  
   @return the caption for this control. **/
   public String getCaption() {
      return(caption.getText());
   }
   /** Gets the file name information for this control.  
   This value is obtained from the variable that is 
   linked to the file property for this control.  
   @return the file name information for this component. **/
   public String getFile() {
      // The file name lives in the variable bound to "SelectionType", not in the text field. The
      // result is null when no variable is bound.
      ISVariable file = getVariable();
      if (file != null)
         return(file.getValue());
      else
         return(null);
   }
   /** Override this method to allow custom implementations 
   per control.  If the super method does not return
   what you expect, override this method. The super
   method returns the first focusable component of 
   this control.  This method returns the native component
   that needs to traverse the cursor.  **/
   public JComponent getFirstFocusableComponent() {
      // Focus traversal enters at the text field and leaves from the button.
      return(destination);
   }
   /** Override this method to allow custom implementations 
   per control.  If the super method does not return
   what you expect, override this method.  
   This method returns the native  component that is the 
   last possible component of this control.  
   
   The super method returns the last focusable 
   component of this control. **/
   public JComponent getLastFocusableComponent() {
      return(browse);
   }
   /** Override this method if you have specialized UI-specific 
   requiremenets - otherwise this will return the naitive container
   for this control.  The native implementation must be of type
   Object and must be associated with the type of interface that
   you are implementing. **/
   public Object getNativeComponent() {
      return((Object)browsePanel);
   }
   /** Gets the selected file information for this control.  
   This file is the selected file for this component. 
   @return the selected file for this control. **/
   public String getSelectedFile() {
      // This returns the field text, which can differ from getFile when no variable is bound.
      return(destination.getText());
   }
   /** Gets the selection type information for this control.  
   The selection type can be either file_only or directory_only. **/
   public int getSelectionType() {
      return(selectionType);
   }
   /** Gets the show hidden file selection attribute of this control.  
   @return the boolean representing whether hidden files show. **/
   public boolean getShowHidden() {
      return(showHidden);
   }

   /** Gets the variable of the selection type attribute of this control. 
   This value is obtained from the variable that is
   linked to the selection type property for this control. 
   @return the variable representing the selection type of 
   this control. **/
   public ISVariable getVariable() {
      return(getVariable("SelectionType"));
   }
   /** override this method if you need custom initialization for 
   this control.  The super method will properly traverse the
   design time container and pull back the information that you 
   need in order to properly work within your UI. **/
   protected void initControl() {
      // always call the base class to get all the base infrastructure
      // working before doing specific work.
      super.initControl();
      // set initial value for this.
      setVariableValue();;
   }
   /** This method is what to do when the file name is modified. **/
   public void insertUpdate(DocumentEvent e) {
      throwEvent("insertUpdate", null);
      if (e.getDocument() == destination.getDocument())
         setFile(destination.getText());
   }
   /** Validates the current entry of the text box of 
   this control.  The validation is performed on the 
   fly.  This method will attempt to ascertain if the
   user input for the file field is a valid file 
   name.
   ... 
   Refer to the <code>FileService</code> for more 
   information.  This method will return true if the 
   file name matches what the file name requirements are.
   ... 
   @return <code>true</code> if the file name is a 
   valid file name, <code>false</code> if it is not. **/
   public boolean isValidFileName() {
      try {
         FileService fileService = 
            (FileService)wizardServices.getService("fileService");
         // With no file service, validation is skipped and every name passes, including a null
         // from getFile.
         if (fileService == null) {
            return(true);
         }
         else {
            // validateFileName reports an invalid name by throwing ServiceException. A normal
            // return counts as valid.
            fileService.validateFileName(getFile());
            return(true);
         }
      }
      catch (ServiceException e) {
         return(false);
      }
   }
   /** For future use. **/
   public void keyPressed(KeyEvent e) {
   }
   /** For future use. **/
   public void keyReleased(KeyEvent e) {
   }
   /** Responds to the user input.  This method
   throws an event for a key typed event. **/
   public void keyTyped(KeyEvent e) {
      throwEvent("keyTyped", null);
   }
   /** Refreshes values within this control from the control 
   definition.  This method updates the caption, button 
   caption, selection type and show hidden settings. **/
   public void refreshExtendedProperties() {
      refreshFromControlDefinition();
      // The field is reloaded from the variable after the definition settings have been refreshed.
      setVariableValue();;
   }
   /** Refreshes values within this control from the control 
   definition.  This method updates the caption, button 
   caption, selection type and show hidden settings.  This
   method is called from the <code>refreshExtendedProperties</code>
   method.**/
   private void refreshFromControlDefinition() {
      ISBrowseControlDef controlDef = (ISBrowseControlDef)getControlDefinition();
      setCaption(controlDef.getCaption());
      setButtonCaption(controlDef.getButtonCaption());
      setSelectionType(controlDef.getSelectionType());
      setShowHidden(controlDef.getShowHidden());
   }
   /** This method is what to do when the file name is modified. **/
   public void removeUpdate(DocumentEvent e) {
      throwEvent("removeUpdate", null);
      if (e.getDocument() == destination.getDocument())
         setFile(destination.getText());
   }
   /** Sets the button caption information for this control. 
   This value is obtained from passing the new caption text 
   to the button caption property of this control.
   @param value the new button caption. **/
   public void setButtonCaption(String value) {
      String s = resolveString(value);
      // The mnemonic is read from the resolved string before its marker is stripped from the
      // displayed text.
      char m = new MnemonicString(s).getMnemonicChar();
      setButtonMnemonic(m);
      browse.setText(MnemonicString.stripMn(s));
      browse.repaint();
   }
   /** Sets the button mnemonic for this control.
   This method should not be called unless the button
   caption is changed. **/
   private void setButtonMnemonic(char m) {
   	  browse.setMnemonic(m);
   }
   /** Sets the caption information for this control. 
   This sets the caption in this control and passes 
   the text to the caption property for this control.
   @param value the new caption. **/
   public void setCaption(String value) {
      String s = resolveString(value);
      char m = new MnemonicString(s).getMnemonicChar();
      setCaptionMnemonic(m);
      caption.setText(MnemonicString.stripMn(s));
      caption.repaint();
   }
   private void setCaptionMnemonic(char m) {
   	  caption.setDisplayedMnemonic(m);
   }
   /** Sets the file name information for this control. 
   This sets the file name in this control and passes
   the text to the file property of this control.
   @param file the new file name. **/
   public void setFile(String file) {
      ISVariable var = getVariable();
      if (var != null) {
          // The variable is written before RETURN_VAL is checked, so whatever reacts to the new
          // value can set RETURN_VAL in between.
          var.setValue(file);

          String retval = null;
          try {
          retval = wizardServices.getISDatabase().getVariableValue("RETURN_VAL");          
          } catch (ServiceException e) {
              e.printStackTrace();
          }

          // Only the exact string "false" pulls focus back. RETURN_VAL is then reset to "true" so
          // the next edit starts clean. Database errors are printed and otherwise ignored.
          if ((retval != null) && (retval.equals("false"))) {
              destination.requestFocus();
              destination.selectAll();
              try {
              	  wizardServices.getISDatabase().setVariableValue("RETURN_VAL", "true");
              } catch (ISDatabaseException e) {
  	            	  e.printStackTrace();
          } catch (ServiceException e) {
              e.printStackTrace();
          }
          }          
      }      

   }
   /** Sets the selection type for this control.
   This sets the variable associated with the 
   selection type property of this control.
   @param value the type of selection 
   (file or directory).**/
   public void setSelectionType(int value) {
      // This changes only the field; it does not touch the control definition.
      selectionType = value;
   }
   /** Sets the show hidden values for the file
   choosing portion of this control.
   @param value the attribute to show the 
   hidden files or not. **/
   public void setShowHidden(boolean value) {
      showHidden = value;
   }
   /** This method resolves the strings associated with this control. **/
   private void setVariableValue() {
      String value = null;
      ISVariable var = getVariable();
      if (var != null)
         value = resolveString(var.getValue());
      // An unbound variable, or an empty or whitespace-only value, leaves the field text
      // untouched.
      if (value != null && value.trim().length() != 0) {
         // The listeners are detached around setText so that loading the resolved value neither
         // throws events nor writes it back to the variable through setFile.
         destination.removeKeyListener(this);
         destination.getDocument().removeDocumentListener(this);
         destination.setText(value);
         destination.addKeyListener(this);
         destination.getDocument().addDocumentListener(this);
      }
   }
}
