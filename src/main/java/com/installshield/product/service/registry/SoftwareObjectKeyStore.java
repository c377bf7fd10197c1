package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObjectKey;

/**
 * Gives the key of the software object that has a row id in the VPD.
 */
public interface SoftwareObjectKeyStore {

	/**
	 * Returns the key of the object of the id, or null if there is none.
	 */
	public SoftwareObjectKey getSoftwareObjectKey(Integer id);
}
