package com.installshield.product;

import java.util.EventObject;

/**
 * Tells what a product action did for its component, e.g. a file created: the type names the
 * deed and the data its object.
 */
public class ProductActionEvent extends EventObject {

	/**
	 * Both fields are transient and so are not serialized with the event; only the type is.
	 */
	private transient SoftwareObject component;
	private String type;
	private transient Object data;

	public ProductActionEvent(Object source, SoftwareObject component, String type, Object data) {
		super(source);
		this.component = component;
		this.type = type;
		this.data = data;
	}

	public String toString() {
		// The component may be null; the name part is then left off.
		return type + ": " + data + (component != null ? " (" + component.getDisplayName() + ")" : "");
	}
}
