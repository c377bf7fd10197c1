/*
 * Builds the Swing panel for one question. createQuestion turns the question's control definitions
 * into controls through the inherited createControls, sizes and colors the panel from the question
 * definition and the frame's font, and then adds each control to it. The same JPanel is reused, so
 * each call first clears whatever an earlier call put in it.
 */
package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISControlDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISPanelDef;
import com.installshield.database.designtime.ISQuestionDef;
import com.installshield.database.designtime.ISQuestionPanelDef;
import com.installshield.ui.controls.ISControl;
import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISPanel;
import com.installshield.util.FontDef;
import com.installshield.util.PropertyUtils;
import com.installshield.util.UIUtils;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Question class draw single question 
 */
public class SwingQuestion extends SwingContainer
    implements ISPanel {

    /**
     * Database definition handed to createControls when the question's controls are built.
     */
    private ISDatabaseDef parentIU;
    private ISQuestionPanelDef panel;
    /**
     * Holds the same object as panel, since the constructor assigns both from one argument;
     * getPanelDefinition returns it under the wider ISPanelDef type.
     */
    private ISPanelDef panelDef;
    private Hashtable controlMapping;
    private GridBagConstraints constraints = new GridBagConstraints();
    private GridBagLayout layout = new GridBagLayout();
    /**
     * Every createQuestion call returns this one panel. It has no layout manager, so its children
     * keep whatever bounds they are given.
     */
    private JPanel container = new JPanel();
    private ISFrame swingFrame;

    /**
     * SwingQuestion constructor.
     * @param wizard com.installshield.wizard.Wizard
     * @param services com.installshield.wizard.service.WizardServices
     * @param iu com.installshield.database.designtime.ISDatabaseDef
     * @param panel com.installshield.database.designtime.ISQuestionPanelDef
     * @param swingFrame the frame this question is shown in
     */
    public SwingQuestion(Wizard wizard, WizardServices services, ISDatabaseDef iu, ISQuestionPanelDef panel, SwingFrame swingFrame) {
	super(wizard, services, iu, panel);
	this.parentIU = iu;
	panelDef = panel;
	this.swingFrame = swingFrame;
	this.panel = panel;
    }

    public JPanel createQuestion(ISQuestionDef def) {
	// With a null layout nothing repositions the controls, so their own bounds decide where they
	// appear.
	container.setLayout(null);
	
	// clear old controls
	container.removeAll();

	ISControlDef[] controlDefs = def.getControls();
	ISControl[] controls = createControls(parentIU, controlDefs);
	// Runs after the controls exist but before any is added, so the panel's font, size and colors
	// are set before it gets children.
	setQuestionProperties(def);
        // Add each control to the panel
        for (int i = 0; i < controls.length; i++) {
	    addControlToContainer(controls[i], container);
        }
	
	return container;
    }
    
    public ISFrame getISFrame() {
	return this.swingFrame;
    }     

    public Point getLocation() {
	return container.getLocation();
    }

    public ISPanelDef getPanelDefinition() {
        return panelDef;
    }
    
    private void setQuestionProperties(ISQuestionDef def) {
	  FontDef f = swingFrame.getFontDef();
	  Font font = new Font(f.getName(), f.getStyle(), f.getSize());
	  FontMetrics fontMetrics = container.getFontMetrics(font);
	  container.setFont(font);
	  Dimension size = def.getSize();
	  // The definition's size goes through UIUtils.toPixels with the metrics of the frame's font,
	  // so the preferred pixel size follows that font.
	  container.setPreferredSize(new Dimension(UIUtils.toPixels(fontMetrics, size)));
	  // SystemColor.control and SystemColor.controlText are passed to createColor as the fallbacks
	  // for these two colors.
	  container.setBackground(PropertyUtils.createColor(def.getBackgroundColor(), SystemColor.control));
	  container.setForeground(PropertyUtils.createColor(def.getForegroundColor(), SystemColor.controlText));
	  container.repaint();
    }  
    
    
}
