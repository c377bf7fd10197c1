package com.installshield.wizard;

import com.installshield.archive.ArchiveWriter;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.wizard.service.ServicesDefinition;

import java.util.Locale;

/**
 * The builder support of the build tool, which also gives the beans the design database of the
 * installer.
 */
public class AdvancedWizardBuilderSupport extends WizardBuilderSupport {
	/**
	 * Null when the build has no design database; Wizard.build then builds no dialogs of the
	 * database.
	 */
	private ISDatabaseDef databaseDef;

	/**
	 * @param databaseDef the design database; null if the build has none
	 * @param installScriptName the class that event Java actions default to (not needed by the
	 * beans)
	 */
	public AdvancedWizardBuilderSupport(ArchiveWriter writer, Locale[] selectedLocales, Wizard wizard, ServicesDefinition servicesDef, ISDatabaseDef databaseDef, String installScriptName) {
		super(writer, selectedLocales, wizard, servicesDef);
		this.databaseDef = databaseDef;
	}

	public ISDatabaseDef getISDatabaseDef() {
		return databaseDef;
	}
}
