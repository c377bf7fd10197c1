package com.installshield.ui.controls.swing;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;

/**
 * The groups of the radio buttons of the dialogs: the buttons that name the same group in the
 * same dialog share one ButtonGroup, so only one of them is selected.
 */
public class SwingButtonGroup {
	/**
	 * Keeps "a"+"bc" and "ab"+"c" apart as keys, provided that dialog names hold no newline.
	 */
	private static final String SEPARATOR = "\n";

	/**
	 * Shared by all dialogs; a group stays here until removeButtonGroups forgets its dialog.
	 */
	private static Hashtable groups = new Hashtable();

	/**
	 * Returns the group of that name in the dialog, made on first use; null for a button that
	 * names no group.
	 */
	public static synchronized ButtonGroup getButtonGroup(String group, String dialog) {
		// A null or blank group name means the button belongs to no group.
		if (group == null || group.trim().length() == 0) {
			return null;
		}
		String key = dialog + SEPARATOR + group;
		ButtonGroup buttonGroup = (ButtonGroup)groups.get(key);
		if (buttonGroup == null) {
			buttonGroup = new ButtonGroup();
			groups.put(key, buttonGroup);
		}
		return buttonGroup;
	}

	/**
	 * Forgets the groups of a dialog, whose buttons are made anew.
	 */
	public static synchronized void removeButtonGroups(String dialog) {
		String prefix = dialog + SEPARATOR;
		// Keys are gathered first and removed afterwards, so the table does not change while it is
		// enumerated.
		Vector keys = new Vector();
		for (Enumeration e = groups.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			if (key.startsWith(prefix)) {
				keys.addElement(key);
			}
		}
		for (int i = 0; i < keys.size(); i++) {
			groups.remove(keys.elementAt(i));
		}
	}
}
