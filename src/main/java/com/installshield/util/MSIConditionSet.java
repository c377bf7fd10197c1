package com.installshield.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Named MSI conditions, kept in the order they were put.
 */
public class MSIConditionSet {

	private Hashtable conditions = new Hashtable();
	/**
	 * Names in the order they were first put; replacing a condition keeps its place.
	 */
	private Vector names = new Vector();

	public MSICondition get(String name) {
		return (MSICondition)conditions.get(name);
	}

	public Enumeration names() {
		return names.elements();
	}

	/**
	 * Puts the condition under the name, replacing one already there.
	 */
	public void put(String name, MSICondition condition) {
		if (!conditions.containsKey(name)) {
			names.addElement(name);
		}
		conditions.put(name, condition);
	}

	public void remove(String name) {
		if (conditions.remove(name) != null) {
			// The name list changes only when a condition was there.
			names.removeElement(name);
		}
	}
}
