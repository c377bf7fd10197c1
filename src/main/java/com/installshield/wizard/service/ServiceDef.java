package com.installshield.wizard.service;

/**
 * Defines a service in a services definition: the name it is looked up by and the class that
 * the service factory creates for it. A bean, so that the definition can be written as XML.
 */
public class ServiceDef {

	/**
	 * Starts as "" so that ServicesBuilder's getName().equals(name) works for a definition whose
	 * name was never set.
	 */
	private String name = "";
	private String className = "";

	public ServiceDef() {
	}

	/**
	 * Returns the class of the service, which implements Service.
	 */
	public String getClassName() {
		return className;
	}

	public String getName() {
		return name;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setName(String name) {
		this.name = name;
	}
}
