package com.installshield.product;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * The base of every bean of a product tree: products, features, components, references,
 * required assemblies and product actions. A bean belongs to at most one ProductTree, which holds
 * its parent and children; at run time the product service gives it the wizard services.
 */
public class ProductBean {

	private String beanId = null;
	private String displayName = null;
	private boolean active = true;
	/**
	 * Never null: the setter replaces null with an empty table.
	 */
	private Dictionary extendedProperties = new Hashtable();
	/**
	 * Transient: a deserialized bean is in no tree and has no services until initialize is called
	 * again.
	 */
	private transient ProductTree productTree = null;
	private transient WizardServices services = null;

	/**
	 * Returns the categories of this bean, as the keys of a new dictionary that a subclass may
	 * add to. A plain bean has none.
	 */
	public Dictionary buildCategories() {
		return new Hashtable();
	}

	public String getBeanId() {
		return beanId;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returns the extended properties of this bean: platform extras and other objects kept with
	 * it under a name. The dictionary is live and never null.
	 */
	public Dictionary getExtendedProperties() {
		return extendedProperties;
	}

	/**
	 * Returns the product tree this bean belongs to, or null if it is in none.
	 */
	public ProductTree getProductTree() {
		return productTree;
	}

	/**
	 * Returns the service of the given name from the wizard services this bean was initialized
	 * with.
	 */
	public Service getService(String name) throws ServiceException {
		if (services == null) {
			// Throws rather than returning null, so a bean used before initialize fails at the
			// call.
			throw new ServiceException(315, "services not set on bean " + beanId);
		}
		return services.getService(name);
	}

	/**
	 * Returns the wizard services given by initialize, or null before it.
	 */
	public WizardServices getServices() {
		return services;
	}

	/**
	 * Gives the bean the wizard services it works with.
	 */
	public void initialize(WizardServices services) {
		this.services = services;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Logs through the wizard services; without them the event goes to standard error.
	 */
	public void logEvent(Object source, String type, Object message) {
		if (services != null) {
			services.logEvent(source, type, message);
		}
		else {
			// Events logged before initialize still show up on standard error.
			System.err.println(type + ": " + message);
		}
	}

	/**
	 * Resolves the string through the wizard services; without them it is returned as is.
	 */
	public String resolveString(String s) {
		// A null string is returned as null, with or without services.
		if (services != null && s != null) {
			return services.resolveString(s);
		}
		return s;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Replaces the extended properties; null gives an empty dictionary.
	 */
	public void setExtendedProperties(Dictionary extendedProperties) {
		this.extendedProperties = extendedProperties != null ? extendedProperties : new Hashtable();
	}

	/**
	 * Set by the tree when the bean is added to it or removed from it.
	 */
	void setProductTree(ProductTree productTree) {
		// Package-private so that only the tree sets it. The tree's canAdd treats null as "in no
		// tree", so this must be cleared whenever the bean leaves.
		this.productTree = productTree;
	}

	public String toString() {
		// String.valueOf gives "null" rather than throwing when neither the name nor the id is
		// set.
		return displayName != null ? displayName : String.valueOf(beanId);
	}
}
