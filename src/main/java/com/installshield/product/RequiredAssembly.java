package com.installshield.product;

/**
 * An assembly (a separately packaged product) that a product or feature requires, given by its
 * key. It installs at its location, taken relative to the install location of its parent, unless
 * an installed instance may be used wherever it is (useInstalledAnywhere).
 */
public class RequiredAssembly extends ProductBean {

	/**
	 * getUID and getVersion read through the key, so it must be set before they are called.
	 */
	private SoftwareObjectKey key = new SoftwareObjectKey();
	/**
	 * Null means the assembly has no location of its own.
	 */
	private String location = null;
	/**
	 * False by default: the assembly installs at its own location.
	 */
	private boolean useInstalledAnywhere = false;

	public SoftwareObjectKey getKey() {
		return key;
	}

	public String getLocation() {
		return location;
	}

	public String getUID() {
		return key.getUID();
	}

	/**
	 * Returns the version of the assembly as text, e.g. "1.2.0.0".
	 */
	public String getVersion() {
		return key.getVersion().toString();
	}

	public boolean isUseInstalledAnywhere() {
		return useInstalledAnywhere;
	}

	public void setKey(SoftwareObjectKey key) {
		this.key = key;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setUseInstalledAnywhere(boolean useInstalledAnywhere) {
		this.useInstalledAnywhere = useInstalledAnywhere;
	}
}
