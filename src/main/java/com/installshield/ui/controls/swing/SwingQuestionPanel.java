/*
 * Fills the frame interior with one SwingQuestion for each question the wizard's question manager
 * reports as available for this panel, stacks them with a ColumnLayout, and records each one with
 * the manager as displayed. When the interior's native component is not a JPanel, createPanel does
 * nothing.
 */
package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISPanelDef;
import com.installshield.database.designtime.ISQuestionDef;
import com.installshield.database.designtime.ISQuestionPanelDef;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.service.WizardServices;

import javax.swing.JPanel;

public class SwingQuestionPanel extends SwingPanel {
	private WizardServices services;
	private ISDatabaseDef parentIU;
	private ISPanelDef panelDef;
	private SwingFrame swingFrame;

	/**
	* SwingQuestionPanel constructor.
	* @param wizard com.installshield.wizard.Wizard
	* @param services com.installshield.wizard.service.WizardServices
	* @param iu com.installshield.database.designtime.ISDatabaseDef
	* @param panelDef com.installshield.database.designtime.ISPanelDef
	*/
	public SwingQuestionPanel(
		Wizard wizard,
		WizardServices services,
		ISDatabaseDef iu,
		ISPanelDef panelDef,
		SwingFrame swingFrame) {
		super(wizard, services, iu, panelDef, swingFrame);
		this.swingFrame = swingFrame;
		this.services = services;
		this.parentIU = iu;
		this.panelDef = panelDef;
	}

	/**
	* Fills the frame interior with one component per available question.
	*/
	public void createPanel() {
		Object nativeFrame = swingFrame.getFrameInterior().getNativeComponent();
		if (nativeFrame instanceof JPanel) {
			JPanel panel = (JPanel) nativeFrame;

			panel.setLayout(new ColumnLayout());

			// clear old controls
			panel.removeAll();

			// The cast requires panelDef to be an ISQuestionPanelDef; any other panel definition
			// throws ClassCastException here.
			ISQuestionDef[] questions =
				wizard.getQuestionManager().getAvailableQuestions((ISQuestionPanelDef) panelDef);

			// A null array from the manager leaves the interior empty, because the loop test
			// checks for null before reading any index.
			for (int i = 0; questions != null && i < questions.length; i++) {
				ISQuestionDef def = questions[i];
				// Each question gets a fresh SwingQuestion built with its own panel definition
				// from def.getPanel(), not with this panel's panelDef.
				SwingQuestion swingQuestion = new SwingQuestion(wizard, services, parentIU, def.getPanel(), swingFrame);
				JPanel con = swingQuestion.createQuestion(def);
				panel.add(con, new ColumnConstraints(1, 2));
				// A question is recorded as displayed only after its component has been added to
				// the interior.
				wizard.getQuestionManager().addDiaplayedQuestion(def);
			}
		}
	}
}
