package com.installshield.product.wizardbeans;

import com.installshield.database.designtime.ISInstallationTypeDef;

/**
 * A setup type of a setup type panel, as the panel keeps it once read from the design database
 * (an installation type): its name and the bean ids of the features of the product tree that it
 * installs.
 */
public class SetupType {
	private String name;
	private String[] features;

	public SetupType(ISInstallationTypeDef def) {
		name = def.getName();
		// The feature bean ids are kept as given by the definition, not copied.
		features = def.getFeatures();
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns true if the setup type installs the feature of that bean id.
	 */
	public boolean includesFeature(String beanId) {
		for (int i = 0; i < features.length; i++) {
			// The match is exact and case-sensitive against the bean id.
			if (features[i].equals(beanId)) {
				return true;
			}
		}
		return false;
	}
}
