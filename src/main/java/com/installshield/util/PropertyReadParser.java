package com.installshield.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Reads a property expression from an object: property names joined by dots, each optionally
 * indexed, e.g. "key.version" or "platforms[0].name". A property p is read with the public
 * getter getP() or isP() (the first letter of p upper-cased, so "uUID" reads getUUID); an index
 * picks an element of an array or Vector.
 */
public class PropertyReadParser {

	/**
	 * Returns the value of the expression on the object, or null where a step gives null.
	 *
	 * @throws IllegalArgumentException for a property without getter or an index out of range
	 */
	public static Object processReadExpression(Object target, String expression) {
		Object value = target;
		int start = 0;
		// Also runs once after a trailing dot, so "key." reads an empty step and throws.
		while (value != null && start <= expression.length()) {
			int dot = expression.indexOf('.', start);
			String step = dot >= 0 ? expression.substring(start, dot) : expression.substring(start);
			// Steps are trimmed, so " key . version " reads like "key.version".
			value = readStep(value, step.trim());
			if (dot < 0) {
				break;
			}
			start = dot + 1;
		}
		return value;
	}

	private static Object readStep(Object target, String step) {
		int bracket = step.indexOf('[');
		String name = bracket >= 0 ? step.substring(0, bracket) : step;
		Object value = readProperty(target, name);
		// Several indexes in one step read nested elements, e.g. "m[1][0]"; a null element ends
		// the step with null.
		while (bracket >= 0 && value != null) {
			int close = step.indexOf(']', bracket);
			if (close < 0) {
				throw new IllegalArgumentException("missing ] in " + step);
			}
			// A non-numeric index throws NumberFormatException, which is an
			// IllegalArgumentException.
			int index = Integer.parseInt(step.substring(bracket + 1, close).trim());
			if (value instanceof Vector) {
				value = ((Vector)value).elementAt(index);
			}
			else if (value.getClass().isArray()) {
				value = Array.get(value, index);
			}
			else {
				throw new IllegalArgumentException(name + " is not indexed");
			}
			bracket = step.indexOf('[', close);
		}
		return value;
	}

	private static Object readProperty(Object target, String name) {
		if (name.length() == 0) {
			throw new IllegalArgumentException("empty property name");
		}
		// Only the first letter is upper-cased: "uUID" looks for getUUID, "version" for
		// getVersion.
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		// A getX method is tried before isX; getMethod finds public methods only, inherited ones
		// included.
		Method getter = findGetter(target.getClass(), "get" + cap);
		if (getter == null) {
			getter = findGetter(target.getClass(), "is" + cap);
		}
		if (getter == null) {
			throw new IllegalArgumentException("no property " + name + " in " + target.getClass().getName());
		}
		try {
			// A primitive result comes back boxed, e.g. a boolean as a Boolean.
			return getter.invoke(target, new Object[0]);
		}
		catch (IllegalAccessException e) {
			throw new IllegalArgumentException("cannot read " + name + ": " + e.getMessage());
		}
		catch (InvocationTargetException e) {
			// Reports the getter's own exception, not the reflection wrapper.
			throw new IllegalArgumentException("cannot read " + name + ": " + e.getTargetException());
		}
	}

	private static Method findGetter(Class type, String methodName) {
		try {
			return type.getMethod(methodName, new Class[0]);
		}
		catch (NoSuchMethodException e) {
			return null;
		}
	}
}
