package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISPanelDef;
import com.installshield.ui.controls.ISControl;
import com.installshield.ui.controls.ISPanel;
import com.installshield.util.PropertyUtils;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;

import javax.swing.JPanel;

/**
 * A panel of a frame: createPanel fills the frame's interior with the panel's controls.
 */
public class SwingPanel extends SwingContainer implements ISPanel {
	private SwingFrame swingFrame;

	public SwingPanel(Wizard wizard, WizardServices wizardServices, ISDatabaseDef database, ISPanelDef panelDef, SwingFrame swingFrame) {
		super(wizard, wizardServices, database, panelDef);
		this.swingFrame = swingFrame;
	}

	/**
	 * Replaces what the frame interior shows by this panel's controls, made anew from their
	 * definitions, in the panel's colours.
	 */
	public void createPanel() {
		Object nativeFrame = swingFrame.getFrameInterior().getNativeComponent();
		// Only a JPanel interior is filled. With any other interior, createPanel does nothing.
		if (nativeFrame instanceof JPanel) {
			JPanel panel = (JPanel)nativeFrame;
			panel.removeAll();
			// the controls place themselves (a question panel shown before laid out its questions)
			panel.setLayout(null);
			// The old controls are forgotten first, so lookups by name find only the new ones.
			removeControls();
			// radio buttons of an earlier showing of this panel must not share groups with these
			SwingButtonGroup.removeButtonGroups(getPanelDefinition().getName());

			// A missing panel colour keeps the interior's current colour.
			panel.setBackground(PropertyUtils.createColor(getPanelDefinition().getBackgroundColor(), panel.getBackground()));
			panel.setForeground(PropertyUtils.createColor(getPanelDefinition().getForegroundColor(), panel.getForeground()));

			ISControl[] controls = createControls(getISDatabaseDef(), getPanelDefinition().getControls());
			for (int i = 0; i < controls.length; i++) {
				addControlToContainer(controls[i], panel);
			}
			// The interior has no layout. validate lays out the controls that placed themselves.
			panel.validate();
			panel.repaint();
		}
	}

	public ISPanelDef getPanelDefinition() {
		return (ISPanelDef)getContainerDefinition();
	}
}
