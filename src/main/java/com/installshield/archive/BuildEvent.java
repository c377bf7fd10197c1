package com.installshield.archive;

import java.util.EventObject;

/**
 * The event that build listeners receive; it carries the builder support of the build.
 */
public class BuildEvent extends EventObject {
	/**
	 * Transient, so a serialized event loses it, and getSupport returns null after deserializing.
	 */
	private transient ArchiveBuilderSupport support;

	public BuildEvent(Object source, ArchiveBuilderSupport support) {
		super(source);
		this.support = support;
	}

	/**
	 * Returns the builder support of the build, for example to remove a listener from it.
	 */
	public ArchiveBuilderSupport getSupport() {
		return support;
	}
}
