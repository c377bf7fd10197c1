package com.installshield.product.service.registry;

/**
 * An install-time variable of one software object, saved in the VPD with the object.
 */
public class ISLocalPersistedVariableDef extends RegistryVariableDef {

	/**
	 * The name is unique within one object: saving another variable of that name replaces it in
	 * the VPD.
	 */
	public ISLocalPersistedVariableDef(String name) {
		super(name);
	}
}
