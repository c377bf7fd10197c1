package com.installshield.archive;

import com.installshield.product.MSIProductBuilderSupport;

import java.util.EventObject;

/**
 * The event that MSI build listeners receive; it carries the builder support of the MSI build.
 */
public class MSIBuildEvent extends EventObject {
	/**
	 * Transient, so a serialized event loses it, and getSupport returns null after deserializing.
	 */
	private transient MSIProductBuilderSupport support;

	public MSIBuildEvent(Object source, MSIProductBuilderSupport support) {
		super(source);
		this.support = support;
	}

	/**
	 * Returns the builder support of the build, for example to remove a listener from it.
	 */
	public MSIProductBuilderSupport getSupport() {
		return support;
	}
}
