package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISFrameDef;
import com.installshield.database.designtime.ISPanelDef;
import com.installshield.database.designtime.ISQuestionPanelDef;
import com.installshield.ui.controls.ISControl;
import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISFrameInteriorPanel;
import com.installshield.ui.controls.ISPanel;
import com.installshield.util.FontDef;
import com.installshield.util.UIUtils;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.swing.ImagePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Builds a JFrame from an ISFrameDef and keeps one SwingPanel per panel definition.
 */
public class SwingFrame extends SwingWindow implements ISFrame {
   //-------------------------------------------------------------------------
   //                                Fields
   //-------------------------------------------------------------------------
   /** Panel Map. **/
   private Hashtable panelMap = new Hashtable();
   /** An interior frame panel. **/
   private ISFrameInteriorPanel iuFrameInterior = null;
   //-------------------------------------------------------------------------
   //                               Constructors
   //-------------------------------------------------------------------------
   /** Constructor. 
   @param wizard the wizard reference for the UI
   @param wizardServices The java beans associated with the
   wizard.
   @param database database information
   @param frameDef the frame whose attributes are defined in this panel**/
   public SwingFrame(
      Wizard wizard, WizardServices wizardServices, 
      ISDatabaseDef database, ISFrameDef frameDef) {
      super(wizard, wizardServices, database, frameDef);
   }

   //-------------------------------------------------------------------------
   //                               Methods
   //-------------------------------------------------------------------------
   /** Sets up the given frame from the frame definition: font,
   size, icon, title, background image, the interior panel and
   all controls of the frame. **/
   public void createFrame(JFrame coContainer) {
      
      FontDef fontDef = getFrameDefinition().getFontDef();
      Font frameFont = 
         new Font(fontDef.getName(),
                  fontDef.getStyle(),
                  fontDef.getSize());
      // The metrics come from the definition font, not from the frame's current font, so the pixel
      // size computed from them scales with that font.
      FontMetrics curFontMetrics =
         coContainer.getFontMetrics(frameFont);
      Font currentFont = coContainer.getFont();      
      // The font is replaced only when it is missing or differs from the definition font.
      if (currentFont == null) 
         coContainer.setFont(frameFont);
      else if (currentFont != null && !(currentFont.equals(frameFont)))
         coContainer.setFont(frameFont);         
      
      // set the size appropriately
      Dimension ds = UIUtils.toPixels(curFontMetrics, getFrameDefinition().getSize()); 
      coContainer.setSize(ds);
      // set the icon for the window
      String icon = resolveString(getFrameDefinition().getIcon());
      // A null or empty icon path keeps the frame's default icon.
      if (icon != null && icon.length() > 0) {
         ImageIcon ii = new ImageIcon(icon);
         coContainer.setIconImage(ii.getImage());
      }
      // set the title
      coContainer.setTitle(resolveString(getFrameDefinition().getTitle()));
      // set the background image of the frame
      String image = resolveString(getFrameDefinition().getBackgroundImage());
      // The background image is used only if the file exists; otherwise a plain panel replaces the
      // content pane.
      if (image != null && image.length() != 0 && new File(image).exists()) {
         ImageIcon imageIcon = new ImageIcon(image);
         coContainer.setContentPane(
            new ImagePanel(imageIcon));
      }
      else {
         coContainer.setContentPane(new JPanel(null));
      } 
      // The font and null layout must be applied after setContentPane, because they target the new
      // pane.
      coContainer.getContentPane().setFont(frameFont);
      // With no layout manager, every control must carry its own bounds.
      coContainer.getContentPane().setLayout(null); // no layout - add controls by coordinates
      // see if there is a custom frame to use
      ISFrameDef frameDefinition = getFrameDefinition();
      // The interior panel is added to the pane before the frame's other controls.
      iuFrameInterior =
         (ISFrameInteriorPanel)createControl(
	    getISDatabaseDef(), frameDefinition.getFrameInterior());
      addControlToContainer(iuFrameInterior, coContainer.getContentPane());
      // The background image shows through the interior, behind the panels' controls.
      if (coContainer.getContentPane() instanceof ImagePanel)
         ((JComponent)iuFrameInterior.getNativeComponent()).setOpaque(false);
      ISControl[] controls =
         createControls(
	    getISDatabaseDef(), frameDefinition.getControls());

      // create and add all controls to the content pane
      for (int i = 0; i < controls.length; i++) 
         addControlToContainer(controls[i], coContainer.getContentPane());
   }
   /** This method creates a panel.
   @param database database information
   @param panelDef the panel whose attributes are deffined in this control. 
   @return The reference to the panel instance. **/     
   public ISPanel createPanel(ISDatabaseDef database, ISPanelDef panelDef) {
      // Panels are cached per definition, so repeated calls, including every getPanels call,
      // return the same SwingPanel instance; a question dialog gets a SwingQuestionPanel.
      ISPanel newPanel = (ISPanel)panelMap.get(panelDef);
      if (newPanel == null) {
         newPanel = (panelDef instanceof ISQuestionPanelDef) ? new SwingQuestionPanel(
            wizard, wizardServices, database, panelDef, this) : new SwingPanel(
            wizard, wizardServices, database, panelDef, this);
         panelMap.put(panelDef, newPanel);
      }
      return(newPanel);
   }
   /** This method creates multiple panels.
   This method returns the panels attached to this frame. 
   @param database database information
   @param panelDefs the panels whose attributes are deffined in this control. 
   @return The references to the panel instances. **/     
   public ISPanel[] createPanels(ISDatabaseDef database, ISPanelDef[] panelDefs) {
      // The result has the same length and order as panelDefs.
      ISPanel[] panels = new ISPanel[panelDefs.length];
      for (int i = 0; i < panelDefs.length; i++) 
         panels[i] = createPanel(database, panelDefs[i]);
      return(panels);
   }

   /** This method gets the background uimage. 
   @return image, the filename associated with 
   the background image **/
   public String getBackgroundImage() {
      return(getFrameDefinition().getBackgroundImage());
   }
   /** This method gets the frame definition. 
   @return frame definition, the handle to the frame
   element within the design time container **/
   public ISFrameDef getFrameDefinition() {
      return((ISFrameDef)getContainerDefinition());
   }
   /** This method gets the interior frame object.
   The Java UI for this will return an instance of 
   javax.swing.JPanel.  This is the ISFrameInteriorPanel,
   whose Java representation will be a SwingPanel.
   @return interiorFrame, a panel that contains 
   the interior frame **/
   public ISFrameInteriorPanel getFrameInterior() {
      return(iuFrameInterior);
   }
   /** This method gets the icon. 
   @return icon, the icon on this frame **/
   public String getIcon() {
      return(getFrameDefinition().getIcon());
   }
   /** This method gets all the panels attached to this frame.
   The Java UI for this will return an instance of javax.swing.JPanel.
   @return panel[], the panel attached to this frame **/
   public ISPanel[] getPanels() {
      return(createPanels(getISDatabaseDef(), getFrameDefinition().getPanels()));
   }

   /** This method recursively removes all elements
   which are contained in the given container. 
   @param container The descendents will be removed
   from this container.  **/
   public void removeComponentsFromContainer(Container container){
      if (container == null) {
          return;
      }
      // The array is a snapshot taken before any removal. Each child is emptied depth-first before
      // it is removed itself.
      Component[] components = container.getComponents();
      for (int i = 0; (components != null) && (i < components.length); i++) { 
         if (components[i] instanceof Container) 
            removeComponentsFromContainer((Container)components[i]);
         // Earlier children are already gone, so index 0 is always the current components[i].
         container.remove(0);
      }
   }

/**
 * This is an inner class so run can reach the enclosing frame's removeComponentsFromContainer. As
 * a Runnable it can be handed to the event thread.
 */
class RemoveComponents implements Runnable {
    JFrame frame = null;
    public RemoveComponents(JFrame frame) {
        this.frame = frame;
    }
    public void run() {
        removeComponentsFromContainer(frame.getContentPane());
    }
}

}
