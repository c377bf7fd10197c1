package com.installshield.product;

/**
 * An action that, when its component installs over an installed one, takes back an action of
 * the installed component, named by its bean id.
 */
public class UninstallProductAction extends ProductAction {

	/**
	 * Null until set.
	 */
	private String targetBeanId = null;

	public String getTargetBeanId() {
		return targetBeanId;
	}

	public void setTargetBeanId(String targetBeanId) {
		this.targetBeanId = targetBeanId;
	}
}
