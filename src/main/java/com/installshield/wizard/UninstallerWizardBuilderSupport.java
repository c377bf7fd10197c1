package com.installshield.wizard;

import com.installshield.archive.ArchiveWriter;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.wizard.service.ServicesDefinition;

import java.util.Locale;
import java.util.Vector;

/**
 * The builder support of an uninstaller's wizard. Its beans tell it which of the installer's
 * resources the uninstaller leaves out: in mode 0 a bean excludes the resources that only the
 * install needs, in mode 1 it keeps them.
 */
public class UninstallerWizardBuilderSupport extends AdvancedWizardBuilderSupport {
	/**
	 * 0 by default; nothing here checks for values other than 0 and 1.
	 */
	private int mode = 0;
	/**
	 * Names in the order first added, each listed at most once.
	 */
	private Vector exclusions = new Vector();

	public UninstallerWizardBuilderSupport(ArchiveWriter writer, Locale[] selectedLocales, Wizard wizard, ServicesDefinition servicesDef, ISDatabaseDef databaseDef, String installScriptName) {
		super(writer, selectedLocales, wizard, servicesDef, databaseDef, installScriptName);
	}

	/**
	 * Leaves the named resource out of the uninstaller.
	 */
	public void excludeUninstallerResource(String name) {
		// A name is never listed twice, so a single removal keeps it again.
		if (!exclusions.contains(name)) {
			exclusions.addElement(name);
		}
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Returns the names of the resources that the uninstaller leaves out.
	 */
	public String[] getUninstallerResourceExclusions() {
		String[] names = new String[exclusions.size()];
		// The array is a copy; changing it does not change the exclusions.
		exclusions.copyInto(names);
		return names;
	}

	/**
	 * Keeps the named resource in the uninstaller after all.
	 */
	public void removeUninstallerResourceExclusion(String name) {
		exclusions.removeElement(name);
	}

	/**
	 * @param mode 0 to exclude the resources that only the install needs, 1 to keep them
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
}
