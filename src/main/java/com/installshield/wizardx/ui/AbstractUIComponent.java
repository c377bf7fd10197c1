package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;

import java.awt.Container;

/**
 * A component of a wizard panel that builds its AWT contents itself (createComponentUI) and that
 * can also talk to the user on the console through a TTYDisplay. A component that holds nothing
 * yet builds its contents when it is added to a shown container.
 */
public abstract class AbstractUIComponent extends Container {
	private TTYDisplay ttyDisplay;

	public void addNotify() {
		// Contents are built only while empty, so adding the component again does not build a
		// second set.
		if (getComponentCount() == 0) {
			createComponentUI();
		}
		// Contents are built before the peer is made, so that they get peers too.
		super.addNotify();
	}

	/**
	 * Builds the AWT components that show this one.
	 */
	public abstract void createComponentUI();

	/**
	 * The console display of this component, on the standard streams.
	 */
	public TTYDisplay getTTYDisplay() {
		// Made on first use and kept afterwards.
		if (ttyDisplay == null) {
			ttyDisplay = new TTYDisplay();
		}
		return ttyDisplay;
	}
}
