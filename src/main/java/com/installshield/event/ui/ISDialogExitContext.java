/*
 * Dialog context that also records how a dialog was left: next, back or cancel.
 */
package com.installshield.event.ui;

import com.installshield.ui.controls.ISPanel;
import com.installshield.wizard.Wizard;

public class ISDialogExitContext extends ISDialogContext {
	public static final int EXIT_NEXT = 0;
    public static final int EXIT_BACK = 1;
    public static final int EXIT_CANCEL = 2;

	public static final int EXIT_DEFAULT = EXIT_NEXT;

    /**
     * Starts at EXIT_NEXT (0), the same value as EXIT_DEFAULT. setExitValue stores any int without
     * checking it against the three constants.
     */
    private int exitValue = EXIT_NEXT;
    /**
     * @param wizard com.installshield.wizard.Wizard
     * @param panel com.installshield.ui.controls.ISPanel
     */
    public ISDialogExitContext( Wizard wizard, ISPanel panel )
    {
        super( wizard, panel );
    }

	public int getExitValue() {
		return exitValue;
	}
	public void setExitValue(int exitValue) {
		this.exitValue = exitValue;
	}
}
