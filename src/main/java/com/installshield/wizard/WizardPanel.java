package com.installshield.wizard;

/**
 * A bean that shows a panel: the wizard stops at it until the user goes on (Next), back (Back)
 * or cancels. What the panel shows is in its implementation for each UI, a class named after the
 * panel's class (or one of its superclasses) with the UI's suffix: SWING_IMPL, AWT_IMPL or
 * CONSOLE_IMPL, e.g. DestinationPanelConsoleImpl. In a silent run no panel is shown; the panel
 * keeps the values that the options gave its properties.
 */
public class WizardPanel extends WizardBean {
	public static final String SWING_IMPL = "SwingImpl";
	public static final String AWT_IMPL = "AWTImpl";
	public static final String CONSOLE_IMPL = "ConsoleImpl";

	/**
	 * The order in which build tries the UIs; a failure with one UI still leaves the others built.
	 */
	private static final String[] IMPL_SUFFIXES = {SWING_IMPL, AWT_IMPL, CONSOLE_IMPL};

	private String description = "";
	private WizardPanelImpl wizardPanelImpl = null;

	/**
	 * Puts the panel's implementations for all UIs into the archive and lets each build.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		for (int i = 0; i < IMPL_SUFFIXES.length; i++) {
			Class implClass = findImplClass(IMPL_SUFFIXES[i]);
			if (implClass != null) {
				try {
					support.putClass(implClass.getName());
					// Each build gets a new instance tied to this panel; it does not become the
					// panel's current implementation.
					WizardPanelImpl impl = (WizardPanelImpl)implClass.newInstance();
					impl.setPanel(this);
					impl.build(support);
				}
				catch (Throwable t) {
					// Throwable is caught so that a class missing for one UI, which newInstance or
					// the implementation's build can throw as a LinkageError, is logged and the
					// other UIs and the rest of the build go on.
					support.logEvent(this, "wrn", "Could not build " + implClass.getName() + ": " + t);
				}
			}
		}
	}

	/**
	 * Creates the panel's implementation for a UI and makes it the panel's current one. It is
	 * the class named after the panel's class with the suffix or, if there is none, after the
	 * nearest superclass that has one.
	 *
	 * @param suffix SWING_IMPL, AWT_IMPL or CONSOLE_IMPL
	 * @return the implementation, or null if the panel has none for that UI
	 * @exception WizardException if the class is there but cannot be created
	 */
	public WizardPanelImpl createWizardPanelImpl(String suffix) throws WizardException {
		Class implClass = findImplClass(suffix);
		if (implClass == null) {
			return null;
		}
		try {
			WizardPanelImpl impl = (WizardPanelImpl)implClass.newInstance();
			impl.setPanel(this);
			// Only an implementation that was created becomes current; if creation fails, the
			// previous one stays.
			wizardPanelImpl = impl;
			return impl;
		}
		catch (Exception e) {
			throw new WizardException(100, "cannot create " + implClass.getName() + ": " + e);
		}
	}

	private Class findImplClass(String suffix) {
		// Stops before WizardBean, so neither it nor its superclasses supply an implementation.
		for (Class c = getClass(); c != null && c != WizardBean.class; c = c.getSuperclass()) {
			try {
				// false: the class is not initialized while it is probed, so no static code runs
				// for a UI that is not used.
				Class implClass = Class.forName(c.getName() + suffix, false, c.getClassLoader());
				// A class of that name that is not a WizardPanelImpl is passed over, and the
				// superclass is tried next.
				if (WizardPanelImpl.class.isAssignableFrom(implClass)) {
					return implClass;
				}
			}
			catch (ClassNotFoundException e) {
				// try the superclass
			}
			catch (LinkageError e) {
				// the class needs what this program does not have
			}
		}
		return null;
	}

	/**
	 * The text that the panel shows at its top; it may hold $L(...) and other resolver methods.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the implementation that the UI shows the panel with, or null before it was shown.
	 */
	public WizardPanelImpl getWizardPanelImpl() {
		return wizardPanelImpl;
	}

	/**
	 * Called before the panel is shown; a panel that returns false is passed over.
	 */
	public boolean queryEnter(WizardBeanEvent event) {
		return true;
	}

	/**
	 * Called when the user goes on with Next; a panel that returns false stays, having told the
	 * user why.
	 */
	public boolean queryExit(WizardBeanEvent event) {
		return true;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
