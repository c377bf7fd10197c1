package com.installshield.wizard;

import com.installshield.util.SecureMetaInf;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Dictionary;

/**
 * The wizard.inf file at the root of an installer archive. It names the wizard, tree and services
 * definitions, which lie under the folder of the resource id, and records the digests that the
 * loader checks them against. The file itself is keyed with the name of WizardLoader, so a
 * changed wizard.inf fails to load.
 */
public class WizardInf extends SecureMetaInf {
	/**
	 * These are the keys of the file's lines; after renaming one, a file that uses the old key
	 * reads that value as null.
	 */
	static final String RES_ID = "RES_ID";
	static final String EXTERNAL_RES_LOC = "EXTERNAL_RES_LOC";
	static final String WIZARD = "WIZARD";
	static final String WIZARD_TREE = "WIZARD_TREE";
	static final String SERVICES = "SERVICES";
	static final String WIZARD_DIGEST = "WIZARD_DIGEST";
	static final String WIZARD_TREE_DIGEST = "WIZARD_TREE_DIGEST";
	static final String SERVICES_DIGEST = "SERVICES_DIGEST";


	/*
	 * The fields have no initializers: SecureMetaInf's stream constructor reads them through
	 * readObject before this class's initializers would run, and an initializer would undo that.
	 */
	private String resId;
	private String externalResourceLocation;
	private String wizard;
	private String wizardTree;
	private String services;
	private String wizardDigest;
	private String wizardTreeDigest;
	private String servicesDigest;

	/**
	 * Creates the info of a new build, with the default definition names.
	 */
	public WizardInf() {
		// The key is WizardLoader's class name in the platform's default charset, so renaming or
		// moving that class changes the key, and files written under the old key no longer load.
		super(WizardLoader.class.getName().getBytes());
		// The defaults are set here rather than on the fields, so a wizard.inf read from a stream
		// keeps only what readObject found.
		externalResourceLocation = "";
		wizard = "/wizard.xml";
		wizardTree = "/tree.xml";
		services = "/services.xml";
	}

	/**
	 * Reads a wizard.inf; fails with an IOException if it was not written with the same key or
	 * has changed since.
	 */
	public WizardInf(InputStream in, byte[] key) throws IOException {
		super(in, key);
	}

	public String getExternalResourceLocation() {
		return externalResourceLocation;
	}

	public String getResId() {
		return resId;
	}

	/**
	 * The name of the services definition, starting with "/".
	 */
	public String getServices() {
		return services;
	}

	public String getServicesDigest() {
		return servicesDigest;
	}

	/**
	 * The name of the wizard definition, starting with "/".
	 */
	public String getWizard() {
		return wizard;
	}

	public String getWizardDigest() {
		return wizardDigest;
	}

	/**
	 * The name of the wizard tree definition, starting with "/".
	 */
	public String getWizardTree() {
		return wizardTree;
	}

	public String getWizardTreeDigest() {
		return wizardTreeDigest;
	}

	protected void readObject(Dictionary data) throws IOException {
		// A key missing from the file leaves its field null; writeEntry then omits it, so a read
		// and a write keep it absent.
		resId = (String)data.get(RES_ID);
		externalResourceLocation = (String)data.get(EXTERNAL_RES_LOC);
		wizard = (String)data.get(WIZARD);
		wizardTree = (String)data.get(WIZARD_TREE);
		services = (String)data.get(SERVICES);
		wizardDigest = (String)data.get(WIZARD_DIGEST);
		wizardTreeDigest = (String)data.get(WIZARD_TREE_DIGEST);
		servicesDigest = (String)data.get(SERVICES_DIGEST);
	}

	public void setExternalResourceLocation(String externalResourceLocation) {
		this.externalResourceLocation = externalResourceLocation;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void setServicesDigest(String servicesDigest) {
		this.servicesDigest = servicesDigest;
	}

	public void setWizardDigest(String wizardDigest) {
		this.wizardDigest = wizardDigest;
	}

	public void setWizardTreeDigest(String wizardTreeDigest) {
		this.wizardTreeDigest = wizardTreeDigest;
	}

	protected void writeObject(PrintWriter out) throws IOException {
		// writeObjectDigest reuses this method, so the digest covers these lines in this order;
		// reordering or adding lines changes the digest.
		writeEntry(out, RES_ID, resId);
		writeEntry(out, EXTERNAL_RES_LOC, externalResourceLocation);
		writeEntry(out, WIZARD, wizard);
		writeEntry(out, WIZARD_TREE, wizardTree);
		writeEntry(out, SERVICES, services);
		writeEntry(out, WIZARD_DIGEST, wizardDigest);
		writeEntry(out, WIZARD_TREE_DIGEST, wizardTreeDigest);
		writeEntry(out, SERVICES_DIGEST, servicesDigest);
	}

	/**
	 * The digest covers the same lines that are written, so a value read back gives the same
	 * digest.
	 */
	protected void writeObjectDigest(PrintWriter out) throws IOException {
		writeObject(out);
	}

	/**
	 * Writes one "NAME: value" line; a value that is not set is left out. Backslashes are doubled,
	 * since the lines are read back as properties.
	 */
	static void writeEntry(PrintWriter out, String name, String value) {
		// A null value writes no line, so readObject reads it back as null.
		if (value == null) {
			return;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Only backslashes are escaped: the value C:\temp is written as C:\\temp and read back
			// as C:\temp.
			if (c == '\\') {
				buf.append('\\');
			}
			buf.append(c);
		}
		out.println(name + ": " + buf);
	}
}
