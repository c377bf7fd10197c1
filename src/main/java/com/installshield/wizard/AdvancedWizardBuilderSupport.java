package com.installshield.wizard;

import com.installshield.archive.ArchiveWriter;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.wizard.service.ServicesDefinition;

import java.util.Locale;

/**
 * The builder support of the build tool, which also gives the beans the design database of the
 * installer and the class that event Java actions default to.
 */
public class AdvancedWizardBuilderSupport extends WizardBuilderSupport {
	private ISDatabaseDef databaseDef;
	private String installScriptName;

	/**
	 * @param databaseDef the design database; null if the build has none
	 * @param installScriptName the class that event Java actions default to
	 */
	public AdvancedWizardBuilderSupport(ArchiveWriter writer, Locale[] selectedLocales, Wizard wizard, ServicesDefinition servicesDef, ISDatabaseDef databaseDef, String installScriptName) {
		super(writer, selectedLocales, wizard, servicesDef);
		this.databaseDef = databaseDef;
		this.installScriptName = installScriptName;
	}

	public ISDatabaseDef getISDatabaseDef() {
		return databaseDef;
	}

	public String getInstallScriptName() {
		return installScriptName;
	}
}
