package com.installshield.util;

import com.installshield.product.ProductBeanCondition;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Named product bean conditions combined with an operator, "AND" (the default) or "OR". An empty
 * set is met. Immutable conditions (those whose answer cannot change during a run) are evaluated
 * once and their answers kept until evaluateImmutableConditions runs again.
 */
public class ConditionSet {

	public static final String AND = "AND";
	public static final String OR = "OR";

	private Hashtable conditions = new Hashtable();
	/**
	 * Names in the order they were first put; combine looks at them in this order and stops at the
	 * first deciding answer.
	 */
	private Vector names = new Vector();
	private String operator = AND;
	/**
	 * Null means the immutable answers must be worked out before the next check; put and remove
	 * set it back to null.
	 */
	private Hashtable immutableResults = null;

	public Object get(String name) {
		return conditions.get(name);
	}

	/**
	 * Returns whether the immutable conditions are met under the operator; the mutable ones are
	 * not looked at. With no immutable condition the answer is true.
	 */
	public boolean isImmutableMet() {
		if (immutableResults == null) {
			evaluateImmutableConditions();
		}
		return combine(true);
	}

	/**
	 * Returns whether the conditions are met under the operator. Immutable conditions give their
	 * kept answer.
	 */
	public boolean isMet() {
		if (immutableResults == null) {
			evaluateImmutableConditions();
		}
		return combine(false);
	}

	private boolean combine(boolean immutableOnly) {
		// OR in any case means any; every other operator, null included, means all.
		boolean or = OR.equalsIgnoreCase(operator);
		boolean seen = false;
		for (int i = 0; i < names.size(); i++) {
			String name = (String)names.elementAt(i);
			ProductBeanCondition condition = (ProductBeanCondition)conditions.get(name);
			boolean met;
			if (condition.isImmutable()) {
				Boolean kept = (Boolean)immutableResults.get(name);
				// An immutable condition with no kept answer is evaluated now, and that answer is
				// not kept.
				met = kept != null ? kept.booleanValue() : condition.isMet();
			}
			else if (immutableOnly) {
				continue;
			}
			else {
				met = condition.isMet();
			}
			seen = true;
			if (or && met) {
				return true;
			}
			if (!or && !met) {
				return false;
			}
		}
		// Reaching here under AND means every condition looked at was met. Under OR it means none
		// was, unless none was looked at: an empty set is met either way.
		return !or || !seen;
	}

	/**
	 * Evaluates the immutable conditions again and keeps their answers.
	 */
	public void evaluateImmutableConditions() {
		Hashtable results = new Hashtable();
		for (int i = 0; i < names.size(); i++) {
			String name = (String)names.elementAt(i);
			ProductBeanCondition condition = (ProductBeanCondition)conditions.get(name);
			if (condition.isImmutable()) {
				results.put(name, new Boolean(condition.isMet()));
			}
		}
		// Replaced whole, so combine never sees a half-filled map.
		immutableResults = results;
	}

	public Enumeration names() {
		return names.elements();
	}

	/**
	 * Puts the condition under the name, replacing one already there.
	 */
	public void put(String name, ProductBeanCondition condition) {
		if (!conditions.containsKey(name)) {
			names.addElement(name);
		}
		conditions.put(name, condition);
		// A replaced condition must be evaluated again.
		immutableResults = null;
	}

	public void remove(String name) {
		if (conditions.remove(name) != null) {
			names.removeElement(name);
			immutableResults = null;
		}
	}

	/**
	 * Sets how the conditions combine: "OR" means any one must be met, anything else means all.
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}
}
