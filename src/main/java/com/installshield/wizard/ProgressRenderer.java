package com.installshield.wizard;

import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.URL;

/**
 * How the UI shows the progress of an asynchronous action: the action names its renderer, and
 * the UI shows it while the action runs. What the renderer shows is its view for the UI, a class
 * named after the renderer's class (or one of its superclasses) with the UI's suffix, e.g.
 * StandardProgressRendererSwingImpl (WizardPanel.SWING_IMPL, WizardPanel.AWT_IMPL), which
 * extends the UI's view class (wizard.swing.SwingProgressRendererImpl,
 * wizard.awt.AWTProgressRendererImpl). The renderer itself holds the settings, which the wizard
 * tree definition keeps.
 */
public class ProgressRenderer {
	/**
	 * The UIs whose views build puts into the archive.
	 */
	private static final String[] IMPL_SUFFIXES = { WizardPanel.SWING_IMPL, WizardPanel.AWT_IMPL };

	/**
	 * Set by createProgressRendererImpl; until then getResource throws.
	 */
	private Wizard wizard = null;

	/**
	 * Puts the renderer's views into the archive, as WizardPanel does for its panels. A
	 * subclass puts the files it shows too.
	 */
	public void build(WizardBuilderSupport support) {
		for (int i = 0; i < IMPL_SUFFIXES.length; i++) {
			// Every class up to Object is looked at, so the archive holds the views of the
			// superclasses too, not only the nearest.
			for (Class c = getClass(); c != Object.class; c = c.getSuperclass()) {
				Class implClass = findImplClass(c, IMPL_SUFFIXES[i]);
				if (implClass != null) {
					try {
						support.putClass(implClass.getName());
					}
					catch (IOException e) {
						// A view that cannot be put is logged as a warning, and the build goes on.
						support.logEvent(this, "wrn", "Could not put " + implClass.getName() + ": " + e);
					}
				}
			}
		}
	}

	/**
	 * Creates the renderer's view for a UI: the class named after the renderer's class with the
	 * suffix or, if there is none, after the nearest superclass that has one. The UI gives the
	 * view the wizard and this renderer.
	 *
	 * @param suffix WizardPanel.SWING_IMPL or WizardPanel.AWT_IMPL
	 * @param wizard the wizard whose action the renderer shows
	 * @return the view, or null if there is none for the UI or it cannot be created (logged)
	 */
	public Object createProgressRendererImpl(String suffix, Wizard wizard) {
		// Kept for getResource; the wizard of the last call is kept.
		this.wizard = wizard;
		// The nearest class with a view wins: a subclass without a view of its own shows its
		// superclass's view.
		for (Class c = getClass(); c != Object.class; c = c.getSuperclass()) {
			Class implClass = findImplClass(c, suffix);
			if (implClass != null) {
				try {
					// Needs an accessible no-argument constructor; otherwise newInstance throws,
					// which is logged.
					return implClass.newInstance();
				}
				catch (Exception e) {
					wizard.getServices().logEvent(this, "err", "cannot create " + implClass.getName() + ": " + e);
					return null;
				}
			}
		}
		return null;
	}

	private static Class findImplClass(Class c, String suffix) {
		try {
			// false: the class is not initialized by the lookup. The renderer class's own loader
			// finds it.
			return Class.forName(c.getName() + suffix, false, c.getClassLoader());
		}
		catch (ClassNotFoundException e) {
			return null;
		}
		catch (LinkageError e) {
			// the class needs what this program does not have
			return null;
		}
	}

	/**
	 * Resolves the name of a file while the installer is built; as it is if the wizard has no
	 * services then.
	 */
	protected String resolveFile(String file, WizardBuilderSupport support) {
		WizardServices services = support.getWizard() != null ? support.getWizard().getServices() : null;
		return services != null ? services.resolveString(file) : file;
	}

	/**
	 * Returns a resource of the wizard's archive that the renderer shows.
	 *
	 * @exception IOException if the renderer has no view yet, or the resource cannot be found
	 */
	protected URL getResource(String name) throws IOException {
		if (wizard == null) {
			throw new IOException("no wizard to find " + name + " in");
		}
		return wizard.getResource(name);
	}

	/**
	 * The name under which the build puts a file the renderer shows: the renderer's class, the
	 * file's index among its files and the file's own name.
	 */
	protected String getResourceName(int index, String fileName) {
		String className = getClass().getName();
		// Backslashes become slashes, so only the last part of either kind of path is kept.
		// Example: index 2 and C:\img\bar.gif in com.x.MyRenderer give MyRenderer/2_bar.gif.
		String base = fileName.replace('\\', '/');
		return className.substring(className.lastIndexOf('.') + 1) + "/" + index + "_" + base.substring(base.lastIndexOf('/') + 1);
	}
}
