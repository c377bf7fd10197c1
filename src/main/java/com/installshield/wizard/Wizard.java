package com.installshield.wizard;

import com.installshield.boot.CoreMetaInf;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * A wizard. Its definition (the wizard definition file) holds its id, title and start settings;
 * its tree and its services have definitions of their own, and its wizard.inf names all three.
 * The build tool builds a wizard into an installer archive, and WizardLoader reads it back from
 * there.
 */
public class Wizard {
	/**
	 * The class that starts an installer archive; the archive's manifest names it.
	 */
	public static final String MAIN_CLASS = "run";

	static Class wizardClass;
	static Class wizardTreeClass;

	// the definition
	private String id;
	private String title;
	private boolean restricted = false;
	private String startTypeResource;

	// set by the build or the loader
	private WizardInf wizardInf;
	private WizardTree wizardTree;
	private String home;
	private String[] commandLineArgs = new String[0];
	private ServicesDefinition servicesDefinition;

	// set while the wizard runs
	private WizardServices services;
	private WizardLog wizardLog = new WizardLog();
	private WizardBean currentBean;
	private int exitCode = 0;

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Puts the wizard into the archive: its definition and its tree's definition under the names
	 * of its wizard.inf, the wizard's resource bundle, and each bean of the tree, its class first.
	 * A bean that fails to build is logged as an error and the others still build.
	 */
	public void build(WizardBuilderSupport support) {
		try {
			support.putDefinition(this, wizardClass != null ? wizardClass : (wizardClass = classForName("com.installshield.wizard.Wizard")), getWizardInf().getWizard());
			support.putDefinition(wizardTree, wizardTreeClass != null ? wizardTreeClass : (wizardTreeClass = classForName("com.installshield.wizard.WizardTree")), getWizardInf().getWizardTree());
			support.putResourceBundles("com.installshield.wizard.i18n.WizardResources");
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
			return;
		}

		for (Enumeration e = wizardTree.beans(); e.hasMoreElements(); ) {
			WizardBean bean = (WizardBean)e.nextElement();
			try {
				support.putClass(bean.getClass().getName());
				bean.build(support);
			}
			catch (Throwable t) {
				support.logEvent(this, "err", "Could not build " + bean + ": " + t);
			}
		}
	}

	/**
	 * Returns the manifest of an installer archive (a CoreMetaInf), which starts the installer
	 * with the class "run".
	 */
	public static Object createManifest() {
		InstallerManifest manifest = new InstallerManifest();
		manifest.getAttributes().put(Attributes.Name.MAIN_CLASS, MAIN_CLASS);
		return manifest;
	}

	/**
	 * Loads the wizard of an installer archive or folder.
	 */
	public static Wizard loadWizard(String home, String[] args) throws WizardException {
		return new WizardLoader().load(home, args);
	}

	public String[] getCommandLineArgs() {
		return commandLineArgs;
	}

	public WizardBean getCurrentBean() {
		return currentBean;
	}

	public int getExitCode() {
		return exitCode;
	}

	/**
	 * The folder or archive that the wizard was loaded from.
	 */
	public String getHome() {
		return home;
	}

	public String getId() {
		return id;
	}

	public WizardServices getServices() {
		return services;
	}

	public ServicesDefinition getServicesDefinition() {
		return servicesDefinition;
	}

	/**
	 * The launcher that starts a restricted wizard in place of the bootstrap resource.
	 */
	public String getStartTypeResource() {
		return startTypeResource;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the wizard.inf; a wizard that was not loaded from an archive gets a new one.
	 */
	public WizardInf getWizardInf() {
		if (wizardInf == null) {
			wizardInf = new WizardInf();
		}
		return wizardInf;
	}

	public WizardLog getWizardLog() {
		return wizardLog;
	}

	public WizardTree getWizardTree() {
		return wizardTree;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setCommandLineArgs(String[] commandLineArgs) {
		this.commandLineArgs = commandLineArgs != null ? commandLineArgs : new String[0];
	}

	public void setCurrentBean(WizardBean currentBean) {
		this.currentBean = currentBean;
	}

	public void setExitCode(int exitCode) {
		this.exitCode = exitCode;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public void setServices(WizardServices services) {
		this.services = services;
	}

	public void setServicesDefinition(ServicesDefinition servicesDefinition) {
		this.servicesDefinition = servicesDefinition;
	}

	public void setStartTypeResource(String startTypeResource) {
		this.startTypeResource = startTypeResource;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWizardInf(WizardInf wizardInf) {
		this.wizardInf = wizardInf;
	}

	/**
	 * Sets the tree, which gives each of its beans this wizard.
	 */
	public void setWizardTree(WizardTree wizardTree) {
		this.wizardTree = wizardTree;
		if (wizardTree != null) {
			wizardTree.setWizard(this);
		}
	}

	/**
	 * The JAR manifest of an installer archive.
	 */
	static class InstallerManifest extends CoreMetaInf {
		private Manifest manifest = new Manifest();

		InstallerManifest() {
			manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		}

		Attributes getAttributes() {
			return manifest.getMainAttributes();
		}

		public void read(Dictionary data) throws IOException {
			for (Enumeration e = data.keys(); e.hasMoreElements(); ) {
				String name = (String)e.nextElement();
				getAttributes().putValue(name, (String)data.get(name));
			}
		}

		public void write(OutputStream out) throws IOException {
			manifest.write(out);
		}
	}
}
