package com.installshield.event.ui;

import com.installshield.event.wizard.WizardContext;
import com.installshield.ui.controls.ISContainer;
import com.installshield.ui.controls.ISControl;
import com.installshield.wizard.Wizard;

import java.awt.EventQueue;

/**
 * The context of an event that a control of a dialog fires (a button clicked, a box checked, a
 * selection changed, a key typed): its actions reach the wizard, and the dialog's controls show
 * what they changed.
 */
public class ISControlContext extends WizardContext {
	private ISContainer container;

	/**
	 * @param container the dialog (frame, panel or question) that holds the control
	 * @param control the control that fired the event
	 */
	public ISControlContext(Wizard wizard, ISContainer container, ISControl control) {
		super(wizard);
		this.container = container;
	}

	/**
	 * Makes each control of the dialog show its definition and variables anew, on the event
	 * thread, once the actions of the event changed them.
	 */
	public void refreshControls() {
		// invokeLater because AWT components are to be touched on the event thread, and this is
		// called from the dispatcher's ControlEvent thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// The controls are read when the task runs, not when it is queued.
				ISControl[] controls = container.getControls();
				for (int i = 0; i < controls.length; i++) {
					controls[i].refreshExtendedProperties();
				}
			}
		});
	}
}
