package com.installshield.wizard;

import com.installshield.util.MetaInf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Dictionary;

/**
 * A wizard.inf read without its key, for tools that only look at what an archive holds. Its
 * digest is not checked.
 */
public class NonsecureWizardInf extends MetaInf {

	/*
	 * No initializers: the stream constructor fills the fields through read before they would
	 * run.
	 */
	private String resId;
	private String externalResourceLocation;
	private String wizard;
	private String wizardTree;
	private String services;

	public NonsecureWizardInf(InputStream in) throws IOException {
		super(in);
	}

	public void read(Dictionary data) throws IOException {
		// A missing name leaves its field null; a value that is not a String throws
		// ClassCastException.
		resId = (String)data.get(WizardInf.RES_ID);
		externalResourceLocation = (String)data.get(WizardInf.EXTERNAL_RES_LOC);
		wizard = (String)data.get(WizardInf.WIZARD);
		wizardTree = (String)data.get(WizardInf.WIZARD_TREE);
		services = (String)data.get(WizardInf.SERVICES);
	}

	/**
	 * Writes the names without a digest, so the result can only be read as a NonsecureWizardInf.
	 */
	public void write(OutputStream out) throws IOException {
		// out is not closed here; the caller owns it. With auto-flush each println is flushed, and
		// the final flush empties the rest.
		PrintWriter writer = new PrintWriter(out, true);
		WizardInf.writeEntry(writer, WizardInf.RES_ID, resId);
		WizardInf.writeEntry(writer, WizardInf.EXTERNAL_RES_LOC, externalResourceLocation);
		WizardInf.writeEntry(writer, WizardInf.WIZARD, wizard);
		WizardInf.writeEntry(writer, WizardInf.WIZARD_TREE, wizardTree);
		WizardInf.writeEntry(writer, WizardInf.SERVICES, services);
		writer.flush();
	}
}
