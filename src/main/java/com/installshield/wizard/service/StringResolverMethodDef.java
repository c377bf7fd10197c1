package com.installshield.wizard.service;

/**
 * Defines a string resolver method in a services definition: its class, which the wizard
 * services create and add to their resolvers, and its priority. A bean, so that the definition
 * can be written as XML.
 */
public class StringResolverMethodDef {

	private String className = "";
	/**
	 * Defaults to 0 when the definition gives none.
	 */
	private int priority = 0;

	public StringResolverMethodDef() {
	}

	public StringResolverMethodDef(String className, int priority) {
		// Goes through the setters, so this constructor and a bean decoder set the fields the same
		// way.
		setClassName(className);
		setPriority(priority);
	}

	/**
	 * Returns the class of the method, a StringResolverMethod with a public no-argument
	 * constructor.
	 */
	public String getClassName() {
		return className;
	}

	public int getPriority() {
		return priority;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
