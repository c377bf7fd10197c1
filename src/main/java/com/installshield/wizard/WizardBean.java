package com.installshield.wizard;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringResolverException;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * A bean of a wizard tree. Its id and whether it is active are the properties that every
 * bean's definition holds; subclasses add their own. When the tree is given to its wizard, each
 * bean learns its tree, and through it the wizard and the wizard's services.
 */
public abstract class WizardBean {
	private String beanId;
	/**
	 * Beans start active; only setActive changes this.
	 */
	private boolean active = true;
	/**
	 * Null until a tree is set; every getter that goes through the tree then yields null.
	 */
	private WizardTree wizardTree;
	/**
	 * Created with the bean and never replaced, so getExtendedProperties never returns null.
	 */
	private Dictionary extendedProperties = new Hashtable();

	/**
	 * Called once for each bean of the tree while the installer is built. The bean puts the
	 * classes, resources and services that it needs at run time besides its own class, which the
	 * wizard puts for it; a bean that needs nothing more keeps this one.
	 */
	public void build(WizardBuilderSupport support) {
	}

	/**
	 * Called when the wizard reaches the bean while it runs. A bean that only holds others (a
	 * sequence, a reference) does its work in the wizard's walk and keeps this one; actions and
	 * beans that change the tree override it.
	 */
	public void execute(WizardBeanEvent event) {
	}

	public String getBeanId() {
		return beanId;
	}

	/**
	 * Returns the extended properties of the bean: values kept with it under a name, which
	 * -P bean.name=value on the command line may set. The dictionary is live and never null.
	 */
	public Dictionary getExtendedProperties() {
		return extendedProperties;
	}

	/**
	 * The placeholder that an options file template writes for a value to fill in.
	 */
	public String getOptionsFileTemplateValueStr() {
		return LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "WizardBean.valueStr");
	}

	/**
	 * Returns the entries that this bean adds to an options file (see OptionsTemplateEntry).
	 * A bean whose values the user does not set has none.
	 *
	 * @param mode 1 for a template, with placeholders for the values; otherwise the current
	 * values
	 */
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode) {
		return new OptionsTemplateEntry[0];
	}

	/**
	 * Returns a resource of the wizard's archive.
	 */
	public URL getResource(String name) throws IOException {
		Wizard wizard = getWizard();
		if (wizard == null) {
			// Without a tree or wizard there is no archive to read from, so this throws rather
			// than returning null.
			throw new IOException("bean " + beanId + " has no wizard to load " + name + " from");
		}
		return wizard.getResource(name);
	}

	/**
	 * Returns a service of the wizard's services.
	 */
	public Service getService(String name) throws ServiceException {
		WizardServices services = getServices();
		if (services == null) {
			// Throws rather than returning null when the bean has no wizard, or its wizard has no
			// services.
			throw new ServiceException(315, "no services for bean " + beanId);
		}
		return services.getService(name);
	}

	public WizardServices getServices() {
		Wizard wizard = getWizard();
		return wizard != null ? wizard.getServices() : null;
	}

	public Wizard getWizard() {
		return wizardTree != null ? wizardTree.getWizard() : null;
	}

	public WizardTree getWizardTree() {
		return wizardTree;
	}

	/**
	 * Logs an event through the wizard's services (types "err", "wrn", "msg1", "msg2", "dbg").
	 * A bean that runs without services, as while it is built, writes errors and warnings to
	 * the standard error.
	 */
	public void logEvent(Object source, String type, Object message) {
		WizardServices services = getServices();
		if (services != null) {
			services.logEvent(source, type, message);
		}
		else if ("err".equals(type) || "wrn".equals(type)) {
			System.err.println(type + ": " + source + ": " + message);
		}
	}

	/**
	 * Resolves the string with the wizard's services ($P, $V, $L, ...).
	 */
	public String resolveString(String s) {
		WizardServices services = getServices();
		// Without services the string comes back as it was given, unresolved.
		return services != null ? services.resolveString(s) : s;
	}

	/**
	 * Resolves a property value while the installer is built. A value that cannot be resolved
	 * is logged as an error of the build.
	 *
	 * @param property the name of the property, for the message
	 * @return the resolved value, or null if it cannot be resolved
	 */
	protected String resolveString(String s, String property, WizardBuilderSupport support) {
		// The wizard handed to the build comes first; the bean's own services are used only when
		// the support has no wizard.
		WizardServices services = support.getWizard() != null ? support.getWizard().getServices() : getServices();
		if (services == null) {
			// With no services the value is returned as it stands, without validation.
			return s;
		}
		try {
			return services.resolveStringWithValidation(s);
		}
		catch (StringResolverException e) {
			support.logEvent(this, "err", "Cannot resolve property " + property + " (" + s + "): " + e.getMessage());
			// Null rather than the raw string, so the caller can tell that resolution failed; the
			// error has already gone to the build's log listeners.
			return null;
		}
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	/**
	 * Package-private, so only this package gives a bean its tree.
	 */
	void setWizardTree(WizardTree wizardTree) {
		this.wizardTree = wizardTree;
	}

	public String toString() {
		// For example "com.installshield.wizard.WizardBeanReference (bean3)"; a bean without an id
		// shows "(null)".
		return getClass().getName() + " (" + beanId + ")";
	}
}
