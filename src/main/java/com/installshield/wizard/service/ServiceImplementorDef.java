package com.installshield.wizard.service;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Defines the implementors of one service: the name of the service, the implementor classes that
 * may serve it (for example a pure Java one and one for the platform), and the properties that
 * the chosen implementor is initialized with. A bean, so that the definition can be written as
 * XML.
 */
public class ServiceImplementorDef {

	private String name = "";
	/**
	 * A Vector keeps the listing order, which decides ties in ServiceFactory;
	 * addImplementorClassName keeps the entries unique.
	 */
	private Vector implementorClassNames = new Vector();
	private Properties properties = new Properties();

	public ServiceImplementorDef() {
	}

	/**
	 * Adds an implementor class unless it is listed already.
	 */
	private void addImplementorClassName(String className) {
		if (!implementorClassNames.contains(className)) {
			implementorClassNames.addElement(className);
		}
	}

	public String[] getImplementorClassNames() {
		String[] names = new String[implementorClassNames.size()];
		// Returns a copy, so changing the array does not change this definition.
		implementorClassNames.copyInto(names);
		return names;
	}

	/**
	 * Returns the name of the service that the implementors serve.
	 */
	public String getName() {
		return name;
	}

	public Properties getProperties() {
		// Returns the held Properties itself; changes made through it change this definition.
		return properties;
	}

	/**
	 * Adds the implementors of def that this one does not list, after its own, and the properties
	 * of def whose keys this one does not set.
	 */
	public void mergeServiceImplementorDef(ServiceImplementorDef def) {
		String[] names = def.getImplementorClassNames();
		for (int i = 0; i < names.length; i++) {
			addImplementorClassName(names[i]);
		}
		for (Enumeration e = def.getProperties().keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			// Keys already set here win, the same rule ServiceFactory applies across definitions.
			if (!properties.containsKey(key)) {
				properties.put(key, def.getProperties().get(key));
			}
		}
	}

	public void setImplementorClassNames(String[] names) {
		implementorClassNames.removeAllElements();
		// A null array leaves the list empty.
		for (int i = 0; names != null && i < names.length; i++) {
			addImplementorClassName(names[i]);
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProperties(Properties properties) {
		// null becomes an empty Properties, so getProperties never returns null.
		this.properties = (properties != null ? properties : new Properties());
	}
}
