package com.installshield.product.service.registry;

/**
 * An install-time global variable that the registry keeps in memory; one marked persisted is
 * saved in the VPD when the registry is finalized, and read back the next time it starts.
 */
public class ISGlobalVariableDef extends RegistryVariableDef {

	/**
	 * False unless set, so a global variable lasts only for this run unless it is marked
	 * persisted.
	 */
	private boolean persisted = false;

	public ISGlobalVariableDef(String name) {
		super(name);
	}

	public boolean isPersisted() {
		return persisted;
	}

	public void setPersisted(boolean persisted) {
		this.persisted = persisted;
	}
}
