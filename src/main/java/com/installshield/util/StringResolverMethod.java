package com.installshield.util;

/**
 * A method that the string resolver calls for <code>$name(arg,...)</code> in a string, for
 * example <code>$L(bundle,key)</code> or <code>$N(path)</code>.
 */
public abstract class StringResolverMethod {

	/**
	 * Returns the name by which the method is called in a string.
	 */
	public abstract String getName();

	/**
	 * Returns the value for the arguments; any failure gives an empty or unresolved value.
	 */
	public abstract String invoke(String[] args);

	/**
	 * Returns the value for the arguments, or throws if they cannot be resolved.
	 */
	public abstract String invokeWithValidation(String[] args) throws StringResolverException;
}
