package com.installshield.product;

/**
 * A component of a product: the unit that holds product actions (files, launchers, commands)
 * and is installed and recorded in the registry as one software object.
 */
public class ProductComponent extends GenericSoftwareObject {

	/**
	 * Shared by all components and not synchronized, like the counter of ProductFeature.
	 */
	private static int nextId = 1;

	/**
	 * Constructs a component with a generated name, e.g. "component1".
	 */
	public ProductComponent() {
		// Each construction takes the next number, so the second component built is "component2"
		// wherever it sits in the tree. setName can replace the name later.
		setName("component" + (nextId++));
	}
}
