package com.installshield.wizard;

import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.CoreMetaInf;
import com.installshield.database.runtime.QuestionManager;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardServicesFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * A wizard. Its definition (the wizard definition file) holds its id, title and start settings;
 * its tree and its services have definitions of their own, and its wizard.inf names all three.
 * The build tool builds a wizard into an installer archive, and WizardLoader reads it back from
 * there.
 * <p>
 * At run time the wizard walks its tree (run): it enters each active sequence and runs each
 * active bean in order; a panel is shown through the UI, which returns the user's choice, and
 * Back goes to the panel shown before. A run without a UI is silent: panels are not shown and
 * keep the values that the options gave them. The wizard's exit code tells how the run ended:
 * 0 when it reached the end of its tree, EXIT_CANCELED when the user cancelled it, EXIT_FAILED
 * when a bean failed, or the code that a bean or an option set.
 */
public class Wizard {
	/**
	 * Exit code of a wizard that the user cancelled.
	 */
	public static final int EXIT_CANCELED = 1;

	/**
	 * Exit code of a wizard whose run failed: a bean threw, or a panel refused the values of a
	 * silent run.
	 */
	public static final int EXIT_FAILED = 2;

	/**
	 * The step of the walk after a bean that failed; not one of WizardUI's choices (EXIT_FAILED
	 * is BACK's value).
	 */
	private static final int FAILED = -1;

	/**
	 * The class that starts an installer archive; the archive's manifest names it.
	 */
	public static final String MAIN_CLASS = "run";


	/**
	 * Static: shared by every wizard of the program, external ones too.
	 */
	private static BootstrapInfo bootstrapInfo = null;

	// the definition
	private String id;
	private String title;
	private boolean restricted = false;
	private String startTypeResource;
	private String helpResourceLocation = "";

	// set by the build or the loader
	private WizardInf wizardInf;
	private WizardTree wizardTree;
	private String home;
	/**
	 * Never null: setCommandLineArgs turns null into an empty array.
	 */
	private String[] commandLineArgs = new String[0];
	private ServicesDefinition servicesDefinition;

	// set while the wizard runs
	private WizardServices services;
	private WizardLog wizardLog = new WizardLog();
	private WizardBean currentBean;
	private int exitCode = 0;
	private WizardUI ui;
	private QuestionManager questionManager;
	/**
	 * External wizards, keyed by the name asked for, before it is resolved.
	 */
	private Hashtable externalWizards = new Hashtable();
	/**
	 * The walk's frames, with the root's frame at the bottom.
	 */
	private Stack position = new Stack();
	/**
	 * Copies of the position at each panel the user left with Next; Back pops the last one.
	 */
	private Stack history = new Stack();
	private boolean canceled = false;

	/**
	 * Puts the wizard into the archive: its definition and its tree's definition under the names
	 * of its wizard.inf, the wizard's resource bundle, and each bean of the tree, its class first.
	 * A bean that fails to build is logged as an error and the others still build.
	 */
	public void build(WizardBuilderSupport support) {
		// The definitions go first; if they cannot be put, no bean is built.
		try {
			support.putDefinition(this, Wizard.class, getWizardInf().getWizard());
			support.putDefinition(wizardTree, WizardTree.class, getWizardInf().getWizardTree());
			support.putResourceBundles("com.installshield.wizard.i18n.WizardResources");
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
			return;
		}

		for (Enumeration e = wizardTree.beans(); e.hasMoreElements(); ) {
			WizardBean bean = (WizardBean)e.nextElement();
			try {
				// The class goes in before the bean's own files. A Throwable, even an Error, from
				// one bean skips only that bean.
				support.putClass(bean.getClass().getName());
				bean.build(support);
			}
			catch (Throwable t) {
				support.logEvent(this, "err", "Could not build " + bean + ": " + t);
			}
		}

		// the dialogs of the design database put the files they show; they resolve the files'
		// names with the wizard's services, while the build with services of its own
		if (support instanceof AdvancedWizardBuilderSupport && ((AdvancedWizardBuilderSupport)support).getISDatabaseDef() != null) {
			// The running services are kept and put back afterwards. Local services are made only
			// while the wizard has none.
			WizardServices running = services;
			if (running == null) {
				services = WizardServicesFactory.createLocalWizardServices("", "", servicesDefinition, null, null);
			}
			((AdvancedWizardBuilderSupport)support).getISDatabaseDef().buildDialogs(support);
			services = running;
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

	/**
	 * Ends the run at the next bean with EXIT_CANCELED; a UI calls it when the user cancels an
	 * action that runs.
	 */
	public void cancel() {
		canceled = true;
	}

	/**
	 * What the installer's start found out about the installer it runs, or null if the wizard
	 * was not started as an installer.
	 */
	public static BootstrapInfo getBootstrapInfo() {
		return bootstrapInfo;
	}

	public static void setBootstrapInfo(BootstrapInfo info) {
		bootstrapInfo = info;
	}

	public String[] getCommandLineArgs() {
		return commandLineArgs;
	}

	public int getExitCode() {
		return exitCode;
	}

	/**
	 * Returns the wizard of another installer or assembly, loaded on first use and kept. Its
	 * name is resolved with the services; a relative name is taken from the folder of this
	 * wizard's archive. Its services are the wizard services of its archive; its UI is this
	 * wizard's.
	 *
	 * @exception WizardException if it cannot be loaded
	 */
	public synchronized Wizard getExternalWizard(String name) throws WizardException {
		Wizard external = (Wizard)externalWizards.get(name);
		if (external == null) {
			// Resolved first; a relative result is then joined with the parent of home, the folder
			// of this wizard's archive.
			String path = services != null ? services.resolveString(name) : name;
			if (!new File(path).isAbsolute() && home != null) {
				path = CoreFileUtils.createFileName(CoreFileUtils.getParent(home), path);
			}
			// The external wizard gets this wizard's command line.
			external = new WizardLoader().load(path, commandLineArgs);
			if (services != null) {
				try {
					external.setServices(services.getWizardServices(external.getHome()));
				}
				catch (ServiceException e) {
					throw new WizardException(100, "cannot create the services of " + path + ": " + e.getMessage());
				}
			}
			// its panels are shown through this wizard's UI
			external.setUI(ui);
			// Kept only after a load that worked, so a failed load is tried again on the next
			// call.
			externalWizards.put(name, external);
		}
		return external;
	}

	/**
	 * The location of the HTML help of the design database's questions.
	 */
	public String getHelpResourceLocation() {
		return helpResourceLocation;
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

	/**
	 * Made on first use under the wizard's lock.
	 */
	public synchronized QuestionManager getQuestionManager() {
		if (questionManager == null) {
			questionManager = new QuestionManager(this);
		}
		return questionManager;
	}

	/**
	 * Returns a resource of the wizard's archive, through its services; without services, from
	 * the class path.
	 */
	public URL getResource(String name) throws IOException {
		if (services != null) {
			return services.getResource(name);
		}
		// Class.getResource reads a name without a leading slash as relative to this class's
		// package, so one is added: "img/a.gif" becomes "/img/a.gif".
		URL url = getClass().getResource(name.startsWith("/") ? name : "/" + name);
		if (url == null) {
			throw new IOException("resource not found: " + name);
		}
		return url;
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
			// Created on first use and kept, so later calls get the same one.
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

	/**
	 * The UI that the wizard runs through, or null in a silent run.
	 */
	public WizardUI getUI() {
		return ui;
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

	public void setHelpResourceLocation(String helpResourceLocation) {
		this.helpResourceLocation = helpResourceLocation;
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

	/**
	 * Sets the UI to run through; null runs the wizard silently.
	 */
	public void setUI(WizardUI ui) {
		this.ui = ui;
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
	 * Runs the wizard: walks its tree from its current bean (or from the start) to the end, or
	 * until the user cancels or a bean fails, then shuts the UI down.
	 *
	 * @return the exit code
	 */
	public int run() {
		// initialize comes before the walk, and shutdown runs in finally, so the UI is shut down
		// even when the walk throws.
		if (ui != null) {
			ui.initialize(this);
		}
		try {
			walk();
		}
		finally {
			if (ui != null) {
				ui.shutdown();
			}
		}
		return exitCode;
	}

	/**
	 * The walk. The position is a stack of frames, one for each sequence entered: the sequence
	 * and the index of its child that runs. The history holds the positions of the panels
	 * shown, so that Back can go to them again.
	 */
	private void walk() {
		// Each run starts with an empty position and history, so Back never reaches panels of an
		// earlier run.
		position.clear();
		history.clear();
		WizardBean bean = currentBean;
		// A current bean with a parent in the tree runs next itself; otherwise the walk starts
		// from the root.
		if (bean != null && wizardTree.getParent(bean) != null) {
			enter(bean);
		}
		else {
			// Index -1, so advance moves to the root's first child.
			position.push(new Frame(wizardTree.getRoot(), -1));
			bean = advance();
		}
		while (bean != null) {
			// Checked before each bean, so the bean that runs when cancel is called finishes
			// first.
			if (canceled) {
				exitCode = EXIT_CANCELED;
				return;
			}
			int step;
			try {
				step = visit(bean);
			}
			catch (Throwable t) {
				logEvent("err", "bean " + bean.getBeanId() + " failed: " + t);
				// The stack trace is printed only when the system property is.debug is set.
				if (System.getProperty("is.debug") != null) {
					t.printStackTrace();
				}
				exitCode = EXIT_FAILED;
				return;
			}
			if (step == WizardUI.CANCEL) {
				exitCode = EXIT_CANCELED;
				return;
			}
			else if (step == FAILED) {
				exitCode = EXIT_FAILED;
				return;
			}
			else if (step == WizardUI.BACK) {
				// with no panel to go back to, the same panel is shown again
				if (!history.isEmpty()) {
					restore((Stack)history.pop());
					// The saved frame points at the panel, or at the reference that led to it, so
					// the walk visits it again.
					bean = ((Frame)position.peek()).getBean();
				}
			}
			else {
				// A sequence that visit pushed is entered by this advance.
				bean = advance();
			}
		}
		// Cleared only at the end of the tree; a cancel or a failure leaves the bean where the run
		// stopped, and a later run starts there.
		currentBean = null;
	}

	/**
	 * Sets the position to the given bean of the tree, so that it runs next.
	 */
	private void enter(WizardBean bean) {
		Vector path = new Vector();
		// Goes up from the bean and puts each parent's frame at the front, so the root's frame
		// ends at the bottom. The last frame holds the bean's own index.
		for (WizardBean b = bean; wizardTree.getParent(b) != null; b = wizardTree.getParent(b)) {
			path.insertElementAt(new Frame(wizardTree.getParent(b), wizardTree.getChildIndex(b)), 0);
		}
		for (int i = 0; i < path.size(); i++) {
			position.push(path.elementAt(i));
		}
	}

	/**
	 * Moves the position to the next active bean: past the current one, out of the sequences
	 * that end.
	 *
	 * @return the bean, or null at the end of the tree
	 */
	private WizardBean advance() {
		while (!position.isEmpty()) {
			Frame frame = (Frame)position.peek();
			// The index moves first, so a new frame's -1 becomes 0.
			frame.index++;
			WizardBean[] beans = frame.sequence.getBeans();
			if (frame.index >= beans.length) {
				// A finished sequence is dropped, and the loop goes on in its parent, past that
				// sequence.
				position.pop();
			}
			else if (beans[frame.index].isActive()) {
				// Inactive beans are skipped without being run.
				return beans[frame.index];
			}
		}
		return null;
	}

	private void restore(Stack saved) {
		position.clear();
		for (int i = 0; i < saved.size(); i++) {
			Frame frame = (Frame)saved.elementAt(i);
			// Frames are copied because advance changes their index in place; shared frames would
			// change the saved history.
			position.push(new Frame(frame.sequence, frame.index));
		}
	}

	private Stack savePosition() {
		Stack saved = new Stack();
		for (int i = 0; i < position.size(); i++) {
			// Copied for the same reason as in restore.
			Frame frame = (Frame)position.elementAt(i);
			saved.push(new Frame(frame.sequence, frame.index));
		}
		return saved;
	}

	/**
	 * Runs one bean. A sequence is entered; a reference runs the bean it refers to, entering it
	 * if it is a sequence; a panel is shown; an action is executed.
	 *
	 * @return WizardUI.NEXT to go on, WizardUI.BACK, WizardUI.CANCEL, or FAILED
	 */
	private int visit(WizardBean bean) throws WizardException {
		setCurrentBean(bean);
		// The event names the bean's own wizard when it has one, else this wizard.
		WizardBeanEvent event = new WizardBeanEvent(bean.getWizard() != null ? bean.getWizard() : this);
		if (bean instanceof WizardSequence) {
			// The sequence's own execute runs before its children; its frame is then pushed so
			// advance enters it.
			bean.execute(event);
			position.push(new Frame((WizardSequence)bean, -1));
			return WizardUI.NEXT;
		}
		if (bean instanceof WizardBeanReference) {
			WizardBean target = ((WizardBeanReference)bean).getReferencedBean();
			// A missing or inactive target is skipped.
			if (target == null || !target.isActive()) {
				return WizardUI.NEXT;
			}
			if (target instanceof WizardSequence) {
				// A referenced sequence is entered without its own execute, unlike a sequence met
				// in the tree.
				position.push(new Frame((WizardSequence)target, -1));
				return WizardUI.NEXT;
			}
			// Other targets run in place of the reference; the position stays on the reference, so
			// Back returns to it.
			return visit(target);
		}
		if (bean instanceof WizardPanel) {
			return showPanel((WizardPanel)bean, event);
		}
		if (bean instanceof WizardAction) {
			WizardAction action = (WizardAction)bean;
			// The flag is cleared before each run, so a cancel from an earlier run does not end
			// this one.
			if (action instanceof AsynchronousWizardAction) {
				((AsynchronousWizardAction)action).getState().setCanceled(false);
			}
			if (ui != null) {
				ui.actionStarted(action, event);
			}
			try {
				action.execute(event);
			}
			finally {
				// In finally, so the UI hears of the end even when execute throws.
				if (ui != null) {
					ui.actionFinished(action, event);
				}
			}
			// A cancelled action ends the walk with EXIT_CANCELED once it returns, even if it
			// finished its work.
			if (action instanceof AsynchronousWizardAction && ((AsynchronousWizardAction)action).getState().isCanceled()) {
				return WizardUI.CANCEL;
			}
			return WizardUI.NEXT;
		}
		bean.execute(event);
		return WizardUI.NEXT;
	}

	/**
	 * Shows a panel until the user leaves it: Next when the panel lets him (queryExit), Back,
	 * or Cancel when he confirms it. In a silent run the panel is not shown, but it must still
	 * accept its values.
	 */
	private int showPanel(WizardPanel panel, WizardBeanEvent event) {
		// A panel that refuses to be entered is skipped and not put into the history.
		if (!panel.queryEnter(event)) {
			return WizardUI.NEXT;
		}
		if (ui == null) {
			if (panel.queryExit(event)) {
				return WizardUI.NEXT;
			}
			logEvent("err", "panel " + panel.getBeanId() + " does not accept its values");
			return FAILED;
		}
		while (true) {
			// Back is offered only when the history holds a panel.
			int choice = ui.displayPanel(panel, event, !history.isEmpty());
			if (choice == WizardUI.NEXT) {
				if (panel.queryExit(event)) {
					// Only a panel left with Next is saved, at its own position.
					history.push(savePosition());
					return WizardUI.NEXT;
				}
			}
			else if (choice == WizardUI.BACK) {
				return WizardUI.BACK;
			}
			else if (ui.queryCancel()) {
				// Any other choice asks the user to confirm; without a confirmation the loop shows
				// the panel again.
				return WizardUI.CANCEL;
			}
		}
	}

	/**
	 * Logs through the services; a wizard without services writes to the standard error.
	 */
	private void logEvent(String type, String message) {
		if (services != null) {
			services.logEvent(this, type, message);
		}
		else {
			System.err.println(type + ": " + message);
		}
	}

	/**
	 * A sequence that the walk entered, and the index of its child that runs.
	 */
	private static class Frame {
		WizardSequence sequence;
		int index;

		Frame(WizardSequence sequence, int index) {
			this.sequence = sequence;
			this.index = index;
		}

		WizardBean getBean() {
			// Valid only for a frame whose index points at a child, as a saved position does; a
			// new frame's -1 would throw.
			return sequence.getBeans()[index];
		}
	}

	/**
	 * The JAR manifest of an installer archive.
	 */
	static class InstallerManifest extends CoreMetaInf {
		private Manifest manifest = new Manifest();

		InstallerManifest() {
			// Set once here; read and createManifest add the other main attributes.
			manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		}

		Attributes getAttributes() {
			return manifest.getMainAttributes();
		}

		public void read(Dictionary data) throws IOException {
			for (Enumeration e = data.keys(); e.hasMoreElements(); ) {
				String name = (String)e.nextElement();
				// Each entry becomes a main attribute; a key that is not a valid attribute name
				// throws IllegalArgumentException.
				getAttributes().putValue(name, (String)data.get(name));
			}
		}

		public void write(OutputStream out) throws IOException {
			manifest.write(out);
		}
	}
}
